/*
 * Drives live cloud sync against the test process's Firestore and Firebase Auth and checks that
 * data moves both ways between a user's Firestore documents and the local Realm. Each test follows
 * the same order: seed Firestore, sign in with a local FirebaseUser, then start sync. Sync starts
 * either through the hub activity and the one-time sync service or directly through
 * LiveSync.connect. The test then polls with await until Realm or Firestore shows the change. The
 * subscription test also listens on the EventBus through Ended.
 */
package com.belnelio.recorder.data.firestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.onetimesync.OneTimeActiveSubSyncService;
import com.belnelio.recorder.data.onetimesync.PostOneTimeActiveSubSync;
import com.belnelio.recorder.data.recording.BasicRecordingDataManager;
import com.belnelio.recorder.data.tags.GlobalTagsManager;
import com.belnelio.recorder.data.user.UserManager;
import com.belnelio.recorder.events.SubscriptionEndedEvent;
import com.belnelio.values.Values;
import com.google.firebase.firestore.DocumentReference;
import io.reactivex.disposables.Disposable;
import io.realm.Realm;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.schema.recording.Recording;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Job 37: a subscribed user's cloud recordings reach Realm through the hub's live sync, and local edits go back. */
@RunWith(RobolectricTestRunner.class)
public class LiveSyncTest {

