package kd.taxc.bdtaxr.common.util.string;

/**
 * 字符串工具
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * True when the text holds at least one character that is not whitespace.
     */
    public static boolean isNotBlank(CharSequence str) {
        return str != null && !str.toString().trim().isEmpty();
    }
}
