/*
 * Generic base that restricts a Realm query to objects whose named field is not empty, through
 * isNotEmpty; subclasses only pass the field name.
 */
package com.belnelio.recorder.features.filter

import io.realm.RealmModel
import io.realm.RealmQuery

import timber.log.Timber

abstract class ExistFilter<T : RealmModel>(private val field: String) : Filter<T> {

    override fun apply(query: RealmQuery<T>) {
        Timber.tag(TAG).i("Apply")
        Timber.tag(TAG).d("Check $field exist")
        query.isNotEmpty(field)
    }

    companion object {
        private const val TAG = "ExistFilter"
    }
}
