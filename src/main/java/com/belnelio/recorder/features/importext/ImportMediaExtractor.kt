/*
 * Checks that an import path exists and has a positive media length, then fills an
 * ImportedMediaData with duration, MIME type, title, size and timestamps. The same
 * MediaMetadataRetriever goes through every step. The title and MIME type readers query it after
 * getMediaLength has been called with the same path.
 */
package com.belnelio.recorder.features.importext

import android.media.MediaMetadataRetriever
import com.belnelio.recorder.features.audio.recording.features.compression.utils.CompressionAccuracyChecker
import com.belnelio.recorder.utils.ExceptionUtils
import com.belnelio.recorder.utils.FileUtils
import com.belnelio.utils.general.MimeUtils
import timber.log.Timber
import java.io.File

object ImportMediaExtractor {
  fun checkFileAndExtractMetadata(mediaMetadataRetriever: MediaMetadataRetriever, path: String): ImportedMediaData {
    Timber.tag(TAG).d("checkFileForValidityAndExtractMetadata $path")
    // Starts out invalid and is returned unchanged whenever a check fails.
    val importedMediaData = ImportedMediaData(false)
    val doesFileExist = FileUtils.doesFileExist(path)
    Timber.tag(TAG).i("File $path existence $doesFileExist")
    if (!doesFileExist) {
      return importedMediaData
    }
    val duration = CompressionAccuracyChecker.getMediaLength(mediaMetadataRetriever, path)
    Timber.tag(TAG).i("File $path duration $duration")
    if (duration <= 0) {
      return importedMediaData
    }

    importedMediaData.valid = true
    importedMediaData.duration = duration
    importedMediaData.mimeType = getMimeTypeFromFile(mediaMetadataRetriever, path)
    importedMediaData.title = getTitleFromFile(mediaMetadataRetriever, path)
    importedMediaData.size = FileUtils.getFileSize(path)
    // The file's last-modified time serves as both the created and the updated time.
    importedMediaData.created = File(path).lastModified()
    importedMediaData.updated = importedMediaData.created

    return importedMediaData
  }

  fun getTitleFromFile(mediaMetadataRetriever: MediaMetadataRetriever, path: String): String {
    Timber.tag(TAG).d("getTitleFromFile $path")
    val titleFromMetadata = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
    // A missing or empty metadata title falls back to the file name without its extension.
    return (if (titleFromMetadata.isNullOrEmpty()) FileUtils.getFileNameWithoutExtension(path) else titleFromMetadata)!!
  }

  fun getMimeTypeFromFile(mediaMetadataRetriever: MediaMetadataRetriever, path: String): String {
    Timber.tag(TAG).d("getMimeTypeFromFile $path")
    val mimeTypeFromMetadata = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
    // When the metadata has no MIME type, it is guessed from the file extension.
    return (if (mimeTypeFromMetadata.isNullOrEmpty()) getMimeTypeFromActualFile(path) else mimeTypeFromMetadata)!!
  }

  fun getMimeTypeFromActualFile(path: String): String {
    Timber.tag(TAG).d("getMimeTypeFromActualFile $path")
    return try {
      // Any failure here, including a null guess, is reported and yields an empty string.
      MimeUtils.guessMimeTypeFromExtension(FileUtils.getExtension(path))!!
    } catch (e: Exception) {
      ExceptionUtils.reportException(e)
      ""
    }
  }
}
