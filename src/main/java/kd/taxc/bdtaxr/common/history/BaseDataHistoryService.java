/*
 * Records which taxpayer main record an org used for a tax period by writing a history row that
 * references it. Each call deletes the rows of the same org and exact period first, so at most one
 * history row per org and period comes from this method.
 */
package kd.taxc.bdtaxr.common.history;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;

/**
 * 基础数据变更历史：保存组织在某所属期使用的纳税主体信息
 */
public class BaseDataHistoryService {

    /**
     * History entity keyed by org and the period start skssqq and end skssqz.
     */
    public static final String BASEDATA_HISTORY = "tctb_basedata_history";

    /**
     * Keeps a copy of the org's taxpayer main record for the period, replacing an earlier copy of
     * the same period. An org without one keeps nothing.
     */
    public static void saveBaseDataHistory(Long orgId, Date startDate, Date endDate) {
        // Only the id is loaded because the history row just references the main record.
        DynamicObject main = BusinessDataServiceHelper.loadSingle(TaxcMainDataServiceHelper.TAXC_MAIN, "id",
                new QFilter[]{new QFilter("org", "=", orgId)});
        if (main == null) {
            return;
        }
        QFilter period = new QFilter("org", "=", orgId).and("skssqq", "=", startDate).and("skssqz", "=", endDate);
        // Deleting before saving keeps the org and period unique; the match is exact, so a period
        // with other start or end dates is left alone.
        DeleteServiceHelper.delete(BASEDATA_HISTORY, new QFilter[]{period});
        DynamicObject history = new DynamicObject(BASEDATA_HISTORY);
        history.set("org", orgId);
        history.set("skssqq", startDate);
        history.set("skssqz", endDate);
        history.set("taxmain", main);
        // createtime is the server time of this save, not the period.
        history.set("createtime", new Date());
        SaveServiceHelper.save(new DynamicObject[]{history});
    }
}
