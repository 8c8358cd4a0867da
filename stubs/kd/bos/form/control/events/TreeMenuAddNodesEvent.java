/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.form.control.events;

import java.util.List;

import kd.bos.entity.tree.TreeMenuNode;

public class TreeMenuAddNodesEvent {
    private final List<TreeMenuNode> nodes;

    public TreeMenuAddNodesEvent(List<TreeMenuNode> nodes) {
        this.nodes = nodes;
    }

    public List<TreeMenuNode> getNodes() {
        return nodes;
    }
}
