// Stand-in for the host platform: the entity that imported rows are mapped to.
package kd.bos.form.plugin.impt;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

public class EntityMapping {

    private final String entityName;

    public EntityMapping(String entityName) {
        this.entityName = entityName;
    }

    public MainEntityType getEntityType() {
        return EntityMetadataCache.getDataEntityType(entityName);
    }
}
