/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.form;

public interface IPageCache {
    String get(String key);

    void put(String key, String value);
}
