/*
 * Imports paths one at a time: ImportMediaExtractor checks each one, then DBInsert receives it.
 * One shared MediaMetadataRetriever serves every path.
 */
package com.belnelio.recorder.features.importext

import android.content.Context
import android.support.annotation.WorkerThread
import com.belnelio.recorder.RecorderApplication
import timber.log.Timber

object ImportManager {
  @JvmStatic
  @WorkerThread
  fun handleImportsInForeground(paths: List<String>, context: Context): Int {
    Timber.tag(TAG).d("handleImportsInForeground")
    var index = 0
    val mediaMetadataRetriever = RecorderApplication.getComponent(context).getMediaMetadataRetriever().get()
    for (path in paths) {
      // An exception from any path ends the loop and reaches the caller.
      val importedMediaData = ImportMediaExtractor.checkFileAndExtractMetadata(mediaMetadataRetriever, path)
      val isInserted = DBInsert.insertToDbIfNeeded(path, importedMediaData, context)
      if (isInserted) {
        index++
      }
    }
    return index
  }
}
