/*
 * Shows Realm Tag objects as Chip views and leaves all per-tag content to
 * RecordingListBinder.bindTagContent. The adapter starts with no data and updates itself from
 * Realm change notifications once a collection is supplied.
 */
package com.belnelio.recordinglist

import android.support.design.chip.Chip
import android.view.LayoutInflater
import android.view.ViewGroup
import com.belnelio.schema.tag.Tag
import io.realm.RealmRecyclerViewAdapter

class ListTagAdapter(private val binder: RecordingListBinder) :
    RealmRecyclerViewAdapter<Tag, ListTagViewHolder>(null, true, true) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListTagViewHolder {
        val holder = inflateViewHolder(parent, viewType)
        return holder
    }

    private fun inflateViewHolder(parent: ViewGroup, viewType: Int): ListTagViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.layout_list_tag, parent, false)
        val holder = ListTagViewHolder(layout as Chip)
        return holder
    }

    override fun onBindViewHolder(holder: ListTagViewHolder, position: Int) {
        bindTag(holder, position)
    }

    private fun bindTag(holder: ListTagViewHolder, position: Int) {
        binder.bindTagContent(holder, position, getItem(position))
    }

    override fun getItemId(position: Int): Long {
        // The stable id is the hash of the tag's id; data must already be set, because data!!
        // throws otherwise.
        return data!![position].id.hashCode().toLong()
    }
}
