package com.belnelio.recorder.features.filter

import io.realm.RealmModel
import io.realm.RealmQuery
import timber.log.Timber

/**
 * Filter for multiple [Filter<T>] object
 *
 * The [filters] passed to this object
 * should apply  an OR condition
 * It gets applied inside a single query group, joined by OR
 *
 * Filters can get applied to any [T]
 */
class SameGroupFilter<T : RealmModel> constructor(filters: List<Filter<T>>): Filter<T> {
    /**
     * An empty list adds nothing to the query. With three filters the order is a, f0, c, f1, c,
     * f2, b.
     */
    override fun apply(query: RealmQuery<T>) {

        Timber.tag(logTag).i("Apply")
        // if filter is not empty
        if(filters.isNotEmpty()) {
            Timber.tag(logTag).d("Begin group")
            // begin grouping
            query.beginGroup()
        }

        // Apply all the filters
        filters.forEachIndexed {
            index, filter ->
            Timber.tag(logTag).d("Apply passed on filter")
            filter.apply(query)

            // if not last element
            if(index != filters.lastIndex) {
                Timber.tag(logTag).d("Add or")
                // add or
                query.or()
            } else {

                // close group
                query.endGroup()
                Timber.tag(logTag).d("End group")
            }
        }
    }

    companion object {
        private var logTag = "SameGroupFilter"
    }

    val filters = filters

}
