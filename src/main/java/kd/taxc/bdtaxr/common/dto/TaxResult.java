/*
 * A serializable result of a data service call, built through two factories. success sets the flag
 * and the data and leaves message null; fail sets only the message, so success stays false and
 * data stays null.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

/**
 * 数据服务的返回结果
 */
public class TaxResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;
    private String message;
    private T data;

    public static <T> TaxResult<T> success(T data) {
        TaxResult<T> result = new TaxResult<>();
        result.success = true;
        result.data = data;
        return result;
    }

    public static <T> TaxResult<T> fail(String message) {
        TaxResult<T> result = new TaxResult<>();
        result.message = message;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
