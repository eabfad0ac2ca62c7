// Stand-in for the host platform: the parameter of a list form of an entity.
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {

    private String billFormId;
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    @Override
    public String toString() {
        StringBuilder where = new StringBuilder(String.valueOf(listFilterParameter.getFilter()));
        listFilterParameter.getQFilters().forEach(f -> where.append(" and ").append(f));
        return "list of " + billFormId + " where " + where;
    }
}
