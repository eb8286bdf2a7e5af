/*
 * Runs a one-time migration of local data to the cloud for a logged-in user with an active
 * subscription, and otherwise posts a subscription-ended event. checkForOneTimeSubSyncIfNeeded is
 * the entry point: it enables cloud sync, and on the first complete pass it disables Dropbox sync,
 * sets every local recording's inserted-to-cloud value to 0, then hands off to
 * TagOneTimeActiveSubSync and RecordingOneTimeActiveSubSync, which reconcile with Firestore.
 * Progress is kept as flags in the Values preferences, so finished steps are skipped on later
 * calls.
 */
package com.belnelio.recorder.data.onetimesync;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.common.util.VisibleForTesting;
import com.google.firebase.auth.FirebaseAuth;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.CloudUploadNetworkChecker;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.user.UserManager;
import com.belnelio.recorder.events.SubscriptionEndedEvent;
import com.belnelio.recorder.features.auth.AuthManager;
import com.belnelio.recorder.features.cloud.dropbox.DropboxManager;
import com.belnelio.recorder.features.upload.periodic.PeriodicUpload;
import com.belnelio.recorder.features.upload.transactional.TransactionalUpload;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.tag.Tag;
import com.belnelio.schema.user.User;
import com.belnelio.values.Values;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class OneTimeActiveSubSync
{

    public interface OnOneTimeActiveSubSyncCompletedListener
    {
    }

    /**
     * Blocks on Firestore reads inside the tag and recording syncs, so it must run off the main
     * thread; ExecutionException and InterruptedException from those reads reach the caller.
     * Nothing happens when the user is logged out or fetchUser returns null.
     */
    public static void checkForOneTimeSubSyncIfNeeded(@NonNull Context context, @NonNull final Values mPreferences)
            throws ExecutionException, InterruptedException
    {
        Timber.tag("OneTimeActiveSubSync").d("checkForOneTimeSubSyncIfNeededSync");

        if (AuthManager.isLoggedIn())
        {
            final User user = UserManager.fetchUser();
            if (user != null)
            {
                Timber.tag("OneTimeActiveSubSync").i("User not null");

                if (user.getHasActiveSubscription())
                {
                    // First, auto-enable sync
                    CloudPreferences.setCloudEnabled(mPreferences, true);
                    Timber.tag("OneTimeActiveSubSync").i("User has an active subscription now");
                    // Cloud sync is re-enabled on every call with an active subscription, but this
                    // block runs only until the done flag is stored after both syncs; if either
                    // throws, the flag stays unset and the whole block, including the recording
                    // reset, repeats on the next call.
                    if (!CloudPreferences.isOneTimeActiveSyncDone(mPreferences))
                    {
                        Timber.tag("OneTimeActiveSubSync").i("User has an active subscription now");

                        disableDropboxSync(context);
                        PeriodicUpload.updatePeriodicUploadState(context, mPreferences, true);
                        // Must come before the recording sync: that sync walks only recordings not
                        // inserted to the cloud, so setting all of them to 0 first makes every
                        // local recording take part.
                        updateAllRecordingsAsITCNoIfNeeded(mPreferences);

                        TagOneTimeActiveSubSync.syncTagsIfNeeded(mPreferences);
                        RecordingOneTimeActiveSubSync.syncRecordingsIfNeeded(mPreferences);

                        CloudPreferences.setOneTimeActiveSyncDone(mPreferences, true);

                        // Pending items are uploaded here only when the preference asks for an
                        // immediate upload and the current network passes the upload check;
                        // otherwise this call uploads nothing.
                        if (CloudPreferences.shouldUploadRightAway(mPreferences))
                        {
                            if (CloudUploadNetworkChecker.isThisTheRightNetworkToUpload(context))
                            {
                                TransactionalUpload.uploadAllPendingItems(context);
                            }
                        }
                    }
                }
                else
                {
                    Timber.tag("OneTimeActiveSubSync")
                            .d("The user's subscription has ended, uid:%s",
                                    FirebaseAuth.getInstance().getUid());

                    SubscriptionEndedEvent subscriptionEndedEvent = new SubscriptionEndedEvent();
                    // Posted sticky so a subscriber that registers after this call still receives
                    // the event.
                    EventBus.getDefault().postSticky(subscriptionEndedEvent);
                }
            }
            else
            {
                Timber.tag("OneTimeActiveSubSync").i("The user object is null, not doing anything");
            }
        }
        else
        {
            Timber.tag("OneTimeActiveSubSync").i("User not logged in");
        }
    }

    /**
     * Any exception from Dropbox is reported and swallowed so the one-time sync continues.
     */
    static void disableDropboxSync(@NonNull Context context)
    {
        Timber.tag("OneTimeActiveSubSync").d("disableDropboxSync");

        try
        {
            // Disable Dropbox Sync
            DropboxManager.disableSync(context);
        }
        catch (Exception e)
        {
            ExceptionUtils.reportException(e);
        }
    }

    /**
     * Resets every tag to 0 regardless of the stored flag, then records that the reset was done.
     */
    static void updateAllTagsAsITCNoIfNeeded(@NonNull final Values mPreferences)
    {
        Timber.tag("OneTimeActiveSubSync").d("updateAllTagsAsITCNoIfNeeded");
        updateAllTagsAsITCNo();
        CloudPreferences.setOneTimeActiveSyncTagItcNoSet(mPreferences, true);
    }

    public static void updateAllTagsAsITCNo() {
        Timber.tag("OneTimeActiveSubSync").d("updateAllTagsAsITCNo");
        try (Realm realm = Realm.getDefaultInstance()) {
            setAllTagsInsertedToCloudNo(realm);
        }
    }

    /**
     * Takes the Realm from the caller so a test can pass its own; all tags change inside one
     * transaction and are committed together.
     */
    @VisibleForTesting
    static void setAllTagsInsertedToCloudNo(@NonNull Realm realm) {
        Timber.tag("OneTimeActiveSubSync").d("updateAllTagsAsITCNo");
        RealmResults<Tag> tags = RecordingDataManager.queryAllTags(realm);
        realm.beginTransaction();
        for (Tag tag : tags) {
            tag.setInsertedToCloud(0);
        }
        realm.commitTransaction();
    }


    /**
     * Like the tag variant, resets unconditionally and then stores the recordings flag.
     */
    static void updateAllRecordingsAsITCNoIfNeeded(@NonNull final Values mPreferences)
    {
        Timber.tag("OneTimeActiveSubSync").d("updateAllRecordingsAsITCNoIfNeeded");
        updateAllRecordingsAsITCNo();
        CloudPreferences.setOneTimeActiveSyncRecordingsItcNoSet(mPreferences, true);
    }


    public static void updateAllRecordingsAsITCNo()
    {
        Timber.tag("OneTimeActiveSubSync").d("updateAllRecordingsAsITCNo");
        try (Realm realm = Realm.getDefaultInstance())
        {
            setAllRecordingsInsertedToCloudNo(realm);
        }
    }

    static void setAllRecordingsInsertedToCloudNo(@NonNull final Realm realm)
    {
        Timber.tag("OneTimeActiveSubSync").d("updateAllRecordingsAsITCNo");
        RealmResults<Recording> recordings = RecordingDataManager.queryAllRecordings(realm);
        realm.beginTransaction();
        for (Recording recording : recordings)
        {
            recording.setInsertedToCloud(0);
        }
        realm.commitTransaction();
    }

    /**
     * Each call builds a new single-thread executor; the caller owns it and must shut it down.
     */
    public static ExecutorService getSingleThreadExecutor()
    {
        return Executors.newSingleThreadExecutor();
    }
}
