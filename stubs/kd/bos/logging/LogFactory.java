/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> type) {
        return new Log() {
        };
    }
}
