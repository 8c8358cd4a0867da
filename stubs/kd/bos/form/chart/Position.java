/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.form.chart;

public enum Position {
    left, right, top
}
