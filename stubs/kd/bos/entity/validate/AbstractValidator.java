// Stand-in for the host platform: the base of an operation's validators.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

    private ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[0];
    private final List<ValidationErrorInfo> errors = new ArrayList<>();

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    /**
     * Set by the host before validate; earlier errors are dropped.
     */
    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
        errors.clear();
    }

    protected void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        errors.add(new ValidationErrorInfo("", dataEntity.getDataEntity().getPkValue(), 0, 0, "validate_error", "", message, ErrorLevel.Error));
    }

    public List<ValidationErrorInfo> getErrors() {
        return errors;
    }
}
