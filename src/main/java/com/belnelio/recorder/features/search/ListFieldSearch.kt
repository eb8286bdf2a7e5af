/*
 * Case-insensitive substring filter on a field of list elements, queried as list.field, so one
 * matching element is enough.
 */
package com.belnelio.recorder.features.search

import io.realm.Case
import io.realm.RealmQuery

abstract class ListFieldSearch<T>(
        private val listName: String,
        private val fieldName: String,
        value: String)
    : Search<T>(value) {

    override fun apply(query: RealmQuery<T>) {
        query.contains("$listName.$fieldName", value, Case.INSENSITIVE)
    }
}
