/*
 * Contract that maps each Recording to a String group key.
 */
package com.belnelio.recordinglist

import com.belnelio.schema.recording.Recording

interface GroupingCallback {

    fun getGroupKey(recording: Recording): String

}
