/*
 * Writes small dummy audio files, registers a duration for each in the shadow
 * MediaMetadataRetriever, and runs ImportService over their paths plus one missing path. It then
 * reads the Recording rows whose file path lies under the app's files directory and checks which
 * files became rows and with what title, duration and flags.
 */
package com.belnelio.recorder.features.importext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;

import com.belnelio.recorder.features.subscription.PurchaseTest;
import com.belnelio.schema.recording.Recording;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Job 40: ImportService turns picked audio files into Recording rows marked imported. */
@RunWith(RobolectricTestRunner.class)
public class ImportServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String fixture(String name, String durationMs) throws Exception {
        // Each fixture is 128 zero bytes. Only the registered metadata gives it a duration.
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[128]);
        }
        // A null duration leaves the file without any registered metadata.
        if (durationMs != null) {
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        }
        return file.getPath();
    }

    @Test
    public void importsPlayableFilesAndSkipsTheRest() throws Exception {
        String m4a = fixture("Lecture one.m4a", "61000");
        String wav = fixture("memo.wav", "2000");
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(m4a, wav,
                fixture("silent.mp3", "0"), fixture("noise.ogg", "5000"), app.getFilesDir() + "/gone.mp3"));
        // The PurchaseTest helper runs the service with this intent before the rows are read.
        PurchaseTest.runIntentService(ImportService.class,
                new Intent(app, ImportService.class).putStringArrayListExtra("KEY_PATH", paths));
        try (Realm realm = Realm.getDefaultInstance()) {
            List<Recording> rows = new ArrayList<>();
            for (Recording row : realm.where(Recording.class).findAll()) {
                // Only rows under the files directory are counted, so rows from other sources do
                // not change the count of 2.
                if (row.getUploadableLocalFilePath().startsWith(app.getFilesDir().getPath())) rows.add(row);
            }
            assertEquals(2, rows.size());
            for (Recording row : rows) {
                assertTrue(row.getImported());
                boolean isM4a = m4a.equals(row.getUploadableLocalFilePath());
                assertTrue(isM4a || wav.equals(row.getUploadableLocalFilePath()));
                // The title is the file name without its extension; "Lecture one.m4a" keeps its
                // space.
                assertEquals(isM4a ? "Lecture one" : "memo", row.getTitle());
                assertEquals(isM4a ? 61000 : 2000, row.getDuration());
                // Only the m4a row is marked complete; the wav row is not.
                assertEquals(isM4a, row.getIsRecordingComplete());
            }
        }
    }
}
