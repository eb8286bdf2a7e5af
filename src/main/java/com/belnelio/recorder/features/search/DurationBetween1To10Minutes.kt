/*
 * Duration filter from 1 to 10 minutes, both ends included.
 */
package com.belnelio.recorder.features.search

class DurationBetween1To10Minutes : DurationSearch(1, 10)
