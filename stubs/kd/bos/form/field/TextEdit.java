// Stand-in for the host platform: a text field's control, whose clicks go to its listeners.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.control.events.ClickListener;

public class TextEdit extends FieldEdit {

    private final List<ClickListener> clickListeners = new ArrayList<>();

    public TextEdit(String key) {
        super(key);
    }

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    public void click() {
        clickListeners.forEach(l -> l.click(new EventObject(this)));
    }
}
