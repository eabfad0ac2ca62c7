// Stand-in for the host platform: writes records to the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DataStore;

public class SaveServiceHelper {

    public static DynamicObject[] save(DynamicObject[] dataEntities) {
        for (DynamicObject obj : dataEntities) {
            DataStore.save(obj);
        }
        return dataEntities;
    }
}
