/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.dataentity.resource;

/** Gives the text itself, formatted with the arguments when there are any. */
public class ResManager {
    public static String loadKDString(String text, String key, String project, Object... args) {
        return args.length == 0 ? text : String.format(text, args);
    }
}
