// Stand-in for the host platform: makes the parameter of a list form.
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public class ShowFormHelper {

    public static ListShowParameter createShowListForm(String entityName, boolean multiSelect) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_list");
        parameter.setBillFormId(entityName);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        return parameter;
    }
}
