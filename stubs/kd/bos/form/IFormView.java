// Stand-in for the host platform: a form as its plugins see it.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {

    IDataModel getModel();

    IPageCache getPageCache();

    Control getControl(String key);

    IFormView getParentView();

    FormShowParameter getFormShowParameter();

    void showTipNotification(String message);

    void showTipNotification(String message, Integer delay);

    void showErrorNotification(String message);

    void showSuccessNotification(String message);

    void showOperationResult(OperationResult result);

    void showForm(FormShowParameter parameter);

    void setVisible(Boolean visible, String... keys);
}
