/*
 * Looks up the default accounting org of a tax org in the tax-to-accounting org relation entity
 * and wraps it in a TaxResult. A missing default becomes a failed result with a localized message
 * instead of a null id.
 */
package kd.taxc.bdtaxr.common.helper.bos.orgrelation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.tctb.orgtakerelation.TaxOrgTakeRelationServiceHelper;

/**
 * 组织关系数据服务
 */
public class OrgRelationDataServiceHelper {

    /**
     * The id of the tax org's default accounting org.
     */
    public static TaxResult<Long> getDefaultAccountingOrgIdByTaxcOrgId(Long taxOrgId) {
        // Only relation rows flagged isdefault for this tax org count, and only the accountorg
        // field is read.
        DynamicObject relation = QueryServiceHelper.queryOne(TaxOrgTakeRelationServiceHelper.ORG_TAKE_RELATION, "accountorg",
                new QFilter[]{new QFilter("taxorg", "=", taxOrgId).and("isdefault", "=", Boolean.TRUE)});
        // Callers get a failed TaxResult here rather than success with null data, so they must
        // check the result before using its value.
        if (relation == null) {
            return TaxResult.fail(ResManager.loadKDString("税务组织没有默认的核算组织", "OrgRelationDataServiceHelper_0", "taxc-bdtaxr-common", new Object[0]));
        }
        return TaxResult.success(relation.getLong("accountorg"));
    }
}
