/*
 * Builds share and mail intents and starts them all through the private start helper. That helper
 * adds a new-task flag for contexts that are not activities, and reports rather than throws when
 * no app can take the intent. Sharing a recording loads it from RecordingDataManager and hands out
 * its local file through the FileProvider uri from IntentUtils.
 */
package com.belnelio.recorder.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.belnelio.recorder.R;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.schema.recording.Recording;

import java.io.File;

import timber.log.Timber;

/**
 * Shares recordings and the app, and opens a mail to the app's support.
 */
public class ShareUtils {

    /**
     * Shares the recording's audio file through the share sheet.
     */
    public static void shareRecordingFile(@NonNull Context context, @NonNull String recordingId) {
        Recording recording = RecordingDataManager.loadRecordingById(recordingId);
        // A missing recording and a recording without a local path both lead to the same early
        // exit below.
        String path = recording != null ? recording.getUploadableLocalFilePath() : null;
        // The file must still exist on disk; if it does not, the call logs a warning and shares
        // nothing.
        if (path == null || !new File(path).exists()) {
            Timber.tag("ShareUtils").w("No local file to share for %s", recordingId);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        String mimeType = recording.getMimeType();
        intent.setType(mimeType != null ? mimeType : "audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, IntentUtils.getSharableUri(context, new File(path)));
        if (recording.getTitle() != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, recording.getTitle());
        }
        // The read grant lets the receiving app open the content uri without file permissions of
        // its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, Intent.createChooser(intent, context.getString(R.string.share)));
    }

    /** Recommends the app through the share sheet. */
    public static void share(@NonNull Activity activity) {
        // The store link is built from the running package name, so it points at the listing of
        // the installed package.
        String text = activity.getString(R.string.core_share_app_text, activity.getString(R.string.app_name),
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        start(activity, IntentUtils.getShareIntent(activity, text));
    }

    /** Opens a mail app with a new mail to support. */
    public static void sendSupportEmail(@NonNull Context context) {
        // ACTION_SENDTO with a mailto uri is handled by mail apps, and the address comes from a
        // string resource.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", context.getString(R.string.core_support_email), null));
        // The subject is the app name and its version name, separated by a space.
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " "
                + VersionUtils.getVersionName(context));
        start(context, intent);
    }

    /**
     * Shared by all three public methods, so each of them gets the same new-task handling and the
     * same quiet reporting when no app can take the intent.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ExceptionUtils.reportException(e);
        }
    }
}
