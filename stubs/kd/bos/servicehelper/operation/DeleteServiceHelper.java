// Host stand-in: delete operation on the in-memory store.
package kd.bos.servicehelper.operation;

import java.util.Arrays;

import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DeleteServiceHelper {
    public static void delete(MainEntityType type, Object[] pks) {
        BusinessDataServiceHelper.table(type.getName()).keySet().removeAll(Arrays.asList(pks));
    }
}
