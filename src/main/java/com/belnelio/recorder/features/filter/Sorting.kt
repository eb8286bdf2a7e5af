package com.belnelio.recorder.features.filter

import io.realm.RealmQuery
import io.realm.Sort

/**
 * Sort association for a field of [T]
 */
abstract class Sorting<T>(private val fieldName: String, private val sort: Sort) {

    /**
     * Applies the sorting related to [fieldName] and [sort] to [query]
     */
    fun applyTo(query: RealmQuery<T>) {
        // Both values are fixed at construction, so an instance always applies the same ordering.
        query.sort(fieldName, sort)
    }
}
