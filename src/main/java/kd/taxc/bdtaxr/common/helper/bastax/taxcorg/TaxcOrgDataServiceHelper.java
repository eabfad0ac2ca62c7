package kd.taxc.bdtaxr.common.helper.bastax.taxcorg;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;

/**
 * 税务组织数据服务
 */
public class TaxcOrgDataServiceHelper {

    public static final String TAXC_ORG = "bastax_taxorg";

    /**
     * The tax org registered under this taxpayer name, with org.name; the data is null when there is none.
     */
    public static TaxResult<DynamicObject> queryTaxcOrgByTaxpayer(String taxpayer) {
        return TaxResult.success(QueryServiceHelper.queryOne(TAXC_ORG, "id,org,org.name,taxpayer",
                new QFilter[]{new QFilter("taxpayer", "=", taxpayer)}));
    }
}
