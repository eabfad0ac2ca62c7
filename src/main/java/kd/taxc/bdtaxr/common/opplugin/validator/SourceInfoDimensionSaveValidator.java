/*
 * Checks, before save, that the dimension fields of each record agree with the provision share
 * plan of its tax organization for the tax category given at construction. validate loads the
 * plans for all records' organizations in one query and works out the tax period. It then passes
 * either the record or, for the YHS category, each row of its entryentity collection to
 * checkdimension. checkdimension either reports an error or normalizes the record: it clears
 * account organization and business dimension fields the plan does not call for, and fills
 * bizdimensionid from the organization mapping when the business dimension matches.
 */
package kd.taxc.bdtaxr.common.opplugin.validator;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.taxc.bdtaxr.common.constant.BaseTaxCategory;
import kd.taxc.bdtaxr.common.helper.tctb.orgmapping.TaxcOrgMappingDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.orgtakerelation.TaxOrgTakeRelationServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.provision.ProvisionSharePlanDataServiceHelper;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;

public class SourceInfoDimensionSaveValidator extends AbstractValidator {

    /**
     * Tax category id for this validator instance; it selects the provision plans, the per-row YHS
     * path and the organization mapping lookup.
     */
    private Long taxTypeId;

    public SourceInfoDimensionSaveValidator(Long taxTypeId) {
        this.taxTypeId = taxTypeId;
    }

