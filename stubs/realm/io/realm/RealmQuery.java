// Stand-in for Realm Java's io.realm.RealmQuery: builds a predicate over the in-memory store's objects
// (field paths may go through links and lists, e.g. "tags.name", matching when any reached value does).
// AND binds tighter than or(), as in Realm.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class RealmQuery<E> {
    private final Store store;
    private final Supplier<List<E>> source;
    private final List<Group> groups = new ArrayList<>();
    private final List<Comparator<Object>> order = new ArrayList<>();
    private final List<String> distinct = new ArrayList<>();
    private long limit = -1;

    RealmQuery(Store store, Supplier<List<E>> source) {
        this.store = store;
        this.source = source;
        groups.add(new Group());
    }

    /** OR over alternatives, each an AND of conditions. */
    private static final class Group {
        final List<List<Predicate<Object>>> alternatives = new ArrayList<>();

        Group() {
            alternatives.add(new ArrayList<>());
        }

        boolean test(Object object) {
            for (List<Predicate<Object>> all : alternatives) {
                boolean ok = true;
                for (Predicate<Object> p : all) {
                    if (!p.test(object)) {
                        ok = false;
                        break;
                    }
                }
                if (ok) {
                    return true;
                }
            }
            return false;
        }
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        Group group = groups.get(groups.size() - 1);
        group.alternatives.get(group.alternatives.size() - 1).add(condition);
        return this;
    }

    /** A condition on every value the path reaches; true when any of them passes. */
    private RealmQuery<E> any(String path, Predicate<Object> test) {
        return add(object -> {
            for (Object value : values(object, path)) {
                if (test.test(value)) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * A field name missing from the class fails here only when the query is read, and never when
     * there are no objects to test; Realm rejects the path with IllegalArgumentException as soon
     * as the condition is added.
     */
    static List<Object> values(Object object, String path) {
        List<Object> current = Collections.singletonList(object);
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length; i++) {
            List<Object> next = new ArrayList<>();
            for (Object o : current) {
                if (o == null) {
                    next.add(null);
                    continue;
                }
                Object value = Store.get(Store.meta(o.getClass()).field(parts[i]), o);
                if (i < parts.length - 1 && value instanceof List) {
                    next.addAll((List<?>) value);
                } else {
                    next.add(value);
                }
            }
            current = next;
        }
        return current;
    }

    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            boolean integral = !(a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float);
            return integral ? Long.compare(((Number) a).longValue(), ((Number) b).longValue())
                    : Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) {
            int c = ((String) a).compareToIgnoreCase((String) b);
            return c != 0 ? c : ((String) a).compareTo((String) b);
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b) == 0;
        }
        return Objects.equals(a, b);
    }

    private static String fold(Object s, Case casing) {
        // Case.INSENSITIVE lowercases every character here, while Realm documents case-insensitive
        // matching only for Latin character ranges.
        return s == null ? null : casing == Case.INSENSITIVE ? s.toString().toLowerCase() : s.toString();
    }

    // ---------------------------------------------------------------- conditions

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return any(fieldName, v -> Objects.equals(fold(v, casing), fold(value, casing)));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return any(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return any(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return any(fieldName, v -> !Objects.equals(v, value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        // A null array fails only when the query is read, and an empty one matches nothing; Realm
        // throws IllegalArgumentException for either as soon as in() is called.
        return any(fieldName, v -> java.util.Arrays.asList(values).contains(v));
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return any(fieldName, v -> v != null && fold(v, casing).contains(fold(value, casing)));
    }

    public RealmQuery<E> endsWith(String fieldName, String value) {
        return any(fieldName, v -> v != null && v.toString().endsWith(value));
    }

    public RealmQuery<E> isNull(String fieldName) {
        return any(fieldName, Objects::isNull);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return any(fieldName, Objects::nonNull);
    }

    public RealmQuery<E> isEmpty(String fieldName) {
        return any(fieldName, v -> v == null || v.toString().isEmpty() && !(v instanceof List) || v instanceof List && ((List<?>) v).isEmpty());
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        return any(fieldName, v -> v != null && (v instanceof List ? !((List<?>) v).isEmpty() : !v.toString().isEmpty()));
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return any(fieldName, v -> v != null && compare(v, value) > 0);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return any(fieldName, v -> v != null && compare(v, value) < 0);
    }

    public RealmQuery<E> between(String fieldName, long from, long to) {
        return any(fieldName, v -> v != null && compare(v, from) >= 0 && compare(v, to) <= 0);
    }

    // ---------------------------------------------------------------- grouping

    public RealmQuery<E> beginGroup() {
        groups.add(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new UnsupportedOperationException("Missing beginGroup()");
        }
        Group group = groups.remove(groups.size() - 1);
        return add(group::test);
    }

    public RealmQuery<E> or() {
        Group group = groups.get(groups.size() - 1);
        group.alternatives.add(new ArrayList<>());
        return this;
    }

    // ---------------------------------------------------------------- sort, distinct

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        for (int i = 0; i < fieldNames.length; i++) {
            order.add(comparator(fieldNames[i], sortOrders[i]));
        }
        return this;
    }

    static Comparator<Object> comparator(String fieldName, Sort sortOrder) {
        Comparator<Object> c = (a, b) -> compare(values(a, fieldName).get(0), values(b, fieldName).get(0));
        return sortOrder == Sort.DESCENDING ? c.reversed() : c;
    }

    public RealmQuery<E> distinct(String fieldName) {
        distinct.add(fieldName);
        return this;
    }

    public RealmQuery<E> distinct(String firstFieldName, String... remainingFieldNames) {
        distinct.add(firstFieldName);
        Collections.addAll(distinct, remainingFieldNames);
        return this;
    }

    // ---------------------------------------------------------------- results

    List<E> run() {
        if (groups.size() != 1) {
            throw new UnsupportedOperationException("Missing endGroup()");
        }
        Group root = groups.get(0);
        List<E> found = new ArrayList<>();
        Set<List<Object>> seen = new HashSet<>();
        for (E object : source.get()) {
            if (!root.test(object)) {
                continue;
            }
            if (!distinct.isEmpty()) {
                List<Object> key = new ArrayList<>();
                for (String field : distinct) {
                    key.add(values(object, field));
                }
                if (!seen.add(key)) {
                    continue;
                }
            }
            found.add(object);
        }
        for (int i = order.size() - 1; i >= 0; i--) {
            found.sort(order.get(i));
        }
        return limit >= 0 && found.size() > limit ? new ArrayList<>(found.subList(0, (int) limit)) : found;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(store, this::run);
    }

    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return run().size();
    }

    public Number sum(String fieldName) {
        return RealmResults.aggregate(run(), fieldName, 0);
    }
}
