// Stand-in for the host platform: workflow states, read from the wf_processinstance records of the in-memory store.
package kd.bos.servicehelper.workflow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;
import kd.bos.workflow.api.BizProcessStatus;

public class WorkflowServiceHelper {

    /**
     * Only the keys with a process appear in the map.
     */
    public static Map<String, List<BizProcessStatus>> getBizProcessStatus(String[] businessKeys) {
        Map<String, List<BizProcessStatus>> states = new HashMap<>();
        for (String key : businessKeys) {
            List<DynamicObject> rows = DataStore.find("wf_processinstance", new QFilter[]{new QFilter("businesskey", "=", key)});
            if (!rows.isEmpty()) {
                states.put(key, rows.stream().map(r -> new BizProcessStatus(key, r.getString("state"))).collect(Collectors.toList()));
            }
        }
        return states;
    }
}