    /**
     * Installs an inline FirebaseUser with the given uid as the current user. Any code that asks
     * this user for an ID token always gets a failed Task.
     */
    static void signIn(String uid) {
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser() {
            @Override public String getUid() { return uid; }
            @Override public String getDisplayName() { return "Ann"; }
            @Override public String getEmail() { return "ann@example.com"; }
            @Override public Uri getPhotoUrl() { return null; }
            @Override public Task<GetTokenResult> getIdToken(boolean forceRefresh) { return Tasks.forException(new Exception("no token")); }
        });
    }

    /**
     * Polls the condition up to 2000 times, running the main looper and sleeping 10 ms between
     * checks (about 20 seconds in all). It then asserts the condition once more, so a timeout
     * fails the test rather than falling through. Running the looper lets callbacks posted to the
     * main thread happen while the test thread waits.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 2000 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /**
     * Reads a recording's title straight from the user's AudioRecordings collection. getResult is
     * read at once on the returned Task, without Tasks.await.
     */
    private static Object cloudTitle(String uid, String id) throws Exception {
        DocumentSnapshot doc = FirestoreManager.getAudioRecordingCollection(FirebaseFirestore.getInstance(), uid)
                .document(id).get().getResult();
        return doc.get("title");
    }

    @Test
    public void subscribedUsersRecordingsSyncBothWays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String uid = "uid-live";
        // The user document marks an active subscription; the one-time sync reads it to turn the
        // cloud on.
        Map<String, Object> user = new HashMap<>();
        user.put("hasActiveSubscription", true);
        FirebaseFirestore.getInstance().collection("users").document(uid).set(user);
        Map<String, Object> cloud = new HashMap<>();
        cloud.put("id", "rec-cloud");
        cloud.put("title", "From the cloud");
        cloud.put("updated", 5000L);
        cloud.put("updatedRecording", 5000L);
        cloud.put("duration", 1200);
        cloud.put("isRecordingComplete", true);
        FirestoreManager.getAudioRecordingCollection(FirebaseFirestore.getInstance(), uid)
                .document("rec-cloud").set(cloud);
        // A tag under the user's tags subcollection. It is checked later in Realm to show that
        // tags sync along with recordings.
        Map<String, Object> tag = new HashMap<>();
        tag.put("id", "tag-cloud");
        tag.put("name", "Cloud tag");
        tag.put("updated", 9000L);
        FirebaseFirestore.getInstance().collection("users").document(uid).collection("tags").document("tag-cloud").set(tag);
        // Sign-in comes after every write, so all seeded documents exist before the hub starts.
        signIn(uid);

        ActivityController<HomeViewActivity> hub = Robolectric.buildActivity(HomeViewActivity.class).setup();
        // Not yet synced once: the hub starts the one-time sync, which turns cloud on for a subscriber.
        await(() -> {
            // peek leaves the intent in the started-services record, so getNextStartedService
            // below takes the same one.
            Intent next = shadowOf(app).peekNextStartedService();
            return next != null && OneTimeActiveSubSyncService.class.getName().equals(next.getComponent().getClassName());
        });
        Intent otass = shadowOf(app).getNextStartedService();
        // Robolectric only records started services and does not run them, so the one-time sync
        // must be run by hand.
        runOneTimeSync(otass);
        assertTrue(CloudPreferences.isCloudEnabled(RecorderApplication.getValues(app)));

        // The resync that follows registers the listeners; the cloud recording lands in Realm.
        await(() -> RecordingDataManager.loadRecordingById("rec-cloud") != null);
        Recording local = RecordingDataManager.loadRecordingById("rec-cloud");
        assertEquals("From the cloud", local.getTitle());
        assertEquals(1200, local.getDuration());
        await(() -> {
            // try-with-resources closes the Realm on every poll, so no instance stays open on the
            // test thread between polls.
            try (Realm realm = Realm.getDefaultInstance()) {
                return RecordingDataManager.findTagById(realm, "tag-cloud") != null;
            }
        });

        // A rename on the device is written back to the user's AudioRecordings.
        BasicRecordingDataManager.updateTitle(app, "rec-cloud", "Renamed here");
        // Polls the cloud copy until the local rename has been pushed to it.
        await(() -> "Renamed here".equals(cloudTitle(uid, "rec-cloud")));

        // Another device deleted a recording: on the next connection its history item removes the copy here.
        hub.pause().stop().destroy();
        // The new Recording gets an id without one being set here; the test reads it back through
        // getId for the history item and the final check.
        Recording gone = new Recording();
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(gone));
        }
        Map<String, Object> deleted = new HashMap<>();
        deleted.put("id", "h1");
        // These fields together describe the deletion of gone; only itemId ties the item to the
        // local row.
        deleted.put("operationType", 1);
        deleted.put("itemType", 0);
        deleted.put("itemId", gone.getId());
        deleted.put("timestamp", System.currentTimeMillis());
        FirestoreManager.getHistoryCollection(FirebaseFirestore.getInstance()).document("h1").set(deleted);
        // connect returns a Disposable for the listeners it registers. Disposing it at the end
        // stops them, so they do not outlive the test.
        Disposable connection = LiveSync.connect(app);
        await(() -> RecordingDataManager.loadRecordingById(gone.getId()) == null);
        // rec-cloud must survive, because the history item removes only the recording it names.
        assertNotNull(RecordingDataManager.loadRecordingById("rec-cloud"));
        connection.dispose();
    }

    @Test
    public void newCloudRecordingArrivesWithItsTags() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Values values = RecorderApplication.getValues(app);
        String uid = "uid-tags";
        // A single-field user document is enough for the subscription check.
        FirebaseFirestore.getInstance().collection("users").document(uid)
                .set(Collections.singletonMap("hasActiveSubscription", true));
        // The tag is created locally first, so the arriving recording's tags map can link to it by
        // id.
        try (Realm realm = Realm.getDefaultInstance()) {
            GlobalTagsManager.createNewTagWithIdLocally("Cloud tag", realm, "tag-cloud");
        }
        Map<String, Object> cloud = new HashMap<>();
        cloud.put("id", "rec-tagged");
        cloud.put("title", "Tagged in the cloud");
        cloud.put("updated", System.currentTimeMillis());
        // Tags arrive as a map from tag id to true; the recording must end up linked to tag-cloud.
        cloud.put("tags", Collections.singletonMap("tag-cloud", true));
        FirestoreManager.getAudioRecordingCollection(FirebaseFirestore.getInstance(), uid)
                .document("rec-tagged").set(cloud);
        signIn(uid);
        // These flags put the app in the state a finished one-time sync leaves behind, so
        // LiveSync.connect can be called directly without the hub or the sync service.
        CloudPreferences.setCloudEnabled(values, true);
        CloudPreferences.setOneTimeActiveSyncDone(values, true);
        PostOneTimeActiveSubSync.Companion.markSyncDone(values);

        Disposable connection = LiveSync.connect(app);
        await(() -> RecordingDataManager.loadRecordingById("rec-tagged") != null);
        // The row may land before its tag link does, so the tag count is polled on its own after
        // the row appears.
        await(() -> RecordingDataManager.loadRecordingById("rec-tagged").getTags().size() == 1);
        assertEquals("tag-cloud", RecordingDataManager.loadRecordingById("rec-tagged").getTags().get(0).getId());
        connection.dispose();
    }

    /** An IntentService does its work on its own thread, as on a device, and stops itself when done. */
    private static void runOneTimeSync(Intent intent) throws Exception {
        // create and startCommand run the service's lifecycle by hand. The intent may be null, as
        // in cloudFollowsTheUsersSubscription.
        Service service = Robolectric.buildService(OneTimeActiveSubSyncService.class, intent).create().startCommand(0, 1).get();
        await(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void cloudFollowsTheUsersSubscription() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Values values = RecorderApplication.getValues(app);
        DocumentReference userDoc = FirebaseFirestore.getInstance().collection("users").document("uid-sub");
        Map<String, Object> user = new HashMap<>();
        user.put("hasActiveSubscription", false);
        // The same map is changed and set again for each step. Each set replaces the whole
        // document with the current flag.
        userDoc.set(user);
        signIn("uid-sub");

        // Signed in without a subscription: the one-time sync leaves the cloud off.
        runOneTimeSync(null);
        assertFalse(CloudPreferences.isCloudEnabled(values));

        user.put("hasActiveSubscription", true);
        userDoc.set(user);
        // A second run after the flag changes must turn the cloud on; the earlier run that left it
        // off does not block it.
        runOneTimeSync(null);
        assertTrue(CloudPreferences.isCloudEnabled(values));

        // The subscription ends: the next check turns the cloud off and tells the app.
        user.put("hasActiveSubscription", false);
        userDoc.set(user);
        // Ended is registered just before the check and unregistered right after, so only this
        // check can set received.
        Ended ended = new Ended();
        EventBus.getDefault().register(ended);
        UserManager.checkForActiveUser(app);
        await(() -> ended.received);
        EventBus.getDefault().unregister(ended);
        assertFalse(CloudPreferences.isCloudEnabled(values));
    }

    /** Hears the event on the posting thread, whatever else the app has registered. */
    public static class Ended {
        /**
         * volatile, because the subscriber runs on whichever thread posts the event, while await
         * reads the field from the test thread.
         */
        volatile boolean received;

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onEnded(SubscriptionEndedEvent event) {
            received = true;
        }
    }
}
