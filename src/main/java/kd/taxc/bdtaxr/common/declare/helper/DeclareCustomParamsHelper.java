package kd.taxc.bdtaxr.common.declare.helper;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 打开申报表页面的参数
 */
public class DeclareCustomParamsHelper {

    /**
     * Puts the declared record's id, as sbbid, and its number into the show page's parameters.
     */
    public static void setDeclareRequestData(DynamicObject record, Map<String, Object> customParams) {
        if (record == null) {
            return;
        }
        customParams.put("sbbid", record.getString("id"));
        customParams.put("billno", record.getString("billno"));
    }
}
