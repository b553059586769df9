// Host stand-in: message box answers.
package kd.bos.form;

public enum MessageBoxResult {
    Yes, Cancel
}
