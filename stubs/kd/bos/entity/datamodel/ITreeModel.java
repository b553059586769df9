// Host stand-in: tree model: the root and the current node.
package kd.bos.entity.datamodel;

import kd.bos.entity.tree.TreeNode;

public class ITreeModel {
    private TreeNode root;
    private String currentNodeId;

    public TreeNode createRootNode() {
        return new TreeNode("root", "root", null);
    }

    public TreeNode getRoot() {
        return root;
    }

    public void setRoot(TreeNode root) {
        this.root = root;
    }

    public String getCurrentNodeId() {
        return currentNodeId;
    }

    public void setCurrentNodeId(String currentNodeId) {
        this.currentNodeId = currentNodeId;
    }
}
