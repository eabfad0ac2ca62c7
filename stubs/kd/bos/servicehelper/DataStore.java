// Stand-in for the host platform: the one in-memory store behind the data services; it keeps copies of records by entity and id.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public final class DataStore {

    private static final Map<String, Map<String, DynamicObject>> TABLES = new LinkedHashMap<>();
    private static long lastId = 100000L;

    private DataStore() {
    }

    public static synchronized void clear() {
        TABLES.clear();
    }

    /**
     * Keeps a copy of the record; one without an id gets a new id. The entity learns the record's
     * fields, a field holding a record becoming a reference to that record's entity.
     */
    public static synchronized DynamicObject save(DynamicObject obj) {
        Object pk = obj.getPkValue();
        if (pk == null || "0".equals(pk.toString())) {
            obj.set("id", ++lastId);
        }
        for (Map.Entry<String, Object> e : obj.getValues().entrySet()) {
            String ref = e.getValue() instanceof DynamicObject ? ((DynamicObject) e.getValue()).getDataEntityType().getName() : null;
            obj.getDataEntityType().addField(e.getKey(), ref == null || ref.isEmpty() ? null : ref);
        }
        table(obj.getDataEntityType().getName()).put(obj.getPkValue().toString(), obj.copy());
        return obj;
    }

    public static synchronized DynamicObject get(String entityName, Object pk) {
        DynamicObject stored = pk == null ? null : table(entityName).get(pk.toString());
        return stored == null ? null : stored.copy();
    }

    /**
     * Copies of the records that match; a filter on an entry's field matches when any row does.
     */
    public static synchronized List<DynamicObject> find(String entityName, QFilter[] filters) {
        List<DynamicObject> found = new ArrayList<>();
        Set<String> heads = heads(null, filters);
        for (DynamicObject row : table(entityName).values()) {
            if (views(row, heads).stream().anyMatch(v -> test(v, filters))) {
                found.add(row.copy());
            }
        }
        return found;
    }

    /**
     * Query rows: one per combination of the entry rows that the fields and filters name, holding
     * the selected paths as keys, a reference as its id.
     */
    public static synchronized DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        String[] fields = selectFields.split(",");
        Set<String> heads = heads(fields, filters);
        for (DynamicObject row : table(entityName).values()) {
            for (DynamicObject view : views(row, heads)) {
                if (!test(view, filters)) {
                    continue;
                }
                DynamicObject out = new DynamicObject(row.getDataEntityType());
                for (String field : fields) {
                    Object v = view.get(field.trim());
                    out.set(field.trim(), v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v);
                }
                rows.add(out);
            }
        }
        return rows;
    }

    public static synchronized int delete(String entityName, QFilter[] filters) {
        List<DynamicObject> found = find(entityName, filters);
        found.forEach(o -> table(entityName).remove(o.getPkValue().toString()));
        return found.size();
    }

    private static Map<String, DynamicObject> table(String entityName) {
        return TABLES.computeIfAbsent(entityName, k -> new LinkedHashMap<>());
    }

    private static boolean test(DynamicObject view, QFilter[] filters) {
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null && !f.test(view)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static Set<String> heads(String[] fields, QFilter[] filters) {
        Set<String> paths = new HashSet<>();
        if (fields != null) {
            for (String f : fields) {
                paths.add(f.trim());
            }
        }
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null) {
                    f.collectProperties(paths);
                }
            }
        }
        Set<String> heads = new HashSet<>();
        paths.stream().filter(p -> p.indexOf('.') > 0).forEach(p -> heads.add(p.substring(0, p.indexOf('.'))));
        return heads;
    }

    private static List<DynamicObject> views(DynamicObject row, Set<String> heads) {
        List<DynamicObject> views = new ArrayList<>(List.of(row));
        for (String head : heads) {
            Object entry = row.getValues().get(head);
            if (!(entry instanceof DynamicObjectCollection) || ((DynamicObjectCollection) entry).size() < 2) {
                continue;
            }
            List<DynamicObject> next = new ArrayList<>();
            for (DynamicObject view : views) {
                for (DynamicObject entryRow : (DynamicObjectCollection) entry) {
                    DynamicObject one = view.copy();
                    one.set(head, new DynamicObjectCollection(List.of(entryRow)));
                    next.add(one);
                }
            }
            views = next;
        }
        return views;
    }
}
