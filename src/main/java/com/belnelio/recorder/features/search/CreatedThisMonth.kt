/*
 * Created-time search with preset 4, from the first of the current month.
 */
package com.belnelio.recorder.features.search

class CreatedThisMonth : CreatedSearch(4)
