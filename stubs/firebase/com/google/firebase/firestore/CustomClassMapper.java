// Part of the Firestore stand-in (com.google.firebase.firestore): turns objects into document values and back.
// Objects are read through their public getters (getX/isX) and public fields; documents are written into objects
// through public setters, or else the field of the same name. @Exclude on a getter, setter or field (or on the
// interface or superclass method it overrides) leaves that property out.
package com.google.firebase.firestore;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class CustomClassMapper {

    private static final int MAX_DEPTH = 500;
    private static final Map<Class<?>, BeanMapper> MAPPERS = new ConcurrentHashMap<>();

    private CustomClassMapper() {
    }

    /** Converts a POJO or Map into plain document values. */
    static Object convertToPlainJavaTypes(Object object) {
        return serialize(object, 0);
    }

    static <T> T convertToCustomClass(Object value, Class<T> clazz) {
        @SuppressWarnings("unchecked")
        T result = (T) deserialize(value, clazz, 0);
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Object serialize(Object o, int depth) {
        if (depth > MAX_DEPTH) {
            throw new IllegalArgumentException("Exceeded maximum depth of " + MAX_DEPTH
                    + ", which likely indicates there's an object cycle");
        }
        if (o == null) {
            return null;
        }
        if (o instanceof Number) {
            if (o instanceof Long || o instanceof Integer || o instanceof Short || o instanceof Byte) {
                return ((Number) o).longValue();
            }
            if (o instanceof Double || o instanceof Float) {
                return ((Number) o).doubleValue();
            }
            throw new IllegalArgumentException("Numbers of type " + o.getClass().getSimpleName()
                    + " are not supported, please use an int, long, float or double");
        }
        if (o instanceof String || o instanceof Boolean) {
            return o;
        }
        if (o instanceof Character) {
            throw new IllegalArgumentException("Characters are not supported, please use Strings");
        }
        if (o instanceof Date) {
            return new Date(((Date) o).getTime());
        }
        if (o instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) o).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Maps with non-string keys are not supported");
                }
                result.put((String) entry.getKey(), serialize(entry.getValue(), depth + 1));
            }
            return result;
        }
        if (o instanceof Collection) {
            if (!(o instanceof List)) {
                throw new IllegalArgumentException("Serializing Collections is not supported, please use Lists instead");
            }
            List<Object> result = new ArrayList<>();
            for (Object element : (List<Object>) o) {
                result.add(serialize(element, depth + 1));
            }
            return result;
        }
        if (o.getClass().isArray()) {
            throw new IllegalArgumentException("Serializing Arrays is not supported, please use Lists instead");
        }
        if (o instanceof Enum) {
            return ((Enum<?>) o).name();
        }
        // Timestamp, GeoPoint, Blob, DocumentReference and FieldValue get no special case here, so
        // they go through the bean mapper. Firestore's mapper keeps them as their own value types.
        return mapperFor(o.getClass()).serialize(o, depth);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object deserialize(Object o, Type type, int depth) {
        if (depth > MAX_DEPTH) {
            throw new IllegalArgumentException("Exceeded maximum depth of " + MAX_DEPTH
                    + ", which likely indicates there's an object cycle");
        }
        if (type instanceof WildcardType) {
            Type[] upper = ((WildcardType) type).getUpperBounds();
            return deserialize(o, upper.length > 0 ? upper[0] : Object.class, depth);
        }
        if (type instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            return deserialize(o, bounds.length > 0 ? bounds[0] : Object.class, depth);
        }
        if (type instanceof GenericArrayType) {
            throw new IllegalArgumentException("Generic Arrays are not supported, please use Lists instead");
        }
        if (o == null) {
            return null;
        }
        Class<?> raw;
        Type[] typeArguments = null;
        if (type instanceof ParameterizedType) {
            raw = (Class<?>) ((ParameterizedType) type).getRawType();
            typeArguments = ((ParameterizedType) type).getActualTypeArguments();
        } else {
            raw = (Class<?>) type;
        }

        // Any Collection type is filled from a document list here, a Set included. Firestore's
        // mapper accepts only Lists and throws for other collections.
        if (Collection.class.isAssignableFrom(raw)) {
            if (!(o instanceof List)) {
                throw mismatch(o, raw);
            }
            Type elementType = typeArguments != null ? typeArguments[0] : Object.class;
            Collection<Object> result = newCollection(raw);
            for (Object element : (List<Object>) o) {
                result.add(deserialize(element, elementType, depth + 1));
            }
            return result;
        }
        if (Map.class.isAssignableFrom(raw)) {
            if (!(o instanceof Map)) {
                throw mismatch(o, raw);
            }
            if (typeArguments != null && typeArguments[0] != String.class && typeArguments[0] != Object.class) {
                throw new IllegalArgumentException("Only Maps with string keys are supported, but found Map with key type "
                        + typeArguments[0]);
            }
            Type valueType = typeArguments != null ? typeArguments[1] : Object.class;
            Map<String, Object> result = newMap(raw);
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) o).entrySet()) {
                result.put(entry.getKey(), deserialize(entry.getValue(), valueType, depth + 1));
            }
            return result;
        }
        if (raw == Object.class) {
            return ValueUtil.deepCopy(o);
        }
        if (raw == String.class) {
            if (!(o instanceof String)) {
                throw mismatch(o, raw);
            }
            return o;
        }
        if (raw == Boolean.class || raw == boolean.class) {
            if (!(o instanceof Boolean)) {
                throw mismatch(o, raw);
            }
            return o;
        }
        if (raw == Integer.class || raw == int.class) {
            long value = toLong(o, raw);
            if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("Numeric value out of 32-bit integer range: " + value
                        + ". Did you mean to use a long or double instead of an int?");
            }
            return (int) value;
        }
        if (raw == Long.class || raw == long.class) {
            return toLong(o, raw);
        }
        if (raw == Double.class || raw == double.class) {
            if (!(o instanceof Number)) {
                throw mismatch(o, raw);
            }
            return ((Number) o).doubleValue();
        }
        if (raw == Float.class || raw == float.class) {
            if (!(o instanceof Number)) {
                throw mismatch(o, raw);
            }
            return ((Number) o).floatValue();
        }
        if (raw == Date.class) {
            if (!(o instanceof Date)) {
                throw mismatch(o, raw);
            }
            return new Date(((Date) o).getTime());
        }
        if (raw.isEnum()) {
            if (!(o instanceof String)) {
                throw mismatch(o, raw);
            }
            try {
                return Enum.valueOf((Class<? extends Enum>) raw, (String) o);
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("Could not find enum value of " + raw.getName() + " for value \"" + o + "\"");
            }
        }
        if (raw.isArray()) {
            throw new IllegalArgumentException("Converting to Arrays is not supported, please use Lists instead");
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw) || raw == Character.class) {
            throw new IllegalArgumentException("Deserializing values to " + raw.getSimpleName() + " is not supported");
        }
        if (!(o instanceof Map)) {
            throw mismatch(o, raw);
        }
        return mapperFor(raw).deserialize((Map<String, Object>) o, depth);
    }

    private static long toLong(Object o, Class<?> raw) {
        if (o instanceof Long || o instanceof Integer) {
            return ((Number) o).longValue();
        }
        if (o instanceof Double) {
            double d = (Double) o;
            if (d >= Long.MIN_VALUE && d <= Long.MAX_VALUE) {
                return (long) d;
            }
            throw new IllegalArgumentException("Numeric value out of 64-bit long range: " + d
                    + ". Did you mean to use a double instead of a long?");
        }
        throw mismatch(o, raw);
    }

    private static IllegalArgumentException mismatch(Object o, Class<?> raw) {
        return new IllegalArgumentException("Failed to convert value of type " + o.getClass().getName()
                + " to " + raw.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static Collection<Object> newCollection(Class<?> raw) {
        if (raw.isInterface() || Modifier.isAbstract(raw.getModifiers())) {
            if (Set.class.isAssignableFrom(raw)) {
                return new HashSet<>();
            }
            return new ArrayList<>();
        }
        try {
            Constructor<?> constructor = raw.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (Collection<Object>) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create a " + raw.getName() + ": " + e, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> newMap(Class<?> raw) {
        if (raw.isInterface() || Modifier.isAbstract(raw.getModifiers())) {
            return raw.isAssignableFrom(LinkedHashMap.class) ? new LinkedHashMap<String, Object>()
                    : new HashMap<String, Object>();
        }
        try {
            Constructor<?> constructor = raw.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (Map<String, Object>) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create a " + raw.getName() + ": " + e, e);
        }
    }

    private static BeanMapper mapperFor(Class<?> clazz) {
        BeanMapper mapper = MAPPERS.get(clazz);
        if (mapper == null) {
            mapper = new BeanMapper(clazz);
            MAPPERS.put(clazz, mapper);
        }
        return mapper;
    }

    /** "getFooBar" gives "fooBar", "getURL" gives "url", "getIsDone" gives "isDone". */
    private static String propertyName(String accessorSuffix) {
        char[] chars = accessorSuffix.toCharArray();
        int pos = 0;
        while (pos < chars.length && Character.isUpperCase(chars[pos])) {
            chars[pos] = Character.toLowerCase(chars[pos]);
            pos++;
        }
        return new String(chars);
    }

    private static final class BeanMapper {
        private final Class<?> clazz;
        private final Map<String, Method> getters = new LinkedHashMap<>();
        private final Map<String, Field> publicFields = new LinkedHashMap<>();
        private final Map<String, Method> setters = new HashMap<>();
        private final Map<String, Field> fields = new HashMap<>();

        BeanMapper(Class<?> clazz) {
            this.clazz = clazz;
            Set<String> excluded = new HashSet<>();
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())
                            || field.isSynthetic()) {
                        continue;
                    }
                    if (field.isAnnotationPresent(Exclude.class)) {
                        excluded.add(field.getName());
                        continue;
                    }
                    if (!fields.containsKey(field.getName())) {
                        fields.put(field.getName(), field);
                        if (Modifier.isPublic(field.getModifiers())) {
                            publicFields.put(field.getName(), field);
                        }
                    }
                }
            }
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    int modifiers = method.getModifiers();
                    if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers) || method.isBridge()
                            || method.isSynthetic()) {
                        continue;
                    }
                    String name = method.getName();
                    String property = null;
                    boolean getter = false;
                    if (method.getParameterTypes().length == 0 && method.getReturnType() != void.class) {
                        if (name.startsWith("get") && name.length() > 3) {
                            property = propertyName(name.substring(3));
                            getter = true;
                        } else if (name.startsWith("is") && name.length() > 2
                                && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                            property = propertyName(name.substring(2));
                            getter = true;
                        }
                    } else if (method.getParameterTypes().length == 1 && name.startsWith("set") && name.length() > 3) {
                        property = propertyName(name.substring(3));
                    }
                    if (property == null) {
                        continue;
                    }
                    if (isExcluded(method)) {
                        if (getter) {
                            excluded.add(property);
                        }
                        continue;
                    }
                    if (getter) {
                        // When two getters map to one name, the first one found while walking from
                        // the class upward wins, with no error. Firestore's mapper throws on
                        // conflicting properties, such as names that differ only in case.
                        if (!getters.containsKey(property)) {
                            getters.put(property, method);
                        }
                    } else if (!setters.containsKey(property)) {
                        setters.put(property, method);
                    }
                }
            }
            for (String property : excluded) {
                getters.remove(property);
                publicFields.remove(property);
                fields.remove(property);
            }
        }

        /** The method itself, or a method it overrides in a superclass or interface, carries @Exclude. */
        private static boolean isExcluded(Method method) {
            if (method.isAnnotationPresent(Exclude.class)) {
                return true;
            }
            return isExcludedIn(method.getDeclaringClass(), method, new HashSet<Class<?>>());
        }

        private static boolean isExcludedIn(Class<?> type, Method method, Set<Class<?>> seen) {
            if (type == null || type == Object.class || !seen.add(type)) {
                return false;
            }
            if (type != method.getDeclaringClass()) {
                try {
                    Method other = type.getDeclaredMethod(method.getName(), method.getParameterTypes());
                    if (other.isAnnotationPresent(Exclude.class)) {
                        return true;
                    }
                } catch (NoSuchMethodException ignored) {
                    // not declared at this level
                }
            }
            for (Class<?> parent : type.getInterfaces()) {
                if (isExcludedIn(parent, method, seen)) {
                    return true;
                }
            }
            return isExcludedIn(type.getSuperclass(), method, seen);
        }

        Map<String, Object> serialize(Object object, int depth) {
            Map<String, Object> result = new LinkedHashMap<>();
            try {
                for (Map.Entry<String, Method> entry : getters.entrySet()) {
                    result.put(entry.getKey(), CustomClassMapper.serialize(entry.getValue().invoke(object), depth + 1));
                }
                for (Map.Entry<String, Field> entry : publicFields.entrySet()) {
                    if (!result.containsKey(entry.getKey())) {
                        result.put(entry.getKey(), CustomClassMapper.serialize(entry.getValue().get(object), depth + 1));
                    }
                }
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            // A class with no readable properties gives an empty map here. Firestore's mapper
            // throws "No properties to serialize found" for such a class.
            return result;
        }

        Object deserialize(Map<String, Object> values, int depth) {
            Object instance;
            try {
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Could not deserialize object. Class " + clazz.getName()
                        + " does not define a no-argument constructor.");
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                String property = entry.getKey();
                try {
                    Method setter = setters.get(property);
                    if (setter != null) {
                        Type parameterType = setter.getGenericParameterTypes()[0];
                        Object value = CustomClassMapper.deserialize(entry.getValue(), parameterType, depth + 1);
                        if (value != null || !setter.getParameterTypes()[0].isPrimitive()) {
                            setter.invoke(instance, value);
                        }
                        continue;
                    }
                    Field field = fields.get(property);
                    if (field != null) {
                        Object value = CustomClassMapper.deserialize(entry.getValue(), field.getGenericType(), depth + 1);
                        if (value != null || !field.getType().isPrimitive()) {
                            // Non-public fields are written too, through setAccessible.
                            // Firestore's mapper writes only through public setters or public
                            // fields.
                            field.setAccessible(true);
                            field.set(instance, value);
                        }
                        continue;
                    }
                    // An unknown property is always just logged here. Firestore's mapper skips it
                    // silently for @IgnoreExtraProperties classes and throws for
                    // @ThrowOnExtraProperties ones.
                    Log.w("Firestore", "No setter/field for " + property + " found on class " + clazz.getName());
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (IllegalArgumentException e) {
                    throw new RuntimeException("Could not deserialize object. " + e.getMessage()
                            + " (found in field '" + property + "')", e);
                }
            }
            return instance;
        }
    }
}
