/*
 * Looks up a MIME type from an extension, trying two tables in turn.
 */
package com.belnelio.utils.general;

import android.support.annotation.Nullable;
import android.webkit.MimeTypeMap;

import java.net.URLConnection;
import java.util.Locale;

public class MimeUtils {

    /**
     * The MIME type for a file extension without the dot ("m4a"), from Android's table, else
     * from Java's; null when neither knows it.
     */
    @Nullable
    public static String guessMimeTypeFromExtension(@Nullable String extension) {
        if (extension == null) {
            return null;
        }
        // Android's table is keyed by lower-case extensions, so "M4A" becomes "m4a" first.
        // Locale.US avoids locale-specific case rules.
        String ext = extension.toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // Java's lookup takes a file name, so a dummy name ending in the extension is built for
        // it.
        return type != null ? type : URLConnection.guessContentTypeFromName("file." + ext);
    }
}
