// Stand-in for the host platform: an open form; it keeps what it was asked to show and passes the host's events to its plugins.
package kd.bos.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.DynamicProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;

public class FormView implements IFormView {

    private final FormShowParameter formShowParameter = new FormShowParameter();
    private final DataModel model;
    private final Map<String, String> cache = new HashMap<>();
    private final IPageCache pageCache = new IPageCache() {
        @Override
        public String get(String key) {
            return cache.get(key);
        }

        @Override
        public void put(String key, String value) {
            cache.put(key, value);
        }
    };
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private IFormView parentView;

    public FormView(String formId, DynamicObject dataEntity) {
        formShowParameter.setFormId(formId);
        model = new DataModel(dataEntity, this::firePropertyChanged);
    }

    public FormView addControl(Control control) {
        controls.put(control.getKey(), control);
        return this;
    }

    public FormView addPlugin(AbstractFormPlugin plugin) {
        plugin.setView(this);
        plugins.add(plugin);
        return this;
    }

    public void setParentView(IFormView parentView) {
        this.parentView = parentView;
    }

    /**
     * Opens the form: plugins register their listeners, then hear of new or loaded data.
     */
    public void open(boolean newData) {
        EventObject e = new EventObject(this);
        plugins.forEach(p -> p.registerListener(e));
        plugins.forEach(p -> {
            if (newData) {
                p.afterCreateNewData(e);
            } else {
                p.afterLoadData(e);
            }
        });
    }

    public void click(String key) {
        ((TextEdit) controls.get(key)).click();
    }

    /**
     * The user opens a reference field's selection list; unless a listener cancels, the list is shown.
     */
    public BeforeF7SelectEvent selectF7(String key) {
        IDataEntityProperty property = model.getDataEntity(false).getDataEntityType().getAllFields().get(key);
        String refEntity = property == null ? null : ((DynamicProperty) property).getRefEntityName();
        ListShowParameter list = ShowFormHelper.createShowListForm(refEntity, false);
        BeforeF7SelectEvent evt = new BeforeF7SelectEvent(controls.get(key), property == null ? new DynamicProperty(key, null) : property, list);
        ((BasedataEdit) controls.get(key)).fireBeforeF7Select(evt);
        if (!evt.isCancel()) {
            showForm(list);
        }
        return evt;
    }

    /**
     * A form shown from here closes with returnData; its close callback's plugin hears of it.
     */
    public void closeForm(FormShowParameter shown, Object returnData) {
        CloseCallBack callBack = shown.getCloseCallBack();
        if (callBack != null && callBack.getPlugin() instanceof AbstractFormPlugin) {
            ((AbstractFormPlugin) callBack.getPlugin()).closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
        }
    }

    private void firePropertyChanged(PropertyChangedArgs args) {
        new ArrayList<>(plugins).forEach(p -> p.propertyChanged(args));
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public boolean isVisible(String key) {
        return visible.getOrDefault(key, Boolean.TRUE);
    }

    public boolean isMustInput(String key) {
        return controls.get(key) instanceof FieldEdit && ((FieldEdit) controls.get(key)).isMustInput();
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public Control getControl(String key) {
        return controls.get(key);
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }

    @Override
    public void showTipNotification(String message, Integer delay) {
        // The delay is ignored in this stub, unlike the platform, whose notification uses it.
        showTipNotification(message);
    }

    @Override
    public void showErrorNotification(String message) {
        // Notifications are only kept here as prefixed strings for getNotifications, where the
        // platform shows them to the user.
        notifications.add("error: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add("success: " + message);
    }

    @Override
    public void showOperationResult(OperationResult result) {
        notifications.add("operation: " + result.getMessage());
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        // Only records the parameter for getShownForms; the platform opens the form on the client.
        shownForms.add(parameter);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            // Visibility is only recorded here for isVisible, where the platform changes the
            // controls on the client.
            this.visible.put(key, visible);
        }
    }
}
