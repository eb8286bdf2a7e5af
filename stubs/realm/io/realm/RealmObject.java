// Stand-in for Realm Java's io.realm.RealmObject: the static helpers for model objects, answered by
// the in-memory store that holds them (see Store).
package io.realm;

import java.util.Collections;

public abstract class RealmObject implements RealmModel {

    /** True for unmanaged objects and for managed ones not deleted. */
    public static <E extends RealmModel> boolean isValid(E object) {
        return object != null && !Store.isDeleted(object);
    }

    private static Store managedStore(RealmModel object) {
        Store store = Store.of(object);
        if (store == null) {
            throw new IllegalArgumentException("Cannot add listener from this unmanaged RealmObject (created outside of Realm)");
        }
        return store;
    }

    /** Called after a commit that changed the object (or deleted it). */
    public static <E extends RealmModel> void addChangeListener(E object, RealmChangeListener<E> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        // Without a looper, the listener runs inline after commits here; Realm refuses to add
        // listeners on such a thread.
        managedStore(object).listen(object, listener, () -> Store.state((Object) object), () -> listener.onChange(object));
    }

    public static <E extends RealmModel> void removeChangeListener(E object, RealmChangeListener<E> listener) {
        Store store = Store.home(object);
        if (store != null) {
            // A null listener removes every listener here, and Realm throws
            // IllegalArgumentException instead.
            store.unlisten(object, listener);
        }
    }

    public static <E extends RealmModel> void removeAllChangeListeners(E object) {
        Store store = Store.home(object);
        if (store != null) {
            store.unlisten(object, null);
        }
    }
}
