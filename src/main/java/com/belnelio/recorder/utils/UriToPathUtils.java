/*
 * Resolves a uri in up to three steps and stops at the first that works. A file uri gives its
 * path; otherwise the provider's DATA column is tried, and then the content is streamed into a
 * copy in the cache directory. query swallows provider errors, so each step can fall through to
 * the next.
 */
package com.belnelio.recorder.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked uri into a file path.
 */
public class UriToPathUtils {

    /**
     * A file uri gives its path; a content uri gives the file behind it when the provider names
     * one, else its content is copied into the app's cache and that copy's path is returned.
     * Null when the uri cannot be read.
     */
    @Nullable
    public static String getPath(@NonNull Context context, @Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // A file uri needs no provider, and its path is returned without checking that the
            // file exists.
            return uri.getPath();
        }
        String data = query(context, uri, MediaStore.MediaColumns.DATA);
        // A DATA path is used only if this app can read it; otherwise the copy below is made.
        if (data != null && new File(data).canRead()) {
            return data;
        }
        String name = query(context, uri, OpenableColumns.DISPLAY_NAME);
        // The millisecond prefix keeps copies apart: two picks of photo.jpg made in different
        // milliseconds get different names. getName strips any directory part, so "a/b.jpg"
        // becomes "b.jpg".
        File copy = new File(context.getCacheDir(),
                System.currentTimeMillis() + "_" + (name != null ? new File(name).getName() : "picked"));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            // openInputStream may return null, and then no data is copied and null is returned.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // A successful copy stays in the cache directory; this method never removes it.
            return copy.getAbsolutePath();
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            // A failed copy is deleted, so no partial file remains behind it.
            copy.delete();
            return null;
        }
    }

    @Nullable
    private static String query(Context context, Uri uri, String column) {
        // Try-with-resources closes the cursor, and a null cursor is skipped by the check below.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex gives -1 when the provider left the column out of the cursor.
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            // The provider does not offer this column.
        }
        return null;
    }
}
