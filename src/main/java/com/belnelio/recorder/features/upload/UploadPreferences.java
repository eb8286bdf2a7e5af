/*
 * Reads and writes a single boolean flag in the given Values store under one fixed key.
 */
package com.belnelio.recorder.features.upload;

import android.support.annotation.NonNull;

import com.belnelio.values.Values;

public class UploadPreferences
{
    private static final String KEY_SHOULD_DELETE_POST_UPLOAD = "should_delete_post_upload";

    public static boolean getShouldDeletePostUpload(@NonNull Values values) {
        // Defaults to true, so deletion after upload counts as on until a caller explicitly stores
        // false.
        return values.getBoolean(KEY_SHOULD_DELETE_POST_UPLOAD,
                                                 true);
    }

    public static void setShouldDeletePostUpload(@NonNull Values values,
                                                 boolean post) {
        values.putBoolean(KEY_SHOULD_DELETE_POST_UPLOAD, post);
    }
}
