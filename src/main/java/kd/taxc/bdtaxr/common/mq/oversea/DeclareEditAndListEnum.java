/*
 * Pairs each overseas declaration edit form with the list form that shows it; all three share one
 * list form.
 */
package kd.taxc.bdtaxr.common.mq.oversea;

/**
 * 海外申报表编辑页面与其列表
 */
public enum DeclareEditAndListEnum {

    OVERSEAS_VAT("gtcp_overseas_vat_declare", "gtcp_normal_declare_list"),
    OVERSEAS_CIT("gtcp_overseas_cit_declare", "gtcp_normal_declare_list"),
    USA_CIT("gtcp_usa_cit_declare", "gtcp_normal_declare_list");

    private final String editForm;
    private final String listForm;

    DeclareEditAndListEnum(String editForm, String listForm) {
        this.editForm = editForm;
        this.listForm = listForm;
    }

    public String getListForm() {
        return listForm;
    }

    /**
     * Exact match on the edit form; an unknown or null form returns null, so callers check before
     * reading getListForm.
     */
    public static DeclareEditAndListEnum valueOfCode(String editForm) {
        for (DeclareEditAndListEnum value : values()) {
            if (value.editForm.equals(editForm)) {
                return value;
            }
        }
        return null;
    }
}
