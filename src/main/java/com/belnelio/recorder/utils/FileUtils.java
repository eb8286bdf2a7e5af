/*
 * Provides path-string helpers and file operations for recordings. The helpers split paths into
 * file name, parent and extension. Other methods build recording file names that do not collide
 * with existing files, delete a recording's image files, and check existence and size while
 * logging diagnostics. generateFileName is the naming entry point: it picks a date pattern or a
 * counter scheme. Both naming helpers keep probing the directory for .wav and .m4a files, under
 * the original name and its lowercase form, until a free name is found. The counter scheme stores
 * its last number in preferences so the next name continues from it.
 */
package com.belnelio.recorder.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.audio.objects.ImageDetailsList;
import com.belnelio.recorder.features.audio.objects.MomentDetails;
import com.belnelio.recorder.features.audio.recording.objects.RecordingState;
import com.belnelio.values.Values;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

public class FileUtils {


  /**
   * Helper function to return the part of the path starting at the last '/'.
   *
   * @param fileName - File name we want to process
   * @return - The part of the path from the last '/' on
   */
  public static String getFileName(String fileName) {
    // The result keeps the leading slash, e.g. "/a/b/take.wav" gives "/take.wav". A string with no
    // '/' makes lastIndexOf return -1, and substring then throws.
    return fileName != null
      ? fileName.substring(fileName.lastIndexOf("/")) : null;
  }

  public static String getFileNameWithoutExtension(String fileName) {
    if (fileName != null) {
      if (fileName.contains(".")) {
        // For "/a/b/take.wav" the range runs from just after the slash to the dot, giving "take".
        return fileName.substring(fileName.lastIndexOf("/") + 1,
          fileName.lastIndexOf("."));
      } else {
        return fileName.substring(fileName.lastIndexOf("/") + 1);
      }
    }
    return null;
  }

  public static FileOutputStream openOutputStream(String path, boolean append)
    throws
    FileNotFoundException {
    return new FileOutputStream(path, append);
  }

  public static String getBaseName(String filename) {
    if (filename != null) {
      try {
        // Drops the first character and everything from the last dot, which matches getFileName
        // output: "/take.wav" gives "take".
        return filename.substring(1, filename.lastIndexOf("."));
      } catch (Exception e) {
        if (filename != null) {
          // With no dot, lastIndexOf gives -1 and the substring above throws. So "/take" falls
          // back to "take".
          return filename.substring(1);
        }
      }
    }
    return null;
  }

  /**
   * Returns a full path: directory + "/" + name + extension, where extension is appended exactly
   * as given. Types 1–4 and any other value name the file by the current date and time, each with
   * its own pattern. Type 5 uses the caller's name plus a stored counter and needs name to be
   * non-null.
   */
  public static String generateFileName(Context context, int type, String directory, String name,
      String extension, Values values) {
    String fileName;

    switch (type) {
      case 1:
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dmy =
                new SimpleDateFormat("dd-MMM-yyyy-HHmm");
        fileName = dmy.format(new Date()).toString();
        fileName = generateUniqueFileName(context, fileName, directory, extension);
        break;
      case 2:
        @SuppressLint("SimpleDateFormat") SimpleDateFormat eMd =
                new SimpleDateFormat("EEE-MMM-d-yyyy");
        fileName = eMd.format(new Date()).toString();
        fileName = generateUniqueFileName(context, fileName, directory, extension);
        break;
      case 3:
        @SuppressLint("SimpleDateFormat") SimpleDateFormat ymdN =
                new SimpleDateFormat("yyyy-MM-dd-HHmm");
        fileName = ymdN.format(new Date()).toString();
        fileName = generateUniqueFileName(context, fileName, directory, extension);
        break;
      case 4:
        @SuppressLint("SimpleDateFormat") SimpleDateFormat yMd =
                new SimpleDateFormat("yyyy-MMM-dd-HHmm");
        fileName = yMd.format(new Date()).toString();
        fileName = generateUniqueFileName(context, fileName, directory, extension);
        break;
      case 5:
        fileName = generateFileNameWithCounter(context, name, directory, extension, values);
        break;
      default:
        @SuppressLint("SimpleDateFormat") SimpleDateFormat mDy =
                new SimpleDateFormat("MM-dd-yyyy-HHmmss");
        fileName = mDy.format(new Date()).toString();
        fileName = generateUniqueFileName(context, fileName, directory, extension);
        break;
    }

    return fileName;
  }

