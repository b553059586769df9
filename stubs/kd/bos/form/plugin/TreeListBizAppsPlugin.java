// Host stand-in: tree-list plug-in base over the host's clouds, apps and bill types.
package kd.bos.form.plugin;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormView;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.list.BillList;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class TreeListBizAppsPlugin {
    private final ITreeModel treeModel = new ITreeModel();
    private final Set<String> itemKeys = new HashSet<>();
    private FormView view;
    private boolean treeListened;

    public void setView(FormView view) {
        this.view = view;
    }

    public FormView getView() {
        return view;
    }

    public ITreeModel getTreeModel() {
        return treeModel;
    }

    public BillList getControl(String key) {
        return view.getControl(key);
    }

    public void initialize() {
    }

    public void registerListener(EventObject e) {
        treeListened = true;
    }

    public void addItemClickListeners(String... keys) {
        itemKeys.addAll(Arrays.asList(keys));
    }

    public void itemClick(ItemClickEvent evt) {
    }

    /** The host's toolbar click: reaches itemClick only for a listened key. */
    public void clickItem(String key) {
        if (itemKeys.contains(key)) {
            itemClick(new ItemClickEvent(key));
        }
    }

    public void beforeShowBill(BeforeShowBillFormEvent e) {
    }

    public void confirmCallBack(MessageBoxClosedEvent e) {
    }

    /** The host's expansion of a node: hangs getAppNodesBy under it if the tree is listened to. */
    public void expandNode(String nodeId) {
        if (!treeListened) {
            return;
        }
        TreeNode node = treeModel.getRoot().getTreeNode(nodeId, 20);
        node.setChildren(getAppNodesBy(nodeId));
        node.setIsOpened(true);
    }

    protected List<TreeNode> getAppNodesBy(String cloudId) {
        return BusinessDataServiceHelper.loadAll("bos_bizapp").stream().filter(app -> cloudId.equals(app.get("cloud")))
                .map(app -> new TreeNode(app.getString("id"), app.getString("name"), "app")).collect(Collectors.toList());
    }

    protected boolean isTopNode(String nodeId) {
        return treeModel.getRoot().getId().equals(nodeId);
    }

    protected List<Object> getBillIdInCloud(String cloudId) {
        return getAppNodesBy(cloudId).stream().flatMap(app -> getBillIdInApp(app.getId()).stream())
                .collect(Collectors.toList());
    }

    protected List<Object> getBillIdInApp(String appId) {
        return BusinessDataServiceHelper.loadAll("bos_billtype").stream().filter(bill -> appId.equals(bill.get("app")))
                .map(DynamicObject::getPkValue).collect(Collectors.toList());
    }
}
