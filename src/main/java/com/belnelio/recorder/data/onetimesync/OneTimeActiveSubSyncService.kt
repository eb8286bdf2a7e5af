/*
 * Foreground wake-lock service that runs the one-time active-subscription sync. startService
 * launches it with startForegroundService. The handler promotes it to the foreground with a
 * syncing notification, runs OneTimeActiveSubSync synchronously, then removes the notification.
 * The outcome reaches other components only as a sticky EventBus event: ReSyncEvent on success or
 * OTASSFailEvent on any exception.
 */
package com.belnelio.recorder.data.onetimesync

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat

import com.belnelio.recorder.R
import com.belnelio.recorder.RecorderApplication
import com.belnelio.recorder.data.onetimesync.events.OTASSFailEvent
import com.belnelio.recorder.events.ReSyncEvent
import com.belnelio.recorder.features.audio.notify.NotifManagerV2
import com.belnelio.recorder.utils.ExceptionUtils
import com.belnelio.recorder.utils.WakeLockIntentService

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

class OneTimeActiveSubSyncService : WakeLockIntentService(
    "OneTimeActiveSubSyncService") {

  override fun onHandleIntentWithWakeLock(intent: Intent?) {
    Timber.tag("OneTimeActiveSubSyncSer").d("onHandleIntentWithWakeLock")

    // A service started with startForegroundService must call startForeground promptly on Android
    // O and later. Doing it before the sync keeps the notification visible for the whole run.
    startForeground(notificationId, buildSyncNotification(applicationContext))
    runOneTimeActiveSubSync()
    // Passing true also removes the notification once the sync has returned or failed.
    stopForeground(true)
  }

  private fun runOneTimeActiveSubSync() {
    try {
      OneTimeActiveSubSync.checkForOneTimeSubSyncIfNeeded(applicationContext,
          RecorderApplication.getValues(this))
      Timber.tag("OneTimeActiveSubSyncSer").i(
          "Successfully finished one time active sub sync (OTASS), pushing a resyncevent")
      EventBus.getDefault().postSticky(ReSyncEvent())
    } catch (e: Exception) {
      ExceptionUtils.reportException(e)
      // ReSyncEvent is posted only after a successful return, so listeners see exactly one of the
      // two events per run.
      EventBus.getDefault().postSticky(OTASSFailEvent())
    }
  }

  companion object {
    /**
     * Every run uses this same id, so repeated runs reuse one notification slot.
     */
    private var notificationId = 25555

    private fun buildSyncNotification(context: Context): Notification {
      // NotificationCompat.Builder needs a channel id on Android O and later, and
      // ensureCloudChannel supplies it.
      return NotificationCompat.Builder(context, NotifManagerV2.ensureCloudChannel(context))
          .setContentTitle(
              context.getString(R.string.recorderactivity_status_syncing))
          .setContentText(context.getString(R.string.preferences_autmentication_success))
          .setSmallIcon(R.drawable.baseline_sync_white_24)
          .build()
    }

    @JvmStatic
    fun startService(applicationContext: Context) {
      ContextCompat.startForegroundService(applicationContext,
          Intent(applicationContext, OneTimeActiveSubSyncService::class.java))
    }
  }

}
