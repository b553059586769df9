// Host stand-in: form view; keeps what a plug-in hides, shows and asks.
package kd.bos.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.list.BillList;

public class FormView {
    private final FormShowParameter formShowParameter;
    private final BillList billList = new BillList();
    private final Set<String> hidden = new HashSet<>();
    private final List<String> notifications = new ArrayList<>();
    private String confirmMessage;
    private ConfirmCallBackListener confirmListener;

    public FormView(FormShowParameter formShowParameter) {
        this.formShowParameter = formShowParameter;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public BillList getControl(String key) {
        return "billlistap".equals(key) ? billList : null;
    }

    public void setVisible(Boolean visible, String... keys) {
        if (visible) {
            hidden.removeAll(Arrays.asList(keys));
        } else {
            hidden.addAll(Arrays.asList(keys));
        }
    }

    public Set<String> getHidden() {
        return hidden;
    }

    public void showErrorNotification(String msg) {
        notifications.add("error: " + msg);
    }

    public void showTipNotification(String msg) {
        notifications.add("tip: " + msg);
    }

    /**
     * The duration is ignored here, whereas the host shows the tip for that many milliseconds.
     */
    public void showTipNotification(String msg, int milliseconds) {
        showTipNotification(msg);
    }

    public void showSuccessNotification(String msg, int milliseconds) {
        notifications.add("success: " + msg);
    }

    public List<String> getNotifications() {
        return notifications;
    }

    /**
     * Only stores the message and listener and ignores the options, whereas the host shows a box
     * with those buttons.
     */
    public void showConfirm(String msg, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirmMessage = msg;
        confirmListener = listener;
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

    /** Closes the confirmation with the answer and calls back the plug-in that opened it. */
    public void answerConfirm(MessageBoxResult result) {
        ConfirmCallBackListener listener = confirmListener;
        confirmMessage = null;
        confirmListener = null;
        listener.plugin.confirmCallBack(new MessageBoxClosedEvent(listener.callBackId, result));
    }
}
