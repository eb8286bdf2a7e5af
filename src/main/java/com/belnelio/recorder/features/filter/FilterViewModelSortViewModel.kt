/*
 * Holds the optional recording filters and the sort order, and rebuilds the recording list from
 * them. applyFilters starts a fresh query each time, applies every non-null filter in a fixed
 * order, then the sorting, and posts the results to recordings. Setting a filter does not run the
 * query, so callers must call applyFilters afterwards; changing the sort re-runs it at once. One
 * Realm instance is opened at construction and closed in onCleared, and tags and localities hold
 * the names chosen for display.
 */
package com.belnelio.recorder.features.filter

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData

import com.belnelio.recorder.analytics.event6.FilteredRecordingEvent
import com.belnelio.recorder.analytics.event6.RecordingSortedEvent
import com.belnelio.recorder.utils.extension.closeRealm
import com.belnelio.schema.recording.Recording
import com.belnelio.schema.tag.Tag

import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

import timber.log.Timber

class FilterViewModelSortViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Tag and location filters change only through their setters; the other slots are public vars,
     * and none of them re-queries on assignment.
     */
    private var tagFilter: SameGroupFilter<Recording>? = null
    private var locationFilter: SameGroupFilter<Recording>? = null
    var durationFilter: SameGroupFilter<Recording>? = null
    var createdFilter: SameGroupFilter<Recording>? = null
    var withImagesFilter: Filter<Recording>? = null
    var withNotesFilter: Filter<Recording>? = null
    var withDescriptionFilter: Filter<Recording>? = null
    var withoutDescriptionFilter: Filter<Recording>? = null
    /**
     * Opened when the view model is built and closed in onCleared, so results posted from it are
     * only usable until then.
     */
    private val realm = Realm.getDefaultInstance()
    /**
     * Newest recordings come first until one of the sort methods is called.
     */
    private var sorting: Sorting<Recording> = SortByCreated(Sort.DESCENDING)

    val recordings = MutableLiveData<RealmResults<Recording>>()
    val tags = MutableLiveData<List<String>>()
    val localities = MutableLiveData<List<String>>()

    /**
     * This runs after the field initializers above, so realm and sorting already exist; recordings
     * has a value before any filter is set.
     */
    init {
        applyFilters()
    }

    private fun setSorting(sorting: Sorting<Recording>) {
        this.sorting = sorting
        applyFilters()
        RecordingSortedEvent.log(getApplication<Application>())
    }

    fun setTagFilter(tagFilter: SameGroupFilter<Recording>?) {
        this.tagFilter = tagFilter
    }

    fun setLocationFilter(locationFilter: SameGroupFilter<Recording>?) {
        this.locationFilter = locationFilter
    }

    /**
     * True when at least one of the eight filter slots is non-null.
     */
    fun hasActiveFilters() = listOfNotNull(
            tagFilter,
            locationFilter,
            durationFilter,
            createdFilter,
            withNotesFilter,
            withImagesFilter,
            withDescriptionFilter,
            withoutDescriptionFilter).isNotEmpty()


    /**
     * The conditions each filter adds are combined on one query, so results must satisfy all of
     * them. An analytics event is logged for every filter each time this runs, not only when it is
     * first set.
     */
    fun applyFilters() {
        Timber.tag("FilterViewModel").i("Apply")
        val query = realm.where(Recording::class.java)
        tagFilter?.let {
            it.apply(query)
            FilteredRecordingEvent.log(getApplication<Application>(), FilteredRecordingEvent.FilterType.TAG)
        }
        locationFilter?.let {
            it.apply(query)
            FilteredRecordingEvent.log(getApplication<Application>(), FilteredRecordingEvent.FilterType.LOCATION)
        }
        durationFilter?.let {
            it.apply(query)
            FilteredRecordingEvent.log(getApplication<Application>(), FilteredRecordingEvent.FilterType.DURATION)
        }
        createdFilter?.let {
            it.apply(query)
            FilteredRecordingEvent.log(getApplication<Application>(), FilteredRecordingEvent.FilterType.CREATED)
        }
        withNotesFilter?.let {
            it.apply(query)
            FilteredRecordingEvent.log(getApplication<Application>(), FilteredRecordingEvent.FilterType.WITH_NOTES)
        }
        withImagesFilter?.let {
            it.apply(query)
            FilteredRecordingEvent.log(getApplication<Application>(), FilteredRecordingEvent.FilterType.WITH_IMAGES)
        }
        withDescriptionFilter?.let {
            it.apply(query)
            FilteredRecordingEvent.log(getApplication<Application>(), FilteredRecordingEvent.FilterType.WITH_DESCRIPTION)
        }
        withoutDescriptionFilter?.let {
            it.apply(query)
            FilteredRecordingEvent.log(getApplication<Application>(), FilteredRecordingEvent.FilterType.WITHOUT_DESCRIPTION)
        }
        sorting.applyTo(query)
        // postValue lets this be called off the main thread; the Realm query itself runs
        // synchronously here.
        recordings.postValue(query.findAll())
    }

    /**
     * Besides emptying every filter slot, this posts null to tags and localities and re-runs the
     * query so the full sorted list returns.
     */
    fun clearFilters() {
        Timber.tag("FilterViewModel").i("Clearing filter")
        tagFilter = null
        locationFilter = null
        durationFilter = null
        createdFilter = null
        withImagesFilter = null
        withNotesFilter = null
        withDescriptionFilter = null
        withoutDescriptionFilter = null
        tags.postValue(null)
        localities.postValue(null)
        applyFilters()
    }

    /**
     * Returns each distinct tag name once in sorted order, dropping tags whose name is null.
     */
    fun getTagNames(): Array<CharSequence> {
        return realm.where(Tag::class.java)
                .distinct("name")
                .sort("name")
                .findAll()
                .mapNotNull { tag -> tag.name }
                .toTypedArray()
    }

    /**
     * Makes one label per distinct locality and address pair, such as "Paris,Rue X" when both are
     * set, or just the one that is present. Pairs with neither are dropped. LocationFilter splits
     * these labels on the first comma.
     */
    fun getLocalityNames(): Array<CharSequence> {
        return realm.where(Recording::class.java)
                .distinct("locality", "address")
                .sort("locality")
                .findAll()
                .map { recording ->
                    val locality = recording.locality
                    val address = recording.address
                    if (locality != null && locality.isNotEmpty() && address != null && address.isNotEmpty()) {
                        locality + "," + address
                    } else if (locality != null && locality.isNotEmpty()) {
                        locality
                    } else if (address != null && address.isNotEmpty()) {
                        address
                    } else {
                        ""
                    }
                }.filter {
                    it.isNotEmpty()
                }.toTypedArray()
    }

    fun sortByCreatedAscending() {
        setSorting(SortByCreated(Sort.ASCENDING))
    }

    fun sortByCreatedDescending() {
        setSorting(SortByCreated(Sort.DESCENDING))
    }

    /**
     * Closes the Realm instance so it is not held after the view model goes away.
     */
    override fun onCleared() {
        super.onCleared()
        closeRealm(realm)
    }

    /**
     * Removes the first matching entry from the posted localities list and posts the shorter list;
     * locationFilter and the results stay as they are.
     */
    fun removeLocationFilter(charSequence: CharSequence?) {

        Timber.tag("FilterViewModel").i("Remove location filter $charSequence")
        val value = localities.value
        val filter = value?.minus(charSequence)
        Timber.tag("FilterViewModel").d("Updated value is $filter")
        localities.postValue(filter as List<String>)
    }

    /**
     * Removes the first matching entry from the posted tags list and posts the rest; tagFilter and
     * the results stay as they are.
     */
    fun removeTagFilter(charSequence: CharSequence?) {
        Timber.tag("FilterViewModel").d("Remove tag filter $charSequence")
        val value = this.tags.value
        val filter = value?.minus(charSequence)
        Timber.tag("FilterViewModel").d("Updated value is $filter")
        tags.postValue(filter as List<String>)
    }
}
