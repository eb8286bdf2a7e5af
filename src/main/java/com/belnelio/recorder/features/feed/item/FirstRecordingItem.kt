/*
 * Feed item whose private id comes from its class's simple name, so every instance shares it.
 */
package com.belnelio.recorder.features.feed.item

class FirstRecordingItem : BaseFeedItem() {
    private val internalId: Long by lazy { this.javaClass.simpleName.hashCode().toLong() }
}
