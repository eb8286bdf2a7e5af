/*
 * Exercises RecorderProvider through the application's ContentResolver. It covers inserts,
 * queries, updates and deletes on the audio and tag tables, the MIME type for each URI, change
 * notifications and rejected requests. setUp registers the provider, and the helpers build a
 * complete audio row, collect the notified URIs and count query rows. The id checks expect empty
 * tables at the start of each test.
 */
package com.belnelio.recorder.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 54: the legacy content provider, through the app's ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class RecorderProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Registers the provider under its authority, so resolver calls that use that authority
        // reach it.
        Robolectric.setupContentProvider(RecorderProvider.class, RecorderProvider.Authority.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Fills every column of an audio row. A row with columns left out, as in typesAndBadRequests,
     * makes insert return null.
     */
    static ContentValues audio(String title) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("mime_type", "audio/mp4");
        v.put("url", "/sdcard/" + title + ".m4a");
        v.put("created", 1000L);
        v.put("size", 10);
        v.put("format", "m4a");
        v.put("duration", 5000);
        v.put("http", "yes");
        v.put("resourcestatus", "insert");
        return v;
    }

    private List<Uri> notified() {
        List<Uri> uris = new ArrayList<>();
        // Collects every URI the provider notified through this resolver. The tests only check
        // whether a URI is among them.
        for (org.robolectric.shadows.ShadowContentResolver.NotifiedUri n : shadowOf(resolver).getNotifiedUris()) {
            uris.add(n.uri);
        }
        return uris;
    }

    private int count(Uri uri) {
        // try-with-resources closes the cursor after its count is read.
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void insertQueryUpdateDeleteAudioAndTags() {
        Uri first = resolver.insert(RecorderProvider.audioUri, audio("one"));
        Uri second = resolver.insert(RecorderProvider.audioUri, audio("two"));
        // The test expects the second insert's URI to be audioUri with 2 appended, so ids start at
        // 1 in the empty table.
        assertEquals(Uri.withAppendedPath(RecorderProvider.audioUri, "2"), second);
        assertTrue(notified().contains(first));
        assertEquals(2, count(RecorderProvider.audioUri));
        try (Cursor c = resolver.query(second, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("two", c.getString(c.getColumnIndex("title")));
            assertEquals(1, c.getCount());
        }

        ContentValues rename = new ContentValues();
        rename.put("title", "renamed");
        // An id URI with no selection updates just that row and returns 1.
        assertEquals(1, resolver.update(first, rename, null, null));
        assertTrue(notified().contains(first));
        try (Cursor c = resolver.query(RecorderProvider.audioUri, null, "title = ?", new String[]{"renamed"}, null)) {
            assertEquals(1, c.getCount());
        }

        assertEquals(1, resolver.delete(first, null, null));
        assertEquals(1, count(RecorderProvider.audioUri));

        ContentValues tag = new ContentValues();
        tag.put("tag", "work");
        Uri tagRow = resolver.insert(RecorderProvider.tagUri, tag);
        // Tags count their ids apart from audio, so the first tag gets 1 even after two audio
        // inserts.
        assertEquals(Uri.withAppendedPath(RecorderProvider.tagUri, "1"), tagRow);
        assertEquals(1, count(tagRow));
        // Deleting through TAGS_CONTENT_URI with a _ID selection empties what tagUri queries, and
        // notifies TAGS_CONTENT_URI.
        assertEquals(1, resolver.delete(RecorderProvider.TAGS_CONTENT_URI, "_ID = ?", new String[]{"1"}));
        assertEquals(0, count(RecorderProvider.tagUri));
        assertTrue(notified().contains(RecorderProvider.TAGS_CONTENT_URI));
    }

    @Test
    public void typesAndBadRequests() {
        assertEquals(RecorderProvider.MIME_TYPE.DIR_AUDIO, resolver.getType(RecorderProvider.audioUri));
        assertEquals(RecorderProvider.MIME_TYPE.ITEM_TAG, resolver.getType(Uri.withAppendedPath(RecorderProvider.tagUri, "3")));
        // An unknown path gets a null type without an exception, unlike the update on the same URI
        // below.
        assertNull(resolver.getType(Uri.parse("content://" + RecorderProvider.Authority.AUTHORITY + "/other")));
        // A row that breaks a NOT NULL column gives no URI.
        ContentValues incomplete = new ContentValues();
        incomplete.put("title", "x");
        assertNull(resolver.insert(RecorderProvider.audioUri, incomplete));
        // An id URI narrows update and delete to its row only.
        resolver.insert(RecorderProvider.audioUri, audio("a"));
        resolver.insert(RecorderProvider.audioUri, audio("b"));
        // Id 9 does not exist, so delete and update touch 0 rows and the two rows inserted above
        // survive.
        assertEquals(0, resolver.delete(Uri.withAppendedPath(RecorderProvider.audioUri, "9"), null, null));
        assertEquals(0, resolver.update(Uri.withAppendedPath(RecorderProvider.audioUri, "9"), audio("c"), null, null));
        assertEquals(2, count(RecorderProvider.audioUri));
        try {
            resolver.update(Uri.parse("content://" + RecorderProvider.Authority.AUTHORITY + "/other"), audio("c"), null, null);
            throw new AssertionError("unknown URI updated");
        } catch (IllegalArgumentException expected) {
        }
    }
}