    @Override
    public void validate() {
        // Organization ids come from every record up front so the plan query runs once rather than
        // once per record.
        List<Long> orgIds = Arrays.stream(this.getDataEntities()).map(d -> d.getDataEntity().getDynamicObject("org").getLong("id")).collect(Collectors.toList());
        DynamicObjectCollection data = ProvisionSharePlanDataServiceHelper.queryProvisionSharePlanByOrgIdsAndCategoryId(orgIds, taxTypeId).getData();
        // Keyed by the plan's organization; when two plans share an organization, the merge
        // function keeps the first one returned.
        Map<Long, DynamicObject> orgProvisionPlanMap = data.stream().collect(Collectors.toMap(d -> d.getLong("orgentity.org"), d -> d, (k, v) -> k));
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject currentObj = dataEntity.getDataEntity();
            long orgid = currentObj.getDynamicObject("org").getLong("id");
            // Unless both period properties exist, the start defaults to the current time and the
            // end stays null, and these values reach the organization mapping lookup.
            Date skssqq = new Date();
            Date skssqz = null;
            if (currentObj.containsProperty("skssqq") && currentObj.containsProperty("skssqz")) {
                skssqq = currentObj.getDate("skssqq");
                skssqz = currentObj.getDate("skssqz");
            }
            if (BaseTaxCategory.YHS.equals(taxTypeId) && currentObj.containsProperty("entryentity")) {
                DynamicObjectCollection entryentityList = currentObj.getDynamicObjectCollection("entryentity");
                for (DynamicObject object : entryentityList) {
                    // For declare type acsb each row's voucher date becomes both period ends,
                    // giving a one-day period; an empty entryentity collection leaves the record
                    // unchecked.
                    if ("acsb".equals(currentObj.getString("declaretype"))) {
                        skssqq = skssqz = object.getDate("voucherdate");
                    }
                    // A true result ends validation of this entity's remaining rows; the next
                    // entity is still checked.
                    if (checkdimension(dataEntity, object, orgid, skssqq, skssqz, orgProvisionPlanMap))
                        break;
                }
            } else {
                if (checkdimension(dataEntity, currentObj, orgid, skssqq, skssqz, orgProvisionPlanMap))
                    continue;
            }
        }
    }

    /**
     * Returns true only for errors that stop validation of the entity. Otherwise it may clear
     * accountorg, accorg and the bizdimension fields, or set bizdimensionid.
     */
    private boolean checkdimension(ExtendedDataEntity dataEntity, DynamicObject currentObj, long orgid, Date skssqq, Date skssqz, Map<Long, DynamicObject> orgProvisionPlanMap) {
        DynamicObject provisionPlan = orgProvisionPlanMap.get(orgid);
        Date now = new Date();
        // With no plan for the organization the else branch clears every dimension field; a plan
        // whose isdimprovision is false leaves the record unchanged.
        if (provisionPlan != null) {
            boolean isdimprovision = provisionPlan.getBoolean("ruleentity.rule.isdimprovision");
            String provisiondimension = provisionPlan.getString("ruleentity.rule.provisiondimension");
            if (isdimprovision) {
                // provisiondimension is matched by substring, so one value can switch on both the
                // accountorg check and the businessdimension check.
                if (provisiondimension.contains("accountorg")) {
                    long accountOrgId = 0;
                    if (currentObj.containsProperty("accountorg")) {
                        accountOrgId = currentObj.getLong("accountorg.id");
                    }
                    // When a record has both accountorg and accorg, accorg wins: with ids 5 and 7
                    // the value 7 is checked; 0 means neither property gave an id.
                    if (currentObj.containsProperty("accorg")) {
                        accountOrgId = currentObj.getLong("accorg.id");
                    }
                    if (accountOrgId == 0) {
                        addErrorMessage(dataEntity, ResManager.loadKDString("计提方案分维度计提已打开，核算组织为必录字段", "SourceInfoDimensionSaveValidator_0", "taxc-bdtaxr-common", new Object[0]));
                        return true;
                    }
                    // The organizations related to the tax organization are looked up as of the
                    // current time, not the tax period, and the account organization must be among
                    // them.
                    List<Long> accountOrgs = TaxOrgTakeRelationServiceHelper.getOrgTakeRelation(Collections.singletonList(orgid), now, now);
                    if (EmptyCheckUtils.isEmpty(accountOrgs) || !accountOrgs.contains(accountOrgId)) {
                        addErrorMessage(dataEntity, ResManager.loadKDString("税务组织与核算组织不匹配请重新填写", "SourceInfoDimensionSaveValidator_4", "taxc-bdtaxr-common", new Object[0]));
                        return true;
                    }
                } else {
                    if (currentObj.containsProperty("accountorg")) {
                        currentObj.set("accountorg", null);
                    }
                    if (currentObj.containsProperty("accorg")) {
                        currentObj.set("accorg", null);
                    }
                }
                if (provisiondimension.contains("businessdimension")) {
                    // Both the dimension value and the dimension type must be set; if either is
                    // null the record fails and checking of it stops.
                    if (currentObj.get("bizdimensionname") == null || currentObj.get("bizdimensiontype") == null) {
                        addErrorMessage(dataEntity, ResManager.loadKDString("计提方案分维度计提已打开，业务维度和业务维度值必须填写", "SourceInfoDimensionSaveValidator_1", "taxc-bdtaxr-common", new Object[0]));
                        return true;
                    } else if (currentObj.get("bizdimensionname") != null || currentObj.get("bizdimensiontype") != null) {
                        DynamicObject bizdimensiontype = currentObj.getDynamicObject("bizdimensiontype");
                        String id = bizdimensiontype.getString("id");
                        // Mappings are fetched for the organization, tax category and period,
                        // grouped by dimension type id; the selected type's id picks the candidate
                        // business entries.
                        Map<String, List<Map<String, Object>>> map = TaxcOrgMappingDataServiceHelper.getOrgMappingByOrgIdAndCategoryId(orgid, taxTypeId, skssqq, skssqz).getData();
                        if (EmptyCheckUtils.isNotEmpty(map) && EmptyCheckUtils.isNotEmpty(map.get(id))) {
                            List<Map<String, Object>> maps = map.get(id);
                            Object bizdimensionname = currentObj.get("bizdimensionname");
                            // The first entry whose businessname equals the entered value supplies
                            // businessid, which is written to bizdimensionid.
                            Optional<Map<String, Object>> businessname = maps.stream().filter(e -> e.get("businessname").equals(bizdimensionname)).findFirst();
                            if (businessname.isPresent()) {
                                currentObj.set("bizdimensionid", businessname.get().get("businessid"));
                            } else {
                                // This mismatch and the one below are reported without returning
                                // true, so on the YHS row path later rows are still checked and
                                // may add more errors.
                                addErrorMessage(dataEntity, ResManager.loadKDString("业务维度与业务维度值不匹配请重新填写", "SourceInfoDimensionSaveValidator_2", "taxc-bdtaxr-common", new Object[0]));
                            }
                        } else {
                            addErrorMessage(dataEntity, ResManager.loadKDString("税务组织与业务维度不匹配请重新填写", "SourceInfoDimensionSaveValidator_3", "taxc-bdtaxr-common", new Object[0]));
                        }
                    }
                } else {
                    // When the plan does not use business dimensions, all three business dimension
                    // fields are cleared so the record keeps none.
                    currentObj.set("bizdimensionname", null);
                    currentObj.set("bizdimensiontype", null);
                    currentObj.set("bizdimensionid", null);
                }
            }
        } else {
            if (currentObj.containsProperty("accountorg")) {
                currentObj.set("accountorg", null);
            }

            if (currentObj.containsProperty("accorg")) {
                currentObj.set("accorg", null);
            }
            currentObj.set("bizdimensionname", null);
            currentObj.set("bizdimensiontype", null);
            currentObj.set("bizdimensionid", null);
        }
        return false;
    }


}
