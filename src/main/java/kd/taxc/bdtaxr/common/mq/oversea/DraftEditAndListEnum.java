/*
 * Pairs each overseas draft edit form with the list form that shows it; all three share one list
 * form.
 */
package kd.taxc.bdtaxr.common.mq.oversea;

/**
 * 海外底稿编辑页面与其列表
 */
public enum DraftEditAndListEnum {

    OVERSEAS_VAT("gtcp_overseas_vat_draft", "gtcp_normal_draft_list"),
    OVERSEAS_CIT("gtcp_overseas_cit_draft", "gtcp_normal_draft_list"),
    USA_CIT("gtcp_usa_cit_draft", "gtcp_normal_draft_list");

    private final String editForm;
    private final String listForm;

    DraftEditAndListEnum(String editForm, String listForm) {
        this.editForm = editForm;
        this.listForm = listForm;
    }

    public String getListForm() {
        return listForm;
    }

    /**
     * Exact match on the edit form; an unknown or null form returns null, so callers check first.
     */
    public static DraftEditAndListEnum valueOfCode(String editForm) {
        for (DraftEditAndListEnum value : values()) {
            if (value.editForm.equals(editForm)) {
                return value;
            }
        }
        return null;
    }
}
