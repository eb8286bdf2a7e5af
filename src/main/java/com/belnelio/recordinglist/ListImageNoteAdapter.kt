/*
 * A ListAdapter over Schedulable items that splits them into two view types by whether an item is
 * a Note. Notes get a TextView card and everything else an ImageView card. The adapter only
 * creates holders; filling them is left to the RecordingListBinder. SchedulableDiff decides which
 * items changed when a new list is submitted.
 */
package com.belnelio.recordinglist

import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belnelio.schema.recording.Note
import com.belnelio.schema.recording.image.Image
import com.belnelio.schema.scheduling.Schedulable

/**
 * Shows a recording's thumbnail, images and notes in the order the binder submits them. Notes get
 * a note card, everything else an image card; binding goes through binder.
 */
class ListImageNoteAdapter(private val binder: RecordingListBinder) :
    ListAdapter<Schedulable, RecyclerView.ViewHolder>(SchedulableDiff()) {

    /**
     * Only Note is tested, so every other item, whatever its class, gets the image type.
     */
    override fun getItemViewType(position: Int): Int =
        if (getItem(position) is Note) TYPE_NOTE else TYPE_IMAGE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_NOTE) {
            // The root of each layout must be the cast type, a TextView for notes and an ImageView
            // for images, or these casts fail.
            DefaultNoteViewHolder(inflater.inflate(R.layout.layout_list_note, parent, false) as TextView)
        } else {
            DefaultImageViewHolder(inflater.inflate(R.layout.layout_list_image, parent, false) as ImageView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        binder.bindSchedulable(holder, getItem(position), position)
    }

    override fun getItemId(position: Int): Long {
        // The id is the hash of the image or note id.
        val item = getItem(position)
        // Any item that is not a Note is cast to Image, so another Schedulable type here throws
        // ClassCastException. Equal ids always give equal item ids.
        return (if (item is Note) item.id else (item as Image).id).hashCode().toLong()
    }

    companion object {
        private const val TYPE_IMAGE = 0
        private const val TYPE_NOTE = 1
    }
}
