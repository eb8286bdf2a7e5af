/*
 * Dialog button handler that logs an analytics event and opens the contact screen about a missing
 * recording at path. Both fields must be set first.
 */
package com.belnelio.recorder.utils;

import android.content.Context;
import android.content.DialogInterface;

final class FileNotFoundContactListener implements DialogInterface.OnClickListener
{
    String path;
    Context context;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        AnalyticsUtils.logEvent(context, "file_not_found_contactus");
        DirectoryUtils.openMissingFileContactUs(context, path);
    }
}
