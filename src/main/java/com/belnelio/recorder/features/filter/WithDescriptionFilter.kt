package com.belnelio.recorder.features.filter

import com.belnelio.schema.recording.Recording

/**
 * [Filter<Recording>] implementation to check Recording description exists.
 * It performs check for empty description on the field @property [Recording.description].
 *
 * Also it is a wrapper of [TextExistFilter] for specific field [Recording.description]
 */
class WithDescriptionFilter: TextExistFilter<Recording>("description")
