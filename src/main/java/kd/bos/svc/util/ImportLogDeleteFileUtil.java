/*
 * Small helpers that the log lists use around deleting files. They answer whether the list came
 * from the log menu, whether a system setting allows deletion and whether the current user holds a
 * permission item. They also build the message for a missing permission, find an operation's app
 * and write an operation-log entry. Each call stands alone and keeps no state.
 */
package kd.bos.svc.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.form.FormShowParameter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.HostServiceHelper;

/**
 * 日志删除文件的公共方法
 */
public class ImportLogDeleteFileUtil {

    /**
     * Setting: deleting log files is allowed unless it is false.
     */
    public static final String CAN_DELETE_FILE = "bos.log.candeletefile";

    /**
     * Whether the custom parameter isfromlogmenu is true.
     */
    public static boolean isFromLogMenu(FormShowParameter parameter) {
        // String.valueOf turns a missing parameter into "null", which parses as false. A Boolean
        // true, or the text true in any case, gives true.
        return Boolean.parseBoolean(String.valueOf(parameter.getCustomParam("isfromlogmenu")));
    }

    /**
     * Whether deleting log files is allowed.
     */
    public static boolean isCanDeleteFile() {
        // Only the exact lowercase text false turns deletion off; an unset property, or FALSE,
        // leaves it on.
        return !"false".equals(System.getProperty(CAN_DELETE_FILE));
    }

    /**
     * Whether the current user holds the permission item on the form in the app.
     */
    public static boolean checkDeletePermission(String appId, String formId, String permItemId) {
        return HostServiceHelper.hasPermission(HostServiceHelper.getCurrentUserId(), appId, formId, permItemId);
    }

    /**
     * The message that the current user lacks the delete permission on the form.
     */
    public static String getNoDeletePermissionMsg(String formId) {
        return String.format(ResManager.loadKDString("无“%s”的“删除”权限，请联系管理员。", "ImportLogDeleteFileUtil_0",
                "bos-svc"), formId);
    }

    /**
     * The app the list was opened in, else the form's app.
     */
    public static String getBizAppId(String appId, String formId) {
        if (appId != null && !appId.isEmpty()) {
            return appId;
        }
        // With no app given, the form id is looked up as a bos_billtype record and its app field
        // is used; an unknown form gives null.
        DynamicObject billType = BusinessDataServiceHelper.loadSingleFromCache(formId, "bos_billtype");
        return billType == null ? null : billType.getString("app");
    }

    /**
     * Writes an operation-log entry for the current user, the description formatted with params.
     */
    public static void createAppLog(String formId, String bizAppId, MultiLangEnumBridge opName,
            MultiLangEnumBridge opDesc, String[] params) {
        // The cast passes params as the varargs array itself, so the first element fills the first
        // %s of the description.
        HostServiceHelper.addAppLog(HostServiceHelper.getCurrentUserId(), bizAppId, formId, opName.loadKDString(),
                String.format(opDesc.loadKDString(), (Object[]) params));
    }
}
