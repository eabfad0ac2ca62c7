/*
 * Checks imported tax rule bills before the batch import saves them. beforeSave walks the bill
 * list with one iterator and, by entity type, checks the property rule type against the lease
 * project, fills and checks VAT income rates, checks deduction and differential-deduction rules,
 * and checks per-entry VAT rates. It then confirms that the bill's organization exists and has the
 * tax type for the current app enabled. A failing bill is logged at its start row and removed from
 * the list, so super.beforeSave only receives the rest. Organizations that pass are cached in
 * orgMap, which is shared across all bills of the call.
 */
package kd.taxc.bdtaxr.common.impt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.TaxTypeComboEnum;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;

import org.apache.commons.collections.map.CaseInsensitiveMap;

/**
 * 导入插件
 */
public class ImportRulePlugin extends BatchImportPlugin {

    private static Log LOG = LogFactory.getLog(ImportRulePlugin.class);
    /**
     * Maps the app id to the tax type code queried for an organization, ignoring case, so "TCVAT"
     * and "tcvat" both give "zzs"; an app id missing from the map gives a null tax type.
     */
    private static Map<String, String> taxtypeMap = new CaseInsensitiveMap();

    static {
        taxtypeMap.put("tcvat", "zzs");
        taxtypeMap.put("tccit", "qysds");
        taxtypeMap.put("tcsd", "yhs");
        taxtypeMap.put("tcret", "fcscztdsys");
    }

    /**
     * Imported yes/no columns arrive as display text, so the text values jzjt and qzkce are
     * compared with these localized labels instead of booleans.
     */
    private String YES = ResManager.loadKDString("是", "ImportRulePlugin_25", "taxc-bdtaxr-common", new Object[0]);
    private String NO = ResManager.loadKDString("否", "ImportRulePlugin_26", "taxc-bdtaxr-common", new Object[0]);

    /**
     * orgMap 组织编码，内码 映射
     */
    private Map<String, Long> orgMap = new HashMap<>();

    @Override
    public String getDefaultKeyFields() {
        return "org,number";
    }

