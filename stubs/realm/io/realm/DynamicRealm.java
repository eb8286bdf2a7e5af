// Stand-in for Realm Java's io.realm.DynamicRealm: the view of a store handed to a RealmMigration.
package io.realm;

public class DynamicRealm {
    private final RealmConfiguration configuration;
    private final Store store;

    DynamicRealm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public RealmSchema getSchema() {
        return store.schema;
    }
}
