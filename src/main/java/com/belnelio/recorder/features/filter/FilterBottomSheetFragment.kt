/*
 * Shows a bottom sheet of checkboxes and chip groups for filtering recordings, backed by a
 * FilterViewModelSortViewModel shared at activity scope. On opening, the widgets are set from the
 * view model's current filter fields, and the tag and location chips are rebuilt from its
 * LiveData. Apply reads every widget back into new filter objects, stores them on the view model,
 * and only then calls applyFilters. Clear goes to the view model without reading the widgets.
 * Checked states in updateCheckedStates are matched by chip tag strings, while the build methods
 * map chips by view id, so each chip's tag and id must describe the same filter for its state to
 * survive a round trip.
 */
package com.belnelio.recorder.features.filter

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.chip.Chip
import android.support.design.chip.ChipGroup
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import com.belnelio.recorder.R
import com.belnelio.recorder.utils.extension.expandBottomSheet
import com.belnelio.recorder.utils.extension.getChildViews
import com.belnelio.schema.recording.Recording

import timber.log.Timber

class FilterBottomSheetFragment : BottomSheetDialogFragment() {

  companion object {
    /**
     * Returns null and shows nothing when manager is null; otherwise shows the sheet under the tag
     * "FilterRecording" with an empty arguments bundle and returns it.
     */
    @JvmStatic
    fun show(
        manager: FragmentManager?): FilterBottomSheetFragment? {
      manager?.let{
        val fragment= FilterBottomSheetFragment().apply{
          arguments = Bundle().apply {
          }
        }
        fragment.show(manager, "FilterRecording")
        return fragment
      }
      return null
    }

    private const val logTag = "FilterFragment"
  }

