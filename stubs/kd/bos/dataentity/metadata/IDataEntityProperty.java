/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();

    String getDisplayName();
}
