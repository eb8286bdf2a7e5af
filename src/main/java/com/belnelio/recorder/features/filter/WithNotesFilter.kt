package com.belnelio.recorder.features.filter

import com.belnelio.schema.recording.Recording

/**
 * [Filter<Recording>] implementation to check Recording notes exists.
 * It performs check for empty notes related modelObject
 * in field @property [Recording.notes].
 *
 * Also it is a wrapper of [ExistFilter] for specific field [Recording.notes]
 */
class WithNotesFilter: ExistFilter<Recording>("notes")
