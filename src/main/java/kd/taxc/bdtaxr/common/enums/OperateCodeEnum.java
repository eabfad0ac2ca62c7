/*
 * Pairs each operation code (submit, audit, unaudit, unsubmit) with a display name that is
 * resolved in the current language.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.taxc.bdtaxr.common.i18n.MultiLangEnumBridge;

/**
 * 操作编码与操作名称
 */
public enum OperateCodeEnum {

    SUBMIT("submit", new MultiLangEnumBridge("提交", "OperateCodeEnum_0", "taxc-bdtaxr-common")),
    AUDIT("audit", new MultiLangEnumBridge("审核", "OperateCodeEnum_1", "taxc-bdtaxr-common")),
    UNAUDIT("unaudit", new MultiLangEnumBridge("反审核", "OperateCodeEnum_2", "taxc-bdtaxr-common")),
    UNSUBMIT("unsubmit", new MultiLangEnumBridge("撤销", "OperateCodeEnum_3", "taxc-bdtaxr-common"));

    private final String code;
    private final MultiLangEnumBridge name;

    OperateCodeEnum(String code, MultiLangEnumBridge name) {
        this.code = code;
        this.name = name;
    }

    /**
     * The operation's display name, or null for an unknown code.
     */
    public static String getByCode(String code) {
        // Scans the constants in order and compares with code.equals, so a null or unknown code
        // falls through to null. The name is loaded again through loadKDString on every call.
        for (OperateCodeEnum value : values()) {
            if (value.code.equals(code)) {
                return value.name.loadKDString();
            }
        }
        return null;
    }
}
