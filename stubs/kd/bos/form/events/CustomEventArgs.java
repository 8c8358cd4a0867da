/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.form.events;

public class CustomEventArgs {
    private final String key;

    public CustomEventArgs(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
