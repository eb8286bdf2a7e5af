/*
 * Runs a recording through the cloud transfer services and checks the upload status each rule
 * leaves on the Realm row. subscriber() fakes a connected mobile network, signs in a Firestore
 * user with subscription and quota flags, and runs the one-time subscription sync so the app holds
 * those flags. importAndUpload() writes an audio file, turns it into a Recording with
 * ImportService, runs TransactionalUploadIntentService in mode 4 and waits while the status is 1.
 * row() finds that recording by file path the first time and by its remembered id afterwards. The
 * tests assert statuses 0, 2 and 3, the local file's removal, the download back, and a quota
 * failure on an image.
 */
package com.belnelio.recorder.features.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.images.ImageManager;
import com.belnelio.recorder.data.onetimesync.OneTimeActiveSubSync;
import com.belnelio.recorder.data.user.CloudSyncGateTest;
import com.belnelio.recorder.features.download.DownloadIntentService;
import com.belnelio.recorder.features.importext.ImportService;
import com.belnelio.recorder.features.subscription.PurchaseTest;
import com.belnelio.recorder.features.upload.periodic.PeriodicUpload;
import com.belnelio.recorder.features.upload.transactional.TransactionalUploadIntentService;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Jobs 38 and 39: uploads of a paid user's recording (quota and network rules), free space and download back. */
@RunWith(RobolectricTestRunner.class)
public class CloudTransferTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File audio;
    /**
     * Null until row() first matches the imported file. From then on it holds that recording's id.
     */
    private String id;

    @After
    public void tearDown() {
        // Signs out so the next test starts with no Firebase user. freeUsersUploadNothing relies
        // on this because it never calls subscriber().
        FirebaseAuth.getInstance().signOut();
    }

    private void subscriber(boolean overQuota) throws Exception {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected mobile one, so wifiOnlyModeWaitsOnAMobileNetwork sees
        // no Wi-Fi.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        CloudSyncGateTest.signIn("u1");
        Map<String, Object> user = new HashMap<>();
        user.put("hasActiveSubscription", true);
        user.put("isUsageLimitExceeded", overQuota);
        FirebaseFirestore.getInstance().collection("users").document("u1").set(user);
        // The sync runs before any import, so the subscription and quota flags are already in the
        // app's values when the upload service reads them.
        CloudSyncGateTest.offMain(() -> {
            OneTimeActiveSubSync.checkForOneTimeSubSyncIfNeeded(app, RecorderApplication.getValues(app));
            return null;
        });
    }

    /** A recording made by importing a file, then an upload of all pending items; returns the row. */
    private Recording importAndUpload() throws Exception {
        audio = new File(app.getFilesDir(), "talk.m4a");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write("audio bytes".getBytes("UTF-8"));
        }
        // Gives the shadow retriever a duration of 3000 for this path, so the import reads a
        // duration from the file.
        ShadowMediaMetadataRetriever.addMetadata(audio.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        PurchaseTest.runIntentService(ImportService.class, new Intent(app, ImportService.class)
                .putStringArrayListExtra("KEY_PATH", new ArrayList<>(Collections.singletonList(audio.getPath()))));
        // Mode 4 is the upload of all pending items.
        PurchaseTest.runIntentService(TransactionalUploadIntentService.class,
                new Intent(app, TransactionalUploadIntentService.class).putExtra("KEY_MODE", 4));
        // Waits up to 800 rounds of 25 ms, about 20 seconds, while the status is 1. Any other
        // value ends the wait at once, including the 0 of a recording that is never attempted.
        for (int i = 0; i < 800 && row().getUploadStatus() == 1; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return row();
    }

    private Recording row() {
        try (Realm realm = Realm.getDefaultInstance()) {
            for (Recording recording : realm.where(Recording.class).findAll()) {
                // Before the id is known, the match is on the uploadable local path equal to the
                // imported file. Afterwards it is on the id, so the row is still found once the
                // upload has removed the local file.
                if (id == null ? audio.getPath().equals(recording.getUploadableLocalFilePath()) : id.equals(recording.getId())) {
                    id = recording.getId();
                    // copyFromRealm returns a detached object that can still be read after
                    // try-with-resources closes the Realm.
                    return realm.copyFromRealm(recording);
                }
            }
            return null;
        }
    }

    @Test
    public void uploadedRecordingIsDownloadedBackAndFreedAgain() throws Exception {
        // Marks external storage as mounted so the download has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        subscriber(false);
        Recording recording = importAndUpload();
        // A finished upload leaves status 2, inserted-to-cloud 1 and no local audio file.
        assertEquals(2, recording.getUploadStatus());
        assertEquals(1, recording.getInsertedToCloud());
        assertFalse(audio.exists());
        // Mode 0 with KEY_ID downloads that single recording. The loop below waits up to about 20
        // seconds for isDownloaded.
        PurchaseTest.runIntentService(DownloadIntentService.class, new Intent(app, DownloadIntentService.class)
                .putExtra("KEY_MODE", 0).putExtra("KEY_ID", recording.getId()));
        for (int i = 0; i < 800 && !row().isDownloaded(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        File downloaded = new File(row().getDownloadPath());
        // The downloaded file must hold exactly the bytes written at import.
        assertEquals("audio bytes", new String(java.nio.file.Files.readAllBytes(downloaded.toPath()), "UTF-8"));
        // Mode 2 is sent without an id. Afterwards the downloaded file is gone and the row no
        // longer counts as downloaded.
        PurchaseTest.runIntentService(DownloadIntentService.class,
                new Intent(app, DownloadIntentService.class).putExtra("KEY_MODE", 2));
        assertFalse(downloaded.exists());
        assertFalse(row().isDownloaded());
    }

    @Test
    public void usedUpQuotaRecordsAFailureInsteadOfUploading() throws Exception {
        subscriber(true);
        // With the quota flag set, the upload ends in status 3 instead of 2.
        assertEquals(3, importAndUpload().getUploadStatus());
    }

    @Test
    public void usedUpQuotaRecordsAFailureOnAPendingImageToo() throws Exception {
        subscriber(true);
        // The recording is imported and fails on quota first. The image is added to it afterwards,
        // so the second upload pass finds a pending image.
        importAndUpload();
        File picture = new File(app.getFilesDir(), "slide.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write("image bytes".getBytes("UTF-8"));
        }
        AtomicReference<String> imageId = new AtomicReference<>();
        // The error callback stores a marker, so the wait below also ends on a failure.
        // loadImageById is then called with the marker rather than a real id.
        ImageManager.addImageToRecording(app, id, 100, picture.getPath(), new ImageManager.OnImageAddedListener() {
            @Override public void onImageAdded(String added) { imageId.set(added); }
            @Override public void onImageAddError(Throwable t) { imageId.set("failed"); }
        });
        // Waits up to about 20 seconds for either callback.
        for (int i = 0; i < 800 && imageId.get() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        PurchaseTest.runIntentService(TransactionalUploadIntentService.class,
                new Intent(app, TransactionalUploadIntentService.class).putExtra("KEY_MODE", 4));
        Image image = RecordingDataManager.loadImageById(imageId.get());
        // The image gets the same status 3 as the recording, with "Quota exceeded" as its error
        // message.
        assertEquals(3, image.getUploadStatus());
        assertEquals("Quota exceeded", image.getUploadMetadata().getErrorMessage());
        assertEquals(3, row().getUploadStatus());
    }

    @Test
    public void uploadOfARecordingThatIsGoneChangesNothing() throws Exception {
        subscriber(false);
        // Mode 0 with an id that has no row. A count of 0 afterwards shows the service created no
        // recording.
        PurchaseTest.runIntentService(TransactionalUploadIntentService.class, new Intent(app,
                TransactionalUploadIntentService.class).putExtra("KEY_MODE", 0).putExtra("KEY_ID", "gone"));
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(0, realm.where(Recording.class).count());
        }
    }

    @Test
    public void wifiOnlyModeWaitsOnAMobileNetwork() throws Exception {
        subscriber(false);
        // Mode 1 is set, and the fake network is mobile. The recording stays at status 0 and is
        // never attempted.
        PeriodicUpload.updateMode(app, RecorderApplication.getValues(app), 1);
        assertEquals(0, importAndUpload().getUploadStatus());
    }

    @Test
    public void freeUsersUploadNothing() throws Exception {
        // No user is signed in here, so the recording stays at status 0.
        assertEquals(0, importAndUpload().getUploadStatus());
    }
}
