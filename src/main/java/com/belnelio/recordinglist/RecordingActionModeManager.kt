/*
 * Runs the contextual action bar for selecting several recordings. selection maps each selected
 * recording id to its adapter position. startSelection opens the action mode,
 * toggleSelectionIfActive changes the selection while the mode is open, and finishing the mode
 * clears the selection. Every change reports the affected positions to selectionListener so the
 * list can redraw those rows, and menu clicks pass the selected ids to the ActionItemHandler.
 */
package com.belnelio.recordinglist

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.view.ActionMode
import android.util.ArrayMap
import android.view.Menu
import android.view.MenuItem

typealias ActionItemHandler = (actionItem: MenuItem?, selectedRecordings: List<String>) -> Boolean

class RecordingActionModeManager(
    private val activity: AppCompatActivity,
    private val selectionListener: ((positions: List<Int>) -> Unit)
) : ActionMode.Callback {

    private var actionMode: ActionMode? = null
    private var actionItemHandler: ActionItemHandler? = null
    private val selection = ArrayMap<String, Int>()

    fun setActionItemHandler(handler: ActionItemHandler?) {
        actionItemHandler = handler
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        // A handler that returns true ends the mode, which in turn clears the selection; a missing
        // handler counts as unhandled.
        val handled: Boolean = actionItemHandler?.invoke(item, selection.keys.toList()) ?: false
        if (handled) {
            mode?.finish()
        }
        return handled
    }

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        mode?.menuInflater?.inflate(R.menu.menu_recording_selection, menu)
        for (i in 0 until (menu?.size() ?: 0)) {
            // mutate() gives each icon its own drawable state, so the white filter does not spread
            // to other users of the same icon resource.
            menu?.getItem(i)?.icon?.mutate()?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        }
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // The title is the selection count, e.g. three selected ids show 3; each invalidate() call
        // runs this again.
        mode?.title = "" + selection.size
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        actionMode = null
        // Positions are copied before clearing, so the listener can redraw the rows that were
        // selected; by then those rows report isSelected as false.
        val positions = ArrayList<Int>(selection.values)
        selection.clear()
        selectionListener.invoke(positions)
    }

    fun toggleSelectionIfActive(id: String, position: Int): Boolean {
        return if (actionMode != null) {
            toggleSelection(id, position)
            actionMode?.invalidate()
            true
        } else {
            false
        }
    }

    private fun toggleSelection(id: String, position: Int) {
        if (selection.containsKey(id)) {
            selection.remove(id)
            if (selection.size <= 0) {
                // Removing the last id finishes the mode, which reaches onDestroyActionMode with
                // an already empty selection.
                actionMode?.finish()
            }
            selectionListener.invoke(listOf(position))
        } else {
            selection[id] = position
            selectionListener.invoke(listOf(position))
        }
    }

    fun startSelection(id: String, position: Int): Boolean {
        return if (actionMode == null) {
            actionMode = activity.startSupportActionMode(this)
            toggleSelection(id, position)
            actionMode?.invalidate()
            return true
        } else if (actionMode != null) {
            toggleSelection(id, position)
            return true
        } else {
            false
        }
    }

    fun isSelected(id: String) = selection.containsKey(id)

    fun saveSelection(bundle: Bundle) {
        // Ids and positions come from the same ArrayMap, so index i in both lists belongs to one
        // entry; restoreSelection relies on that pairing.
        val recIds = ArrayList<String>(selection.keys)
        val positions = ArrayList<Int>(selection.values)
        bundle.putStringArrayList("selected_rec", recIds)
        bundle.putIntegerArrayList("selected_pos", positions)
    }

    fun restoreSelection(bundle: Bundle) {
        val recIds = bundle.getStringArrayList("selected_rec")
        val positions = bundle.getIntegerArrayList("selected_pos")

        if (recIds.size > 0) {
            var index = 0
            recIds.forEach {
                selection[it] = positions[index]
                index++
            }
            // selection is filled before the mode restarts, so its title shows the restored count.
            actionMode = activity.startSupportActionMode(this)
            selectionListener.invoke(positions)
        }
    }

    companion object

}
