// Host stand-in: confirmation callback.
package kd.bos.form;

import kd.bos.form.plugin.TreeListBizAppsPlugin;

public class ConfirmCallBackListener {
    final String callBackId;
    final TreeListBizAppsPlugin plugin;

    public ConfirmCallBackListener(String callBackId, TreeListBizAppsPlugin plugin) {
        this.callBackId = callBackId;
        this.plugin = plugin;
    }
}