    /**
     * Each failed check ends with it.remove() and continue, so a rejected bill gets no later
     * checks, including the organization check.
     */
    @Override
    protected void beforeSave(List<ImportBillData> billdatas, ImportLogger logger) {

        // Bills are dropped through this iterator's remove, so the list shrinks while it is
        // walked.
        Iterator<ImportBillData> it = billdatas.iterator();

        while (it.hasNext()) {
            ImportBillData data = it.next();

            // 单据行号
            int index = data.getStartIndex();

            // 单据类型
            String entityType = data.getEntityMapping().getEntityType().getName();

            // 单据的组织编码
            @SuppressWarnings("unchecked") String orgNumber = (String) ((Map<String, Object>) data
                    .getData().get("org")).get("number");

            // 组织内码
            Long orgId = orgMap.get(orgNumber);

            // Loaded for each bill and compared with the imported ruletype text, e.g. ruletype
            // "自用规则" with a lease project passes all three branches below.
            String publicType = ResManager.loadKDString("可分配规则", "ImportRulePlugin_0", "taxc-bdtaxr-common", new Object[0]);
            String privateType = ResManager.loadKDString("自用规则", "ImportRulePlugin_1", "taxc-bdtaxr-common", new Object[0]);
            // 房产规则：校验规则类型与租赁项目
            if ("tcret_rule_fcczzj".equals(entityType)) {

                JSONObject importData = data.getData();
                String ruletype = importData.getString("ruletype");
                JSONObject leasecontractno = importData.getJSONObject("leasecontractno");

                // Three rejecting cases: an allocatable rule with a lease project, a self-use rule
                // without one, and any other ruletype text, including null.
                if (publicType.equals(ruletype) && (leasecontractno != null)) {
                    // 规则类型为(可分配规则)时，不允许填写租赁项目
                    logger.log(index, String
                            .format(ResManager.loadKDString("规则类型为(可分配规则)无须填写租赁项目", "ImportRulePlugin_2", "taxc-bdtaxr-common", new Object[0]), orgNumber)).fail();
                    it.remove();
                    continue;
                } else if (privateType.equals(ruletype) && (leasecontractno == null)) {
                    // 规则类型为(自用规则)时，租赁项目字段必填
                    logger.log(index, String
                            .format(ResManager.loadKDString("规则类型为(自用规则)必须填写租赁项目", "ImportRulePlugin_3", "taxc-bdtaxr-common", new Object[0]), orgNumber)).fail();
                    it.remove();
                    continue;
                } else if (!publicType.equals(ruletype) && !privateType.equals(ruletype)) {
                    // 规则类型字段，只能选择(可分配规则)或(自用规则)
                    logger.log(index, String
                            .format(ResManager.loadKDString("规则类型只能为(可分配规则)或(自用规则)", "ImportRulePlugin_4", "taxc-bdtaxr-common", new Object[0]), orgNumber)).fail();
                    it.remove();
                    continue;
                }
            }

            // 增值税收入取数规则
            if ("tcvat_rule_income".equals(entityType)) {
                JSONObject importData = data.getData();
                // Without a tax rate the bill skips every remaining check here, including the rate
                // and organization checks, and is kept.
                if (importData.getJSONObject("taxrate") == null) {
                    continue;
                }
                this.doSetTcvatRuleIncomeVatRate(importData);
                //尾数处理
                String msg = getCheckWsclMsg(importData);
                if (msg != null) {
                    logger.log(index, msg).fail();
                    it.remove();
                    continue;
                }
            }

            // 抵扣取数规则
            if ("tcvat_rule_deduct".equals(entityType)) {
                JSONObject importData = data.getData();
                JSONObject deduct = importData.getJSONObject("deducttype");
                // Objects.isNull catches both an absent key and an explicit null, and this check
                // comes before deduct.getString is called.
                if (Objects.isNull(deduct)) {
                    logger.log(index, ResManager.loadKDString("“*抵扣类型.编码”为空，请补全", "ImportRulePlugin_5", "taxc-bdtaxr-common", new Object[0])).fail();
                    it.remove();
                    continue;
                }
                String deducttype = deduct.getString("number");

                String rulepurpose = importData.getString("rulepurpose");
                if (Objects.isNull(rulepurpose)) {
                    logger.log(index, ResManager.loadKDString("“*规则用途”为空，请补全", "ImportRulePlugin_6", "taxc-bdtaxr-common", new Object[0])).fail();
                    it.remove();
                    continue;
                }

                String jzjt = importData.getString("jzjt");
                if (Objects.isNull(jzjt)) {
                    logger.log(index, ResManager.loadKDString("“*即征即退业务”为空，请补全", "ImportRulePlugin_7", "taxc-bdtaxr-common", new Object[0])).fail();
                    it.remove();
                    continue;
                }

                // The rule purpose is matched by substring, so any purpose text that contains
                // "纳税申报" among other values is rejected when jzjt is "是".
                if (ResManager.loadKDString("是", "ImportRulePlugin_8", "taxc-bdtaxr-common", new Object[0]).equals(jzjt) && rulepurpose.contains(ResManager.loadKDString("纳税申报", "ImportRulePlugin_9", "taxc-bdtaxr-common", new Object[0]))) {
                    logger.log(index, ResManager.loadKDString("“规则用途”包含“纳税申报”暂不支持配置“即征即退”=“是”的规则", "ImportRulePlugin_10", "taxc-bdtaxr-common", new Object[0])).fail();
                    it.remove();
                    continue;
                }
                JSONArray entryentity = importData.getJSONArray("entryentity");
                // The && short-circuits, so entryentity is read only for this one deduction type
                // code; for that code any amount rows reject the bill.
                if ("VAT_JXDK_BQDK_9".equals(deducttype) && !entryentity.isEmpty()) {
                    logger.log(index, ResManager.loadKDString("“抵扣类型”为“代扣代缴税收缴款凭证”时，无需配置“金额”取数规则，请再次确认。", "ImportRulePlugin_11", "taxc-bdtaxr-common", new Object[0])).fail();
                    it.remove();
                    continue;
                }
            }
            // 差额扣除取数规则
            if ("tcvat_rule_diff".equals(entityType)) {
                JSONObject importData = data.getData();
                JSONObject difftype = importData.getJSONObject("difftype");
                String jzjt = importData.getString("jzjt");
                // Logs the whole imported bill at info level before any check, so rejected rows
                // can be traced.
                LOG.info("tcvat_rule_diff import param  difftype={},jzjt={},importData={}", difftype, jzjt, importData);
                if (Objects.isNull(difftype)) {
                    logger.log(index, ResManager.loadKDString("请按要求填写“差额扣除类型”。", "ImportRulePlugin_21", "taxc-bdtaxr-common", new Object[0])).fail();
                    it.remove();
                    continue;
                }
                // The id is compared as text, so it matches only when the parsed id is a String
                // equal to one of these two literals.
                if ("859352590188589062".equals(difftype.get("id")) && YES.equals(jzjt)) {
                    logger.log(index, ResManager.loadKDString("“差额扣除类型”=“免抵退税的项目”时，“即征即退业务”不能等于“是”，请修改。", "ImportRulePlugin_22", "taxc-bdtaxr-common", new Object[0])).fail();
                    it.remove();
                    continue;
                }
                if ("859352590188589063".equals(difftype.get("id")) && YES.equals(jzjt)) {
                    logger.log(index, ResManager.loadKDString("“差额扣除类型”=“免税的项目”时，“即征即退业务”不能等于“是”，请修改。", "ImportRulePlugin_23", "taxc-bdtaxr-common", new Object[0])).fail();
                    it.remove();
                    continue;
                }

                // Rejected for any difftype when jzjt and qzkce are both "是" and the entryentity1
                // array holds rows.
                if (YES.equals(jzjt) && YES.equals(importData.getString("qzkce"))
                        && !importData.getJSONArray("entryentity1").isEmpty()) {
                    logger.log(index, ResManager.loadKDString("“取自扣除额（本期发生额）”的开关已打开，无需再填写“本期实际扣除额取数规则”。请确认是打开配置开关还是填写“本期实际扣除额取数规则”", "ImportRulePlugin_24", "taxc-bdtaxr-common", new Object[0])).fail();
                    it.remove();
                    continue;
                }
                // The same rule for the second id when jzjt is "否", e.g. that id, jzjt "否", qzkce
                // "是" and one entryentity1 row gives message _24; with jzjt "是" that id was
                // already rejected above.
                if ("859352590188589063".equals(difftype.get("id")) && NO.equals(jzjt) && YES.equals(importData.getString("qzkce"))
                        && !importData.getJSONArray("entryentity1").isEmpty()) {
                    logger.log(index, ResManager.loadKDString("“取自扣除额（本期发生额）”的开关已打开，无需再填写“本期实际扣除额取数规则”。请确认是打开配置开关还是填写“本期实际扣除额取数规则”", "ImportRulePlugin_24", "taxc-bdtaxr-common", new Object[0])).fail();
                    it.remove();
                    continue;
                }
            }
            // 税率取数
            if (TcvatRuleEntryEntityEnum.containsKey(entityType)) {
                // A true result means the bill was removed, so the organization check is skipped.
                if (this.doCheckTcvatRate(logger, it, data)) {
                    continue;
                }
            }

            // Only organizations that passed are cached, so an unknown or disabled organization is
            // queried again for every bill that carries its number.
            if (orgId == null) {
                QFilter qFilter = new QFilter("number", "=", orgNumber);
                DynamicObject org = QueryServiceHelper.queryOne("bos_org", "id", new QFilter[]{qFilter});
                if (org != null) {

                    orgId = org.getLong("id");
                    // The tax type comes from the app context, so the same organization can pass
                    // in one app and fail in another.
                    String taxtype = taxtypeMap.get(ctx.getAppId());
                    TaxTypeComboEnum taxTypeComboEnum = TaxTypeComboEnum.getEnumByCode(taxtype);
                    TaxResult<List<DynamicObject>> result = TaxcMainDataServiceHelper.queryTaxcMainCategoryByOrgIdsAndTaxtype(Collections.singletonList(orgId), taxtype);
                    if (EmptyCheckUtils.isNotEmpty(result.getData())) {
                        DynamicObject object = result.getData().get(0);
                        DynamicObjectCollection categoryentryentity = object.getDynamicObjectCollection("categoryentryentity");
                        // Passes only when the first category entry exists and its enable value is
                        // not "0"; the organization is then cached for later bills.
                        if (!EmptyCheckUtils.isEmpty(categoryentryentity) && !Objects.equals("0", categoryentryentity.get(0).getString("enable"))) {
                            orgMap.put(orgNumber, orgId);
                            continue;
                        }
                        // The message names the organization and the tax type title from the enum
                        // picked by the mapped code.
                        logger.log(index, String
                                .format(ResManager.loadKDString("“%1$s”组织%2$s税种尚未启用，如需操作,请前往税务云-基础设置-纳税主体信息进行启用", "ImportRulePlugin_12", "taxc-bdtaxr-common", new Object[0]), orgNumber, taxTypeComboEnum.getTitle())
                        ).fail();
                        it.remove();
                        continue;
                    }
                    // Reached when no main data exists for this organization and tax type.
                    logger.log(index, String
                            .format(ResManager.loadKDString("该组织“%s”尚未录入企业信息，请先到基础设置-纳税主体信息界面录入企业信息", "ImportRulePlugin_13", "taxc-bdtaxr-common", new Object[0]), orgNumber)
                    ).fail();
                    it.remove();

                } else {
                    // No bos_org row has this number.
                    logger.log(index, String
                            .format(ResManager.loadKDString("组织数据不存在：组织 # org.number“%s”", "ImportRulePlugin_14", "taxc-bdtaxr-common", new Object[0]), orgNumber)
                    ).fail();
                    it.remove();
                }
            }

        }

        // The parent save receives only the bills that survived the checks.
        super.beforeSave(billdatas, logger);
    }

