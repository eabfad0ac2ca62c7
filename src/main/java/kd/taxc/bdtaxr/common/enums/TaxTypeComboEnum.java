/*
 * Pairs four tax type codes with localized titles; the codes are looked up through getEnumByCode.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.taxc.bdtaxr.common.i18n.MultiLangEnumBridge;

/**
 * 税种
 */
public enum TaxTypeComboEnum {

    ZZS("zzs", new MultiLangEnumBridge("增值税", "TaxTypeComboEnum_0", "taxc-bdtaxr-common")),
    QYSDS("qysds", new MultiLangEnumBridge("企业所得税", "TaxTypeComboEnum_1", "taxc-bdtaxr-common")),
    YHS("yhs", new MultiLangEnumBridge("印花税", "TaxTypeComboEnum_2", "taxc-bdtaxr-common")),
    FCSCZTDSYS("fcscztdsys", new MultiLangEnumBridge("房产税和城镇土地使用税", "TaxTypeComboEnum_3", "taxc-bdtaxr-common"));

    private final String code;
    private final MultiLangEnumBridge title;

    TaxTypeComboEnum(String code, MultiLangEnumBridge title) {
        this.code = code;
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title.loadKDString();
    }

    /**
     * Returns the constant itself rather than its title. A null or unknown code matches nothing
     * and gives null, so callers must check before calling getTitle.
     */
    public static TaxTypeComboEnum getEnumByCode(String code) {
        for (TaxTypeComboEnum value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
