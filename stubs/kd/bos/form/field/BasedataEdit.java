// Stand-in for the host platform: a reference field's control; its F7 selection asks its listeners first.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;

public class BasedataEdit extends FieldEdit {

    private final List<BeforeF7SelectListener> f7Listeners = new ArrayList<>();

    public BasedataEdit(String key) {
        super(key);
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        f7Listeners.add(listener);
    }

    public void fireBeforeF7Select(BeforeF7SelectEvent evt) {
        f7Listeners.forEach(l -> l.beforeF7Select(evt));
    }
}
