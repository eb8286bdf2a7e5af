/*
 * Holds a Realm result set of Recording objects for a feed card. Equals and hashCode depend only
 * on that set, so two items match exactly when their sets are equal or both are null.
 */
package com.belnelio.recorder.features.feed.item;

import com.belnelio.schema.recording.Recording;

import io.realm.RealmResults;

public class RecentlyRecordedFeedItem extends BaseFeedItem{
    /**
     * Stays null until setRecordings is called.
     */
    private RealmResults<Recording> recordings;

    public RealmResults<Recording> getRecordings() {
        return recordings;
    }

    public void setRecordings(RealmResults<Recording> recordings) {
        this.recordings = recordings;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RecentlyRecordedFeedItem that = (RecentlyRecordedFeedItem) o;

        return recordings != null ? recordings.equals(that.recordings) : that.recordings == null;
    }

    @Override
    public int hashCode() {
        return recordings != null ? recordings.hashCode() : 0;
    }
}
