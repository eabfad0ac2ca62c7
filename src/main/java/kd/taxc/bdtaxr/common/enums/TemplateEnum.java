/*
 * Maps each declaration template type to its app's edit and view page names and to the draft
 * template types tied to it. The constructor derives both page names once. The two static lookups
 * scan the constants in declaration order and return the first match or null. A constant lists
 * zero, one or two draft types, so a declaration with none is never found by draft type.
 */
package kd.taxc.bdtaxr.common.enums;

import java.util.Arrays;

import kd.taxc.bdtaxr.common.constant.TemplateTypeConstant;

/**
 * 申报表模板：申报类型、对应的底稿类型、申报编辑页面与申报查看页面
 */
public enum TemplateEnum {

    /**
     * Each tcvat constant with drafts lists its draft type followed by the matching _SJJT type,
     * except ZZSYBNSR_HZ_FZJG, which lists one.
     */
    ZZSYBNSR(TemplateTypeConstant.ZZSYBNSR, "tcvat", TemplateTypeConstant.DRAFT_ZZSYBNSR, TemplateTypeConstant.DRAFT_ZZSYBNSR_SJJT),
    ZZSXGMNSR(TemplateTypeConstant.ZZSXGMNSR, "tcvat", TemplateTypeConstant.DRAFT_ZZSXGMNSR, TemplateTypeConstant.DRAFT_ZZSXGMNSR_SJJT),
    ZZSYBNSR_YBHZ(TemplateTypeConstant.ZZSYBNSR_YBHZ, "tcvat", TemplateTypeConstant.DRAFT_ZZSYBNSR_YBHZ, TemplateTypeConstant.DRAFT_ZZSYBNSR_YBHZ_SJJT),
    ZZSYBNSR_HZ_ZJG(TemplateTypeConstant.ZZSYBNSR_HZ_ZJG, "tcvat", TemplateTypeConstant.DRAFT_ZZSYBNSR_HZ_ZJG, TemplateTypeConstant.DRAFT_ZZSYBNSR_HZ_ZJG_SJJT),
    ZZSYBNSR_HZ_FZJG(TemplateTypeConstant.ZZSYBNSR_HZ_FZJG, "tcvat", TemplateTypeConstant.DRAFT_ZZSYBNSR_HZ_FZJG),
    ZZSYBNSR_YBFZ(TemplateTypeConstant.ZZSYBNSR_YBFZ, "tcvat"),
    ZZSYBNSR_YZ_ZJG(TemplateTypeConstant.ZZSYBNSR_YZ_ZJG, "tcvat", TemplateTypeConstant.DRAFT_ZZSYBNSR_YZ_ZJG, TemplateTypeConstant.DRAFT_ZZSYBNSR_YZ_ZJG_SJJT),
    ZZSYBNSR_YZ_FZJG(TemplateTypeConstant.ZZSYBNSR_YZ_FZJG, "tcvat", TemplateTypeConstant.DRAFT_ZZSYBNSR_YZ_FZJG, TemplateTypeConstant.DRAFT_ZZSYBNSR_YZ_FZJG_SJJT),
    ZZSYBNSR_ZJG(TemplateTypeConstant.ZZSYBNSR_ZJG, "tcvat"),
    ZZSYBNSR_FZJG(TemplateTypeConstant.ZZSYBNSR_FZJG, "tcvat"),
    ZZSXGMNSRJIDU(TemplateTypeConstant.ZZSXGMNSRJIDU, "tcvat"),
    ZZSACCOUNT(TemplateTypeConstant.ZZSACCOUNT, "tcvat"),
    ZZSACCOUNT_SJJT(TemplateTypeConstant.ZZSACCOUNT_SJJT, "tcvat"),
    ZZSACCOUNTMONTH(TemplateTypeConstant.ZZSACCOUNTMONTH, "tcvat"),
    ZZSACCOUNTMONTH_SJJT(TemplateTypeConstant.ZZSACCOUNTMONTH_SJJT, "tcvat"),
    ZZSYJSKB(TemplateTypeConstant.ZZSYJSKB, "tcvat"),
    ZZSTZ(TemplateTypeConstant.ZZSTZ, "tcvat"),

    /**
     * Among the tccit constants, only QYSDSJB and QYSDSNB list a draft type.
     */
    QYSDSYB(TemplateTypeConstant.QYSDSYB, "tccit"),
    QYSDSJB(TemplateTypeConstant.QYSDSJB, "tccit", TemplateTypeConstant.DRAFT_QYSDSJB),
    QYSDSNB(TemplateTypeConstant.QYSDSNB, "tccit", TemplateTypeConstant.DRAFT_QYSDSNB),
    QYSDSNB_FZJG(TemplateTypeConstant.QYSDSNB_FZJG, "tccit"),
    QYSDSNB_DG(TemplateTypeConstant.QYSDSNB_DG, "tccit"),
    QYSDS_HDZS_YB(TemplateTypeConstant.QYSDS_HDZS_YB, "tccit"),
    QYSDS_HDZS_JB(TemplateTypeConstant.QYSDS_HDZS_JB, "tccit"),
    QYSDS_HDZS_NB(TemplateTypeConstant.QYSDS_HDZS_NB, "tccit"),
    QYSDS_DRAFT_CALC(TemplateTypeConstant.QYSDS_DRAFT_CALC, "tccit"),

    /**
     * The only tcret constant, and it lists no draft types.
     */
    CCXWS(TemplateTypeConstant.CCXWS, "tcret");

    private final String declareType;
    private final String declarePage;
    private final String declareShowPage;
    /**
     * Empty, never null, for a constant given no draft types, because the varargs parameter then
     * receives an empty array.
     */
    private final String[] draftTypes;

    /**
     * The pages are named "<app>_declare_<declare type>_edit" and "..._view".
     */
    TemplateEnum(String declareType, String app, String... draftTypes) {
        this.declareType = declareType;
        // For a declare type x under app tcvat, this gives tcvat_declare_x_edit, and the line
        // after gives tcvat_declare_x_view.
        this.declarePage = app + "_declare_" + declareType + "_edit";
        this.declareShowPage = app + "_declare_" + declareType + "_view";
        this.draftTypes = draftTypes;
    }

    public String getDeclareType() {
        return declareType;
    }

    public String getDeclarePage() {
        return declarePage;
    }

    public String getDeclareShowPage() {
        return declareShowPage;
    }

    /**
     * Returns the first constant whose declare type equals the argument; an unknown type gives
     * null.
     */
    public static TemplateEnum getEnumByDeclareType(String declareType) {
        for (TemplateEnum value : values()) {
            if (value.declareType.equals(declareType)) {
                return value;
            }
        }
        return null;
    }

    /**
     * The declaration whose drafts have this template type, or null for a type with none.
     */
    public static TemplateEnum getEnumByDraftType(String draftType) {
        for (TemplateEnum value : values()) {
            // Arrays.asList only wraps the array so that contains can be used; a draft type listed
            // by two constants would resolve to the earlier one.
            if (Arrays.asList(value.draftTypes).contains(draftType)) {
                return value;
            }
        }
        return null;
    }
}
