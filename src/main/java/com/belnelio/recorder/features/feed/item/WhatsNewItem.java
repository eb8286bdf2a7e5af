/*
 * A feed card item holding the title and summary of a what's-new letter.
 */
package com.belnelio.recorder.features.feed.item;

/**
 * The what's-new letter card: a title and a summary shown by WhatsNewViewHolder.
 */
public class WhatsNewItem extends BaseFeedItem {
    String title;
    String summary;

    public WhatsNewItem(String title, String summary) {
        this.title = title;
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }
}
