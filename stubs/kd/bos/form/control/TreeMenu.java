/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeMenuNode;
import kd.bos.form.control.events.TreeMenuAddNodesEvent;
import kd.bos.form.control.events.TreeMenuAddNodesListener;

public class TreeMenu extends Control {
    private final List<TreeMenuAddNodesListener> listeners = new ArrayList<>();
    private final List<TreeMenuNode> nodes = new ArrayList<>();

    public void addTreeMenuAddNodesListener(TreeMenuAddNodesListener listener) {
        listeners.add(listener);
    }

    /** The listeners see the added nodes first; what they leave is kept. */
    public void addNodes(List<TreeMenuNode> added) {
        TreeMenuAddNodesEvent event = new TreeMenuAddNodesEvent(added);
        listeners.forEach(listener -> listener.addNodes(event));
        nodes.addAll(event.getNodes());
    }

    @Override
    public String toString() {
        return text(nodes);
    }

    private static String text(List<TreeMenuNode> nodes) {
        StringBuilder text = new StringBuilder();
        for (TreeMenuNode node : nodes) {
            text.append(text.length() == 0 ? "" : ", ").append(node.getId()).append(' ').append(node.getText());
            if (node.getChildren() != null && !node.getChildren().isEmpty()) {
                text.append(" [").append(text(node.getChildren())).append(']');
            }
        }
        return text.toString();
    }
}
