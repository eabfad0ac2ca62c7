/*
 * Reads the business mappings of a tax org and the mapping plans behind them. Mappings are loaded
 * by org and tax category, then filtered in memory to those whose own startdate to enddate
 * overlaps the requested period, using the same overlap test as the org take relation. The kept
 * records are then grouped by business entity.
 */
package kd.taxc.bdtaxr.common.helper.tctb.orgmapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.tctb.orgtakerelation.TaxOrgTakeRelationServiceHelper;

/**
 * 税务组织与业务维度的映射
 */
public class TaxcOrgMappingDataServiceHelper {

    /**
     * Mapping records, one per org, tax category and business object, each with its own validity
     * dates.
     */
    public static final String ORG_MAPPING = "tctb_org_mapping";
    public static final String ORG_MAPPING_PLAN = "tctb_org_mapping_plan";

    /**
     * The business records mapped to the org and tax category in the period, keyed by the business
     * entity, each with businessid and businessname.
     */
    public static TaxResult<Map<String, List<Map<String, Object>>>> getOrgMappingByOrgIdAndCategoryId(Long orgId, Long categoryId, Date start, Date end) {
        // LinkedHashMap keeps business entities in the order their first kept mapping was loaded,
        // so callers see a stable grouping order.
        Map<String, List<Map<String, Object>>> map = new LinkedHashMap<>();
        QFilter filter = new QFilter("org", "=", orgId).and("taxcategory", "=", categoryId);
        for (DynamicObject mapping : BusinessDataServiceHelper.load(ORG_MAPPING, "org,taxcategory,mapobject,businessid,businessname,startdate,enddate", new QFilter[]{filter})) {
            // The overlap is inclusive and open-ended: a null start or end on either side never
            // excludes a mapping, so passing null for both keeps every mapping of the org and
            // category.
            if (TaxOrgTakeRelationServiceHelper.inPeriod(mapping, start, end)) {
                Map<String, Object> business = new HashMap<>();
                business.put("businessid", mapping.get("businessid"));
                business.put("businessname", mapping.get("businessname"));
                // Key is the id of the mapped business entity as a string; two mappings to the
                // same entity land in one list in load order.
                map.computeIfAbsent(mapping.getString("mapobject.id"), k -> new ArrayList<>()).add(business);
            }
        }
        return TaxResult.success(map);
    }

    /**
     * 映射方案，含映射的业务实体 mapobject
     */
    public static TaxResult<List<DynamicObject>> getOrgMappingPlanByIds(List<Long> ids) {
        // The result is a fixed-size list view of the loaded array, so callers can't add or remove
        // plans; plans are loaded by primary key with the plan entity's full metadata.
        return TaxResult.success(Arrays.asList(BusinessDataServiceHelper.load(ids.toArray(), EntityMetadataCache.getDataEntityType(ORG_MAPPING_PLAN))));
    }
}
