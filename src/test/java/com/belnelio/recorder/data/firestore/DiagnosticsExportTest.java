/*
 * Checks two diagnostics outputs. Choosing hidden menu item 14 in the hub activity must write
 * recorder.realm into external storage. After a logged line is flushed, LogFileWriter.zipLogs must
 * return the path of a non-empty file. The export is polled after the click, because the test does
 * not assume it has finished when the click returns.
 */
package com.belnelio.recorder.data.firestore;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.utils.debuglogger.timberwrapper.TimberWrapper;
import com.belnelio.utils.debuglogger.timberwrapper.file.LogFileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import timber.log.Timber;

/** Job 58: the hub's hidden menu 14 writes the Realm export; the file log zips into an existing file. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsExportTest {

    @Test
    public void realmExportAndLogZipProduceFiles() throws Exception {
        HomeViewActivity activity = Robolectric.buildActivity(HomeViewActivity.class).setup().get();
        File export = new File(Environment.getExternalStorageDirectory(), "recorder.realm");
        assertTrue(shadowOf(activity).clickMenuItem(14));
        // Gives the export up to about 3 seconds (150 rounds of 20 ms). The main looper is run
        // between sleeps, so work posted back to the main thread can complete the export.
        for (int i = 0; i < 150 && !export.exists(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(export.exists());

        assertNotNull("file logging is on by default", TimberWrapper.fileTimberTree);
        Timber.tag("Diagnostics").i("a line for the log");
        // Flushing is only scheduled here. The fixed 300 ms wait gives the buffered line time to
        // reach the log file before the logs are zipped.
        TimberWrapper.fileTimberTree.getFileManager().scheduleFlushNow();
        Thread.sleep(300);
        String zip = LogFileWriter.zipLogs(TimberWrapper.fileTimberTree.getFileManager());
        assertNotNull(zip);
        assertTrue(new File(zip).length() > 0);
    }
}
