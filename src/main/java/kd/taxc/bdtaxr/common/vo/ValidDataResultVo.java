/*
 * Holds the outcome of a check or operation and is built only through the static factories. A
 * failure leaves success false and ids null. A success sets the flag and ids but carries no
 * OperationResult. Callers read everything back through getters, since there are no setters.
 */
package kd.taxc.bdtaxr.common.vo;

import java.util.List;

import kd.bos.entity.operate.result.OperationResult;

/**
 * 校验或操作的结果：是否成功、提示信息、成功的数据id及平台操作结果
 */
public class ValidDataResultVo {

    private boolean success;
    private String message;
    private List<Object> ids;
    private OperationResult operationResult;

    public static ValidDataResultVo fail(String message) {
        // Delegates with a null OperationResult, so getOperationResult returns null for this kind
        // of failure.
        return fail(message, null);
    }

    public static ValidDataResultVo fail(String message, OperationResult operationResult) {
        ValidDataResultVo vo = new ValidDataResultVo();
        vo.message = message;
        vo.operationResult = operationResult;
        return vo;
    }

    public static ValidDataResultVo success(String message, List<Object> ids) {
        ValidDataResultVo vo = new ValidDataResultVo();
        vo.success = true;
        vo.message = message;
        vo.ids = ids;
        return vo;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<Object> getIds() {
        return ids;
    }

    public OperationResult getOperationResult() {
        return operationResult;
    }
}
