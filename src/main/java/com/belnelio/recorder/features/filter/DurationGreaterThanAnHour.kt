/*
 * Keeps recordings longer than sixty minutes, with no upper bound.
 */
package com.belnelio.recorder.features.filter

class DurationGreaterThanAnHour : DurationFilter(60)
