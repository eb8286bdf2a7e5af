/*
 * Owns one Realm instance for the search screen and exposes three LiveData: tags sorted by name,
 * recordings with distinct non-empty localities, and the latest search results. search picks a
 * query builder by searchType. Each builder logs an analytics event, starts a Recording query,
 * lets a Search subclass add its filter and applies the current sorting, after which the findAll
 * results are posted. The Realm is closed in onCleared, so search must not run after that.
 */
package com.belnelio.recorder.features.search

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData

import com.belnelio.recorder.R
import com.belnelio.recorder.RecorderApplication
import com.belnelio.recorder.analytics.event6.RecordingSearchedEvent
import com.belnelio.recorder.features.filter.SortByCreated
import com.belnelio.recorder.features.filter.Sorting
import com.belnelio.schema.recording.Recording
import com.belnelio.schema.tag.Tag

import io.realm.Realm
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort

class SearchViewModel(application: Application)
    : AndroidViewModel(application) {

    private val tagsLiveData = MutableLiveData<List<Tag>>()

    private val recordingsLiveData = MutableLiveData<List<Recording>>()

    private val resultsLiveData = MutableLiveData<RealmResults<Recording>>()

    /**
     * Realm instances are confined to the thread that opens them, so search has to run on the
     * thread that built this view model.
     */
    private val realm = Realm.getDefaultInstance()

    /**
     * Applied by every builder after its filter; starts as created time, descending.
     */
    private var sorting: Sorting<Recording> = SortByCreated(Sort.DESCENDING)

    init {
        // postValue delivers later on the main thread, so observers get these lists after
        // construction.
        tagsLiveData.postValue(
                realm.where(Tag::class.java)
                        .sort("name")
                        .findAll()
        )
        recordingsLiveData.postValue(
                realm.where(Recording::class.java)
                        .isNotEmpty("locality")
                        .distinct("locality")
                        .findAll()
        )
    }

    fun getTags(): MutableLiveData<List<Tag>> = tagsLiveData

    fun getRecordings(): MutableLiveData<List<Recording>> = recordingsLiveData

    fun getResults(): MutableLiveData<RealmResults<Recording>> = resultsLiveData

    private fun locationQuery(sequence: CharSequence?): RealmQuery<Recording> {
        val app = getApplication<Application>()
        RecordingSearchedEvent.log(app, RecordingSearchedEvent.SearchType.PRESET)
        val query = realm.where(Recording::class.java)
        // sequence must be a non-null String, as in tagQuery and textQuery; the cast fails for
        // null or for other CharSequence types.
        val search = LocationSearch(sequence as String)
        search.apply(query)
        sorting.applyTo(query)
        return query
    }

    private fun tagQuery(sequence: CharSequence?): RealmQuery<Recording> {
        val app = getApplication<Application>()
        RecordingSearchedEvent.log(app, RecordingSearchedEvent.SearchType.PRESET)
        val query = realm.where(Recording::class.java)
        val search = TagSearch(sequence as String)
        search.apply(query)
        sorting.applyTo(query)
        return query
    }

    private fun createdQuery(sequence: CharSequence?): RealmQuery<Recording> {
        val app = getApplication<RecorderApplication>()
        RecordingSearchedEvent.log(app, RecordingSearchedEvent.SearchType.PRESET)
        val query = realm.where(Recording::class.java)
        // Matches the text against localized labels; unknown text gives null, so no filter is
        // added and all recordings come back sorted.
        val search = when (sequence) {
            app.getString(R.string.time_today) -> CreatedToday()
            app.getString(R.string.time_yesterday) -> CreatedYesterday()
            app.getString(R.string.time_this_week) -> CreatedThisWeek()
            app.getString(R.string.time_this_month) -> CreatedThisMonth()
            app.getString(R.string.time_this_year) -> CreatedThisYear()
            else -> null
        }
        search?.apply(query)

        sorting.applyTo(query)
        return query
    }

    private fun durationQuery(sequence: CharSequence?): RealmQuery<Recording> {
        val app = getApplication<RecorderApplication>()
        RecordingSearchedEvent.log(app, RecordingSearchedEvent.SearchType.PRESET)
        val query = realm.where(Recording::class.java)
        // Same label matching as createdQuery, here against duration labels.
        val search = when (sequence) {
            app.getString(R.string.time_less_than_1_min) -> DurationLessThanAMinute()
            app.getString(R.string.time_between_1_to_10_min) -> DurationBetween1To10Minutes()
            app.getString(R.string.time_between_10_to_30_min) -> DurationBetween10To30Minutes()
            app.getString(R.string.time_between_30_to_60_min) -> DurationBetween30To60Minutes()
            app.getString(R.string.time_greater_than_hour) -> DurationGreaterThanAnHour()
            else -> null
        }
        search?.apply(query)

        sorting.applyTo(query)
        return query
    }

    /**
     * Fallback for any other searchType, including null, and the only builder that logs a TEXT
     * search.
     */
    private fun textQuery(sequence: CharSequence?): RealmQuery<Recording> {
        val app = getApplication<Application>()
        RecordingSearchedEvent.log(app, RecordingSearchedEvent.SearchType.TEXT)
        val query = realm.where(Recording::class.java)
        val fts = FTS(sequence as String)
        fts.apply(query)
        sorting.applyTo(query)
        return query
    }

    /**
     * E.g. searchType "Tag" and the text "work" return recordings with a tag name containing work,
     * in the current sort order.
     */
    fun search(sequence: CharSequence?) {
        val query = when (searchType) {
            "Location" -> locationQuery(sequence)
            "Tag" -> tagQuery(sequence)
            "Created" -> createdQuery(sequence)
            "Duration" -> durationQuery(sequence)
            else -> textQuery(sequence)
        }
        // findAll runs synchronously on the calling thread before the results are posted.
        getResults().postValue(query.findAll())
    }

    /**
     * Compared with fixed keys, not localized labels; unset or unknown values mean free-text
     * search.
     */
    var searchType: String? = null

    /**
     * Results already posted stop being valid once the Realm closes.
     */
    override fun onCleared() {
        realm.close()
        super.onCleared()
    }
}
