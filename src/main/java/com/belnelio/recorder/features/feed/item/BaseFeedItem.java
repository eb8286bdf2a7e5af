/*
 * Empty common supertype that the feed item classes extend, so one list can hold them all.
 */
package com.belnelio.recorder.features.feed.item;

public abstract class BaseFeedItem {
    public BaseFeedItem() {
    }

}
