/*
 * Duration filter from 30 to 60 minutes, both ends included.
 */
package com.belnelio.recorder.features.search

class DurationBetween30To60Minutes : DurationSearch(30, 60)
