/*
 * Maps each tax-rule entry group (income, deduction, apportionment, refund, plus DEFAULT) to the
 * form field names that go with it: the entry entity key, an optional multilingual display name,
 * the data-type field and a third field. Callers pick a constant and read these names through the
 * getters. The fields are mutable through public setters. Because an enum constant is a single
 * instance, any change made through a setter is seen by every other user of that constant.
 */
package kd.taxc.bdtaxr.common.impt;

import kd.taxc.bdtaxr.common.i18n.MultiLangEnumBridge;

public enum TcvatEntryEntityVatRateEnum {

    /**
     * The third field does not always name a rate: it is vatrate11 or vatrate3 here, a config-JSON
     * field elsewhere, and an empty string for entryentity1.
     */
    TCVAT_RULE_INCOME_ENTRYENTITY11("entryentity11", new MultiLangEnumBridge("其他发票税额", "TcvatEntryEntityVatRateEnum_0", "taxc-bdtaxr-common"), "datatype11", "vatrate11"),
    TCVAT_RULE_INCOME_ENTRYENTITY1("entryentity1", new MultiLangEnumBridge("其他发票不含税收入", "TcvatEntryEntityVatRateEnum_1", "taxc-bdtaxr-common"), "datatype1", ""),
    TCVAT_RULE_INCOME_ENTRYENTITY("entryentity", new MultiLangEnumBridge("未开票不含税收入", "TcvatEntryEntityVatRateEnum_2", "taxc-bdtaxr-common"), "datatype", "entryentityconfjson"),
    TCVAT_RULE_INCOME_ENTRYENTITY3("entryentity3", new MultiLangEnumBridge("未开票税额", "TcvatEntryEntityVatRateEnum_3", "taxc-bdtaxr-common"), "datatype3", "vatrate3"),

    /**
     * The keys "entryentity" and "entryentity1" each appear under several rule kinds, so a lookup
     * by entity key alone cannot identify one constant.
     */
    TCVAT_RULE_DEDUCT_ENTRYENTITY("entryentity", new MultiLangEnumBridge("进项抵扣金额取数", "TcvatEntryEntityVatRateEnum_4", "taxc-bdtaxr-common"), "datatype", "entryentityconfjson"),
    TCVAT_RULE_DEDUCT_ENTRYENTITY1("entryentity1", new MultiLangEnumBridge("税额取数", "TcvatEntryEntityVatRateEnum_5", "taxc-bdtaxr-common"), "datatype1", "entryentity1confjson"),

    /**
     * These apportion constants and DEFAULT use the three-argument constructor, so
     * getEntryEntityName returns null for them.
     */
    TCVAT_RULE_APPORTION_ENTRYENTITY1("entryentity1", "datatype12", "entryentity12confjson"),
    TCVAT_RULE_APPORTION_ENTRYENTITY12("entryentity12", "datatype1", "entryentity1confjson"),
    TCVAT_RULE_APPORTION_ENTRYENTITY11("entryentity11", "datatype11", "entryentity11confjson"),

    TCVAT_RULE_REFUND_ENTRYENTITY("entryentity", new MultiLangEnumBridge("上年度末资产总额取数配置", "TcvatEntryEntityVatRateEnum_6", "taxc-bdtaxr-common"), "datatype", "entryentityconfjson"),
    TCVAT_RULE_REFUND_ENTRYENTITY1("entryentity1", new MultiLangEnumBridge("特定行业不含税销售额取数配置", "TcvatEntryEntityVatRateEnum_7", "taxc-bdtaxr-common"), "datatype1", "entryentityconfjson1"),
    TCVAT_RULE_REFUND_ENTRYENTITY2("entryentity2", new MultiLangEnumBridge("全部不含税销售额取数配置", "TcvatEntryEntityVatRateEnum_8", "taxc-bdtaxr-common"), "datatype2", "entryentityconfjson2"),

    DEFAULT("entryentity", "datatype", "vatrate"),
    ;

    public String getEntryEntity() {
        return entryEntity;
    }

    /**
     * Changes the shared constant itself, not a copy, for the rest of the JVM's life.
     */
    public void setEntryEntity(String entryEntity) {
        this.entryEntity = entryEntity;
    }

    public String getDataTypeField() {
        return dataTypeField;
    }

    public void setDataTypeField(String dataTypeField) {
        this.dataTypeField = dataTypeField;
    }

    public String getVatRateField() {
        return vatRateField;
    }

    public void setVatRateField(String vatRateField) {
        this.vatRateField = vatRateField;
    }

    private String entryEntity;
    private MultiLangEnumBridge entryEntityName;
    private String dataTypeField;
    private String vatRateField;

    /**
     * Leaves entryEntityName null; callers that display names must handle that.
     */
    TcvatEntryEntityVatRateEnum(String entryEntity, String dataTypeField, String vatRateField) {
        this.entryEntity = entryEntity;
        this.dataTypeField = dataTypeField;
        this.vatRateField = vatRateField;
    }

    TcvatEntryEntityVatRateEnum(String entryEntity, MultiLangEnumBridge entryEntityName, String dataTypeField, String vatRateField) {
        this.entryEntity = entryEntity;
        this.entryEntityName = entryEntityName;
        this.dataTypeField = dataTypeField;
        this.vatRateField = vatRateField;
    }

    public MultiLangEnumBridge getEntryEntityName() {
        return entryEntityName;
    }

    public void setEntryEntityName(MultiLangEnumBridge entryEntityName) {
        this.entryEntityName = entryEntityName;
    }
}
