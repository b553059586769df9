/*
 * Deletes the files that import and export logs point to and marks those logs as deleted, using
 * three calls made in order. collectPathsAndNeedUpdateLogS picks the logs that still have files,
 * gathers their paths and fills the caller's list with those logs. deleteFileInFileServer removes
 * each picked log's files and returns the keys of the logs whose removal threw. updateDeletedLogS
 * then marks and saves every log in that list except the ones with those keys.
 */
package kd.bos.form.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.HostServiceHelper;

/**
 * 删除导入导出日志的文件
 */
public class DeleteImpExtFileUtil {

    private static final String IS_DELETED = "isdeleted";

    private static final Log log = LogFactory.getLog(DeleteImpExtFileUtil.class);

    /**
     * The paths of each log not marked deleted that has files: result file, and error data file
     * (import) or exported data file (export). Such logs are added to needUpdateLogS.
     */
    public static List<LogPath> collectPathsAndNeedUpdateLogS(DynamicObject[] logs,
            List<DynamicObject> needUpdateLogS, boolean isImport) {
        List<LogPath> logPaths = new ArrayList<>();
        for (DynamicObject logObj : logs) {
            String dataFile = logObj.getString(isImport ? "errorfile" : "datafile");
            // The linked set keeps the result file ahead of the data file, so files are removed in
            // that order. A log whose two fields name the same path gets that path only once.
            Set<String> paths = new LinkedHashSet<>(Arrays.asList(logObj.getString("resultfile"), dataFile));
            // A log whose fields are both null or empty is left with no path and is skipped, so it
            // is neither emptied nor marked.
            paths.removeIf(path -> path == null || path.isEmpty());
            if (!logObj.getBoolean(IS_DELETED) && !paths.isEmpty()) {
                logPaths.add(new LogPath(logObj.getPkValue(), logObj.getString("billno"), paths,
                        isImport && paths.contains(dataFile)));
                needUpdateLogS.add(logObj);
            }
        }
        return logPaths;
    }

    /**
     * Deletes the paths from the file server; returns the keys of the logs whose files could not
     * all be deleted. With writeLog, an operation-log entry per log whose files went.
     */
    public static Set<Object> deleteFileInFileServer(List<LogPath> logPaths, boolean writeLog, String opName,
            String opDesc, String formId, String bizAppId) {
        Set<Object> failPks = new HashSet<>();
        for (LogPath logPath : logPaths) {
            try {
                for (String path : logPath.getPathSet()) {
                    HostServiceHelper.deleteFile(path);
                }
            } catch (Exception e) {
                log.error("delete files of log " + logPath.getBillNo() + " failed", e);
                failPks.add(logPath.getPkId());
                continue;
            }
            if (writeLog) {
                HostServiceHelper.addAppLog(HostServiceHelper.getCurrentUserId(), bizAppId, formId, opName,
                        String.format(opDesc, logPath.getBillNo()));
            }
        }
        return failPks;
    }

    /**
     * Marks the logs not in failPks as deleted and saves them.
     */
    public static void updateDeletedLogS(List<DynamicObject> logs, Set<Object> failPks) {
        List<DynamicObject> deleted = new ArrayList<>();
        for (DynamicObject logObj : logs) {
            // Keys are matched with equals, so failPks must hold keys of the same type as
            // getPkValue gives here.
            if (!failPks.contains(logObj.getPkValue())) {
                logObj.set(IS_DELETED, Boolean.TRUE);
                deleted.add(logObj);
            }
        }
        // save is always called, even with an empty array when every log failed.
        BusinessDataServiceHelper.save(deleted.toArray(new DynamicObject[0]));
    }
}
