/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.form.chart;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Axis {
    private final Map<String, Object> props = new HashMap<>();
    private List<String> categorys;

    public void setCategorys(List<String> categorys) {
        this.categorys = categorys;
    }

    public List<String> getCategorys() {
        return categorys;
    }

    public void setPropValue(String name, Object value) {
        props.put(name, value);
    }
}
