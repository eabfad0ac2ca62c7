// Stand-in for the host platform: a field, plain or referring to records of another entity.
package kd.bos.dataentity.metadata;

public class DynamicProperty implements IDataEntityProperty {

    private final String name;
    private final String refEntityName;

    public DynamicProperty(String name, String refEntityName) {
        this.name = name;
        this.refEntityName = refEntityName;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The entity a reference field points at, or null for a plain field.
     */
    public String getRefEntityName() {
        return refEntityName;
    }
}
