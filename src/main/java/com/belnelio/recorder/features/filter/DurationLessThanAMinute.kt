/*
 * Keeps recordings whose duration is from zero up to one minute.
 */
package com.belnelio.recorder.features.filter

class DurationLessThanAMinute : DurationFilter(0, 1)