  /**
   * Keeps the original casing in the returned path, but also treats a lowercase-named file as a
   * collision. Both .wav and .m4a are checked, whatever extension is requested.
   */
  private static String generateUniqueFileName(Context context, String filename,
      String directory, String extension) {
    String extWav = directory + "/" + filename;
    String filenameLocaleLower = directory + "/" +
        filename.toLowerCase(LocaleUtils.getLocale(context));

    File fWav = new File(extWav + ".wav");
    File fM4a = new File(extWav + ".m4a");
    File lWav = new File(filenameLocaleLower + ".wav");
    File lM4a = new File(filenameLocaleLower + ".m4a");

    int counter = 0;

    // Append an increasing counter until no wav or m4a file with that name exists
    while (fWav.exists() || fM4a.exists() || lWav.exists() || lM4a.exists()) {
      counter++;
      String numberedName = filename + "-" + counter;

      extWav = directory + "/" + numberedName;
      filenameLocaleLower = directory + "/" +
          numberedName.toLowerCase(LocaleUtils.getLocale(context));

      fWav = new File(extWav + ".wav");
      fM4a = new File(extWav + ".m4a");
      lWav = new File(filenameLocaleLower + ".wav");
      lM4a = new File(filenameLocaleLower + ".m4a");
    }

    return extWav + extension;
  }

  private static String generateFileNameWithCounter(Context context, String filename,
      String directory, String extension, Values values) {
    String extWav = directory + "/" + filename;
    String filenameLocaleLower = directory + "/" +
        filename.toLowerCase(LocaleUtils.getLocale(context));

    File fWav, fM4a;
    File lWav, lM4a;
    int counter = 0;

    // Reads the number used by the previous type-5 name, or 0 if none was stored.
    int recordingFileIndex = values.getInt(
        "preference_default_file_format_name_count", 0);

    // With no stored number, the bare name is tried first; if it is free, counter stays 0 and 0 is
    // stored again.
    if (recordingFileIndex == 0) {
      fWav = new File(extWav + ".wav");
      fM4a = new File(extWav + ".m4a");
      lWav = new File(filenameLocaleLower + ".wav");
      lM4a = new File(filenameLocaleLower + ".m4a");
    } else {
      // Continues one past the stored number in the same "name-N" form the loop below uses.
      // Example: stored 3, name "Memo" starts at "Memo-4".
      counter = recordingFileIndex + 1;
      extWav = extWav + "-" + counter;
      filenameLocaleLower = filenameLocaleLower + "-" + counter;
      fWav = new File(extWav + ".wav");
      fM4a = new File(extWav + ".m4a");
      lWav = new File(filenameLocaleLower + ".wav");
      lM4a = new File(filenameLocaleLower + ".m4a");
    }

    while (fWav.exists() || fM4a.exists() || lWav.exists() || lM4a.exists()) {
      // Each collision moves on to the next number, e.g. "Memo-4" taken leads to "Memo-5".
      counter++;
      String numberedName = filename + "-" + counter;

      extWav = directory + "/" + numberedName;
      filenameLocaleLower = directory + "/" +
          numberedName.toLowerCase(LocaleUtils.getLocale(context));

      fWav = new File(extWav + ".wav");
      fM4a = new File(extWav + ".m4a");
      lWav = new File(filenameLocaleLower + ".wav");
      lM4a = new File(filenameLocaleLower + ".m4a");
    }

    SharedPreferences.Editor editor = values.getPreferences().edit();
    editor.putInt("preference_default_file_format_name_count", counter);
    // commit writes synchronously, so the stored number is saved before the name is returned.
    editor.commit();

    return extWav + extension;
  }

  public static String getParentPath(String path) {
    // "/a/b/take.wav" gives "/a/b". A path without '/' makes substring(0, -1) throw.
    return path != null
      ? path.substring(0, path.lastIndexOf("/")) : null;
  }

  @Nullable
  public static String getExtension(String filename) {
    // Behaves the same as getExtensionIncludingDot: the dot is kept, and a name without a dot
    // makes substring(-1) throw.
    return filename != null
      ? filename.substring(filename.lastIndexOf(".")) : null;
  }

