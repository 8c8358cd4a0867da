/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.form.chart;

import java.util.List;

/** Keeps its categories; other properties only shape the drawing, which the stand-in does not do. */
public class Axis {
    private List<String> categorys;

    public void setCategorys(List<String> categorys) {
        this.categorys = categorys;
    }

    public List<String> getCategorys() {
        return categorys;
    }

    public void setPropValue(String name, Object value) {
    }
}
