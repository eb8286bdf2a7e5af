/*
 * Shows Realm Recording objects as cards inflated from item_recording_list_card and hands the
 * binding to RecordingListBinder, both for full binds and for partial payload updates. Nothing is
 * bound while data is null.
 */
package com.belnelio.recordinglist

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.belnelio.schema.recording.Recording

class RecordingAdapter(private val binder: RecordingListBinder) :
    SkyroRealmRecyclerViewAdapter<Recording, RecyclerView.ViewHolder>(null, true, true) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        data?.get(position)?.let { rec ->
            binder.bindRecording(holder, rec, position, null)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        data?.get(position)?.let { rec ->
            binder.bindRecording(holder, rec, holder.adapterPosition, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        inflateViewHolder(parent, viewType)


    private fun inflateViewHolder(parent: ViewGroup, viewType: Int): DefaultRecordingViewHolder {
        val layout =
            LayoutInflater.from(parent.context).inflate(R.layout.item_recording_list_card, parent, false)
        val holder = DefaultRecordingViewHolder(layout, binder)
        return holder
    }

    override fun getItemId(position: Int): Long {
        // The stable id is the hash of the recording's id; data must already be set.
        return data!![position].id.hashCode().toLong()
    }

}
