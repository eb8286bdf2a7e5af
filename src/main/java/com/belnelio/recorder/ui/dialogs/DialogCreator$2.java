/*
 * Click listener that removes a recording's images. It deletes the files under val$imagePath,
 * blanks the image_details and image_thumbnail columns for that recording through the content
 * resolver, and confirms with a short toast.
 */
package com.belnelio.recorder.ui.dialogs;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.belnelio.recorder.R;
import com.belnelio.recorder.data.RecorderProvider;
import com.belnelio.recorder.utils.FileUtils;

final class DialogCreator$2
  implements DialogInterface.OnClickListener
{
  String val$imagePath;
  Context val$context;
  int val$recordingId;

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    FileUtils.deleteMomentImages(val$imagePath);
    ContentValues contentValues = new ContentValues();
    contentValues.put("image_details", "");
    contentValues.put("image_thumbnail", "");
    // The row is matched by _ID, with val$recordingId passed as a string selection argument.
    val$context.getContentResolver().update(RecorderProvider.CONTENT_URI, contentValues, "_ID = ?", new String[] { String.valueOf(val$recordingId) });
    Toast.makeText(val$context, val$context.getString(R.string.sure_remove_images_confirmation), Toast.LENGTH_SHORT).show();
  }
}
