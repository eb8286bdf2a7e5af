/*
 * Holds the numbers a welcome card shows: four counts, an image URI and a total duration. Callers
 * fill them through setters. The duration is read back only as hours, minutes and seconds.
 */
package com.belnelio.recorder.features.feed.item;

import android.net.Uri;

public class AllRecordingInfoItem extends BaseFeedItem{
    private int totalRecordings;
    private int recentRecordings;
    private int missingDescriptions;
    private int referralCount;
    private Uri welcomeImageUri;
    /**
     * Milliseconds. It has no getter, so it can be read only through getHours, getMinutes and
     * getSeconds.
     */
    private long totalDuration;

    public int getTotalRecordings() {
        return totalRecordings;
    }

    public void setTotalRecordings(int totalRecordings) {
        this.totalRecordings = totalRecordings;
    }

    public int getRecentRecordings() {
        return recentRecordings;
    }

    public void setRecentRecordings(int recentRecordings) {
        this.recentRecordings = recentRecordings;
    }

    public int getMissingDescriptions() {
        return missingDescriptions;
    }

    public void setMissingDescriptions(int missingDescriptions) {
        this.missingDescriptions = missingDescriptions;
    }

    public int getReferralCount() {
        return referralCount;
    }

    public void setReferralCount(int referralCount) {
        this.referralCount = referralCount;
    }

    /**
     * Sum of all recording durations in milliseconds.
     */
    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    /**
     * Whole hours, not wrapped at 24: 3,725,000 ms gives 1, and 90,000,000 ms gives 25.
     */
    public long getHours() {
        return totalDuration / 3600000;
    }

    /**
     * Minutes within the hour: 3,725,000 ms is 62 whole minutes, and 62 % 60 gives 2.
     */
    public long getMinutes() {
        return (totalDuration / 60000) % 60;
    }

    /**
     * Seconds within the minute: 3,725,000 ms is 3,725 whole seconds, and 3,725 % 60 gives 5.
     */
    public long getSeconds() {
        return (totalDuration / 1000) % 60;
    }

    public Uri getWelcomeImageUri() {
        return welcomeImageUri;
    }

    public void setWelcomeImageUri(Uri welcomeImageUri) {
        this.welcomeImageUri = welcomeImageUri;
    }

    /**
     * Compares the four counts and the image URI but not totalDuration, so two items that differ
     * only in duration are equal. FeedItemDiffCallback matches old and new items through this
     * method.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AllRecordingInfoItem that = (AllRecordingInfoItem) o;

        if (totalRecordings != that.totalRecordings) return false;
        if (recentRecordings != that.recentRecordings) return false;
        if (missingDescriptions != that.missingDescriptions) return false;
        if (referralCount != that.referralCount) return false;
        return welcomeImageUri != null ? welcomeImageUri.equals(that.welcomeImageUri) : that.welcomeImageUri == null;
    }

    /**
     * Built from the same fields as equals, so equal items always get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = totalRecordings;
        result = 31 * result + recentRecordings;
        result = 31 * result + missingDescriptions;
        result = 31 * result + referralCount;
        result = 31 * result + (welcomeImageUri != null ? welcomeImageUri.hashCode() : 0);
        return result;
    }
}
