// Stand-in for the host: puts sample data in and drives the export-log list plug-in, printing each result.
package kd.bos.host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.util.TemplateUtil;
import kd.bos.list.BillList;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.log.formplugin.ExportLogDeleteFileTreeListPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.HostServiceHelper;

public class Start {
    public static final long USER_ID = 1001L;

    /** Puts clouds, apps, bill types, logs 1 to 3 with files in dir, user and template 1 in, afresh. */
    public static void seed(Path dir) throws IOException {
        System.setProperty(HostServiceHelper.FILE_SERVER_DIR, dir.toString());
        record("bos_bizcloud", "sys", "name", "sys cloud");
        record("bos_bizcloud", "fi", "name", "fi cloud");
        for (String[] app : new String[][]{{"bos", "sys", "bos_exportlog"}, {"gl", "fi", "gl_voucher"}, {"ap", "fi", "ap_bill"}}) {
            record("bos_bizapp", app[0], "name", app[0] + " app", "cloud", app[1]);
            record("bos_billtype", app[2], "app", app[0]);
        }
        BusinessDataServiceHelper.table("bos_exportlog").clear();
        for (long id = 1; id <= 3; id++) {
            Files.write(dir.resolve("result" + id), new byte[1]);
            Files.write(dir.resolve("data" + id), new byte[1]);
            record("bos_exportlog", id, "billno", "EXP-" + id, "sourceobj", "ap_bill", "isdeleted", false,
                    "resultfile", "result" + id, "datafile", "data" + id);
        }
        HostServiceHelper.getAppLogs().clear();
        HostServiceHelper.setCurrentUserId(USER_ID);
        HostServiceHelper.grant(USER_ID, "bos", "bos_exportlog", "4715e1f1000000ac");
        DynamicObjectCollection users = new DynamicObjectCollection();
        users.add(record("bos_importtemplate_users", 1L, "fbasedataid", record("bos_user", USER_ID)));
        record("bos_importtemplate", 1L, "applyscope", true, "users", users);
    }

    /** Saves a record of the entity with the id and the field, value pairs. */
    public static DynamicObject record(String entityName, Object id, Object... fieldValues) {
        DynamicObject record = new DynamicObject(entityName);
        record.set("id", id);
        for (int i = 0; i < fieldValues.length; i += 2) {
            record.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        BusinessDataServiceHelper.save(record);
        return record;
    }

    /** Opens the export-log list in app bos as the host does. */
    public static ExportLogDeleteFileTreeListPlugin open(boolean fromLogMenu) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setAppId("bos");
        parameter.getCustomParams().put("isfromlogmenu", fromLogMenu);
        ExportLogDeleteFileTreeListPlugin plugin = new ExportLogDeleteFileTreeListPlugin();
        plugin.setView(new FormView(parameter));
        plugin.initialize();
        plugin.registerListener(new EventObject(plugin));
        plugin.initializeTree(new EventObject(plugin));
        return plugin;
    }

    /** Selects the logs and clicks the button; returns the view. */
    public static FormView click(ExportLogDeleteFileTreeListPlugin plugin, String button, Object... pks) {
        BillList list = plugin.getControl("billlistap");
        list.clearSelection();
        for (Object pk : pks) {
            list.getSelectedRows().add(new ListSelectedRow(pk));
        }
        plugin.clickItem(button);
        return plugin.getView();
    }

    /** The names of the files in dir, sorted. */
    public static List<String> files(Path dir) {
        String[] files = dir.toFile().list();
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    public static void main(String[] args) throws IOException {
        Path dir = Files.createTempDirectory("fileserver");
        seed(dir);
        ExportLogDeleteFileTreeListPlugin plugin = open(true);
        SetFilterEvent setFilter = new SetFilterEvent();
        plugin.setFilter(setFilter);
        System.out.println("hidden " + plugin.getView().getHidden() + "\ntree " + plugin.getTreeModel().getRoot()
                + "\nlist filter " + setFilter.getCustomQFilters());
        plugin.expandNode("fi");
        BuildTreeListFilterEvent treeClick = new BuildTreeListFilterEvent("ap");
        plugin.buildTreeListFilter(treeClick);
        BeforeShowBillFormEvent show = new BeforeShowBillFormEvent();
        plugin.beforeShowBill(show);
        System.out.println("fi expanded " + plugin.getTreeModel().getRoot() + "\nap clicked " + treeClick.getQFilters()
                + "\nlog opened " + show.getParameter().getCustomParams());
        click(plugin, "deletefile", 1L).answerConfirm(MessageBoxResult.Yes);
        click(plugin, "deletedata", 2L).answerConfirm(MessageBoxResult.Yes);
        System.out.println("files of 1 and log 2 deleted " + plugin.getView().getNotifications() + "\nfiles left "
                + files(dir) + "\noperation log " + HostServiceHelper.getAppLogs() + "\nlogs left "
                + BusinessDataServiceHelper.loadAll("bos_exportlog"));
        System.out.println("template 1: user 1001 " + TemplateUtil.validateTemplatePermission(1L, USER_ID)
                + ", user 1002 " + TemplateUtil.validateTemplatePermission(1L, 1002L));
    }
}
