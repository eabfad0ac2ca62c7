// Stand-in for the host platform: loads copies of whole records from the in-memory store.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    /**
     * The records of these ids that are stored, in the order of the ids.
     */
    public static DynamicObject[] load(Object[] pkArray, MainEntityType type) {
        List<DynamicObject> found = new ArrayList<>();
        for (Object pk : pkArray) {
            DynamicObject obj = DataStore.get(type.getName(), pk);
            if (obj != null) {
                found.add(obj);
            }
        }
        return found.toArray(new DynamicObject[0]);
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return DataStore.find(entityName, filters).toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return DataStore.get(entityName, pk);
    }

    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        List<DynamicObject> found = DataStore.find(entityName, filters);
        return found.isEmpty() ? null : found.get(0);
    }
}
