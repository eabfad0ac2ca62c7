/*
 * Queries the provision share plans that cover given orgs for one tax category, with the rule
 * settings that decide how provisions are split by dimension.
 */
package kd.taxc.bdtaxr.common.helper.tctb.provision;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;

/**
 * 计提共享方案数据服务
 */
public class ProvisionSharePlanDataServiceHelper {

    /**
     * Plan entity with an org entry and a rule entry; both are filtered and read through their
     * entry fields.
     */
    public static final String PROVISION_SHARE_PLAN = "tctb_provision_shareplan";

    /**
     * One row per org of the plans and rule of that tax category, with the rule's dimension settings.
     */
    public static TaxResult<DynamicObjectCollection> queryProvisionSharePlanByOrgIdsAndCategoryId(List<Long> orgIds, Long categoryId) {
        QFilter filter = new QFilter("orgentity.org", "in", orgIds).and("ruleentity.taxcategory", "=", categoryId);
        // Because entry fields are selected, the same plan id can appear on several rows, once per
        // matching org, so callers group by id or org themselves.
        return TaxResult.success(QueryServiceHelper.query(PROVISION_SHARE_PLAN,
                "id,orgentity.org,ruleentity.rule.isdimprovision,ruleentity.rule.provisiondimension,ruleentity.rule.businessdimension.fbasedataid.id",
                new QFilter[]{filter}));
    }
}
