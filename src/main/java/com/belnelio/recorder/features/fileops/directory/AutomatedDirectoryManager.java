package com.belnelio.recorder.features.fileops.directory;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.events.FolderNotFoundEvent;
import com.belnelio.recorder.features.fileops.directory.exceptions.ExternalStorageNotMountedException;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.values.Values;

import java.io.File;
import java.io.FileWriter;

import timber.log.Timber;

/**
 * Picks the recording directory: the stored path if it still exists or can be created, else the
 * first writable candidate from a fixed fallback order, which is then stored.
 */
public class AutomatedDirectoryManager {

  /**
   * Get the internal recording directory based on algorithm and changing states
   * @param context
   * @return the path to the directory, null if none
   */
  @RequiresPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
  public static @Nullable String
  getRecordingDirectory(@NonNull Context context)
          throws ExternalStorageNotMountedException, SecurityException {
    // Reads the stored directory from the application's shared Values.
    return getRecordingDirectoryIfMounted(
            context,
            RecorderApplication.getValues(context));
  }

  /**
   * Get the internal recording directory based on algorithm and changing states
   * @param context
   * @param values
   * @return the path to the directory, null if none
   */
  @RequiresPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
  @Nullable
  public static String
  getRecordingDirectoryIfMounted(
          @NonNull Context context,
          @NonNull Values values)
          throws ExternalStorageNotMountedException, SecurityException{
    Timber.tag("AutomatedDirectoryMan").d("getRecordingDirectory");
    // Checked before any stored value is read, so callers get an exception rather than null when
    // storage is unavailable.
    if (!DirectoryHelper.isExternalStorageMounted()) {
      Timber.tag("AutomatedDirectoryMan").i("External media is not mounted, we cannot write to it");
      throw new ExternalStorageNotMountedException("External Storage is not mount/not writeable");
    } else {
      return getDirectoryWhenMounted(context, values);
    }
  }

  /**
   * Does the actual logic of getting the directory when the external media is mounted
   * @param context
   * @param values
   * @return
   */
  @Nullable
  static String
  getDirectoryWhenMounted(
          @NonNull Context context,
          @NonNull Values values) {
    Timber.tag("AutomatedDirectoryMan").i("getRecordingDirectoryWhenExternalStorageIsMounted");
    String directoryStoredInValues = DirectoryValuesHelper.getStoredDirectory(values);
    // A missing key comes back as "", so an empty string counts as nothing stored.
    if (DirectoryValuesHelper.isValidDirectory(directoryStoredInValues)) {
      Timber.tag("AutomatedDirectoryMan").i("Returning stored directory: %s", directoryStoredInValues);
      return handleStoredDirectory(context,
              values, directoryStoredInValues);
    } else {
      Timber.tag("AutomatedDirectoryMan").i("Nothing stored in values");
      return generateNewDirectory(context, values);
    }
  }

  /**
   * We have a directory stored in prefs. If it exists or can be created it is returned,
   * otherwise a new directory is generated and stored.
   * @param context
   * @param values
   * @param directoryStoredInValues
   * @return
   */
  @Nullable
  static String
  handleStoredDirectory(
          @NonNull Context context,
          @NonNull Values values,
          String directoryStoredInValues) {

    Timber.tag("AutomatedDirectoryMan").d("handleDirectoryStoredInValues directory:%s", directoryStoredInValues);

    // Quick check if we can create a folder with the path that has been stored in preferences.
    if (AutomatedDirectoryManager.doesDirectoryExistOrCanBeCreated(
            directoryStoredInValues)) {

      // A stored path is only checked for existence or creatable; unlike new candidates it gets no
      // write test.
      return directoryStoredInValues;
    } else {
      Timber.tag("AutomatedDirectoryMan").i("Could not find or basic-create the directory");
      // Report analytics
      logFolderNotFound(context, directoryStoredInValues);

      // The replacement is stored, so the next call returns it instead of the lost path. A null
      // result leaves the old path stored, and this fallback runs again next time.
      String newGeneratedDirectory = regenerateDirectory(context, values);
      Timber.tag("AutomatedDirectoryMan").i("Emergency: Generated new directory: %s", newGeneratedDirectory);
      return newGeneratedDirectory;
    }
  }

