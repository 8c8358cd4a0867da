/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;

/**
 * A form or entity definition: "fields" (name to "TYPE[ BASEENTITY][|display name]"), "entries" (name to
 * fields), "controls", "toolbars", "plugins" and "importplugins".
 */
public class MainEntityType {
    private final String name;
    private final JSONObject definition;
    private final Map<String, FieldProp> properties = new LinkedHashMap<>();

    public MainEntityType(String name, JSONObject definition) {
        this.name = name;
        this.definition = definition;
        readFields(definition.getJSONObject("fields"), properties, null);
        JSONObject entries = definition.getJSONObject("entries");
        if (entries != null) {
            for (String key : entries.keySet()) {
                EntryProp entry = new EntryProp(key);
                readFields(entries.getJSONObject(key), entry.getFields(), key);
                properties.put(key, entry);
            }
        }
    }

    private static void readFields(JSONObject fields, Map<String, FieldProp> into, String entry) {
        if (fields == null) {
            return;
        }
        for (String key : fields.keySet()) {
            String[] spec = fields.getString(key).split("\\|", 2);
            String displayName = spec.length > 1 ? spec[1] : key;
            String[] type = spec[0].split(" ");
            into.put(key, type.length > 1 ? new BasedataProp(key, displayName, entry, type[1])
                    : new FieldProp(key, displayName, type[0], entry));
        }
    }

    public String getName() {
        return name;
    }

    public JSONObject getDefinition() {
        return definition;
    }

    /** Header fields and entries. */
    public Map<String, FieldProp> getProperties() {
        return properties;
    }

    public IDataEntityProperty findProperty(String name) {
        if (properties.containsKey(name)) {
            return properties.get(name);
        }
        for (FieldProp property : properties.values()) {
            if (property instanceof EntryProp && ((EntryProp) property).getFields().containsKey(name)) {
                return ((EntryProp) property).getFields().get(name);
            }
        }
        return null;
    }
}
