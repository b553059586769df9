// Host stand-in: tree node.
package kd.bos.entity.tree;

import java.util.List;

public class TreeNode {
    private final String id;
    private final String text;
    private final Object data;
    private List<TreeNode> children;
    private boolean opened;

    public TreeNode(String id, String text, Object data) {
        this.id = id;
        this.text = text;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public Object getData() {
        return data;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }

    public void setIsOpened(boolean opened) {
        this.opened = opened;
    }

    /** This node or the one below it, at most depth levels down, with that id; null if none. */
    public TreeNode getTreeNode(String nodeId, int depth) {
        if (id.equals(nodeId)) {
            return this;
        }
        for (int i = 0; depth > 0 && children != null && i < children.size(); i++) {
            TreeNode node = children.get(i).getTreeNode(nodeId, depth - 1);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return text + (opened ? " (opened)" : "") + (children == null ? "" : " " + children);
    }
}
