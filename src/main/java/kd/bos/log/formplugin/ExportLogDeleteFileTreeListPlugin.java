/*
 * Runs the export-log list under a cloud and app tree, filtering rows by the picked node, and adds
 * two toolbar actions that delete either the files behind the selected logs or both the files and
 * the log records. Each action runs in two steps: the button handler checks the file-delete
 * switch, the delete permission and a selection of 1 to 1000 rows, then opens a confirm box whose
 * callback id equals the button key. confirmCallBack routes that id to the method that does the
 * work. Toolbar listeners, button handling, callbacks and bill-form parameters all do nothing
 * unless the list was opened from the log menu.
 */
package kd.bos.log.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.TreeListBizAppsPlugin;
import kd.bos.form.util.DeleteImpExtFileUtil;
import kd.bos.form.util.LogPath;
import kd.bos.list.BillList;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.svc.util.ImportLogDeleteFileUtil;
import kd.bos.svc.util.TreeNodeFilter;

/**
 * 带删除文件的导出日志树控件单据列表插件
 *
 *
 */

public class ExportLogDeleteFileTreeListPlugin extends TreeListBizAppsPlugin {

    /**
     * Resource project name used for every ResManager lookup below.
     */
    private static final String BOS_EXPORT = "bos-export";
    private static final String IS_FROM_LOG_MENU = "isfromlogmenu";
    /**
     * 按钮标识：删除
     */
    private static final String BT_DELETE_DATA = "deletedata";
    /**
     * Button key, also reused with BT_DELETE_DATA as the confirm callback id so confirmCallBack
     * can tell the two deletes apart.
     */
    private static final String BT_DELETE_FILE = "deletefile";

    /**
     * 字段：是否已删除
     */
    private static final String IS_DELETED = "isdeleted";

    /**
     * 表单ID：导出日志
     */
    private static final String FORM_ID = "bos_exportlog";
    /**
     * 字段：单据
     */
    private static final String BIZOBJECT = "sourceobj";

    /**
     * 删除权限项
     */
    private static final String DELETE_PERM_ITEM = "4715e1f1000000ac";

    private static final Log log = LogFactory.getLog(ExportLogDeleteFileTreeListPlugin.class);

    /**
     * 初始化
     */
    @Override
    public void initialize() {
        super.initialize();
        // 隐藏单据列表的新增、编辑、删除按钮
        getView().setVisible(Boolean.FALSE, "btnnew", "btnedit", "btndel");
    }

    /**
     * 初始化云列表和应用列表
     */
    public void initializeTree(EventObject e) {
        // Builds a fresh, opened root and attaches only cloud-level nodes; app nodes are supplied
        // separately by getAppNodesBy.
        ITreeModel treeModel = getTreeModel();
        TreeNode root = treeModel.createRootNode();
        treeModel.setRoot(root);
        treeModel.setCurrentNodeId(root.getId());
        root.setIsOpened(true);

        //过滤出只展开云的树节点
        TreeNodeFilter treeNodeFilter = new TreeNodeFilter(TreeNodeFilter.FilterTypeEnum.ONLY_CLOUD);
        //获取真正的树节点信息
        List<TreeNode> treeNodes = treeNodeFilter.getCloudNodes();
        root.setChildren(treeNodes);
    }

    /**
     * 获取应用节点
     * 可以在parent方法获取指定过滤方式的应用列表信息，此处进一步根据业务需求进行过滤
     */
    @Override
    protected List<TreeNode> getAppNodesBy(String cloudNodeId) {
        // The base class's nodes for this cloud are narrowed to app nodes before being returned.
        List<TreeNode> treeNodes = super.getAppNodesBy(cloudNodeId);
        //过滤出只展开应用的树节点
        TreeNodeFilter treeNodeFilter = new TreeNodeFilter(TreeNodeFilter.FilterTypeEnum.ONLY_APP);
        //获取只含有应用节点的树节点信息
        return treeNodeFilter.filterAppTreeNode(treeNodes);
    }

