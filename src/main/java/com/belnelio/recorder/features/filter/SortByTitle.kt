/*
 * A Recording sort on an empty field name, ascending.
 */
package com.belnelio.recorder.features.filter

import com.belnelio.schema.recording.Recording
import io.realm.Sort

class SortByTitle protected constructor(): Sorting<Recording>("", Sort.ASCENDING)