    /**
     * 校验各分录的税率，任一不通过时移除该单据（只移除一次）
     *
     * @return 单据是否已被移除
     */
    private boolean doCheckTcvatRate(ImportLogger logger, Iterator<ImportBillData> it, ImportBillData data) {
        int index = data.getStartIndex();
        String entityType = data.getEntityMapping().getEntityType().getName();
        // The entity type selects the list of entry and field descriptors whose rates are checked.
        List<TcvatEntryEntityVatRateEnum> vatRateEnums = TcvatRuleEntryEntityEnum.get(entityType);
        boolean removed = false;
        for (TcvatEntryEntityVatRateEnum v : vatRateEnums) {
            // checkVatRate is evaluated first, so every descriptor is checked and logs its own
            // error even after removal; the removed flag stops a second it.remove(), which the
            // Iterator contract rejects with IllegalStateException.
            if (this.checkVatRate(logger, data.getData(), index, v) && !removed) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Returns true at the first failing row of the descriptor's entry array and logs at index + i,
     * e.g. a bill starting at row 5 with a bad third row (i = 2) logs row 7.
     */
    private boolean checkVatRate(ImportLogger logger, JSONObject importData, int index, TcvatEntryEntityVatRateEnum vatRateEnum) {
        JSONArray entryentity = importData.getJSONArray(vatRateEnum.getEntryEntity());
        for (int i = 0; i < entryentity.size(); i++) {
            JSONObject jsonObject = entryentity.getJSONObject(i);
            String datatype = jsonObject.getString(vatRateEnum.getDataTypeField());
            String taxrate = jsonObject.getString(vatRateEnum.getVatRateField());
            String dataTypeZJQS = ResManager.loadKDString("直接取数", "ImportRulePlugin_15", "taxc-bdtaxr-common", new Object[0]);
            if (datatype.equals(dataTypeZJQS)) {
                // 取数方式=直接取数，增值税税率需为空或0
                if (taxrate != null && new BigDecimal(taxrate).compareTo(BigDecimal.ZERO) != 0) {
                    // Direct fetch allows only a null or zero rate; compareTo ignores scale, so
                    // "0.00" passes while "0.13" fails.
                    logger.log(index + i, ResManager.loadKDString("规则中取数方式=“直接取数”时，无需配置“增值税税率/征收率”,请删除并重新引入", "ImportRulePlugin_16", "taxc-bdtaxr-common", new Object[0])).fail();
                    return true;
                }
            } else {
                // 取数方式≠直接取数，check 增值税税率(0,1]，0是不允许的
                if (taxrate == null || new BigDecimal(taxrate).compareTo(BigDecimal.ZERO) <= 0 || new BigDecimal(taxrate).compareTo(new BigDecimal(1)) > 0) {
                    // Other fetch modes need 0 < rate <= 1: "0.13" and "1" pass, while "0", "13"
                    // and a null rate fail.
                    logger.log(index + i, ResManager.loadKDString("规则中取数方式≠直接取数”时，“增值税税率/征收率”需在(0,1]内，请重新填写", "ImportRulePlugin_17", "taxc-bdtaxr-common", new Object[0])).fail();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 按所选税率编码换算税率(百分数/100)，填入未配置公式的分录 entryentityconfjson
     *
     * @param importData
     */
    private void doSetTcvatRuleIncomeVatRate(JSONObject importData) {
        // The selected tax rate id is looked up in tpo_tcvat_taxrates and its number text is
        // converted to a decimal rate.
        Long id = importData.getJSONObject("taxrate").getLong("id");
        DynamicObject dynamicObject = QueryServiceHelper.queryOne("tpo_tcvat_taxrates", "number", new QFilter[]{new QFilter("id", "=", id)});
        if (dynamicObject != null) {
            String number = dynamicObject.getString("number");
            BigDecimal rate = BigDecimal.ZERO;
            try {
                // For example, "13%" becomes 13 / 100 = 0.13 and then 0.1300. setScale(4) without
                // a rounding mode throws when more decimals would be lost, e.g. "13.125%" gives
                // 0.13125, and non-numeric text also throws; both leave the rate at 0.
                rate = new BigDecimal(number.replace("%", "")).divide(new BigDecimal(100)).setScale(4);
            } catch (Exception e) {
                // 编码无法换算时税率按0处理
            }
            JSONArray entryentity = importData.getJSONArray("entryentity");
            for (int i = 0; i < entryentity.size(); i++) {
                JSONObject entity = entryentity.getJSONObject(i);
                // Only rows without entryentityconfjson get the rate, stored as text, so values
                // already in the import are kept; if no tax rate row is found, nothing is filled.
                if (Objects.isNull(entity.get("entryentityconfjson"))) {
                    entity.put("entryentityconfjson", rate.toString());
                }
            }
        }
    }

    private String getCheckWsclMsg(JSONObject importData) {
        String msg = null;
        // Returns null unless the tail-rounding switch iswkpwscl is "是". A small-scale taxpayer is
        // rejected first; otherwise wkpseqs must also be "是", e.g. a general taxpayer with wkpseqs
        // "否" gets message _20.
        if (ResManager.loadKDString("是", "ImportRulePlugin_8", "taxc-bdtaxr-common", new Object[0]).equals(importData.getString("iswkpwscl"))) {
            if (ResManager.loadKDString("小规模纳税人", "ImportRulePlugin_18", "taxc-bdtaxr-common", new Object[0]).equals(importData.getString("taxpayertype"))) {
                msg = ResManager.loadKDString("“小规模纳税人”暂不支持“尾数处理”开关打开，请改为“关”。", "ImportRulePlugin_19", "taxc-bdtaxr-common", new Object[0]);
            } else if (!ResManager.loadKDString("是", "ImportRulePlugin_8", "taxc-bdtaxr-common", new Object[0]).equals(importData.getString("wkpseqs"))) {
                msg = ResManager.loadKDString(" “配置税额取数”=“关”时，“尾数处理”列无需打开，请改为“关”。", "ImportRulePlugin_20", "taxc-bdtaxr-common", new Object[0]);
            }
        }
        return msg;
    }

}
