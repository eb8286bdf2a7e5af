/*
 * Narrows a Recording query to items whose tags relation holds a tag whose name equals tagName
 * exactly.
 */
package com.belnelio.recorder.features.filter

import com.belnelio.schema.recording.Recording
import io.realm.RealmQuery
import timber.log.Timber

class TagFilter(private val tagName: String): Filter<Recording> {
    override fun apply(query: RealmQuery<Recording>) {
        Timber.tag(TagFilter.logTag).i("Apply")
        query.equalTo("tags.name", tagName)
    }

    companion object {
        private val logTag = "TagFilter"
    }
}
