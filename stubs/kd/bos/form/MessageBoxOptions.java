// Host stand-in: message box buttons.
package kd.bos.form;

public enum MessageBoxOptions {
    OKCancel
}
