// Stand-in for the host platform: what an operation did, its errors and the ids it went through for.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.validate.ValidationErrorInfo;

public class OperationResult {

    private final List<ValidationErrorInfo> errors = new ArrayList<>();
    private final List<Object> successPkIds = new ArrayList<>();

    public boolean isSuccess() {
        return errors.isEmpty();
    }

    public void addErrorInfo(ValidationErrorInfo info) {
        errors.add(info);
    }

    public List<ValidationErrorInfo> getAllErrorInfo() {
        return errors;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public String getMessage() {
        return errors.stream().map(ValidationErrorInfo::getMessage).collect(Collectors.joining("\n"));
    }

    @Override
    public String toString() {
        return isSuccess() ? "success " + successPkIds : "failed: " + getMessage();
    }
}
