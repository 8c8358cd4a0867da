/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.form.chart;

import java.util.Arrays;

/** Width, colour and animation only shape the drawing, which the stand-in does not do. */
public class BarSeries {
    private final String name;
    private Number[] data = new Number[0];

    public BarSeries(String name) {
        this.name = name;
    }

    public void setBarWidth(String width) {
    }

    public void setColor(String color) {
    }

    public void setAnimationDuration(int duration) {
    }

    public void setData(Number[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return name + " " + Arrays.toString(data);
    }
}
