package com.belnelio.recorder.features.filter

import com.belnelio.schema.recording.Recording

/**
 * [Filter<Recording>] implementation to check Recording images exists.
 * It performs check for empty images related modelObject
 * in field @property [Recording.images].
 *
 * Also it is a wrapper of [ExistFilter] for specific field [Recording.images]
 */
class WithImagesFilter: ExistFilter<Recording>("images")
