/*
 * Looks up a recording row's views once and wires two nested horizontal lists, tags and
 * notes/images. Each list has its own adapter, and the view pools and spacing decorations come
 * shared from the RecordingListBinder. The holder also builds the row's popup menu and, on API 21
 * and up, an outline that leaves out the padding and, while it is visible, the header. The menu's
 * contents depend on the binder's selecting flag at creation time.
 */
package com.belnelio.recordinglist

import android.graphics.Outline
import android.os.Build
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * General RecyclerView view holder for the recordings list.
 */

internal class DefaultRecordingViewHolder(view: View, private val recordingListBinder: RecordingListBinder) :
        RecyclerView.ViewHolder(view) {
    private val tile: CardView = view.findViewById(R.id.tile)
    val rootLayout: LinearLayout
    val recordingItem: ConstraintLayout = view.findViewById(R.id.recording_item)
    val headerText: TextView = view.findViewById(R.id.header_tv)
    val popupButton: ImageView = view.findViewById(R.id.popup)
    val selectionFilter: View = view.findViewById(R.id.selection_filter)
    val titleText: TextView = view.findViewById(R.id.title)
    val createdText: TextView = view.findViewById(R.id.created)
    val durationLocationText: TextView = view.findViewById(R.id.duration_location)
    val descriptionText: TextView = view.findViewById(R.id.description)

    val imageNoteAdapter: ListImageNoteAdapter

    val tagAdapter: ListTagAdapter

    val tagsList: RecyclerView

    val notesImagesList: RecyclerView

    private val popupView: ImageView

    val popupMenu: PopupMenu

    init {
        // The cast throws ClassCastException if the inflated root is not a LinearLayout.
        rootLayout = view as LinearLayout
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootLayout.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // The header's visibility at the moment the outline is requested decides the
                    // top edge: paddingTop 8 px with a 40 px header gives 48, and a hidden header
                    // gives 8.
                    val top = if (headerText.visibility == View.VISIBLE) {
                        view.paddingTop + view.resources.getDimensionPixelSize(R.dimen.list_header_height)
                    } else {
                        view.paddingTop
                    }
                    outline.setRect(
                            view.paddingLeft, top,
                            view.width - view.paddingRight, view.height - view.paddingBottom)
                }
            }
        }

        // Stable ids let RecyclerView keep item views matched to items across data changes, which
        // depends on the adapters returning real per-item ids.
        imageNoteAdapter = ListImageNoteAdapter(recordingListBinder).apply { setHasStableIds(true) }

        tagAdapter = ListTagAdapter(recordingListBinder).apply { setHasStableIds(true) }

        tagsList = view.findViewById(R.id.tags)
        // Sharing pools lets rows reuse inner item views released by other rows; tags draw from
        // the secondary pool and notes/images from the primary one.
        tagsList.setRecycledViewPool(recordingListBinder.secondaryViewPool)
        tagsList.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        tagsList.addItemDecoration(recordingListBinder.narrowSpacing)
        tagsList.adapter = tagAdapter

        notesImagesList = view.findViewById(R.id.notes_images_list)
        notesImagesList.setRecycledViewPool(recordingListBinder.primaryViewPool)

        notesImagesList.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        notesImagesList.addItemDecoration(recordingListBinder.wideSpacing)
        notesImagesList.adapter = imageNoteAdapter

        // Same view id as popupButton; the menu anchors to this view.
        popupView = view.findViewById(R.id.popup)
        popupMenu = PopupMenu(view.context, popupView)
        popupMenu.inflate(R.menu.menu_recording_item)
        // The menu is fixed at construction: download survives only if the binder was selecting
        // when this holder was created, and a recycled holder keeps the menu it was built with.
        if (!recordingListBinder.selecting) {
            popupMenu.menu.removeItem(R.id.download)
        }
    }
}
