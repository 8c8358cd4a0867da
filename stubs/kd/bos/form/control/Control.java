/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.form.control;

/** A control of a form; toString is what the console's show prints of it. */
public class Control {
    @Override
    public String toString() {
        return "";
    }
}
