/*
 * Created-time search with preset 2, between the start of yesterday and today.
 */
package com.belnelio.recorder.features.search

class CreatedYesterday : CreatedSearch(2)
