// Stand-in for the host platform: an entity's metadata, its name and its fields.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.DynamicProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class MainEntityType {

    private final String name;
    private final Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();

    public MainEntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Map<String, IDataEntityProperty> getAllFields() {
        return fields;
    }

    /**
     * Declares a field; refEntityName is null for a plain field. A field already declared keeps its
     * first declaration.
     */
    public MainEntityType addField(String fieldName, String refEntityName) {
        fields.putIfAbsent(fieldName, new DynamicProperty(fieldName, refEntityName));
        return this;
    }
}
