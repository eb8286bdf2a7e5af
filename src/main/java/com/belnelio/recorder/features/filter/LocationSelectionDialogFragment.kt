/*
 * Shows a multi-choice dialog of locality names taken from the view model shared with the hosting
 * activity. Names already in the view model's localities value start checked. Each toggle edits a
 * local copy of that selection. OK posts the copy back as a list, and cancel just dismisses, so
 * the view model keeps its old value. onCreate must run before onCreateDialog because the lateinit
 * view model is fetched there.
 */
package com.belnelio.recorder.features.filter

import android.app.Dialog
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog
import timber.log.Timber

class LocationSelectionDialogFragment: DialogFragment() {

    private lateinit var filterViewModel: FilterViewModelSortViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoping to the activity makes this the same view model instance that the activity and
        // its other fragments read.
        filterViewModel = ViewModelProviders.of(activity!!).get(FilterViewModelSortViewModel::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the Builder class for convenient dialog construction

        val data = filterViewModel.getLocalityNames()

        // The copy keeps toggles out of the live value until OK is pressed. A null value gives an
        // empty set, so nothing starts checked.
        val selected = filterViewModel.localities.value?.toMutableSet() ?: mutableSetOf()
        // The flags line up with data by index, e.g. data [A, B, C] with selected {B} gives
        // [false, true, false].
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
                .setTitle("Select Location")
                .setPositiveButton(android.R.string.ok) {
                    _, _ ->
                    Timber.tag(logTag).d("Selection Count ${selected.size}")
                        // The list order follows the set's insertion order, and postValue delivers
                        // it to observers later on the main thread.
                        filterViewModel
                                .localities
                                .postValue(selected.toList())
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        var logTag = "LocationSelectionDialog"
            private set

        @JvmStatic
        fun show(fragmentManager: FragmentManager) {
            LocationSelectionDialogFragment().
                    show(fragmentManager, "LocationSelectionDialogFragment")
        }
    }
}
