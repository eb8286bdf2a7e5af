package com.belnelio.recorder.features.filter

import com.belnelio.schema.recording.Recording

/**
 * [Filter<Recording>] implementation to check Recording description doesn't exists.
 * It performs check for empty description on the field @property [Recording.description].
 *
 * Also it is a wrapper of [DoesnotExistFilter] for specific field [Recording.description]
 */
class WithoutDescriptionFilter: DoesnotExistFilter<Recording>("description")
