// Stand-in for Realm Java's io.realm.OrderedRealmCollection (implemented by RealmResults and RealmList).
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
    boolean isValid();

    boolean isManaged();

    E first();

    E first(E defaultValue);

    E last();

    OrderedRealmCollection<E> sort(String fieldName);

    OrderedRealmCollection<E> sort(String fieldName, Sort sortOrder);

    boolean deleteAllFromRealm();

    void deleteFromRealm(int location);
}
