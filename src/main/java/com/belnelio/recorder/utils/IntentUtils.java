/*
 * Builds the intents that hand work to other apps. Each builder returns an Intent without starting
 * it, except openUrl, which starts the browser itself. File access goes through the FileProvider:
 * getSharableUri turns a File into a content uri under the authority derived from the package
 * name, and the capture intent grants that uri to the receiving app.
 */
package com.belnelio.recorder.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import com.belnelio.recorder.R;

import java.io.File;

/**
 * Builds the intents the app hands to other apps (browser, share sheet, camera, gallery).
 */
public class IntentUtils {

    /** Authority of the FileProvider declared in the manifest. */
    static String getFileProviderAuthority(@NonNull Context context) {
        // A package named p gives the authority p.fileprovider. This string must equal the
        // provider's declared authority, or getUriForFile fails.
        return context.getPackageName() + ".fileprovider";
    }

    /** A content:// uri for a file that other apps may read or write. */
    static Uri getSharableUri(@NonNull Context context, @NonNull File file) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths the
        // provider is configured to share.
        return FileProvider.getUriForFile(context, getFileProviderAuthority(context), file);
    }

    public static void openUrl(@NonNull Context context, @NonNull String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity requires a new task, hence
        // the flag.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // When no app can open the url, the error is reported and the method returns without
            // showing anything.
            ExceptionUtils.reportException(e);
        }
    }

    /** A plain-text share of the given text. */
    public static Intent createShareIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    /** A share chooser for the given text. */
    public static Intent getShareIntent(@NonNull Context context, String text) {
        return Intent.createChooser(createShareIntent(text), context.getString(R.string.share));
    }

    /** Asks a camera app to write a photo into imageFile. */
    public static Intent getCaptureImageIntent(@NonNull Context context, @NonNull File imageFile) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getSharableUri(context, imageFile));
        // These grants let the receiving camera app write to, and read, the content uri without
        // holding storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Lets the user pick one image. */
    public static Intent getPickImageIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }
}
