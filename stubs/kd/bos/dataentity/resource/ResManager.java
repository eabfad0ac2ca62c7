// Stand-in for the host platform: localized text; there are no resource files, so the default text is returned.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String module, Object... args) {
        return text;
    }
}
