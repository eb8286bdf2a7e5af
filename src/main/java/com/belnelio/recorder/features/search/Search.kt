/*
 * Base for search criteria that hold a value and add conditions to a Realm query.
 */
package com.belnelio.recorder.features.search

import io.realm.RealmQuery

abstract class Search<T>(val value: String) {
    abstract fun apply(query: RealmQuery<T>)
}
