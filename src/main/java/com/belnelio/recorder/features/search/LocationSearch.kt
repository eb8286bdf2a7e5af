/*
 * Case-insensitive substring search on a recording's locality.
 */
package com.belnelio.recorder.features.search

import com.belnelio.schema.recording.Recording

class LocationSearch(value: String) : FieldSearch<Recording>("locality", value)
