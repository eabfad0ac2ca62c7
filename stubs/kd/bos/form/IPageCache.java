// Stand-in for the host platform: a page's cache of strings.
package kd.bos.form;

public interface IPageCache {

    String get(String key);

    void put(String key, String value);
}
