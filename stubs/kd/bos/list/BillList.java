// Host stand-in: bill list with a live selection.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;

public class BillList {
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private int refreshCount;

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public void refreshData() {
        // Only counts calls, where the real list reloads its data.
        refreshCount++;
    }

    public int getRefreshCount() {
        return refreshCount;
    }

    public void clearSelection() {
        selectedRows.clear();
    }
}
