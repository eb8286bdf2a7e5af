/*
 * Created-time search with preset 3, from the locale's first day of this week.
 */
package com.belnelio.recorder.features.search

class CreatedThisWeek : CreatedSearch(3)
