/*
 * Duration filter for recordings strictly longer than 60 minutes, no upper bound.
 */
package com.belnelio.recorder.features.search

class DurationGreaterThanAnHour : DurationSearch(60)
