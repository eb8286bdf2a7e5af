@file:JvmName("RealmUtils")

package com.belnelio.recorder.utils.extension

import io.realm.Realm

/**
 * Accepts null. close is skipped when isClosed() returns true.
 */
fun closeRealm(realm: Realm?) {
    if ((realm != null) && !realm.isClosed()) {
        realm.close()
    }
}
