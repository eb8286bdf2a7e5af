/*
 * Turns checked import metadata into a recording, stores it in the default Realm, asks for a cloud
 * copy and logs an import event. Only data marked valid is inserted. Only paths ending in .aac,
 * .m4a, .mp3 or .wav get past the extension check.
 */
package com.belnelio.recorder.features.importext

import android.content.Context
import android.support.annotation.WorkerThread
import com.belnelio.recorder.RecorderApplication
import com.belnelio.recorder.analytics.event6.AudioImported
import com.belnelio.recorder.data.recording.DuringRecordingDataManager
import com.belnelio.recorder.utils.ExceptionUtils
import com.belnelio.recorder.utils.FileUtils
import io.realm.Realm
import timber.log.Timber

object DBInsert {
  @WorkerThread
  fun insertToDbIfNeeded(path: String, importedMediaData: ImportedMediaData, context: Context): Boolean {
    Timber.tag(TAG).d("insertToDbIfneeded $path")
    // Returns true for every valid entry, and ImportManager counts each true as one import.
    if (importedMediaData.valid) {
      insertRecordingIntoDb(path, importedMediaData, context)
      return true
    }
    return false
  }

  fun insertRecordingIntoDb(path: String, importedMediaData: ImportedMediaData, context: Context) {
    Timber.tag(TAG).d("insertRecordingIntoDbAndFirestore $path")
    val recording = DuringRecordingDataManager.createBasicRecording(context, path, importedMediaData.created)
    recording.title = importedMediaData.title
    recording.mimeType = importedMediaData.mimeType
    recording.duration = importedMediaData.duration
    recording.size = importedMediaData.size
    recording.updated = importedMediaData.updated
    recording.created = importedMediaData.created
    recording.imported = true
    // Files without an extension or with an unsupported one are not stored
    val extension = FileUtils.getExtension(path) ?: return
    // Extensions are matched with their leading dot. Compressed formats are stored as complete
    // with upload status set, while .wav is stored as not complete.
    when (extension) {
      ".aac", ".m4a", ".mp3" -> {
        recording.isRecordingComplete = true
        recording.uploadMetadata.uploadStatus = 0
      }
      ".wav" -> {
        recording.isRecordingComplete = false
      }
      else -> return
    }

    // use closes the Realm instance after the commit. copyToRealm stores a managed copy, and the
    // later calls receive the unmanaged recording object.
    Realm.getDefaultInstance().use { it ->
      it.beginTransaction()

      it.copyToRealm(recording)

      it.commitTransaction()
    }

    // A failure to start the cloud copy is reported, but it neither undoes the local insert nor
    // skips the analytics event.
    try {
      DuringRecordingDataManager.addRecordingToCloudIfNeededAsync(RecorderApplication.getValues(context), recording)
    } catch (e: Exception) {
      ExceptionUtils.reportException(e)
    }

    AudioImported.log(context, extension, recording.size, recording.duration)
  }
}