  /**
   * Get the extension for the filename, including the dot.
   * Example input: BackgroundRecording_1460000234.wav
   * Example Output: .wav
   *
   * @param filename - Filename from which we want get the file extension
   * @return - extension of the input filename
   */
  public static String getExtensionIncludingDot(String filename) {
    return filename != null
      ? filename.substring(filename.lastIndexOf(".")) : null;
  }

  public static String getFileNameFromPath(String pathName) {
    // With no '/', lastIndexOf is -1 and the whole string is returned.
    return pathName != null
      ? pathName.substring(pathName.lastIndexOf("/") + 1) : null;
  }

  public static boolean isRecordingWithId(Context context, final String id) {
    RecordingState recState = RecorderApplication.getRecordingState(context);
    // True only while the primary state is recording or paused and the secondary state's id equals
    // the given non-null id.
    return (recState.getPrimaryRecordingState().isStateRecording() ||
        recState.getPrimaryRecordingState().isStatePaused()) && id != null
        && recState.getSecondaryRecordingState().getId() != null &&
      recState.getSecondaryRecordingState().getId().equals(id);
  }

  public static void deleteMomentImages(String momentDetails) {
    //Delete all images for this file
    ImageDetailsList imageDetailsList =
            MomentDetails.generateImageDetailsList(momentDetails);
    // A details string that parses to nothing, or to a list without data, deletes nothing.
    if(imageDetailsList!=null && imageDetailsList.data!=null) {
      for (MomentDetails image : imageDetailsList.data) {
        // Each image is handled on its own, so one failure is reported and the loop continues with
        // the rest.
        try {
          String imagePath = image.path;
          File imageFile = new File(imagePath);
          imageFile.delete();
          Timber.tag("FileUtils").i("Deleted image at %s", imagePath);
        } catch (Exception ex) {
          ExceptionUtils.reportException(ex);
        }
      }
    }
  }

  public static boolean deleteFile(String path) {
    Timber.tag("FileUtils").d("fileDelete %s", path);
    if(path!=null) {
      // Null gives false. Otherwise the result is File.delete's, which is false when the file is
      // missing or cannot be removed.
      return new File(path).delete();
    }
    return false;
  }

  @WorkerThread
  public static boolean checkFileExists(Context context, final String path) {
    CrashUtils.logMessage("Path: " + path);
    boolean pathExists = false;
    if (path != null) {
      try {
        File file = new File(path);

        if (file.exists()) {
          pathExists = true;
          CrashUtils.logMessage("Path exists");
        } else {
          CrashUtils.logMessage("Path does not exist");
          // These diagnostics only log; they do not change the returned value.
          FileValidationUtils.checkRecordPathsExist();
          FileValidationUtils.logSyncStatus(context);
        }
      } catch (Exception e) {
        // Any exception leaves the result false.
        CrashUtils.logMessage("Exception while looking for path");
      }
    } else {
      CrashUtils.logMessage("Path null");
    }
    return pathExists;
  }

  public static void deleteFileIfExists(@NonNull final String absolutePhotoFilePath) {
    Timber.d("deleteFileIfExists %s", absolutePhotoFilePath);
    try {
      File f = new File(absolutePhotoFilePath);
      if (f.exists()) {
        f.delete();
      }
    } catch (Exception e) {
      ExceptionUtils.reportException(e);
    }
  }

  /**
   * Any exception, including a null path reaching new File, is reported and gives false.
   */
  public static boolean doesFileExist(@NonNull final String photoFilePath) {
    Timber.tag("FileUtils").d("doesFileExist path:%s", photoFilePath);
    boolean fileExists = false;
    try {
      File f = new File(photoFilePath);
      if (f.exists()) {
        fileExists = true;
      }
    } catch (Exception e) {
      ExceptionUtils.reportException(e);
      fileExists = false;
    }
    return fileExists;
  }

  @WorkerThread
  public static long getFileSize(@NonNull String photoFilePath) {
    Timber.tag("FileUtils").d("getSizeForFile path:%s", photoFilePath);
    long fileSize = 0L;
    File f = new File(photoFilePath);
    if (f.exists()) {
      // A missing file gives 0, the same as an empty file.
      fileSize = f.length();
    }
    return fileSize;
  }
}
