/*
 * Decides for DiffUtil whether two Schedulable entries are the same row and whether that row must
 * be rebound. Only Image and Note are handled. Any other pairing, including an Image against a
 * Note, is reported as different on both checks.
 */
package com.belnelio.recordinglist

import android.support.v7.util.DiffUtil
import com.belnelio.schema.recording.Note
import com.belnelio.schema.recording.image.Image
import com.belnelio.schema.scheduling.Schedulable

class SchedulableDiff : DiffUtil.ItemCallback<Schedulable>() {

    override fun areItemsTheSame(oldItem: Schedulable, newItem: Schedulable): Boolean {
        return isSameItem(oldItem, newItem)
    }

    /**
     * Note: This method is called only if [areItemsTheSame] returns `true` for
     * these items.
     */
    override fun areContentsTheSame(oldItem: Schedulable, newItem: Schedulable): Boolean {
        return isSameContent(oldItem, newItem)
    }

    fun isSameContent(
        oldItem: Schedulable,
        newItem: Schedulable
    ): Boolean {
        if (oldItem is Image && newItem is Image) {
            // Images match on displayPath and position only, so a change in any other field does
            // not trigger a rebind.
            return oldItem.displayPath == newItem.displayPath &&
                    oldItem.positionInRecording == newItem.positionInRecording
        } else if (oldItem is Note && newItem is Note) {
            return oldItem.content == newItem.content &&
                    oldItem.positionInRecording == newItem.positionInRecording
        }
        return false
    }

    fun isSameItem(oldItem: Schedulable, newItem: Schedulable): Boolean {
        if (oldItem is Image && newItem is Image) {
            return oldItem.id == newItem.id
        } else if (oldItem is Note && newItem is Note) {
            return oldItem.id == newItem.id
        }
        // An Image and a Note never count as the same item, even with equal ids, so DiffUtil
        // removes one row and inserts the other instead of updating it.
        return false
    }
}