  /**
   * Checks if the directory exists, if it doesn't and it can be basic-created, it's made here
   *
   * @param existingDirectory
   * @return
   */
  static boolean
  doesDirectoryExistOrCanBeCreated(String existingDirectory) {
    Timber.tag("AutomatedDirectoryMan")
        .i("doesDirectoryExistOrCanBeCreated directory:%s", existingDirectory);
    // Null yields false, and an exception from mkdirs is caught here and also yields false.
    if (existingDirectory != null) {
      try {
        File file = new File(existingDirectory);
        if (file.exists()) {
          Timber.tag("AutomatedDirectoryMan").i("Directory exists, returning true");
          return true;
        } else {
          Timber.tag("AutomatedDirectoryMan").i("Directory stored in preference but doesn't exist, attempting to create");
          if (file.mkdirs()) {
            Timber.tag("AutomatedDirectoryMan").i("Directory successfully created");
            return true;
          } else {
            Timber.tag("AutomatedDirectoryMan").i("Still directory does not exist");
          }
        }
      } catch (Exception e) {
        Timber.tag("AutomatedDirectoryMan").i("Unsuccessful in creating directory");
      }
    }

    Timber.tag("AutomatedDirectoryMan").i("Unsuccessful in creating directory, returning false");
    return false;
  }

  /**
   * Log that the folder has not been found
   *
   * @param context
   * @param directory
   */
  static void
  logFolderNotFound(@NonNull Context context,
                    String directory) {
    // Two records per miss: a detailed event carrying the path and a plain named event.
    FolderNotFoundEvent.log(context, directory);
    AnalyticsUtils.logEvent(context, "folder_not_found");
  }

  /**
   * The stored directory either fails to be created or is not valid.
   * This implies that we need to get a new directory
   * @param context
   * @param values
   * @return
   */
  @Nullable
  static String
  regenerateDirectory(
          @NonNull Context context,
          @NonNull Values values) {
    // generate a new directory on emergency
    Timber.tag("AutomatedDirectoryMan").i("Could not find or basic-create the directory");
    String newGeneratedDirectory = getDefaultRecordingDirectory(context);
    Timber.tag("AutomatedDirectoryMan").i("Emergency: Generated new directory: %s", newGeneratedDirectory);
    // store in values
    if (newGeneratedDirectory != null) {
      // Only a non-null result is stored, and storing also refreshes the nomedia state for the new
      // directory.
      DirectoryValuesHelper.storeDirectory(context.getApplicationContext(), values, newGeneratedDirectory);
    }
    return newGeneratedDirectory;
  }

  /**
   * Handles the logic in the case of when there was nothing stored in values
   * @param context
   * @param values
   * @return
   */
  @Nullable
  static String
  generateNewDirectory(
          @NonNull Context context,
          @NonNull Values values) {
    Timber.tag("AutomatedDirectoryMan").d("handleNothingStoredInValues");
    Timber.tag("AutomatedDirectoryMan").i("Attempting to generate a recording directory from scratch");
    String newGeneratedDirectory = getDefaultRecordingDirectory(context);
    Timber.tag("AutomatedDirectoryMan").i("Generated new directory: %s", newGeneratedDirectory);

    // Nothing was stored in the preferences, so store the generated directory
    if (newGeneratedDirectory != null) {
      // Same storing rule as regenerateDirectory: a null result leaves nothing stored, so the next
      // call searches again.
      DirectoryValuesHelper.storeDirectory(context.getApplicationContext(), values, newGeneratedDirectory);
    }
    return newGeneratedDirectory;
  }

