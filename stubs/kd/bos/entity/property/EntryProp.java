/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.entity.property;

import java.util.LinkedHashMap;
import java.util.Map;

public class EntryProp extends FieldProp {
    private final Map<String, FieldProp> fields = new LinkedHashMap<>();

    public EntryProp(String name) {
        super(name, name, "entry", null);
    }

    public Map<String, FieldProp> getFields() {
        return fields;
    }
}
