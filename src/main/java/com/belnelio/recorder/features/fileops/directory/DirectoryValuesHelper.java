package com.belnelio.recorder.features.fileops.directory;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.values.Values;

import timber.log.Timber;

public class DirectoryValuesHelper {

  /**
   * Get the directory in the values
   *
   * @param values
   * @return
   */
  public static String
  getStoredDirectory(Values values) {
    // Defaults to "" when nothing is stored, so callers test with isValidDirectory rather than a
    // null check.
    return values.getString("directory", "");
  }

  /**
   * Get the directory from values
   *
   * @param context
   * @return
   */
  public static String
  getStoredDirectoryFromContext(Context context) {
    return getStoredDirectory(RecorderApplication.getValues(context));
  }

  /**
   * Store the directory in the values
   *
   * @param context
   * @param values
   * @param directory
   */
  public static void
  storeDirectory(Context context, Values values, String directory) {
    Timber.tag("DirectoryValuesHelper").d("Storing path:%s in values", directory);
    // A null or empty path is ignored, leaving the previously stored directory in place.
    if (directory != null && !directory.equals("")) {
      SharedPreferences.Editor preferencesEditor = values.edit();
      preferencesEditor.putString("directory", directory);
      // commit writes synchronously, so the path is persisted before the nomedia update runs and
      // before returning.
      preferencesEditor.commit();

      Timber.tag("DirectoryValuesHelper").i("Saved preferences, updating nomedia state");

      // Handle the no-media
      NoMediaHelper.handleNoMediaFileBasedOnPreferences(context, directory, values);
    }
  }

  /**
   * Returns whether the directory is valid or not
   * @param directory
   * @return
   */
  public static boolean isValidDirectory(String directory) {
    // Same rule storeDirectory applies; a whitespace-only path still counts as valid.
    return directory != null && !directory.equals("");
  }
}
