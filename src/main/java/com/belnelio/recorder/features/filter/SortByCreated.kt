package com.belnelio.recorder.features.filter

import com.belnelio.schema.recording.Recording
import io.realm.Sort

/**
 * A sorting object implementation for created time field
 */
class SortByCreated(sort: Sort): Sorting<Recording>("created", sort)
