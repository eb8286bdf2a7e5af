/*
 * Simulates an install upgraded from version 4 storage and checks the move into Realm. It waits
 * out startup work, clears the app's values and Realm, and seeds the old ContentProvider with a
 * tag and two audio rows. Migration4To5.checkForMigration must then start Migration4To5Service,
 * whose intent is run on the test thread. The test checks the single Recording that results and
 * that the completion flag stops a later check.
 */
package com.belnelio.recorder.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecorderProvider;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.schema.recording.Recording;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 55: the app's start finds version 4 rows and its migration service moves them into Realm. */
@RunWith(RobolectricTestRunner.class)
public class Migration4To5Test {

    /**
     * Waits on an empty task in each executor. Tasks run in submission order, so anything queued
     * earlier has been picked up by the time the get() returns.
     */
    static void drainStartup(Application app) throws Exception {
        RecorderApplication.getComponent(app).getAppStartupExecutor().get().submit(() -> { }).get();
        RecorderApplication.getComponent(app).getMigrationExecutor().get().submit(() -> { }).get();
    }

    /**
     * One version 4 audio row. The title is stored as "/name.m4a", created is 1000, modified is
     * 2000, and only the tag and resource status differ between rows.
     */
    private static ContentValues audio(String title, String tag, String status) {
        ContentValues v = new ContentValues();
        v.put("title", "/" + title + ".m4a");
        v.put("mime_type", "audio/mp4");
        v.put("url", "/sdcard/" + title + ".m4a");
        v.put("created", 1000L);
        v.put("modified", 2000L);
        v.put("size", 10);
        v.put("format", "m4a");
        v.put("duration", 5000);
        v.put("tag", tag);
        v.put("http", "no");
        v.put("resourcestatus", status);
        return v;
    }

    @Test
    public void seededVersion4RowsMoveIntoRealm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Drains startup first, so nothing the app's own start queued runs after the state below
        // is reset.
        drainStartup(app);
        // An install upgraded from version 4: its old database, no migration flags, an empty Realm.
        RecorderApplication.getValues(app).edit().clear().commit();
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.deleteAll());
        }
        // Registers the provider under its authority, so the resolver inserts below reach it.
        Robolectric.setupContentProvider(RecorderProvider.class, RecorderProvider.Authority.AUTHORITY);
        ContentResolver resolver = app.getContentResolver();
        ContentValues tag = new ContentValues();
        tag.put("tag", "work");
        resolver.insert(RecorderProvider.tagUri, tag);
        // Only the row with status "insert" is expected to migrate. The row marked "delete" is
        // expected to be dropped.
        resolver.insert(RecorderProvider.audioUri, audio("meeting", "#work", "insert"));
        resolver.insert(RecorderProvider.audioUri, audio("gone", "", "delete"));

        Migration4To5.checkForMigration(app);
        // checkForMigration queues its work, so draining again lets it run and start the service
        // before the intent is read.
        drainStartup(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Migration4To5Service.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work synchronously, so Realm is complete by the next
        // line.
        Robolectric.buildIntentService(Migration4To5Service.class, started).create().handleIntent();

        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(1, RecordingDataManager.queryAllRecordings(realm).size());
            Recording recording = RecordingDataManager.queryAllRecordings(realm).first();
            // The migrated title loses the leading slash and the extension, while the legacy
            // record keeps the raw "/meeting.m4a".
            assertEquals("meeting", recording.getTitle());
            assertEquals("/meeting.m4a", recording.getLegacy().getLegacyTitle());
            assertFalse(recording.getIsRecordingComplete());
            // The updated time is taken from modified (2000), not from created (1000).
            assertEquals(2000L, recording.getUpdated());
            // The "#work" tag text becomes a tag named "work", the same name as the row seeded in
            // the tag table.
            assertEquals("work", recording.getTags().get(0).getName());
            assertNotNull(RecordingDataManager.findTagByName(realm, "work"));
        }
        // Finishing the service sets the completion flag in the app's values.
        assertTrue(Migration4To5Preferences.isMigrationComplete(RecorderApplication.getValues(app)));
        // Once complete, the next start neither checks nor migrates again.
        assertFalse(Migration4To5.checkForMigrationSync(app));
    }
}
