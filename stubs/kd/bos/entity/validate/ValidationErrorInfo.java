// Stand-in for the host platform: one error of an operation or a validator.
package kd.bos.entity.validate;

public class ValidationErrorInfo {

    private final Object pkValue;
    private final String message;

    public ValidationErrorInfo(String groupId, Object pkValue, int dataEntityIndex, int rowIndex, String errorCode,
                               String title, String message, ErrorLevel level) {
        this.pkValue = pkValue;
        this.message = message;
    }

    public Object getPkValue() {
        return pkValue;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
