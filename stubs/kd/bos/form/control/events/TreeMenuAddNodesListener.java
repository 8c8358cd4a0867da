/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.form.control.events;

public interface TreeMenuAddNodesListener {
    void addNodes(TreeMenuAddNodesEvent e);
}
