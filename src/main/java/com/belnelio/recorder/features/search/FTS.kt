package com.belnelio.recorder.features.search

import com.belnelio.schema.recording.Recording

import io.realm.Case
import io.realm.RealmQuery

/**
 * Applies value with Case.INSENSITIVE to notes, title, locality, address, description and tag
 * names, chained in that order.
 */
class FTS(value: String) : Search<Recording>(value) {
    override fun apply(query: RealmQuery<Recording>) {
        query.c("notes.content", value, Case.INSENSITIVE)
                .c()
                .c("title", value, Case.INSENSITIVE)
                .c()
                .c("locality", value, Case.INSENSITIVE)
                .c()
                .c("address", value, Case.INSENSITIVE)
                .c()
                .c("description", value, Case.INSENSITIVE)
                .c()
                .c("tags.name", value, Case.INSENSITIVE)
    }
}
