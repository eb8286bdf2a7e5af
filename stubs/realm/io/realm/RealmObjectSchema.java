// Stand-in for Realm Java's io.realm.RealmObjectSchema: one class's fields in a store's schema.
package io.realm;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RealmObjectSchema {
    private final String className;
    private final Map<String, Object> fields = new LinkedHashMap<>();
    private final Map<String, Set<FieldAttribute>> attributes = new LinkedHashMap<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    synchronized void put(String fieldName, Object type) {
        fields.put(fieldName, type);
        attributes.put(fieldName, EnumSet.noneOf(FieldAttribute.class));
    }

    /**
     * A field name already present is replaced silently here, unlike Realm, which throws
     * IllegalArgumentException for a field that already exists.
     */
    public synchronized RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        put(fieldName, fieldType);
        this.attributes.get(fieldName).addAll(Arrays.asList(attributes));
        return this;
    }

    public synchronized RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        if (objectSchema == null) {
            throw new IllegalArgumentException("Non-null 'objectSchema' required.");
        }
        put(fieldName, objectSchema);
        return this;
    }

    public synchronized RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        if (!fields.containsKey(currentFieldName)) {
            throw new IllegalArgumentException("Field name doesn't exist on object '" + className + "': " + currentFieldName);
        }
        fields.put(newFieldName, fields.remove(currentFieldName));
        attributes.put(newFieldName, attributes.remove(currentFieldName));
        return this;
    }
}
