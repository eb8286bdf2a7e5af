/*
 * Created-time search with preset 5, from the first day of the current year.
 */
package com.belnelio.recorder.features.search

class CreatedThisYear : CreatedSearch(5)
