/*
 * Matches recordings with any tag whose name contains the value, ignoring case.
 */
package com.belnelio.recorder.features.search

import com.belnelio.schema.recording.Recording

class TagSearch(value: String) : ListFieldSearch<Recording>("tags", "name", value)
