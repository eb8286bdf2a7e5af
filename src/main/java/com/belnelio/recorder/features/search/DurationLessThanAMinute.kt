/*
 * Duration filter from zero up to and including one minute.
 */
package com.belnelio.recorder.features.search

class DurationLessThanAMinute : DurationSearch(0, 1)
