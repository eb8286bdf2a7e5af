/*
 * Runs a follow-up pass once the cloud one-time active-sub sync is done. Each local recording goes
 * through RecordingOneTimeActiveSubSync.recordingDoesNotExistInTheCloud with true, and completion
 * is stored in Values under "PostOneTimeActiveSubSyncDone". checkForITCNo schedules doCloudSync on
 * the executor taken from RecorderComponent and marks the flag when it returns true. doCloudSync
 * proceeds only when CloudPreferences reports the cloud sync done and this flag is unset. The pass
 * therefore repeats only after markSyncNotDone clears the flag.
 */
package com.belnelio.recorder.data.onetimesync

import android.content.Context
import android.support.annotation.AnyThread
import android.support.annotation.WorkerThread

import com.belnelio.recorder.RecorderApplication
import com.belnelio.recorder.RecorderComponent
import com.belnelio.recorder.data.CloudPreferences
import com.belnelio.recorder.data.RecordingDataManager
import com.belnelio.recorder.utils.ExceptionUtils
import com.belnelio.schema.recording.Recording
import com.belnelio.values.Values

import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmResults

import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService

import timber.log.Timber

class PostOneTimeActiveSubSync {
  companion object {

    @JvmStatic
    @AnyThread
    fun checkForITCNo(applicationContext: Context, values: Values) {
      Timber.tag("PostOneTimeActiveSubSy").d("checkForITCNo")
      val recorderComponent: RecorderComponent = RecorderApplication.getComponent(applicationContext)
      // Schedulers.from wraps this executor, so doCloudSync runs off the calling thread and the
      // method can be called from any thread.
      val poolExecutor = recorderComponent.oneTimeSubSyncExecutor.get() as ExecutorService
      Single.fromCallable(Callable { doCloudSync(values) })
          .subscribeOn(Schedulers.from(poolExecutor))
          .subscribe(Consumer {
            // False means the preconditions were not met, and the flag stays unset so a later call
            // can retry.
            if (it) {
              markSyncDone(values)
            }
          }, Consumer { ExceptionUtils.reportException(it) })
    }

    @WorkerThread
    fun markSyncDone(values: Values) {
      Timber.tag("PostOneTimeActiveSubSy").d("storePostOneTimeActiveSubSyncDone")
      values.putBoolean("PostOneTimeActiveSubSyncDone", true)
    }

    @JvmStatic
    @WorkerThread
    fun markSyncNotDone(values: Values) {
      Timber.tag("PostOneTimeActiveSubSy").d("storePostOneTimeActiveSubSyncNOTDone")
      // Clearing the flag lets the next checkForITCNo repeat the pass while the cloud sync is
      // still marked done.
      values.putBoolean("PostOneTimeActiveSubSyncDone", false)
    }

    @WorkerThread
    fun isSyncDone(values: Values): Boolean {
      // Defaults to false, so a device that never ran the pass counts as not done.
      return values.getBoolean("PostOneTimeActiveSubSyncDone",
          false)
    }

    @WorkerThread
    @Throws(IOException::class, InterruptedException::class, ExecutionException::class)
    private fun doCloudSync(values: Values): Boolean {
      Timber.tag("PostOneTimeActiveSubSy").d("checkForITCNo")
      if (CloudPreferences.isOneTimeActiveSyncDone(values)
          && !isSyncDone(values)) {
        Timber.tag("PostOneTimeActiveSubSy").i("Cloud one time active sub sync done")
        // use closes this Realm instance after the loop, including when an iteration throws.
        Realm.getDefaultInstance().use { realm ->
          val recordings: RealmResults<Recording>? = RecordingDataManager.queryAllRecordings(realm)
          if (recordings != null) {
            for (cloudRecording in recordings) {
              RecordingOneTimeActiveSubSync.recordingDoesNotExistInTheCloud(values, realm,
                      cloudRecording,
                  true)
            }
          }
        }
        // Returns true even when the query yields null, so the pass is still marked done.
        return true
      } else {
        Timber.tag("PostOneTimeActiveSubSy").i(
            "Cloud one time active sub sync not done, can skip")
        return false
      }
    }
  }
}
