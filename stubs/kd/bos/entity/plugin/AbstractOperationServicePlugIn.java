// Stand-in for the host platform: the base of an operation's plugins.
package kd.bos.entity.plugin;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

public abstract class AbstractOperationServicePlugIn {

    protected OperationResult operationResult = new OperationResult();

    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
    }

    public void setOperationResult(OperationResult operationResult) {
        this.operationResult = operationResult;
    }
}
