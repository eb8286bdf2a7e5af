package com.belnelio.recordinglist

import android.support.v7.widget.RecyclerView
import io.realm.OrderedRealmCollection
import io.realm.RealmModel
import io.realm.RealmRecyclerViewAdapter

/**
 * Base adapter of the recording list: a [RealmRecyclerViewAdapter] over managed Realm results.
 */
abstract class SkyroRealmRecyclerViewAdapter<T : RealmModel, S : RecyclerView.ViewHolder>(
    data: OrderedRealmCollection<T>?,
    autoUpdate: Boolean,
    updateOnModification: Boolean
) : RealmRecyclerViewAdapter<T, S>(data, autoUpdate, updateOnModification)
