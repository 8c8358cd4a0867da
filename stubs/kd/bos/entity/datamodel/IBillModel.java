/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.entity.datamodel;

public interface IBillModel extends IDataModel {
    boolean isFromImport();
}
