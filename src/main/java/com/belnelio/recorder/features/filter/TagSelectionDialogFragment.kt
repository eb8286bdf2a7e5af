/*
 * Shows a multi-choice dialog of tag names from the activity-scoped view model, with the tags
 * already in its tags value checked at start. Checking and unchecking only edit a local set. OK
 * posts that set as a list into tags, while cancel leaves tags unchanged. The view model is
 * fetched in onCreate, so the dialog cannot be built before it.
 */
package com.belnelio.recorder.features.filter

import android.app.Dialog
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog
import timber.log.Timber

class TagSelectionDialogFragment: DialogFragment() {

    private lateinit var filterViewModel: FilterViewModelSortViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is tied to the activity so the posted selection reaches the instance the
        // activity observes.
        filterViewModel = ViewModelProviders.of(activity!!).get(FilterViewModelSortViewModel::class.java)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the Builder class for convenient dialog construction

        val data = filterViewModel.getTagNames()

        // A null tags value becomes an empty set. The mutable copy stops edits from touching the
        // live value before OK.
        val selected = filterViewModel.tags.value?.toMutableSet() ?: mutableSetOf()
        // Each flag matches the name at the same index, e.g. names [x, y] with selection {x} give
        // [true, false].
        val selectedFlags = data.map { selected.contains(it) }.toBooleanArray()
        return AlertDialog.Builder(context!!)
                .setMultiChoiceItems(data, selectedFlags) {
                    _, which, isChecked ->
                    if(isChecked) {
                        selected.add(data[which] as String)
                    } else {
                        selected.remove(data[which] as String)
                    }
                }
                .setTitle("Select Tag")
                .setPositiveButton(android.R.string.ok) {
                    _, _ ->
                    Timber.tag(logTag).d("Selection Count ${selected.size}")
                    // The posted list keeps the set's insertion order. A name unchecked and
                    // checked again moves to the end.
                    filterViewModel
                            .tags
                            .postValue(selected.toList())
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        var logTag = "TagSelectionDialog"
            private set

        @JvmStatic
        fun show(fragmentManager: FragmentManager) {
            TagSelectionDialogFragment().
                    show(fragmentManager, "TagSelectionFragment")
        }
    }
}
