/*
 * Runs imports inside a foreground service. start packs the paths into an Intent extra and starts
 * the service with startForegroundService. The handler shows a notification, runs the import on
 * the service's worker thread and then removes the notification. Any exception from the import is
 * reported and counted as zero imports.
 */
package com.belnelio.recorder.features.importext

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.support.annotation.WorkerThread
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import com.belnelio.recorder.R
import com.belnelio.recorder.features.audio.notify.NotifManagerV2
import com.belnelio.recorder.utils.ExceptionUtils
import com.belnelio.recorder.utils.WakeLockIntentService
import timber.log.Timber
import java.util.ArrayList

class ImportService : WakeLockIntentService("ImportService") {
  override fun onHandleIntentWithWakeLock(intent: Intent?) {
    Timber.tag(TAG).d("onHandleIntentWithWakeLock")
    // Promotion to the foreground comes first, because a service started with
    // startForegroundService must call startForeground soon after it starts.
    startForeground(ImportService.notificationId, ImportService.getImportNotification(this))
    intent?.let {
      val paths = ImportService.getPathsFromIntent(intent)
      paths?.let {
        // A null intent, a missing extra or an empty list skips the import, but the notification
        // is still removed.
        if (paths.size > 0) {
          val recordingsImported = ImportService.handleImportInForeground(paths, this)
          Timber.tag(TAG).i("$recordingsImported recordings imported")
        }
      }
    }
    // Passing true also removes the notification.
    stopForeground(true)
  }

  companion object {
    var TAG = "ImportService"
    var keyPath = "KEY_PATH"
    /**
     * The id is fixed, so every run reuses the same notification slot.
     */
    private var notificationId = 24444

    @JvmStatic
    fun start(context: Context, paths: ArrayList<String>) {
      Timber.tag(TAG).d("start")
      val intent = Intent(context, ImportService::class.java)
      intent.putExtra(keyPath, paths)
      ContextCompat.startForegroundService(context, intent)
    }

    private fun getImportNotification(context: Context): Notification {
      Timber.tag(TAG).d("getImportNotification")
      return NotificationCompat.Builder(
          context, NotifManagerV2.ensureCloudChannel(context))
          .setContentTitle(context.getString(R.string.importing_recordings))
          .setSmallIcon(R.drawable.ic_cloud_upload)
          .build()
    }

    private fun getPathsFromIntent(intent: Intent): ArrayList<String>? {
      return intent.getStringArrayListExtra(keyPath)
    }

    @WorkerThread
    fun handleImportInForeground(paths: ArrayList<String>, context: Context): Int {
      Timber.tag(TAG).d("handleImportInForeground")
      try {
        return ImportManager.handleImportsInForeground(paths, context)
      } catch (e: Exception) {
        ExceptionUtils.reportException(e)
        return 0
      }
    }
  }
}