  /**
   * Gets the default recording directory or a backup one.
   * Does multiple spot checks in different locations.
   *
   * @param context
   * @return
   */
  @Nullable
  static String
  getDefaultRecordingDirectory(@NonNull Context context) {
    // Order of candidates: AudioRecorder under the storage root, app-specific external dirs,
    // Music/AudioRecorder, then the storage root itself. The first writable one wins.
    Timber.tag("AutomatedDirectoryMan").d("getDefaultRecordingDirectoryScratchAlgorithm");
    String recordingDirectoryInRootStorage = getRootExternalStorageRecordingDirectory();
    // The root folder lookup returns null when the folder can neither be found nor created.
    if (recordingDirectoryInRootStorage != null && canWriteToPath(recordingDirectoryInRootStorage)) {
      Timber.tag("AutomatedDirectoryMan")
              .i("Success in writing to the recorder folder in the root external storage path:%s",
                      recordingDirectoryInRootStorage);
      return recordingDirectoryInRootStorage;
    } else {
      // Let's try writing to the app-specific path
      String appSpecificDirectory = getAppSpecificRecordingDirectory(context);
      // No second write test here, since getAppSpecificRecordingDirectory only returns a path that
      // passed one.
      if (appSpecificDirectory != null) {
        Timber.tag("AutomatedDirectoryMan")
                .i("Success in writing to the app specific storage path:%s", appSpecificDirectory);
        return appSpecificDirectory;
      } else {
        // The app specific directory is also null, try the public music directory
        String musicDirectory = getMusicStorageDirectory();
        if (musicDirectory != null && canWriteToPath(musicDirectory)) {
          Timber.tag("AutomatedDirectoryMan").i("Success in writing to the external public music path:%s", musicDirectory);
          return musicDirectory;
        } else {
          // We could not write to the music path. Let's consider the root public external storage path
          String rootExternalStoragePath = DirectoryHelper.getExternalStorageDirectoryPath();
          if (rootExternalStoragePath != null && canWriteToPath(rootExternalStoragePath)) {
            Timber.tag("AutomatedDirectoryMan").i("Success in writing to root external storage path:%s", rootExternalStoragePath);
            return rootExternalStoragePath;
          }
        }
      }
    }

    // We couldn't find a suitable directory anywhere
    Timber.tag("AutomatedDirectoryMan").i("Couldn't find a suitable recording directory *anywhere*, returning null");
    return null;
  }

  /**
   * Get the recording folder in the root of the external storage, creating it if needed
   *
   * @return
   */
  @Nullable
  static String
  getRootExternalStorageRecordingDirectory() {
    Timber.tag("AutomatedDirectoryMan").d("getRootExternalStorageRecordingDirectory");
    String path = DirectoryHelper.getExternalStorageDirectoryPath();
    // A root of /sdcard gives /sdcard/AudioRecorder.
    File folder = new File(path, "AudioRecorder");
    if (folder.exists()) {
      Timber.tag("AutomatedDirectoryMan").i("The folder was already created before, returning it");
      return folder.getAbsolutePath();
    } else {
      // lets try and create the folder
      try {
        // mkdirs returning false falls through to null, just like an exception would.
        if (folder.mkdirs()) {
          Timber.tag("AutomatedDirectoryMan").i("Successfully created the directory for %s", folder.getAbsolutePath());
          return folder.getAbsolutePath();
        }
      } catch (Exception e) {
        Timber.tag("AutomatedDirectoryMan").i("Could not make the directory:%s", folder.getAbsolutePath());
      }
    }

    Timber.tag("AutomatedDirectoryMan").i("Couldn't located and/or create the folder:%s, returning null", folder.getAbsolutePath());
    return null;
  }

