/*
 * Keeps the parent existence conditions on fieldName, then adds, joined by AND, that the field is
 * not the empty string.
 */
package com.belnelio.recorder.features.filter

import io.realm.RealmModel
import io.realm.RealmQuery
import timber.log.Timber

abstract class TextExistFilter<T : RealmModel>(fieldName: String): ExistFilter<T>(fieldName) {
    companion object {
        private val logTag = "TextExistFilter"
    }
    private val fieldName = fieldName
    override fun apply(query: RealmQuery<T>) {
        super.apply(query)
        Timber.tag(logTag).d("Check text exist")
        query.notEqualTo(fieldName, "")
    }
}
