// Stand-in for the host platform: a form's data model over one record; a change fires propertyChanged on the form's plugins.
package kd.bos.entity.datamodel;

import java.util.Objects;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.DynamicProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DataModel implements IDataModel {

    private final DynamicObject dataEntity;
    private final Consumer<PropertyChangedArgs> listener;
    private boolean dataChanged;

    public DataModel(DynamicObject dataEntity, Consumer<PropertyChangedArgs> listener) {
        this.dataEntity = dataEntity;
        this.listener = listener;
    }

    @Override
    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    /**
     * An empty string clears the field. A reference field given an id takes the referred record
     * from the store, or a record holding only that id.
     */
    @Override
    public void setValue(String key, Object value) {
        if ("".equals(value)) {
            value = null;
        }
        IDataEntityProperty property = dataEntity.getDataEntityType().getAllFields().get(key);
        if (property == null) {
            property = new DynamicProperty(key, null);
        }
        String refEntity = ((DynamicProperty) property).getRefEntityName();
        if (refEntity != null && value != null && !(value instanceof DynamicObject)) {
            DynamicObject ref = BusinessDataServiceHelper.loadSingle(value, refEntity);
            if (ref == null) {
                ref = new DynamicObject(refEntity);
                ref.set("id", value);
            }
            value = ref;
        }
        Object oldValue = dataEntity.get(key);
        dataEntity.set(key, value);
        if (!Objects.equals(oldValue, value)) {
            dataChanged = true;
            listener.accept(new PropertyChangedArgs(property, new ChangeData[]{new ChangeData(value)}));
        }
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    @Override
    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }
}
