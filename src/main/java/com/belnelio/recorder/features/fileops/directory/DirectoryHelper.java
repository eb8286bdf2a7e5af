package com.belnelio.recorder.features.fileops.directory;

import android.os.Environment;
import android.support.annotation.NonNull;

public class DirectoryHelper {

  /**
   * Returns whether external storage is mounted or not
   *
   * @return
   */
  public static boolean
  isExternalStorageMounted() {
    boolean isExternalMediaMounted = false;
    // Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      isExternalMediaMounted = true;
    }

    return isExternalMediaMounted;
  }

  /**
   * Get the path to external storage root
   *
   * @return
   */
  @NonNull
  public static String
  getExternalStorageDirectoryPath() {
    // Returns a path even when storage is not mounted; callers check the mount state separately.
    return Environment.getExternalStorageDirectory().getPath();
  }
}
