// Stand-in for Realm Java's io.realm.RealmResults: a live result list over the in-memory store. It
// re-runs its query when read after the store changed (on a looper thread, only once that looper has
// delivered the change, as Realm does); its iterator walks a snapshot.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    final Store store;
    private final Supplier<List<E>> query;
    private List<E> cache;
    private long cachedAt = -1;

    RealmResults(Store store, Supplier<List<E>> query) {
        this.store = store;
        this.query = query;
    }

    private synchronized List<E> rows() {
        long at = store.visibleVersion();
        if (cache == null || cachedAt != at) {
            cache = query.get();
            cachedAt = at;
        }
        return cache;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    @Override
    public boolean isValid() {
        // Always true here, unlike Realm, which answers false once the Realm the results came from
        // is closed.
        return true;
    }

    @Override
    public boolean isManaged() {
        return true;
    }

    public E first() {
        List<E> rows = rows();
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return rows.get(0);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(store, () -> new ArrayList<>(rows()));
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(store, () -> {
            List<E> sorted = new ArrayList<>(rows());
            sorted.sort(RealmQuery.comparator(fieldName, sortOrder));
            return sorted;
        });
    }

    public boolean deleteAllFromRealm() {
        List<E> rows = new ArrayList<>(rows());
        store.delete(rows);
        return !rows.isEmpty();
    }

    /** kind 1: maximum, -1: minimum (null when there are no values), 0: sum. */
    static Number aggregate(List<?> rows, String fieldName, int kind) {
        Number result = null;
        boolean floating = false;
        double sum = 0;
        for (Object row : rows) {
            for (Object value : RealmQuery.values(row, fieldName)) {
                if (!(value instanceof Number)) {
                    continue;
                }
                floating |= value instanceof Double || value instanceof Float;
                sum += ((Number) value).doubleValue();
                if (result == null || RealmQuery.compare(value, result) * kind > 0) {
                    result = (Number) value;
                }
            }
        }
        if (kind == 0) {
            return floating ? (Number) sum : (Number) (long) sum;
        }
        return result;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        // Without a looper, the listener runs inline on the committing thread here; Realm refuses
        // to add a listener on such a thread.
        store.listen(this, listener, () -> Store.state(this), () -> listener.onChange(this));
    }

    public void removeAllChangeListeners() {
        store.unlisten(this, null);
    }
}
