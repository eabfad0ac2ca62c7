package kd.taxc.bdtaxr.common.util;

import kd.bos.dataentity.utils.ObjectUtils;

/**
 * 判空工具
 */
public class EmptyCheckUtils {

    /**
     * null, an empty string, collection or map, or an array of length 0 is empty; any other value,
     * such as an enum constant, is not.
     */
    public static boolean isEmpty(Object obj) {
        return ObjectUtils.isEmpty(obj);
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }
}
