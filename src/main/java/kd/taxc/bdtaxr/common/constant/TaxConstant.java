/*
 * Holds the four tax period limit codes and builds their display names in the current language.
 */
package kd.taxc.bdtaxr.common.constant;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

/**
 * 税务常量
 */
public class TaxConstant {

    /**
     * 所属期限制：按月、按季、按年、按次
     */
    public static final String TAX_LIMIT_MONTH = "month";
    public static final String TAX_LIMIT_QUARTER = "quarter";
    public static final String TAX_LIMIT_YEAR = "year";
    public static final String TAX_LIMIT_SINGLE = "single";

    /**
     * Each tax period limit code with its display name, in a new map on each call.
     */
    public static Map<String, String> getTaxLimitNameMap() {
        // A LinkedHashMap keeps the order month, quarter, year, single. A fresh map is built on
        // each call, so a caller may change it without affecting other callers.
        Map<String, String> map = new LinkedHashMap<>();
        map.put(TAX_LIMIT_MONTH, ResManager.loadKDString("按月", "TaxConstant_0", "taxc-bdtaxr-common", new Object[0]));
        map.put(TAX_LIMIT_QUARTER, ResManager.loadKDString("按季", "TaxConstant_1", "taxc-bdtaxr-common", new Object[0]));
        map.put(TAX_LIMIT_YEAR, ResManager.loadKDString("按年", "TaxConstant_2", "taxc-bdtaxr-common", new Object[0]));
        map.put(TAX_LIMIT_SINGLE, ResManager.loadKDString("按次", "TaxConstant_3", "taxc-bdtaxr-common", new Object[0]));
        return map;
    }
}
