package kd.bos.log.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.util.TemplateUtil;
import kd.bos.host.Start;
import kd.bos.list.BillList;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.HostServiceHelper;
import kd.bos.svc.util.ImportLogDeleteFileUtil;

class ExportLogDeleteFileTreeListPluginTest {
    @TempDir
    Path dir;
    private ExportLogDeleteFileTreeListPlugin plugin;

    @BeforeEach
    void open() throws Exception {
        // Seeding also resets the export logs and the operation log, so each test starts from logs
        // 1 to 3, each with a result file and a data file.
        Start.seed(dir);
        plugin = Start.open(true);
    }

    private String listFilter() {
        SetFilterEvent e = new SetFilterEvent();
        plugin.setFilter(e);
        return e.getCustomQFilters().toString();
    }

    private String treeFilter(String nodeId) {
        BuildTreeListFilterEvent e = new BuildTreeListFilterEvent(nodeId);
        plugin.buildTreeListFilter(e);
        return e.getQFilters() + " " + e.isCancel();
    }

    private String state() {
        String marks = "";
        for (DynamicObject log : BusinessDataServiceHelper.loadAll("bos_exportlog")) {
            marks += log.get("isdeleted") + " ";
        }
        return Start.files(dir) + " " + marks + HostServiceHelper.getAppLogs().size();
    }

    @Test
    void opensCloudTreeWithAppFilter() {
        // Opening is expected to hide the edit, new and delete buttons and to show the root opened
        // with the two clouds, each still closed.
        assertEquals("[btnedit, btnnew, btndel] root (opened) [sys cloud, fi cloud] root", plugin.getView().getHidden()
                + " " + plugin.getTreeModel().getRoot() + " " + plugin.getTreeModel().getCurrentNodeId());
        assertEquals("[sourceobj.bizappid.id in [bos, gl, ap]]", listFilter());
        // With no apps left, the list is expected to get no custom filter at all.
        BusinessDataServiceHelper.table("bos_bizapp").clear();
        assertEquals("[]", listFilter());
    }

    @Test
    void expandsCloudToItsApps() {
        plugin.expandNode("fi");
        assertEquals("root (opened) [sys cloud, fi cloud (opened) [gl app, ap app]]", plugin.getTreeModel().getRoot() + "");
    }

    @Test
    void filtersListOnClickedNode() {
        plugin.expandNode("fi");
        // Hangs a bill node under gl, reached from the root in two steps through fi, so that a
        // click on a bill node can be tried.
        plugin.getTreeModel().getRoot().getTreeNode("gl", 2)
                .setChildren(Collections.singletonList(new TreeNode("gl_voucher", "voucher", "bill")));
        // A cloud is expected to give the bills of all its apps, an app its own bills, a bill an
        // equality and the root no filter; every click is cancelled.
        assertEquals("[sourceobj in [gl_voucher, ap_bill]] true", treeFilter("fi"));
        assertEquals("[sourceobj in [ap_bill]] true", treeFilter("ap"));
        assertEquals("[sourceobj = gl_voucher] true", treeFilter("gl_voucher"));
        assertEquals("[null] true", treeFilter("root"));
    }

    @Test
    void opensLogWithLogMenuParameters() {
        BeforeShowBillFormEvent e = new BeforeShowBillFormEvent();
        plugin.beforeShowBill(e);
        assertEquals("{ParentEntityId=bos_exportlog, isfromlogmenu=true}", e.getParameter().getCustomParams() + "");
    }

    @Test
    void ignoresButtonsOutsideLogMenu() {
        // Opened not from the log menu, the delete button brings no confirmation, while the tree
        // still expands as usual.
        plugin = Start.open(false);
        assertEquals(null, Start.click(plugin, "deletefile", 1L).getConfirmMessage());
        expandsCloudToItsApps();
    }

    @Test
    void deletesFilesAndMarksLogs() {
        Start.click(plugin, "deletefile", 1L, 2L).answerConfirm(MessageBoxResult.Yes);
        // Logs 1 and 2 lose both files and are marked, log 3 is untouched, and one operation-log
        // entry is written per log.
        assertEquals("[data3, result3] true true false 2", state());
        Start.click(plugin, "deletefile", 1L).answerConfirm(MessageBoxResult.Yes);
        // Notifications pile up across clicks: first the success message, then a tip for log 1,
        // whose files are already gone.
        assertEquals("[success: 删除成功。, tip: 文件已删除。]", plugin.getView().getNotifications() + "");
    }

    @Test
    void deletesLogsWithFiles() {
        BillList list = plugin.getControl("billlistap");
        Start.click(plugin, "deletedata", 1L, 2L).answerConfirm(MessageBoxResult.Yes);
        // Deleting the logs leaves only log 3's mark and removes the files of logs 1 and 2. It
        // also writes two entries, refreshes the list once and empties the selection.
        assertEquals("[data3, result3] false 2 1 []", state() + " " + list.getRefreshCount() + " " + list.getSelectedRows());
    }

    @Test
    void checksBeforeDeleting() throws Exception {
        for (String button : new String[]{"deletefile", "deletedata"}) {
            // Each pass walks the checks in turn: the setting off, a user without the permission
            // item, no selection, 1001 rows, then a cancelled confirmation. Nothing may change in
            // any of these cases.
            System.setProperty(ImportLogDeleteFileUtil.CAN_DELETE_FILE, "false");
            assertEquals(null, Start.click(plugin, button, 1L).getConfirmMessage());
            System.clearProperty(ImportLogDeleteFileUtil.CAN_DELETE_FILE);
            HostServiceHelper.setCurrentUserId(2002L);
            Start.click(plugin, button, 1L);
            HostServiceHelper.setCurrentUserId(Start.USER_ID);
            Start.click(plugin, button);
            // 1001 empty keys, one more than the limit of 1000 rows.
            FormView view = Start.click(plugin, button, new Object[1001]);
            assertEquals("[error: 无“bos_exportlog”的“删除”权限，请联系管理员。, tip: 请选择要执行的数据。, tip: 操作失败，超过1000行限制。]",
                    view.getNotifications() + "");
            view.getNotifications().clear();
            Start.click(plugin, button, 1L).answerConfirm(MessageBoxResult.Cancel);
            assertEquals("[data1, data2, data3, result1, result2, result3] false false false 0[]", state() + view.getNotifications());
        }
        // With data1 gone, log 1 fails after result1 has already been removed, so log 1 stays
        // unmarked while log 2 is marked and gets the only entry.
        Files.delete(dir.resolve("data1"));
        Start.click(plugin, "deletefile", 1L, 2L).answerConfirm(MessageBoxResult.Yes);
        assertEquals("[data3, result3] false true false 1", state());
    }

    @Test
    void checksTemplatePermission() {
        // Expected: template 1 passes for user 1001 but not for 1002, and template 2, with
        // applyscope false, passes for 1002.
        Start.record("bos_importtemplate", 2L, "applyscope", false);
        assertEquals("true false true", TemplateUtil.validateTemplatePermission(1L, Start.USER_ID) + " "
                + TemplateUtil.validateTemplatePermission(1L, 1002L) + " " + TemplateUtil.validateTemplatePermission(2L, 1002L));
    }
}
