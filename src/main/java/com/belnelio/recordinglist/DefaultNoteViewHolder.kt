/*
 * Wraps a note's text view and gives each holder its own NoteBackgoundDrawable. That drawable is
 * set up once with the fold size and corner radius from dimension resources.
 */
package com.belnelio.recordinglist

import android.support.v7.widget.RecyclerView
import android.widget.TextView

internal class DefaultNoteViewHolder(val noteText: TextView) : RecyclerView.ViewHolder(noteText) {
    private val background: NoteBackgoundDrawable = NoteBackgoundDrawable()

    init {
        background.setFoldSize(itemView.resources.getDimension(R.dimen.list_note_clip_rectangle))
        background.setCornerRadius(itemView.resources.getDimension(R.dimen.list_image_note_card_corner_radius))
        noteText.background = background
    }
}
