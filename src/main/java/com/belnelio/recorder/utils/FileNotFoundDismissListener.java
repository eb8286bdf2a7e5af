/*
 * Dialog button handler that logs a dismissal analytics event and closes the file-not-found
 * dialog. context must be set first.
 */
package com.belnelio.recorder.utils;

import android.content.Context;
import android.content.DialogInterface;

final class FileNotFoundDismissListener implements DialogInterface.OnClickListener
{
    Context context;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        AnalyticsUtils.logEvent(context, "file_not_found_dismiss");
        dialog.dismiss();
    }
}
