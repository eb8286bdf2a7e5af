/*
 * Contract for adding a condition to a Realm query by changing the query passed in.
 */
package com.belnelio.recorder.features.filter

import io.realm.RealmModel
import io.realm.RealmQuery

interface Filter<T : RealmModel> {

    fun apply(query: RealmQuery<T>)

}
