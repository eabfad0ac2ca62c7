// Stand-in for the host platform: one imported bill: its first row in the file, its entity and its data.
package kd.bos.form.plugin.impt;

import com.alibaba.fastjson.JSONObject;

public class ImportBillData {

    private final int startIndex;
    private final EntityMapping entityMapping;
    private final JSONObject data;

    public ImportBillData(int startIndex, String entityName, JSONObject data) {
        this.startIndex = startIndex;
        this.entityMapping = new EntityMapping(entityName);
        this.data = data;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public EntityMapping getEntityMapping() {
        return entityMapping;
    }

    public JSONObject getData() {
        return data;
    }
}
