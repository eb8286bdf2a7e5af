/*
 * Keeps recordings whose duration lies between ten and thirty minutes.
 */
package com.belnelio.recorder.features.filter

class DurationBetween10To30Minutes : DurationFilter(10, 30)
