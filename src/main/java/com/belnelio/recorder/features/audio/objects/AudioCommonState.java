/*
 * Holds shared mutable state for the audio feature: notification ids, analytics and record-button
 * flags, SoundCloud auth flags, a list-view scroll position, a licence-check flag, a tag list and
 * a message counter. Every flag field is public and also has a getter and setter, so callers can
 * either read the field directly or go through the accessor. Only the message-count methods do
 * more than read or write a field: each change is logged through Timber under TAG. No method here
 * synchronises, so the counter's read-modify-write steps are not atomic across threads.
 */
package com.belnelio.recorder.features.audio.objects;

import java.util.List;

import timber.log.Timber;

public class AudioCommonState {
    private static final String TAG = "AudioCommonState";
    public final int mNotificationId = 1;
    public final int mSeekingNotificationId = 970;
    /**
     * Changed only by setsMessageCount, increaseMessageCount and decreaseMessageCount, each of
     * which logs the new value. Nothing bounds it below, so decreasing from 0 gives -1.
     */
    private int sMessageCount = 0;

    public boolean mEnableAnalytics = true;


    public boolean mEnableDetailedAnalytics = true;

    public boolean mRecordButtonClicked = false;


    public boolean mUpdateSoundcloud = false;
    public boolean mStartedSoundcloudAuth = false;
    public boolean mSoundcloudActiveaccount = false;

    /**
     * Starts at -1, before any index has been stored; setSkyListViewIndex can store any int.
     */
    public int skyListViewIndex = -1;
    public boolean skyListViewRestorePositon = false;

    public boolean proProLicenseChecked = false;

    /**
     * volatile makes a newly assigned list reference visible to other threads, but not changes
     * made inside that list. It starts null, so readers of getMyTags must handle null until
     * setMyTags is called.
     */
    public volatile List<String> myTags = null;


    public int getsMessageCount() {
        return sMessageCount;
    }

    public void setsMessageCount(int sMessageCount) {
        // Logs the incoming value first and then stores it, so the log line and the field agree
        // once the call returns.
        Timber.tag(TAG).i("setting message count to %d", sMessageCount);
        this.sMessageCount = sMessageCount;
    }

    public void increaseMessageCount() {
        // The increment and the log are separate steps, so a concurrent change between them can
        // make the logged number differ from the stored one.
        sMessageCount++;
        Timber.tag(TAG).i("increased message count to %d", sMessageCount);
    }

    public void decreaseMessageCount() {
        // Mirrors increaseMessageCount. With a count of 0, this stores and logs -1.
        sMessageCount--;
        Timber.tag(TAG).i("decreased message count to %d", sMessageCount);
    }

    public boolean ismEnableAnalytics() {
        return mEnableAnalytics;
    }

    public void setmEnableAnalytics(boolean mEnableAnalytics) {
        this.mEnableAnalytics = mEnableAnalytics;
    }

    public boolean ismEnableDetailedAnalytics() {
        return mEnableDetailedAnalytics;
    }

    public void setmEnableDetailedAnalytics(boolean mEnableDetailedAnalytics) {
        this.mEnableDetailedAnalytics = mEnableDetailedAnalytics;
    }

    public boolean ismRecordButtonClicked() {
        return mRecordButtonClicked;
    }

    public void setmRecordButtonClicked(boolean mRecordButtonClicked) {
        this.mRecordButtonClicked = mRecordButtonClicked;
    }

    public boolean ismUpdateSoundcloud() {
        return mUpdateSoundcloud;
    }

    public void setmUpdateSoundcloud(boolean mUpdateSoundcloud) {
        this.mUpdateSoundcloud = mUpdateSoundcloud;
    }

    public boolean ismStartedSoundcloudAuth() {
        return mStartedSoundcloudAuth;
    }

    public void setmStartedSoundcloudAuth(boolean mStartedSoundcloudAuth) {
        this.mStartedSoundcloudAuth = mStartedSoundcloudAuth;
    }

    public boolean ismSoundcloudActiveaccount() {
        return mSoundcloudActiveaccount;
    }

    public void setmSoundcloudActiveaccount(boolean mSoundcloudActiveaccount) {
        this.mSoundcloudActiveaccount = mSoundcloudActiveaccount;
    }

    public int getSkyListViewIndex() {
        return skyListViewIndex;
    }

    public void setSkyListViewIndex(int skyListViewIndex) {
        this.skyListViewIndex = skyListViewIndex;
    }

    public boolean isSkyListViewRestorePositon() {
        return skyListViewRestorePositon;
    }

    public void setSkyListViewRestorePositon(boolean skyListViewRestorePositon) {
        this.skyListViewRestorePositon = skyListViewRestorePositon;
    }

    public boolean isProProLicenseChecked() {
        return proProLicenseChecked;
    }

    public void setProProLicenseChecked(boolean proProLicenseChecked) {
        this.proProLicenseChecked = proProLicenseChecked;
    }

    public List<String> getMyTags() {
        return myTags;
    }

    public void setMyTags(List<String> myTags) {
        this.myTags = myTags;
    }

    public int getmNotificationId() {
        return mNotificationId;
    }
}
