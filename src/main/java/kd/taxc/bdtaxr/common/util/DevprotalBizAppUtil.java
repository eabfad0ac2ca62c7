package kd.taxc.bdtaxr.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 业务应用
 */
public class DevprotalBizAppUtil {

    /**
     * The id of the business app with this number, or null when there is none.
     */
    public static String getTaxcAppByNumber(String appNumber) {
        DynamicObject app = QueryServiceHelper.queryOne("bos_devportal_bizapp", "id", new QFilter[]{new QFilter("number", "=", appNumber)});
        return app == null ? null : app.getString("id");
    }
}
