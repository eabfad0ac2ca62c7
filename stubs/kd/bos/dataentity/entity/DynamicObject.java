// Stand-in for the host platform: one record of an entity, read by property name or by dotted path.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

public class DynamicObject {

    private final MainEntityType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(MainEntityType type) {
        this.type = type;
    }

    public DynamicObject(String entityName) {
        this(EntityMetadataCache.getDataEntityType(entityName));
    }

    public MainEntityType getDataEntityType() {
        return type;
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public boolean containsProperty(String name) {
        return values.containsKey(name) || type.getAllFields().containsKey(name);
    }

    /**
     * A key stored as it is (such as a query row's "org.name") wins; otherwise the path goes through
     * references, the first row of an entry collection, or a bare id, which only answers "id".
     */
    public Object get(String path) {
        if (values.containsKey(path)) {
            return values.get(path);
        }
        int dot = path.indexOf('.');
        if (dot < 0) {
            return null;
        }
        DynamicObject next = asObject(values.get(path.substring(0, dot)));
        return next == null ? null : next.get(path.substring(dot + 1));
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public String getString(String path) {
        Object v = get(path);
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        return v == null ? null : v.toString();
    }

    public long getLong(String path) {
        Object v = get(path);
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String && !((String) v).trim().isEmpty()) {
            return new BigDecimal(((String) v).trim()).longValue();
        }
        return 0L;
    }

    public boolean getBoolean(String path) {
        Object v = get(path);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        return v != null && ("true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString()));
    }

    public Date getDate(String path) {
        return (Date) get(path);
    }

    public DynamicObject getDynamicObject(String path) {
        return asObject(get(path));
    }

    /**
     * An entry that was never filled reads as an empty collection, kept on the record.
     */
    public DynamicObjectCollection getDynamicObjectCollection(String path) {
        Object v = get(path);
        if (v instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) v;
        }
        DynamicObjectCollection rows = new DynamicObjectCollection();
        if (v == null && path.indexOf('.') < 0) {
            values.put(path, rows);
        }
        return rows;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    /**
     * A deep copy: entries and references are copied too, so a change to the copy leaves this one.
     */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(type);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            copy.values.put(entry.getKey(), copyValue(entry.getValue()));
        }
        return copy;
    }

    private static Object copyValue(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).copy();
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            for (DynamicObject row : (DynamicObjectCollection) value) {
                rows.add(row.copy());
            }
            return rows;
        }
        return value;
    }

    private static DynamicObject asObject(Object value) {
        if (value == null || value instanceof DynamicObject) {
            return (DynamicObject) value;
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = (DynamicObjectCollection) value;
            return rows.isEmpty() ? null : rows.get(0);
        }
        DynamicObject idOnly = new DynamicObject(new MainEntityType(""));
        idOnly.set("id", value);
        return idOnly;
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