    /**
     * 设置列表过滤条件
     *
     * @param e
     */
    public void setFilter(SetFilterEvent e) {
        TreeNodeFilter treeNodeFilter = new TreeNodeFilter(TreeNodeFilter.FilterTypeEnum.ONLY_APP);
        // Limits rows to the apps the filter allows, keyed on the source object's business app id;
        // when the filter is null nothing is added.
        QFilter appFilter = treeNodeFilter.getAppFilter("sourceobj.bizappid.id");
        if (appFilter != null) {
            e.addCustomQFilter(appFilter);
        }
    }

    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
        String nodeId = e.getNodeId().toString();
        TreeNode root = getTreeModel().getRoot();
        // Searches under the root to a depth of 20 for the clicked node, whose level getFilter
        // turns into a query filter.
        TreeNode node = root.getTreeNode(nodeId, 20);
        QFilter filter = getFilter(node);

        e.addQFilter(filter);
        e.setCancel(true);
    }

    private QFilter getFilter(TreeNode node) {
        // A missing node or a top node gives a null filter.
        if (node == null) {
            return null;
        }

        String nodeId = node.getId();
        if (isTopNode(nodeId)) {
            return null;
        }

        // The node's data holds its level: a cloud node matches logs whose source object is among
        // the bills in that cloud, an app node those among the bills in that app, and any other
        // node is taken as one bill whose id is the node id, e.g. a leaf with id X gives sourceobj
        // = X.
        String level = (String) node.getData();
        switch (level) {
            case "cloud":
                return new QFilter(BIZOBJECT, "in", getBillIdInCloud(nodeId));
            case "app":
                return new QFilter(BIZOBJECT, "in", getBillIdInApp(nodeId));
            default:
                return new QFilter(BIZOBJECT, "=", nodeId);
        }
    }

    /**
     * 根据当前页面参数添加参数
     */
    @Override
    public void beforeShowBill(BeforeShowBillFormEvent e) {
        super.beforeShowBill(e);
        // Past super, these handlers do nothing unless the list was opened from the log menu.
        // That keeps the custom buttons and callbacks tied to that entry.
        if (!isFromLogMenu()) {
            return;
        }
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        // Passes the log-menu flag from this view and the export log form as parent entity id to
        // the bill form about to open.
        e.getParameter().getCustomParams().put(IS_FROM_LOG_MENU, formShowParameter.getCustomParam(IS_FROM_LOG_MENU));
        e.getParameter().getCustomParams().put("ParentEntityId", FORM_ID);
    }

    /**
     * 注册监听
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        if (!isFromLogMenu()) {
            return;
        }
        // The delete buttons are listened to only in the log-menu case.
        //监听工具栏按钮：删除文件，删除文件和数据
        this.addItemClickListeners(BT_DELETE_FILE, BT_DELETE_DATA);
    }

    public void itemClick(ItemClickEvent evt) {
        if (!isFromLogMenu()) {
            return;
        }

        String itemKey = evt.getItemKey();
        // Other toolbar items are ignored.
        switch (itemKey) {
            case BT_DELETE_FILE:
                toDeleteFile();
                break;
            case BT_DELETE_DATA:
                toDeleteFileAndData();
                break;
            default:
                break;
        }
    }

    private boolean isFromLogMenu() {
        // Every handler in this class asks the util with this view's show parameter.
        return ImportLogDeleteFileUtil.isFromLogMenu(getView().getFormShowParameter());
    }

    /**
     * 删除文件和数据
     */
    private void toDeleteFileAndData() {
        //是否允许删除文件
        if (!ImportLogDeleteFileUtil.isCanDeleteFile()) {
            // When file deletion is switched off the action stops with no message.
            return;
        }
        // Permission is checked against the open view's app, this form and the delete permission
        // item; failing it shows an error and stops before the selection is looked at.
        if (!ImportLogDeleteFileUtil.checkDeletePermission(getView().getFormShowParameter().getAppId(), FORM_ID, DELETE_PERM_ITEM)) {
            String msg = ImportLogDeleteFileUtil.getNoDeletePermissionMsg(FORM_ID);
            getView().showErrorNotification(msg);
            return;
        }
        BillList billList = getBillList();
        ListSelectedRowCollection selectedRows = billList.getSelectedRows();
        // validateSelectCount returns true when the action must stop.
        if (validateSelectCount(selectedRows)) {
            return;
        }
        // The count shown is the selection size, e.g. 3 rows gives a prompt about 3 records;
        // callback id BT_DELETE_DATA routes the answer to confirmDeleteFileAndData.
        String confirmMsg = String.format(ResManager.loadKDString("删除选中的%s条记录后将无法恢复，确定要删除该记录吗？", "ExportLogDeleteFileListPlugin_11", BOS_EXPORT), selectedRows.size());
        getView().showConfirm(confirmMsg, MessageBoxOptions.OKCancel, new ConfirmCallBackListener(BT_DELETE_DATA, this));
    }

    /**
     * 删除文件
     */
    private void toDeleteFile() {
        //是否允许删除文件
        if (!ImportLogDeleteFileUtil.isCanDeleteFile()) {
            return;
        }
        // Same gates and order as toDeleteFileAndData; only the prompt text and the callback id
        // differ.
        if (!ImportLogDeleteFileUtil.checkDeletePermission(getView().getFormShowParameter().getAppId(), FORM_ID, DELETE_PERM_ITEM)) {
            String msg = ImportLogDeleteFileUtil.getNoDeletePermissionMsg(FORM_ID);
            getView().showErrorNotification(msg);
            return;
        }
        BillList billList = getBillList();
        ListSelectedRowCollection selectedRows = billList.getSelectedRows();
        if (validateSelectCount(selectedRows)) {
            return;
        }

        String confirmMsg = ResManager.loadKDString("删除选中的%s条记录中的文件后将无法恢复，确定要删除该记录吗？",
                "ExportLogDeleteFileListPlugin_7", BOS_EXPORT);
        // Callback id BT_DELETE_FILE routes the answer to confirmDeleteFile.
        getView().showConfirm(String.format(confirmMsg, selectedRows.size())
                , MessageBoxOptions.OKCancel, new ConfirmCallBackListener(BT_DELETE_FILE, this));

    }

    /**
     * Shows a tip and returns true for an empty selection or one above 1000 rows, e.g. 1000 passes
     * and 1001 stops; otherwise returns false.
     */
    private boolean validateSelectCount(ListSelectedRowCollection selectedRows) {
        if (CollectionUtils.isEmpty(selectedRows)) {
            getView().showTipNotification(ResManager.loadKDString("请选择要执行的数据。",
                    "ExportLogDeleteFileListPlugin_5", BOS_EXPORT));
            return true;
        }
        if (selectedRows.size() > 1000) {
            getView().showTipNotification(ResManager.loadKDString("操作失败，超过1000行限制。",
                    "ExportLogDeleteFileListPlugin_6", BOS_EXPORT));
            return true;
        }
        return false;
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        // The base handling runs first, then only a list opened from the log menu acts on the
        // callback id.
        super.confirmCallBack(messageBoxClosedEvent);
        if (!isFromLogMenu()) {
            return;
        }
        String callBackId = messageBoxClosedEvent.getCallBackId();
        switch (callBackId) {
            case BT_DELETE_FILE:
                // 删除文件确认
                confirmDeleteFile(messageBoxClosedEvent);
                break;
            case BT_DELETE_DATA:
                // 删除文件和数据确认
                confirmDeleteFileAndData(messageBoxClosedEvent);
                break;
            default:
                break;
        }
    }

    private void confirmDeleteFileAndData(MessageBoxClosedEvent messageBoxClosedEvent) {
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        // Any answer but Yes, such as Cancel, leaves everything unchanged.
        if (result != MessageBoxResult.Yes) {
            return;
        }
        deleteSelectFileAndData();
        // The list is reloaded and the selection cleared because deleted rows are gone; the
        // file-only path below does not do this.
        getBillList().refreshData();
        getBillList().clearSelection();
    }

    private void confirmDeleteFile(MessageBoxClosedEvent messageBoxClosedEvent) {
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        if (result != MessageBoxResult.Yes) {
            return;
        }
        // Permission is checked again at confirm time; a null map from that check or from an empty
        // load makes deleteSelectFile return at once.
        Map<Object, DynamicObject> logObjMap = getDynamicObjectMap();
        deleteSelectFile(logObjMap);
    }

    private void deleteSelectFile(Map<Object, DynamicObject> logObjMap) {
        if (logObjMap == null) {
            return;
        }
        List<DynamicObject> needUpdateLogDynS = new ArrayList<>(16);
        // Fills needUpdateLogDynS with the logs to be updated and returns their file paths; an
        // empty result ends with a tip that the files are already deleted.
        List<LogPath> logPaths = DeleteImpExtFileUtil.collectPathsAndNeedUpdateLogS(logObjMap.values().toArray(new DynamicObject[]{}), needUpdateLogDynS, false);
        if (CollectionUtils.isEmpty(logPaths)) {
            String msg = ResManager.loadKDString("文件已删除。", "ExportLogPlugin_0", BOS_EXPORT);
            this.getView().showTipNotification(msg, 3000);
            return;
        }
        if (!CollectionUtils.isEmpty(logPaths)) {
            String bizAppId = ImportLogDeleteFileUtil.getBizAppId(getView().getFormShowParameter().getAppId(), FORM_ID);
            // Deletes the files with operation-log texts in which the bill number fills %s, and
            // returns a set of primary keys that is passed with the collected logs to
            // updateDeletedLogS.
            Set<Object> failDeletePks = DeleteImpExtFileUtil.deleteFileInFileServer(logPaths, true,
                    ResManager.loadKDString("删除文件", "ExportLogDeleteFileListPlugin_15", BOS_EXPORT),
                    ResManager.loadKDString("编号%s，删除文件成功。",
                            "ExportLogDeleteFileListPlugin_16", BOS_EXPORT),
                    FORM_ID, bizAppId);
            DeleteImpExtFileUtil.updateDeletedLogS(needUpdateLogDynS, failDeletePks);
            getView().showSuccessNotification(ResManager.loadKDString("删除成功。", "ExportLogDeleteFileListPlugin_12", BOS_EXPORT), 3000);
        }

    }

    private Map<Object, DynamicObject> getDynamicObjectMap() {
        if (!ImportLogDeleteFileUtil.checkDeletePermission(getView().getFormShowParameter().getAppId(), FORM_ID, DELETE_PERM_ITEM)) {
            String msg = ImportLogDeleteFileUtil.getNoDeletePermissionMsg(FORM_ID);
            getView().showErrorNotification(msg);
            return null;
        }
        BillList billList = getBillList();
        ListSelectedRowCollection selectedRows = billList.getSelectedRows();
        // Keys come straight from the selected rows, and all records are then loaded in one call
        // through the cache.
        Object[] pkIds = selectedRows.stream().map(ListSelectedRow::getPrimaryKeyValue).toArray();
        Map<Object, DynamicObject> logObjMap = BusinessDataServiceHelper.loadFromCache(pkIds, FORM_ID);
        // An empty load returns null so callers treat it the same as a permission failure.
        if (CollectionUtils.isEmpty(logObjMap)) {
            return null;
        }
        return logObjMap;
    }

    private void deleteSelectFileAndData() {
        Map<Object, DynamicObject> logObjMap = getDynamicObjectMap();
        if (logObjMap == null) {
            return;
        }
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(FORM_ID);
        // Records are deleted first; their file paths are still read afterwards from the objects
        // already held in logObjMap.
        DeleteServiceHelper.delete(dataEntityType, logObjMap.keySet().toArray());

        //删文件
        List<LogPath> logPaths = DeleteImpExtFileUtil.collectPathsAndNeedUpdateLogS(logObjMap.values().toArray(new DynamicObject[]{}), new ArrayList<>(), false);
        // collectPathsAndNeedUpdateLogS got a throwaway list above because the deleted records
        // need no update.
        if (!CollectionUtils.isEmpty(logPaths)) {
            // Called with false and no log texts, unlike deleteSelectFile; the loop below instead
            // writes one app log per record, with its billno filling %s.
            DeleteImpExtFileUtil.deleteFileInFileServer(logPaths, false, null, null, null, null);
        }
        // 增加操作日志
        String bizAppId = ImportLogDeleteFileUtil.getBizAppId(getView().getFormShowParameter().getAppId(), FORM_ID);
        for (DynamicObject logObj : logObjMap.values()) {
            ImportLogDeleteFileUtil.createAppLog(FORM_ID, bizAppId, new MultiLangEnumBridge("删除", "ExportLogDeleteFileListPlugin_13", BOS_EXPORT)
                    , new MultiLangEnumBridge("编号%s，导出结果和导出文件删除成功。", "ExportLogDeleteFileListPlugin_17", BOS_EXPORT)
                    , new String[]{String.valueOf(logObj.get("billno"))});
        }
        //提示删除成功
        getView().showSuccessNotification(ResManager.loadKDString("删除成功。", "ExportLogDeleteFileListPlugin_12", BOS_EXPORT), 3000);
    }

    private BillList getBillList() {
        // The list control is found by its key billlistap; every selection read and refresh in
        // this class goes through it.
        return this.getControl("billlistap");
    }
}
