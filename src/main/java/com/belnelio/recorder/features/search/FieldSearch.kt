/*
 * Case-insensitive substring filter on one field named by the subclass.
 */
package com.belnelio.recorder.features.search

import io.realm.Case
import io.realm.RealmQuery

abstract class FieldSearch<T>(private val fieldName: String, value: String) : Search<T>(value) {
    override fun apply(query: RealmQuery<T>) {
        query.contains(fieldName, value, Case.INSENSITIVE)
    }
}
