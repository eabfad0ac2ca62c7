/*
 * Loads the taxpayer main records of several orgs and trims each record's tax category entries to
 * one tax type in memory. The returned objects keep only id, org and the entry's taxtype and
 * enable fields.
 */
package kd.taxc.bdtaxr.common.helper.tctb.taxcmain;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;

/**
 * 纳税主体信息数据服务
 */
public class TaxcMainDataServiceHelper {

    public static final String TAXC_MAIN = "tctb_tax_main";

    /**
     * The taxpayer main records of the orgs, each keeping in categoryentryentity only its rows of
     * that tax type.
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainCategoryByOrgIdsAndTaxtype(List<Long> orgIds, String taxtype) {
        // Only these fields are loaded, so other fields of the main record aren't available to
        // callers.
        DynamicObject[] mains = BusinessDataServiceHelper.load(TAXC_MAIN, "id,org,categoryentryentity.taxtype,categoryentryentity.enable",
                new QFilter[]{new QFilter("org", "in", orgIds)});
        for (DynamicObject main : mains) {
            // Removal acts on the loaded objects only and isn't saved; Objects.equals means a null
            // taxtype keeps just the rows whose taxtype is also null.
            main.getDynamicObjectCollection("categoryentryentity").removeIf(row -> !Objects.equals(taxtype, row.getString("taxtype")));
        }
        // The list is a fixed-size view over the loaded array.
        return TaxResult.success(Arrays.asList(mains));
    }
}
