// Host stand-in: data store: records in memory, by entity and id.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class BusinessDataServiceHelper {
    private static final Map<String, Map<Object, DynamicObject>> STORE = new HashMap<>();

    public static Map<Object, DynamicObject> table(String entityName) {
        return STORE.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    public static void save(DynamicObject... records) {
        for (DynamicObject record : records) {
            table(record.getEntityName()).put(record.getPkValue(), record);
        }
    }

    public static List<DynamicObject> loadAll(String entityName) {
        return new ArrayList<>(table(entityName).values());
    }

    public static Map<Object, DynamicObject> loadFromCache(Object[] pks, String entityName) {
        Map<Object, DynamicObject> records = new LinkedHashMap<>();
        for (Object pk : pks) {
            DynamicObject record = loadSingleFromCache(pk, entityName);
            if (record != null) {
                records.put(pk, record);
            }
        }
        return records;
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
        return table(entityName).get(pk);
    }
}
