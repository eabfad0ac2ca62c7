// Stand-in for the host platform: string helpers.
package kd.bos.dataentity.utils;

public class StringUtils {

    public static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
