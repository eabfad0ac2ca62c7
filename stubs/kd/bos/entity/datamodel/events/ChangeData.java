// Stand-in for the host platform: one changed value of a field.
package kd.bos.entity.datamodel.events;

public class ChangeData {

    private final Object newValue;

    public ChangeData(Object newValue) {
        this.newValue = newValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
