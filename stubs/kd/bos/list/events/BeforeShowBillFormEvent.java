// Host stand-in: event before a bill opens from a list.
package kd.bos.list.events;

import kd.bos.form.FormShowParameter;

public class BeforeShowBillFormEvent {
    private final FormShowParameter parameter = new FormShowParameter();

    public FormShowParameter getParameter() {
        return parameter;
    }
}
