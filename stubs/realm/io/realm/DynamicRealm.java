// Stand-in for Realm Java's io.realm.DynamicRealm: the view of a store handed to a RealmMigration.
package io.realm;

public class DynamicRealm {
    private final Store store;

    DynamicRealm(Store store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return store.schema;
    }
}
