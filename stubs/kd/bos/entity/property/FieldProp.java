/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/** A field of a definition: type text, decimal, date, checkbox, combo or basedata; entry is null on the header. */
public class FieldProp implements IDataEntityProperty {
    private final String name;
    private final String displayName;
    private final String type;
    private final String entry;

    public FieldProp(String name, String displayName, String type, String entry) {
        this.name = name;
        this.displayName = displayName;
        this.type = type;
        this.entry = entry;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    public String getType() {
        return type;
    }

    public String getEntry() {
        return entry;
    }
}
