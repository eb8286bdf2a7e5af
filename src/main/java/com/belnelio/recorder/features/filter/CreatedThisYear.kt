/*
 * Keeps recordings created since the first day of this year.
 */
package com.belnelio.recorder.features.filter

class CreatedThisYear : CreatedFilter(5)
