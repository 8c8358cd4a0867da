/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.entity.tree;

import java.util.List;

public class TreeMenuNode {
    private final String id;
    private final String text;
    private final List<TreeMenuNode> children;

    public TreeMenuNode(String id, String text, List<TreeMenuNode> children) {
        this.id = id;
        this.text = text;
        this.children = children;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public List<TreeMenuNode> getChildren() {
        return children;
    }
}
