/*
 * Keeps recordings whose duration lies between one and ten minutes.
 */
package com.belnelio.recorder.features.filter

class DurationBetween1To10Minutes : DurationFilter(1, 10)
