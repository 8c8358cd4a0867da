/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.form.chart;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;

/** Keeps axes and bar series until clearData; margins, tooltips and refresh only shape the drawing. */
public class HistogramChart extends Control {
    private final List<Axis> xAxes = new ArrayList<>();
    private final List<BarSeries> series = new ArrayList<>();

    public void clearData() {
        xAxes.clear();
        series.clear();
    }

    public Axis createXAxis(String name, AxisType type) {
        Axis axis = new Axis();
        xAxes.add(axis);
        return axis;
    }

    public Axis createYAxis(String name, AxisType type) {
        return new Axis();
    }

    public BarSeries createBarSeries(String name) {
        BarSeries bar = new BarSeries(name);
        series.add(bar);
        return bar;
    }

    public void setMargin(Position position, String margin) {
    }

    public void setShowTooltip(boolean show) {
    }

    public void refresh() {
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        xAxes.forEach(axis -> text.append(axis.getCategorys()));
        series.forEach(bar -> text.append("\n    ").append(bar));
        return text.toString();
    }
}
