// Stand-in for Realm Java's io.realm.RealmSchema: the classes of a store and their fields, as a
// migration reads and changes them.
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();

    RealmSchema() {
    }

    /** Records a model class's stored fields under its simple name (Realm's class name), and the classes it links to. */
    synchronized void describe(Class<?> clazz) {
        if (!classes.containsKey(clazz.getSimpleName())) {
            RealmObjectSchema schema = new RealmObjectSchema(clazz.getSimpleName());
            classes.put(clazz.getSimpleName(), schema);
            for (Field f : Store.meta(clazz).fields) {
                schema.put(f.getName(), f.getType());
                Type type = f.getGenericType();
                Class<?> linked = type instanceof ParameterizedType
                        ? (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0] : f.getType();
                if (RealmModel.class.isAssignableFrom(linked)) {
                    describe(linked);
                }
            }
        }
    }

    /** The class's schema, or null when the store has no such class. */
    public synchronized RealmObjectSchema get(String className) {
        // Only classes that had objects in the store when the migration began, and the classes
        // they link to, are found here; Realm's schema holds every model class.
        return classes.get(className);
    }
}