  lateinit var filterViewModelSortViewModel: FilterViewModelSortViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Scoping to the activity means any fragment asking the same activity for this class gets this
    // same instance. The call throws if the fragment is not attached.
    filterViewModelSortViewModel = ViewModelProviders.of(activity!!).get(FilterViewModelSortViewModel::class.java)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
    // expandBottomSheet is applied to the new dialog here and again in onViewCreated once the
    // content view exists.
    expandBottomSheet(dialog)
    return dialog
  }

  override fun onCreateView(inflater: LayoutInflater,
                            container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_filter, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
      dialog.cancel()
    }
    // The toolbar is selected whenever the content can still scroll upward, that is, when it is
    // scrolled away from the top. At the top, canScrollVertically(-1) is false and the toolbar is
    // deselected; a null view also counts as not selected.
    view!!.findViewById<NestedScrollView>(R.id.scrollableContainer)
        .setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener {
          v, _, _, _, _ ->
          view!!.findViewById<Toolbar>(R.id.toolbar)
              .isSelected = v?.canScrollVertically(-1) == true
        })
    view!!.findViewById<Button>(R.id.applyButton).setOnClickListener {
      // Pushing comes first so that applyFilters sees the values just built from the widgets, not
      // the previous ones.
      pushFiltersToViewModel()
      filterViewModelSortViewModel.applyFilters()
      dialog.cancel()
    }
    view!!.findViewById<Button>(R.id.clearButton).setOnClickListener {
      filterViewModelSortViewModel.clearFilters()
      dialog.cancel()
    }
    view!!.findViewById<TextView>(R.id.tagsButton).setOnClickListener {
      TagSelectionDialogFragment.show(fragmentManager!!)
    }
    view!!.findViewById<TextView>(R.id.locationButton).setOnClickListener {
      LocationSelectionDialogFragment.show(fragmentManager!!)
    }

    expandBottomSheet(dialog as BottomSheetDialog)
    // Observation is set up before the checked states are synced. updateCheckedStates reads plain
    // view model fields directly, not LiveData.
    observeLiveData()
    updateCheckedStates()
  }

  /**
   * A checkbox is checked exactly when its view model field is non-null. This mirrors the build
   * methods, which return null for an unchecked box.
   */
  private fun updateCheckedStates() {
    view!!.findViewById<CheckBox>(R.id.miscWithImages)
        .isChecked = filterViewModelSortViewModel.withImagesFilter != null
    view!!.findViewById<CheckBox>(R.id.miscWithNotes)
        .isChecked = filterViewModelSortViewModel.withNotesFilter != null
    view!!.findViewById<CheckBox>(R.id.miscWithDescription)
        .isChecked = filterViewModelSortViewModel.withDescriptionFilter != null
    view!!.findViewById<CheckBox>(R.id.miscWithoutDescription)
        .isChecked = filterViewModelSortViewModel.withoutDescriptionFilter != null

    // Created
    view!!.findViewById<ChipGroup>(R.id.createdSelection).getChildViews().map { it as Chip }
        .forEach {
          // A null createdFilter or filters list makes the safe call yield null, and null == true
          // is false, so the chip is unchecked. For example, a createdFilter holding only
          // CreatedToday checks just the chip tagged "Today". A tag outside the listed strings is
          // unchecked, and a missing or non-String tag throws on the cast.
          chip ->
          chip.isChecked = when (chip.tag as String) {
            "Today" -> filterViewModelSortViewModel.createdFilter?.filters?.any { it is CreatedToday } == true
            "Yesterday" -> filterViewModelSortViewModel.createdFilter?.filters?.any { it is CreatedYesterday } ==
                           true

            "ThisWeek" -> filterViewModelSortViewModel.createdFilter?.filters?.any { it is CreatedThisWeek } ==
                          true

            "ThisYear" -> filterViewModelSortViewModel.createdFilter?.filters?.any { it is CreatedThisYear } ==
                          true

            "ThisMonth" -> filterViewModelSortViewModel.createdFilter?.filters?.any { it is CreatedThisMonth } ==
                           true
            else -> false
          }
        }

    // The durationSelector chips follow the same rule, each tag string matched to its duration
    // filter class.
    view!!.findViewById<ChipGroup>(R.id.durationSelector).getChildViews().map { it as Chip }
        .forEach { chip ->
          chip.isChecked = when (chip.tag as String) {
            "30-60min" -> filterViewModelSortViewModel.durationFilter?.filters?.any {
              it is DurationBetween30To60Minutes
            } == true
            "1min" -> filterViewModelSortViewModel.durationFilter?.filters?.any {
              it is DurationLessThanAMinute
            } == true
            ">1hr" -> filterViewModelSortViewModel.durationFilter?.filters?.any {
              it is DurationGreaterThanAnHour
            } == true
            "10-30min" -> filterViewModelSortViewModel.durationFilter?.filters?.any {
              it is DurationBetween10To30Minutes
            } == true
            "1-10min" -> filterViewModelSortViewModel.durationFilter?.filters?.any {
              it is DurationBetween1To10Minutes
            } == true
            else -> false
          }
        }
  }

  private fun observeLiveData() {
    // Each emission clears the group and inflates one checked chip per tag, so the group always
    // reflects the latest list. A null list leaves the group empty.
    filterViewModelSortViewModel.tags.observe(this, Observer {
      tags ->
      view!!.findViewById<ChipGroup>(R.id.tagsSelected).removeAllViews()
      tags?.forEach {
        tag ->
        val chip = View.inflate(
            view!!.findViewById<ChipGroup>(R.id.tagsSelected).context, R.layout
            .layout_filter_chip, null) as Chip
        chip.chipText = tag
        chip.isChecked = true
        // The listener is attached after isChecked is set to true, so setting up the chip does not
        // trigger a removal. Only unchecking reaches removeTagFilter.
        chip.setOnCheckedChangeListener {
          _, checked ->
          if(!checked) {
            filterViewModelSortViewModel.removeTagFilter(chip.chipText)
          }
        }
        view!!.findViewById<ChipGroup>(R.id.tagsSelected).addView(chip)
      }
    })
    // Same rebuild as for tags, but into locationSelected, with unchecking routed to
    // removeLocationFilter.
    filterViewModelSortViewModel.localities.observe(this, Observer {
      localities ->
      view!!.findViewById<ChipGroup>(R.id.locationSelected).removeAllViews()
      localities?.forEach {
        location ->
        val chip = View.inflate(
            view!!.findViewById<ChipGroup>(R.id.tagsSelected).context, R.layout
            .layout_filter_chip, null) as Chip
        chip.chipText = location
        chip.isChecked = true
        chip.setOnCheckedChangeListener {
          _, checked ->
          if(!checked) {
            filterViewModelSortViewModel.removeLocationFilter(chip.chipText)
          }
        }
        view!!.findViewById<ChipGroup>(R.id.locationSelected).addView(chip)
      }
    })
  }

  /**
   * Every field is overwritten on each apply. For created, duration, tags and locations, an empty
   * selection gives an empty SameGroupFilter rather than null. The four misc fields become null
   * when their box is unchecked.
   */
  private fun pushFiltersToViewModel() {
    filterViewModelSortViewModel.createdFilter = buildCreatedFilter()
    filterViewModelSortViewModel.durationFilter = buildDurationFilter()
    filterViewModelSortViewModel.setTagFilter(buildTagFilter())
    filterViewModelSortViewModel.setLocationFilter(buildLocationFilter())
    filterViewModelSortViewModel.withoutDescriptionFilter = buildWithoutDescriptionFilter()
    filterViewModelSortViewModel.withDescriptionFilter = buildWithDescriptionFilter()
    filterViewModelSortViewModel.withImagesFilter = buildWithImagesFilter()
    filterViewModelSortViewModel.withNotesFilter = buildWithNotesFilter()
  }

  /**
   * The four misc builders share one pattern: a new filter instance if the box is checked,
   * otherwise null.
   */
  private fun buildWithoutDescriptionFilter(): Filter<Recording>? {
    return if (view!!.findViewById<CheckBox>(R.id.miscWithoutDescription).isChecked) {
      WithoutDescriptionFilter()
    } else {
      null
    }
  }

  private fun buildWithNotesFilter(): Filter<Recording>? {
    return if (view!!.findViewById<CheckBox>(R.id.miscWithNotes).isChecked) {
      WithNotesFilter()
    } else {
      null
    }
  }

  private fun buildWithDescriptionFilter(): Filter<Recording>? {
    return if (view!!.findViewById<CheckBox>(R.id.miscWithDescription).isChecked) {
      WithDescriptionFilter()
    } else {
      null
    }
  }

  private fun buildWithImagesFilter(): Filter<Recording>? {
    return if (view!!.findViewById<CheckBox>(R.id.miscWithImages).isChecked) {
      WithImagesFilter()
    } else {
      null
    }
  }

  private fun buildTagFilter(): SameGroupFilter<Recording> {
    Timber.tag(logTag).i("Build Tag Filter")
    // Every chip in the group becomes a TagFilter whether or not it is checked; there is no
    // isChecked filtering here. Any child that is not a Chip throws on the cast.
    val filters = view!!.findViewById<ChipGroup>(R.id.tagsSelected)
        .getChildViews()
        .asSequence()
        .map { it as Chip }
        .map { TagFilter(it.chipText as String) }
        .toList()
    Timber.tag(logTag).d("Selected ${filters.size} tag filters")
    return SameGroupFilter(filters)
  }

  private fun buildLocationFilter(): SameGroupFilter<Recording> {
    Timber.tag(logTag).i("Build Location Filter")
    // Like tags, this takes every chip present in locationSelected regardless of its checked
    // state.
    val filters = view!!.findViewById<ChipGroup>(R.id.locationSelected)
        .getChildViews()
        .asSequence()
        .map { it as Chip }
        .map { LocationFilter(it.chipText as String) }
        .toList()
    Timber.tag(logTag).d("Selected ${filters.size} location filters")
    return SameGroupFilter(filters)
  }

  private fun buildDurationFilter(): SameGroupFilter<Recording> {
    Timber.tag(logTag).i("Build Duration Filter")
    val filters = view!!.findViewById<ChipGroup>(R.id.durationSelector)
        .getChildViews()
        .asSequence()
        .map { it as Chip }
        .filter { it.isChecked }
        .map {
          // Chips are mapped by view id. Any checked chip with an unlisted id maps to null and is
          // dropped by filterNotNull. For example, checking the 1-to-10-minute and over-60-minute
          // chips yields two filters.
          when (it.id) {
            R.id.filter_duration_10_to_30_minutes -> DurationBetween10To30Minutes()
            R.id.filter_duration_1_to_10_minutes -> DurationBetween1To10Minutes()
            R.id.filter_duration_30_to_60_minutes -> DurationBetween30To60Minutes()
            R.id.filter_duration_less_than_minutes -> DurationLessThanAMinute()
            R.id.filter_duration_more_than_60_minutes -> DurationGreaterThanAnHour()
            else -> null
          }
        }
        .filterNotNull()
        .toList()
    Timber.tag(logTag).d("Selected ${filters.size} duration filters")
    // With nothing checked, this is a SameGroupFilter over an empty list.
    return SameGroupFilter(filters)
  }

  private fun buildCreatedFilter(): SameGroupFilter<Recording> {
    Timber.tag(logTag).i("Build CreatedFilter")
    val filters = view!!.findViewById<ChipGroup>(R.id.createdSelection)
        .getChildViews()
        .asSequence()
        .map { it as Chip }
        .filter { it.isChecked }
        .map {
          // Same id-to-class mapping as for duration, applied to the checked chips of
          // createdSelection.
          when (it.id) {
            R.id.filter_created_this_month -> CreatedThisMonth()
            R.id.filter_created_this_week -> CreatedThisWeek()
            R.id.filter_created_this_year -> CreatedThisYear()
            R.id.filter_created_today -> CreatedToday()
            R.id.filter_created_yesterday -> CreatedYesterday()
            else -> null
          }
        }
        .filterNotNull()
        .toList()
    Timber.tag(logTag).d("Selected ${filters.size} created filters")
    return SameGroupFilter(filters)
  }
}
