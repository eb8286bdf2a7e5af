// Stand-in for com.google.firebase.firestore.Query (firebase-firestore): filters and ordering over the
// documents directly inside one collection of the in-memory store, read once (get) or followed by a snapshot
// listener.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Only whereEqualTo, whereGreaterThan and orderBy exist here; Firestore's Query also has limit,
 * whereLessThan, whereArrayContains and cursors such as startAt.
 */
public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    private enum Operator {
        EQUAL, GREATER_THAN
    }

    private static final class Filter {
        final String field;
        final Operator operator;
        final Object value;

        Filter(String field, Operator operator, Object value) {
            this.field = field;
            this.operator = operator;
            this.value = value;
        }

        boolean matches(Map<String, Object> data) {
            if (!ValueUtil.hasField(data, field)) {
                return false;
            }
            Object actual = ValueUtil.getField(data, field);
            if (operator == Operator.EQUAL) {
                return ValueUtil.valuesEqual(actual, value);
            }
            if (!ValueUtil.comparable(actual, value)) {
                return false;
            }
            return ValueUtil.compare(actual, value) > 0;
        }
    }

    private static final class OrderBy {
        final String field;
        final Direction direction;

        OrderBy(String field, Direction direction) {
            this.field = field;
            this.direction = direction;
        }
    }

    final String collectionPath;
    final FirebaseFirestore firestore;
    private final List<Filter> filters;
    private final List<OrderBy> orderBys;

    Query(String collectionPath, FirebaseFirestore firestore) {
        this(collectionPath, firestore, Collections.<Filter>emptyList(), Collections.<OrderBy>emptyList());
    }

    private Query(String collectionPath, FirebaseFirestore firestore, List<Filter> filters, List<OrderBy> orderBys) {
        this.collectionPath = collectionPath;
        this.firestore = firestore;
        this.filters = filters;
        this.orderBys = orderBys;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, Operator.EQUAL, value);
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(field, Operator.GREATER_THAN, value);
    }

    public Query orderBy(String field, Direction direction) {
        if (field == null || direction == null) {
            throw new NullPointerException("Provided field path and direction must not be null.");
        }
        String inequality = inequalityField(filters);
        if (orderBys.isEmpty() && inequality != null && !inequality.equals(field)) {
            throw new IllegalArgumentException("Invalid query. You have an inequality where filter (whereLessThan(), "
                    + "whereGreaterThan(), etc.) on field '" + inequality + "' and so you must also have '" + inequality
                    + "' as your first orderBy() field, but your first orderBy() is currently on field '" + field
                    + "' instead.");
        }
        List<OrderBy> newOrderBys = new ArrayList<>(orderBys);
        newOrderBys.add(new OrderBy(field, direction));
        return new Query(collectionPath, firestore, filters, newOrderBys);
    }

    /**
     * The Task is already complete and reads memory, whereas Firestore's get goes to the server
     * and falls back to the cache when offline.
     */
    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> documents = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : run()) {
            documents.add(new QueryDocumentSnapshot(firestore, entry.getKey(), entry.getValue(),
                    new SnapshotMetadata(false)));
        }
        List<DocumentChange> changes = new ArrayList<>();
        for (DocumentSnapshot document : documents) {
            changes.add(new DocumentChange((QueryDocumentSnapshot) document, DocumentChange.Type.ADDED));
        }
        return Tasks.forResult(new QuerySnapshot(documents, changes));
    }

    /** Delivers the current result at once, then a new snapshot whenever a write changes it (on the main thread). */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        // Firestore also offers overloads taking an Activity, an Executor or MetadataChanges; only
        // the main-thread form exists here.
        SnapshotListenerRegistration registration =
                new SnapshotListenerRegistration(firestore, this, TaskExecutors.MAIN_THREAD, listener);
        firestore.addListener(registration);
        return registration;
    }

    private Query where(String field, Operator operator, Object value) {
        if (field == null) {
            throw new NullPointerException("Provided field path must not be null.");
        }
        Object converted = CustomClassMapper.convertToPlainJavaTypes(value);
        if (operator != Operator.EQUAL) {
            if (converted == null) {
                throw new IllegalArgumentException("Invalid Query. Null supports only equality comparisons.");
            }
            String inequality = inequalityField(filters);
            if (inequality != null && !inequality.equals(field)) {
                throw new IllegalArgumentException("All where filters other than whereEqualTo() must be on the same "
                        + "field. But you have filters on '" + inequality + "' and '" + field + "'");
            }
            if (inequality == null && !orderBys.isEmpty() && !orderBys.get(0).field.equals(field)) {
                throw new IllegalArgumentException("Invalid query. You have a where filter with an inequality on field '"
                        + field + "' and so you must also use '" + field + "' as your first orderBy(), but your first "
                        + "orderBy() is on field '" + orderBys.get(0).field + "' instead.");
            }
        }
        List<Filter> newFilters = new ArrayList<>(filters);
        newFilters.add(new Filter(field, operator, converted));
        return new Query(collectionPath, firestore, newFilters, orderBys);
    }

    private static String inequalityField(List<Filter> filters) {
        for (Filter filter : filters) {
            if (filter.operator != Operator.EQUAL) {
                return filter.field;
            }
        }
        return null;
    }

    /** The matching documents (path and data copies), in query order. */
    List<Map.Entry<String, Map<String, Object>>> run() {
        final List<OrderBy> effectiveOrder = new ArrayList<>(orderBys);
        String inequality = inequalityField(filters);
        if (effectiveOrder.isEmpty() && inequality != null) {
            effectiveOrder.add(new OrderBy(inequality, Direction.ASCENDING));
        }
        final List<Map.Entry<String, Map<String, Object>>> result = firestore.readCollection(collectionPath);
        for (Iterator<Map.Entry<String, Map<String, Object>>> it = result.iterator(); it.hasNext(); ) {
            Map<String, Object> data = it.next().getValue();
            boolean keep = true;
            for (Filter filter : filters) {
                keep &= filter.matches(data);
            }
            for (OrderBy orderBy : effectiveOrder) {
                keep &= ValueUtil.hasField(data, orderBy.field);
            }
            if (!keep) {
                it.remove();
            }
        }
        final Direction lastDirection = effectiveOrder.isEmpty() ? Direction.ASCENDING
                : effectiveOrder.get(effectiveOrder.size() - 1).direction;
        Collections.sort(result, new Comparator<Map.Entry<String, Map<String, Object>>>() {
            @Override
            public int compare(Map.Entry<String, Map<String, Object>> a, Map.Entry<String, Map<String, Object>> b) {
                for (OrderBy orderBy : effectiveOrder) {
                    int c = ValueUtil.compare(ValueUtil.getField(a.getValue(), orderBy.field),
                            ValueUtil.getField(b.getValue(), orderBy.field));
                    if (c != 0) {
                        return orderBy.direction == Direction.ASCENDING ? c : -c;
                    }
                }
                int c = a.getKey().compareTo(b.getKey());
                return lastDirection == Direction.ASCENDING ? c : -c;
            }
        });
        return result;
    }
}
