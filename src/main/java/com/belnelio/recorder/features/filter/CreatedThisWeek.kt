/*
 * Keeps recordings created since the start of the current week.
 */
package com.belnelio.recorder.features.filter

class CreatedThisWeek : CreatedFilter(3)
