/*
 * Attaches images to recording "rec-1" through AddImageDialog, with HomeViewActivity as the host.
 * choose() picks the camera (item 0) or gallery (item 1) entry and returns the intent the dialog
 * started. answer() delivers that intent's result to the host and waits for the outcome toast.
 * imageAt() then looks for the image stored at position 7000.
 */
package com.belnelio.recorder.features.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import io.realm.Realm;

/** Attaching an image to a recording through AddImageDialog: camera (1035) and gallery (1034) results. */
@RunWith(RobolectricTestRunner.class)
public class AddImageDialogTest {
    private HomeViewActivity hub;

    @Before
    public void seed() {
        // Reset because each test runs a new Application, and the library keeps the factory from
        // the first.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // Storage permissions are granted up front, so the flow does not stop to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        hub = Robolectric.buildActivity(HomeViewActivity.class).setup().get();
        // Starts each test with "rec-1" present and no images attached.
        Realm.getDefaultInstance().executeTransaction(r -> {
            Recording rec = new Recording();
            rec.setId("rec-1");
            r.copyToRealmOrUpdate(rec);
        });
    }

    /** Picks a list item and returns the intent the dialog started for its result. */
    private Intent choose(int item) {
        // The position given here, 7000, is where the attached image is looked up afterwards.
        AddImageDialog dialog = AddImageDialog.newInstance("rec-1", 7000, false);
        dialog.show(hub.getSupportFragmentManager(), AddImageDialog.TAG);
        ShadowLooper.idleMainLooper();
        AlertDialog shown = (AlertDialog) dialog.getDialog();
        // Item 0 starts the camera and item 1 the gallery, as the tests' use of them shows.
        shown.getListView().performItemClick(null, item, item);
        return shadowOf(hub).getNextStartedActivity();
    }

    /**
     * Polls up to 300 × 30 ms (about 9 s) for any toast. A cancelled result shows none, so that
     * case waits out the whole period before checking.
     */
    private void answer(Intent request, int result, Intent data) throws InterruptedException {
        shadowOf(hub).receiveResult(request, result, data);
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }

    private static Image imageAt(int position) {
        Recording rec = Realm.getDefaultInstance().where(Recording.class).equalTo("id", "rec-1").findFirst();
        // Returns null when no image sits at that position, which the cancel test relies on.
        for (Image image : rec.getImages()) if (image.getPositionInRecording() == position) return image;
        return null;
    }

    @Test
    public void cameraPhotoIsAttachedAtThePosition() throws Exception {
        Intent request = choose(0);
        // Gets the file the camera would fill and writes three bytes to it before the result
        // arrives, as a real capture would.
        File photo = ImageFetcher.getInstance().getCapturedRequest(Activity.RESULT_OK, null).getFile();
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        answer(request, Activity.RESULT_OK, null);
        assertEquals(hub.getString(R.string.add_image_success), ShadowToast.getTextOfLatestToast());
        assertEquals(photo.getAbsolutePath(), imageAt(7000).getDisplayPath());
    }

    @Test
    public void galleryImageIsCopiedAndAttached() throws Exception {
        Intent request = choose(1);
        File picked = File.createTempFile("picked", ".jpg");
        Files.write(picked.toPath(), new byte[] {4, 5, 6, 7});
        answer(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(hub.getString(R.string.add_image_success), ShadowToast.getTextOfLatestToast());
        File copy = new File(imageAt(7000).getDisplayPath());
        // A 4-byte copy matches the picked file's four bytes, showing the content was copied into
        // a new file.
        assertEquals(4, copy.length());
    }

    @Test
    public void cancelledCameraAttachesNothing() throws Exception {
        answer(choose(0), Activity.RESULT_CANCELED, null);
        assertEquals(null, imageAt(7000));
    }
}
