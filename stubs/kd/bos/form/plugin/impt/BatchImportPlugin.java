// Stand-in for the host platform: the base of import plugins; the host saves the bills left after beforeSave.
package kd.bos.form.plugin.impt;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.plugin.ImportLogger;

public class BatchImportPlugin {

    protected ImportContext ctx;

    public void setContext(ImportContext ctx) {
        this.ctx = ctx;
    }

    public String getDefaultKeyFields() {
        return "number";
    }

    protected void beforeSave(List<ImportBillData> billdatas, ImportLogger logger) {
    }

    /**
     * The host's import: hands the bills to beforeSave and returns those left, which are saved.
     */
    public List<ImportBillData> importBills(List<ImportBillData> billdatas, ImportLogger logger) {
        List<ImportBillData> bills = new ArrayList<>(billdatas);
        beforeSave(bills, logger);
        return bills;
    }
}
