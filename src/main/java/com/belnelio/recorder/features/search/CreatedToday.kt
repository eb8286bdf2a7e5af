/*
 * Created-time search with preset 1, recordings created after the start of today.
 */
package com.belnelio.recorder.features.search

class CreatedToday : CreatedSearch(1)
