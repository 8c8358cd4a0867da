/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.entity.property;

public class BasedataProp extends FieldProp {
    private final String baseEntityId;

    public BasedataProp(String name, String displayName, String entry, String baseEntityId) {
        super(name, displayName, "basedata", entry);
        this.baseEntityId = baseEntityId;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }
}
