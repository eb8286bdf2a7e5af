// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy. The stand-in store keeps the model
// instances themselves, so no object implements it; the schema constructors test for it.
package io.realm.internal;

import io.realm.RealmModel;

public interface RealmObjectProxy extends RealmModel {
    void realm$injectObjectContext();
}
