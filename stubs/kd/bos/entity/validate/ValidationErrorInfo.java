// Stand-in for the host platform: one error of an operation or a validator.
package kd.bos.entity.validate;

public class ValidationErrorInfo {

    private final Object pkValue;
    private final String errorCode;
    private final String message;
    private final ErrorLevel level;

    public ValidationErrorInfo(String groupId, Object pkValue, int dataEntityIndex, int rowIndex, String errorCode,
                               String title, String message, ErrorLevel level) {
        this.pkValue = pkValue;
        this.errorCode = errorCode;
        this.message = message;
        this.level = level;
    }

    public Object getPkValue() {
        return pkValue;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public ErrorLevel getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return message;
    }
}
