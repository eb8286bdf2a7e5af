/*
 * Duration filter from 10 to 30 minutes, both ends included.
 */
package com.belnelio.recorder.features.search

class DurationBetween10To30Minutes : DurationSearch(10, 30)
