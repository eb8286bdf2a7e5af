package com.belnelio.recorder.data;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.belnelio.recorder.data.onetimesync.PostOneTimeActiveSubSync;
import com.belnelio.values.Values;

import timber.log.Timber;

/**
 * Static accessors over Values for the cloud flag and the one-time sync flags. A key string must
 * match exactly in its setter and its getter, or reads fall back to the default.
 */
public class CloudPreferences {

    /**
     * Reset all the preferences related to one-time sync
     * @param values Values
     */
    public static void resetOneTimeSyncPreferences(@NonNull Values values){
        Timber.tag(TAG).d("resetOneTimeSyncPreferencesAndCloudEnabled");
        // The reset turns cloud off as well as clearing the sync flags, so the log label names
        // both.
        setCloudEnabled(values, false);
        setOneTimeActiveSyncDone(values, false);
        setOneTimeActiveSyncTagItcNoSet(values, false);
        setOneTimeActiveSyncRecordingsItcNoSet(values, false);
        setOneTimeActiveSyncTagDone(values, false);
        setOneTimeActiveSyncRecordingDone(values, false);
        // Runs last, after every flag above has been written as false.
        PostOneTimeActiveSubSync.markSyncNotDone(values);
    }

    /**
     * Should the recording be uploaded right away
     */
    public static boolean shouldUploadRightAway(@NonNull Values values) {
        // Defaults to true, so with nothing stored a recording is uploaded right away.
        return values.getBoolean("should_upload_right_away", true);
    }

    /**
     * Has the cloud been enabled
     */
    @WorkerThread
    public static boolean isCloudEnabled(@NonNull Values values) {
        Timber.tag(TAG).d("isCloudEnabled");
        // Defaults to false until setCloudEnabled stores true.
        return values.getBoolean("cloud_enabled", false);
    }

    /**
     * Get the cloud enabled value
     * @param values Values
     * @param callback To be notified when the value is received
     */
    public static void getCloudEnabledAsync(@NonNull Values values, @NonNull Values.ValuesCallback<Boolean> callback) {
        // Same key and default as isCloudEnabled. The result arrives through the callback instead
        // of a return value.
        values.getBooleanAsync("cloud_enabled", false, callback);
    }

    /**
     * Store the cloud preference
     */
    public static void setCloudEnabled(@NonNull Values values, boolean enabled){
        Timber.tag(TAG).d("storeCloudEnabled");
        values.putBoolean("cloud_enabled", enabled);
    }

    /**
     * Sets the value
     * @param values Values
     * @param done Done or not
     */
    public static void setOneTimeActiveSyncDone(@NonNull Values values, boolean done){
        values.putBoolean("one_time_active_sync_done", done);
    }

    /**
     * Get the one time active sync done preference
     */
    public static boolean isOneTimeActiveSyncDone(@NonNull Values values){
        return values.getBoolean("one_time_active_sync_done", false);
    }

    /**
     * Sets the value
     * @param values Values
     * @param done Done or not
     */
    public static void setOneTimeActiveSyncTagDone(@NonNull Values values, boolean done){
        values.putBoolean("one_time_active_sync_tag_done", done);
    }

    /**
     * Get the one time active sync done preference
     */
    public static boolean isOneTimeActiveSyncTagDone(@NonNull Values values){
        return values.getBoolean("one_time_active_sync_tag_done", false);
    }

    /**
     * Sets the value
     * @param values Values
     * @param done Done or not
     */
    public static void setOneTimeActiveSyncRecordingDone(@NonNull Values values, boolean done){
        values.putBoolean("one_time_active_sync_recording_done", done);
    }

    /**
     * Get the one time active sync done preference
     */
    public static boolean isOneTimeActiveSyncRecordingDone(@NonNull Values values){
        return values.getBoolean("one_time_active_sync_recording_done", false);
    }

    /**
     * Tag ITC is not set.
     * @param values Values
     * @param set Is set or not
     */
    public static void setOneTimeActiveSyncTagItcNoSet(@NonNull Values values, boolean set) {
        // The key holds exactly the value passed in, and the reset writes false.
        values.putBoolean("one_time_active_sync_tag_itc_no_set", set);
    }

    /**
     * Recordings ITC not set.
     * @param values Values
     * @param set Set or not
     */
    public static void setOneTimeActiveSyncRecordingsItcNoSet(@NonNull Values values, boolean set) {
        values.putBoolean("one_time_active_sync_recordings_itc_no_set", set);
    }

    private static final String TAG = "CloudPreferences";
}
