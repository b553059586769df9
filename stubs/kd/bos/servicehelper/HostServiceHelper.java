// Host stand-in: current user, permission grants, operation log, file server.
package kd.bos.servicehelper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HostServiceHelper {
    public static final String FILE_SERVER_DIR = "fileserver.dir";
    private static final Set<List<Object>> GRANTS = new HashSet<>();
    private static final List<String> APP_LOGS = new ArrayList<>();
    private static long currentUserId;

    public static long getCurrentUserId() {
        return currentUserId;
    }

    public static void setCurrentUserId(long userId) {
        currentUserId = userId;
    }

    public static void grant(long userId, String appId, String formId, String permItemId) {
        GRANTS.add(Arrays.asList(userId, appId, formId, permItemId));
    }

    public static boolean hasPermission(long userId, String appId, String formId, String permItemId) {
        return GRANTS.contains(Arrays.asList(userId, appId, formId, permItemId));
    }

    public static void addAppLog(long userId, String appId, String formId, String opName, String opDesc) {
        APP_LOGS.add(userId + " " + appId + " " + formId + " " + opName + ": " + opDesc);
    }

    public static List<String> getAppLogs() {
        return APP_LOGS;
    }

    public static void deleteFile(String path) throws IOException {
        Files.delete(Paths.get(System.getProperty(FILE_SERVER_DIR), path));
    }
}