  /**
   * Get the recording directory in an app-specific folder
   *
   * @param context
   * @return
   */
  @Nullable
  public static String
  getAppSpecificRecordingDirectory(@NonNull Context context) {
    Timber.tag("AutomatedDirectoryMan").d("getAppSpecificRecordingDirectoryWithTest");
    // One entry per shared storage volume, primary first, so the primary volume is used whenever
    // it is writable.
    File[] externalDirs = context.getExternalFilesDirs("AudioRecorder");
    if (externalDirs != null) {
      // return the first one that passes the write test
      for (int i = 0; i < externalDirs.length; i++) {
        if (externalDirs[i] == null) {
          continue;
        }
        try {
          // See if we can write to the path here
          Timber.tag("AutomatedDirectoryMan")
                  .i("Write test to path:%s, result:%b", externalDirs[i].getAbsolutePath(), externalDirs[i].canWrite());
          if (canWriteToPath(externalDirs[i].getAbsolutePath())) {
            Timber.tag("AutomatedDirectoryMan").i("Write test to path:%s passed", externalDirs[i].getAbsolutePath());
            return externalDirs[i].getAbsolutePath();
          } else {
            Timber.tag("AutomatedDirectoryMan").i("Write test to path failed");
          }
        } catch (Exception e) {
          Timber.tag("AutomatedDirectoryMan")
                  .i("Exception found while doing a write test to %s, exception message:%s",
                          externalDirs[i].getAbsolutePath(), e.getMessage());
        }
      }

      Timber.tag("AutomatedDirectoryMan").i("Could not find any relevant directory");
    } else {
      Timber.tag("AutomatedDirectoryMan").i("io is null here");
    }

    return null;
  }

  /**
   * Get the music storage directory
   * @return
   */
  @Nullable
  public static String
  getMusicStorageDirectory() {
    Timber.tag("AutomatedDirectoryMan").d("getMusicStorageDir");
    // Public Music folder plus AudioRecorder; no write test here, the caller does that.
    final File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
            "AudioRecorder");

    try {
      // An existing folder is accepted without creating anything; only a missing one triggers
      // mkdirs.
      if (root.exists() || root.mkdirs()) {
        Timber.tag("AutomatedDirectoryMan")
                .i("Could create a recording folder inside the music directory:%s", root.getAbsolutePath());
        return root.getAbsolutePath();
      }
    } catch (Exception e) {
      Timber.tag("AutomatedDirectoryMan")
              .i("Found exception while getting Recorder folder in the Music folder:%s", root.getAbsolutePath());
    }

    Timber.tag("AutomatedDirectoryMan").i("Failed to find a recording folder inside the music directory");
    return null;
  }

  /**
   * Checks if one can write to the path
   * @param filePath
   * @return
   */
  public static boolean
  canWriteToPath(String filePath) {
    Timber.tag("AutomatedDirectoryMan").i("Attempting to write to path:%s", filePath);
    try {
      // Fixed probe file name. Any existing file with this name in the directory is deleted before
      // and after the test.
      File file = new File(filePath, "test121" + ".txt");
      if (file.exists()) {
        file.delete();
      }
      // Creating the writer fails when the directory is missing or read-only; any exception means
      // not writable.
      FileWriter writer = new FileWriter(file);
      String testText = "WriteTest";
      writer.append(testText);
      writer.flush();
      writer.close();

      if (file.exists()) {
        file.delete();
      }

      // True once the write succeeds; the results of the deletes are ignored.
      return true;
    } catch (Exception e) {
      Timber.tag("AutomatedDirectoryMan").i("Couldn't write to path:%s, exception message:%s", filePath, e.getMessage());
      return false;
    }
  }

  /**
   * Get the images directory
   * @param context
   * @return
   */
  public static String
  getImagesDirectory(Context context) {
    // Stays null if getRecordingDirectory throws, and that null is returned after the exception is
    // reported.
    String path = null;
    try {
      // A recording directory of /sdcard/AudioRecorder gives /sdcard/AudioRecorder/images.
      String recordingDirectory = getRecordingDirectory(context);
      path = recordingDirectory == null ? null : recordingDirectory + "/images";
      return path;
    } catch (ExternalStorageNotMountedException e) {
      ExceptionUtils.reportException(e);
      e.printStackTrace();
    } catch (Exception e) {
      ExceptionUtils.reportException(e);
    }
    return path;
  }
}
