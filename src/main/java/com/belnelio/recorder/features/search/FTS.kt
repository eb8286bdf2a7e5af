/*
 * Free-text search over recordings: a recording matches when the value occurs, ignoring case, in a
 * note's content, the title, locality, address, description or any tag name. Each condition is
 * joined to the next by or.
 */
package com.belnelio.recorder.features.search

import com.belnelio.schema.recording.Recording

import io.realm.Case
import io.realm.RealmQuery

class FTS(value: String) : Search<Recording>(value) {
    override fun apply(query: RealmQuery<Recording>) {
        query.contains("notes.content", value, Case.INSENSITIVE)
                .or()
                .contains("title", value, Case.INSENSITIVE)
                .or()
                .contains("locality", value, Case.INSENSITIVE)
                .or()
                .contains("address", value, Case.INSENSITIVE)
                .or()
                .contains("description", value, Case.INSENSITIVE)
                .or()
                .contains("tags.name", value, Case.INSENSITIVE)
    }
}
