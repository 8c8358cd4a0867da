/*
 * Prunes a menu tree in place at every depth: matching nodes are dropped first, so their subtrees
 * go with them, and then the survivors' children are searched; every list must allow removal.
 */
package kd.fi.arapcommon.formplugin.menu;

import java.util.List;

import kd.bos.entity.tree.TreeMenuNode;

public class RemoveMenuItem {
    /**
     * 从菜单树中移除给定菜单，任意层级
     */
    public static void remove(List<TreeMenuNode> nodes, List<? extends MenuItem> items) {
        if (nodes == null) {
            return;
        }
        nodes.removeIf(node -> items.stream().anyMatch(item -> item.getMenuId().equals(node.getId())));
        for (TreeMenuNode node : nodes) {
            remove(node.getChildren(), items);
        }
    }
}
