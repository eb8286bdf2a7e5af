/*
 * Keeps the legacy Dropbox OAuth1 key and secret in the "prefs" file and uploads marked recordings
 * through the v2 client. handleIntent checks the method, sync permission and client set-up, then
 * pushLocalChanges uploads each marked recording and clears its marks. The "lastSyncedAt" time is
 * written afterwards, depending on the method and on whether anything was uploaded.
 */
package com.belnelio.recorder.features.cloud.dropbox;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.cloud.dropbox.v2.DropboxAuthManager;
import com.belnelio.recorder.features.cloud.dropbox.v2.DropboxClientFactory;
import com.belnelio.recorder.features.cloud.dropbox.v2.DropboxHelper;
import com.belnelio.recorder.features.preferences.SyncSharePreferenceFragment;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.NetworkUtils;
import com.belnelio.schema.recording.Recording;
import com.belnelio.values.Values;
import com.dropbox.core.DbxOAuth1AccessToken;

import io.realm.Realm;

import timber.log.Timber;

/**
 * The legacy Dropbox sync: the old OAuth1 credentials (file "prefs") and the upload of recordings
 * marked for it (legacy http "yes", resourcestatus "insert") with the v2 client.
 */
public class DropboxManager {

    /**
     * Both parts must be stored; with either one missing the result is null, never a half token.
     */
    @Nullable
    public static DbxOAuth1AccessToken getAccessToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", 0);
        String key = prefs.getString("ACCESS_KEY", null);
        String secret = prefs.getString("ACCESS_SECRET", null);
        return (key != null && secret != null) ? new DbxOAuth1AccessToken(key, secret) : null;
    }

    /**
     * The key and secret are removed together, so getAccessToken returns null afterwards.
     */
    public static void clearCredentials(Context context) {
        context.getSharedPreferences("prefs", 0).edit()
                .remove("ACCESS_KEY")
                .remove("ACCESS_SECRET")
                .apply();
    }

    /**
     * Writes the "sync" value and also lets the preference screen turn sync off.
     */
    public static void disableSync(Context context) {
        RecorderApplication.getValues(context).putString("sync", "disabled");
        SyncSharePreferenceFragment.disableSync(context);
    }

    /**
     * "push" uploads the marked recordings; "sync" does the same and records lastSyncedAt.
     */
    @WorkerThread
    public static void handleIntent(Context context, Intent intent) {
        // Any non-null method uploads; only "sync" stamps lastSyncedAt even when nothing was sent.
        String method = intent.getStringExtra("method");
        Values values = RecorderApplication.getValues(context);
        if (method == null || !NetworkUtils.isSyncAllowed(context)
                || !DropboxAuthManager.canRetrieveTokenFromPreferencesAndInitClient(values)) {
            return;
        }
        // The upload runs first so the timestamp can depend on its outcome; for "push" with
        // nothing uploaded, lastSyncedAt keeps its old value.
        boolean uploaded = pushLocalChanges();
        if (method.equals("sync") || uploaded) {
            values.putLong("lastSyncedAt", System.currentTimeMillis());
        }
    }

    /**
     * Returns true when at least one recording was uploaded, false when none matched or all
     * failed.
     */
    private static boolean pushLocalChanges() {
        boolean uploaded = false;
        try (Realm realm = Realm.getDefaultInstance()) {
            for (Recording recording : realm.where(Recording.class)
                    .equalTo("legacy.http", "yes")
                    .equalTo("legacy.resourcestatus", "insert")
                    .findAll()) {
                try {
                    // The client is fetched only on this path, which handleIntent reaches only
                    // after canRetrieveTokenFromPreferencesAndInitClient returned true.
                    DropboxHelper.uploadCore(DropboxClientFactory.getClient(), recording.getUrl(), recording.getTitle());
                    // The marks are cleared only when uploadCore returned without throwing, so a
                    // failed file stays queued.
                    realm.executeTransaction(r -> {
                        recording.getLegacy().setHttp("no");
                        recording.getLegacy().setResourcestatus("default");
                    });
                    uploaded = true;
                } catch (Exception e) {
                    // The failure is logged with the recording id and reported, and the loop moves
                    // on to the next recording.
                    Timber.tag("DropboxManager").e(e, "upload failed for %s", recording.getId());
                    ExceptionUtils.reportException(e);
                }
            }
        }
        return uploaded;
    }
}
