/*
 * Keeps recordings whose duration lies between thirty and sixty minutes.
 */
package com.belnelio.recorder.features.filter

class DurationBetween30To60Minutes : DurationFilter(30, 60)
