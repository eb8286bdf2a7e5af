/*
 * Logs diagnostics about recording files and storage access. checkRecordPathsExist loads every
 * recording from the default Realm and logs, for each chosen one, whether its download path exists
 * on disk along with id, creation time, size and duration. When there are many recordings, only
 * the first and last few are chosen. logSyncStatus logs the sync setting and whether the storage
 * read and write permissions are granted. Every method only logs and returns nothing.
 */
package com.belnelio.recorder.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.v4.content.ContextCompat;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.schema.recording.Recording;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FileValidationUtils {
  @WorkerThread()
  public static void logRecordingFileStatus(String path, String _id, long created, long size,
      long duration) {
    // A null path and any exception while checking are logged and swallowed rather than thrown.
    if (path != null) {
      try {
        File file = new File(path);
        if (file.exists()) {
          Timber.d("does EXIST _id:%s, Path %s, created:%d, size:%d, duration:%d ", _id,
              path, created, size, duration);
        } else {
          Timber.d("does NOT EXIST _id:%s, Path %s, created:%d, size:%d, duration:%d ",
              _id, path, created, size, duration);
        }
      } catch (Exception e) {
        Timber.d("Exception while looking for path %s, _id:%s", path, _id);
      }
    } else {
      Timber.d("Path null");
    }
  }

  /**
   * Get a list of all the record paths available in the recordings
   * and log whether each of them exists
   */
  @WorkerThread()
  public static void checkRecordPathsExist() {
    Timber.d("Beginning to check for existence of record paths in the database");
    // try-with-resources closes the Realm when the check ends.
    try (Realm realm = Realm.getDefaultInstance()) {
      RealmResults<Recording> recordings = RecordingDataManager.queryAllRecordings(realm);
      // copyFromRealm turns the query results into plain objects that are detached from the Realm.
      List<Recording> recordingsList = new ArrayList<Recording>(realm.copyFromRealm(recordings));

      if (recordingsList.size() >= 0) {
        Timber.d("Total number of records: %d", recordingsList.size());

        // More than six recordings logs the first three and the last four. Example: with 10
        // recordings, indices 0–2 and 9–6 are logged; with 6 or fewer, all of them are.
        if (recordingsList.size() > 3 * 2) {//First and last records only
          logFirstRecordPaths(recordingsList);
          logLastRecordPaths(recordingsList);
        } else {
          logAllRecordPaths(recordingsList);
        }
      } else {
        Timber.d("Could not log anything because of null or 0 records");
      }
    }
  }

  @WorkerThread()
  public static void logFirstRecordPaths(List<Recording> recordingsList) {
    // Needs at least three entries or get throws. The caller guarantees this by calling only when
    // there are more than six.
    int firstThree = 3;
    for (int index = 0; index < firstThree; index++) {
      Recording currentRecording = recordingsList.get(index);
      // Each recording must have non-null download metadata, because it is dereferenced outside
      // logRecordingFileStatus's try.
      logRecordingFileStatus(currentRecording.getDownloadMetadata().getDownloadPath(),
          currentRecording.getId(), currentRecording.getCreated(),
          currentRecording.getSize(), currentRecording.getDuration());
    }
  }

  @WorkerThread()
  public static void logLastRecordPaths(List<Recording> recordingsList) {
    int lastThree = 4;
    int tempIndex = recordingsList.size() - 1;
    int lastThreeTemp = recordingsList.size() - lastThree;
    // Walks from the last index down to size minus four. Example: size 10 logs 9, 8, 7, 6. The
    // tempIndex >= 0 test keeps shorter lists in bounds.
    while (tempIndex >= 0 && tempIndex >= lastThreeTemp) {
      Recording currentRecording = recordingsList.get(tempIndex);
      logRecordingFileStatus(currentRecording.getDownloadMetadata().getDownloadPath(),
          currentRecording.getId(), currentRecording.getCreated(),
          currentRecording.getSize(), currentRecording.getDuration());
      tempIndex--;
    }
  }

  @WorkerThread()
  public static void logAllRecordPaths(@NonNull List<Recording> recordingsList) {
    for (Recording currentRecording : recordingsList) {
      logRecordingFileStatus(currentRecording.getDownloadMetadata().getDownloadPath(),
          currentRecording.getId(), currentRecording.getCreated(),
          currentRecording.getSize(), currentRecording.getDuration());
    }
  }

  @WorkerThread()
  public static void logSyncStatus(Context appContext) {

    // Reads the "sync" value, showing "disabled" when it is unset.
    Timber.d("Sync status:%s", RecorderApplication.getValues(appContext).getString(
        "sync", "disabled"));
    logStoragePermissions(appContext);
  }

  @WorkerThread
  public static void logStoragePermissions(Context appContext) {
    try {
      int readStorage = ContextCompat.checkSelfPermission(appContext, Manifest.permission
        .READ_EXTERNAL_STORAGE);
      int writeExternalStorage = ContextCompat.checkSelfPermission(appContext, Manifest
        .permission.WRITE_EXTERNAL_STORAGE);
      // Each permission is logged as true only when checkSelfPermission reports
      // PERMISSION_GRANTED.
      Timber.d("Checking for permissions, read_external_storage:%b, write_external_storage:%b",
        readStorage == PackageManager.PERMISSION_GRANTED, writeExternalStorage ==
          PackageManager.PERMISSION_GRANTED);
    } catch (Exception e) {
      Timber.d("Could not check for permissions");
    }
  }
}
