/*
 * Builds the business-cloud level of a tree, picks app nodes from a list according to the depth
 * fixed at construction, and makes a query filter on all business apps. The filter type is the
 * only state and is set once. getCloudNodes and getAppFilter read every bos_bizcloud or bos_bizapp
 * record on each call.
 */
package kd.bos.svc.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 业务云、应用树节点过滤
 */
public class TreeNodeFilter {

    /**
     * How deep the tree opens.
     */
    public enum FilterTypeEnum {
        ONLY_CLOUD, ONLY_APP
    }

    private final FilterTypeEnum filterType;

    public TreeNodeFilter(FilterTypeEnum filterType) {
        this.filterType = filterType;
    }

    /**
     * One closed node per business cloud, node data "cloud", without children.
     */
    public List<TreeNode> getCloudNodes() {
        List<TreeNode> nodes = new ArrayList<>();
        for (DynamicObject cloud : BusinessDataServiceHelper.loadAll("bos_bizcloud")) {
            nodes.add(new TreeNode(cloud.getString("id"), cloud.getString("name"), "cloud"));
        }
        return nodes;
    }

    /**
     * The app nodes (node data "app") of the given nodes, with nothing below them; none when the
     * tree opens only to the clouds.
     */
    public List<TreeNode> filterAppTreeNode(List<TreeNode> treeNodes) {
        List<TreeNode> appNodes = new ArrayList<>();
        for (TreeNode node : treeNodes) {
            // With ONLY_CLOUD this test never passes, so the result is always empty.
            if (filterType == FilterTypeEnum.ONLY_APP && "app".equals(node.getData())) {
                // The given node itself is changed, so its children are also gone in the caller's
                // list.
                node.setChildren(null);
                appNodes.add(node);
            }
        }
        return appNodes;
    }

    /**
     * The field in the ids of all business apps; null when there is none.
     */
    public QFilter getAppFilter(String field) {
        List<Object> appIds = new ArrayList<>();
        for (DynamicObject app : BusinessDataServiceHelper.loadAll("bos_bizapp")) {
            appIds.add(app.getPkValue());
        }
        // No apps gives null rather than an empty in-list, so callers must check for null before
        // adding the filter. E.g. apps bos, gl and ap give field in [bos, gl, ap].
        return appIds.isEmpty() ? null : new QFilter(field, "in", appIds);
    }
}
