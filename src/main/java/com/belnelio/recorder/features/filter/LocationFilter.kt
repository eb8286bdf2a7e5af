package com.belnelio.recorder.features.filter

import com.belnelio.recorder.utils.extension.getSecondOrNull
import com.belnelio.schema.recording.Recording

import io.realm.RealmQuery

import timber.log.Timber

/**
 * location has the form built by getLocalityNames.
 */
class LocationFilter(private val location: String) : Filter<Recording> {

    override fun apply(query: RealmQuery<Recording>) {
        Timber.tag(TAG).i("Apply")
        // The location is "locality", "address" or "locality,address"
        val split = location.split(",", limit = 2)
        // Two parts are matched against locality and address separately. Any further commas
        // belong to the address.
        if (split.size == 2) {
            Timber.tag(TAG).d("Locality ${split.first()}")
            Timber.tag(TAG).d("Address ${split.getSecondOrNull()}")
            query.equalTo("locality", split.first())
            query.equalTo("address", split.getSecondOrNull())
        } else if (split.size == 1) {
            Timber.tag(TAG).d("Locality or address ${split.first()}")
            query.beginGroup().equalTo("locality", split.first()).or().equalTo("address", split.first()).endGroup()
        }
    }

    companion object {
        private const val TAG = "LocationFilter"
    }
}
