// Part of the Firestore stand-in (com.google.firebase.firestore): copies, reads, writes and orders the plain
// values stored in documents, following Firestore's ordering of value types.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ValueUtil {

    private ValueUtil() {
    }

    static Map<String, Object> deepCopyMap(Map<String, Object> map) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            copy.put(entry.getKey(), deepCopy(entry.getValue()));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    static Object deepCopy(Object value) {
        if (value instanceof Map) {
            return deepCopyMap((Map<String, Object>) value);
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object element : (List<Object>) value) {
                copy.add(deepCopy(element));
            }
            return copy;
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    /** Reads a dotted field path such as "usage.totalUsageData"; null when any part is missing. */
    @SuppressWarnings("unchecked")
    static Object getField(Map<String, Object> data, String fieldPath) {
        Object current = data;
        // Here and in hasField and setField, empty segments such as those in "a..b" become empty
        // keys, while Firestore rejects such field paths.
        for (String part : fieldPath.split("\\.", -1)) {
            if (!(current instanceof Map) || !((Map<String, Object>) current).containsKey(part)) {
                return null;
            }
            current = ((Map<String, Object>) current).get(part);
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    static boolean hasField(Map<String, Object> data, String fieldPath) {
        Object current = data;
        for (String part : fieldPath.split("\\.", -1)) {
            if (!(current instanceof Map) || !((Map<String, Object>) current).containsKey(part)) {
                return false;
            }
            current = ((Map<String, Object>) current).get(part);
        }
        return true;
    }

    /** Writes a dotted field path, creating (or replacing non-map values with) the maps on the way. */
    @SuppressWarnings("unchecked")
    static void setField(Map<String, Object> data, String fieldPath, Object value) {
        String[] parts = fieldPath.split("\\.", -1);
        Map<String, Object> current = data;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = current.get(parts[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                current.put(parts[i], next);
            }
            current = (Map<String, Object>) next;
        }
        current.put(parts[parts.length - 1], value);
    }

    private static int typeOrder(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        if (value instanceof Date) {
            return 3;
        }
        if (value instanceof String) {
            return 4;
        }
        if (value instanceof List) {
            return 8;
        }
        if (value instanceof Map) {
            return 9;
        }
        // Any other value sorts after maps and is compared by its string form, while Firestore
        // places bytes, references and geo points between strings and arrays.
        return 10;
    }

    /** True when both values can be compared by an inequality filter (same type class). */
    static boolean comparable(Object a, Object b) {
        return a != null && b != null && typeOrder(a) == typeOrder(b) && typeOrder(a) < 8;
    }

    static boolean valuesEqual(Object a, Object b) {
        return typeOrder(a) == typeOrder(b) && compare(a, b) == 0;
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        int typeA = typeOrder(a);
        int typeB = typeOrder(b);
        if (typeA != typeB) {
            return Integer.compare(typeA, typeB);
        }
        switch (typeA) {
            case 0:
                return 0;
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                return compareNumbers((Number) a, (Number) b);
            case 3:
                return ((Date) a).compareTo((Date) b);
            case 4:
                return ((String) a).compareTo((String) b);
            case 8: {
                List<Object> listA = (List<Object>) a;
                List<Object> listB = (List<Object>) b;
                for (int i = 0; i < Math.min(listA.size(), listB.size()); i++) {
                    int c = compare(listA.get(i), listB.get(i));
                    if (c != 0) {
                        return c;
                    }
                }
                return Integer.compare(listA.size(), listB.size());
            }
            case 9: {
                Iterator<Map.Entry<String, Object>> itA =
                        new java.util.TreeMap<>((Map<String, Object>) a).entrySet().iterator();
                Iterator<Map.Entry<String, Object>> itB =
                        new java.util.TreeMap<>((Map<String, Object>) b).entrySet().iterator();
                while (itA.hasNext() && itB.hasNext()) {
                    Map.Entry<String, Object> entryA = itA.next();
                    Map.Entry<String, Object> entryB = itB.next();
                    int c = entryA.getKey().compareTo(entryB.getKey());
                    if (c == 0) {
                        c = compare(entryA.getValue(), entryB.getValue());
                    }
                    if (c != 0) {
                        return c;
                    }
                }
                return Boolean.compare(itA.hasNext(), itB.hasNext());
            }
            default:
                return String.valueOf(a).compareTo(String.valueOf(b));
        }
    }

    private static int compareNumbers(Number a, Number b) {
        boolean integralA = a instanceof Long || a instanceof Integer;
        boolean integralB = b instanceof Long || b instanceof Integer;
        if (integralA && integralB) {
            return Long.compare(a.longValue(), b.longValue());
        }
        // Mixed pairs and floating values go through Double.compare, so NaN sorts above every
        // number and a long beyond 2^53 can tie with a nearby double; Firestore sorts NaN before
        // all numbers and compares a long with a double exactly.
        return Double.compare(a.doubleValue(), b.doubleValue());
    }
}
