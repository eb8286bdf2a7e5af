/*
 * Event object that carries the first-recording feed item to remove.
 */
package com.belnelio.recorder.events

import com.belnelio.recorder.features.feed.item.FirstRecordingItem

class RemoveFirstRecordingCard(val firstRecordingItem: FirstRecordingItem)
