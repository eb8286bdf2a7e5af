// Stand-in for Realm Java's io.realm.RealmList. Unmanaged it is a plain list; managed (a field of an
// object in the in-memory store) it copies unmanaged model objects in when they are added.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;

public class RealmList<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final List<E> items = new ArrayList<>();
    final Store store;

    public RealmList() {
        this.store = null;
    }

    @SafeVarargs
    public RealmList(E... objects) {
        this.store = null;
        if (objects == null) {
            throw new IllegalArgumentException("The objects argument cannot be null");
        }
        items.addAll(Arrays.asList(objects));
    }

    RealmList(Store store) {
        this.store = store;
    }

    private E managed(E object) {
        if (store != null && object instanceof RealmModel && !store.holds(object)) {
            return (E) store.copy((RealmModel) object, true, new IdentityHashMap<>());
        }
        return object;
    }

    private void changing() {
        if (store != null) {
            store.checkInTransaction();
            store.version++;
        }
    }

    void addRaw(Object object) {
        items.add((E) object);
    }

    void clearRaw() {
        items.clear();
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** One copy of the items, which a commit on another thread can't break as it can a walk. */
    @Override
    public Object[] toArray() {
        return items.toArray();
    }

    @Override
    public void add(int location, E object) {
        changing();
        items.add(location, managed(object));
        modCount++;
    }

    @Override
    public E set(int location, E object) {
        changing();
        return items.set(location, managed(object));
    }

    @Override
    public E remove(int location) {
        changing();
        modCount++;
        return items.remove(location);
    }

    /** Moves the object at oldPos to newPos, shifting the ones between. */
    public void move(int oldPos, int newPos) {
        changing();
        items.add(newPos, items.remove(oldPos));
        modCount++;
    }

    @Override
    public boolean isValid() {
        // Always true here, even for a managed list whose owning object was deleted, unlike Realm,
        // which then answers false.
        return true;
    }

    @Override
    public boolean isManaged() {
        return store != null;
    }

    public RealmQuery<E> where() {
        if (store == null) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
        return new RealmQuery<>(store, () -> new ArrayList<>(items));
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

}
