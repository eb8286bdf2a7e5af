/*
 * Keeps a .nomedia marker file in a recordings directory and its images subdirectory in step with
 * a stored on/off preference. Public entry points take a context, build a scheduler over the
 * application component's sync executor, and run the file work on it through RxJava, reporting
 * errors through ExceptionUtils. Changing the preference stores the new flag first and then
 * applies it to the stored directory. A separate one-time pass applies the current flag once and
 * records that it ran, but only when a directory is stored and write-storage permission is
 * granted. Both flags live in the passed Values store.
 */
package com.belnelio.recorder.features.fileops.directory

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.support.annotation.AnyThread
import android.support.annotation.WorkerThread
import android.support.v4.content.ContextCompat

import com.belnelio.recorder.RecorderApplication
import com.belnelio.recorder.utils.ExceptionUtils
import com.belnelio.values.Values

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.Callable

import kotlin.jvm.JvmStatic

import timber.log.Timber

class NoMediaHelper {
  companion object {
    @WorkerThread
    @JvmStatic
    fun isNoMediaEnabled(values: Values): Boolean {
      // Defaults to true, so a store with no saved choice treats the marker as wanted.
      return values.getBoolean("nomedia_enabled", true)
    }

    @WorkerThread
    private fun setNoMediaEnabled(values: Values, enabled: Boolean) {
      values.putBoolean("nomedia_enabled", enabled)
    }

    @WorkerThread
    private fun isNoMediaOneTimeDone(values: Values): Boolean {
      // Defaults to false, so the one-time pass stays pending until markNoMediaOneTimeDone stores
      // true.
      return values.getBoolean("nomedia_onetime", false)
    }

    @WorkerThread
    private fun markNoMediaOneTimeDone(values: Values) {
      values.putBoolean("nomedia_onetime", true)
    }

    @AnyThread
    @JvmStatic
    fun storeNoMediaEnabled(applicationContext: Context, enabled: Boolean, values: Values) {
      val component = RecorderApplication.getComponent(applicationContext)
      // Each call wraps the component's sync executor in a new Scheduler; work subscribed on it
      // runs on that executor, not on the caller's thread.
      val scheduler: Scheduler = Schedulers.from(component.syncExecutor.get())
      scheduleNoMediaEnabledStore(scheduler, values, enabled)
    }

    @WorkerThread
    private fun updateNoMediaStatePostPreferenceChange(values: Values, enabled: Boolean) {
      Timber.tag("NoMediaHelper")
          .d("updateNoMediaStatePostPreferenceChange")
      // The flag is written before the directory is handled, because
      // handleNoMediaFileBasedOnEnabledSync reads it back from values to choose between create and
      // delete.
      setNoMediaEnabled(values, enabled)
      val preferredDirectory: String = DirectoryValuesHelper.getStoredDirectory(values)
      handleNoMediaFileBasedOnEnabledSync(values, preferredDirectory)
    }

    @AnyThread
    private fun scheduleNoMediaEnabledStore(scheduler: Scheduler, values: Values,
        isNoMediaEnabled: Boolean) {
      Timber.tag("NoMediaHelper")
          .d("storeNoMediaEnabled isNoMediaEnabled:" + isNoMediaEnabled)
      // The action runs on the given scheduler when subscribed; any exception it throws goes to
      // the error consumer below and is reported, not rethrown to the caller.
      Completable.fromAction(Action {
        updateNoMediaStatePostPreferenceChange(values, isNoMediaEnabled)
      })
          .subscribeOn(scheduler)
          .subscribe(Action {
            Timber.tag("NoMediaHelper")
                .i("Updated the nomedia value")
          }, Consumer {
            if (it != null) {
              ExceptionUtils.reportException(it)
            }
          })
    }

    @AnyThread
    @JvmStatic
    fun checkOneTimeAndCreateNoMediaFileIfNeeded(applicationContext: Context, values: Values) {
      val component = RecorderApplication.getComponent(applicationContext)
      val scheduler: Scheduler = Schedulers.from(component.syncExecutor.get())
      checkOneTimeAndCreateNoMediaFileIfNeededSync(applicationContext, scheduler, values)
    }

    @JvmStatic
    @SuppressLint("WrongThread")
    @AnyThread
    private fun checkOneTimeAndCreateNoMediaFileIfNeededSync(context: Context,
        scheduler: Scheduler, values: Values) {
      Timber.tag("NoMediaHelper")
          .d("checkOneTimeAndCreateNoMediaFileIfNeededSync")
      // Single.just evaluates its argument at once, so the one-time flag is read on the calling
      // thread while the chain is built; the filter and consumer then run on the scheduler, which
      // is why WrongThread is suppressed.
      Single.just(isNoMediaOneTimeDone(values))
          .subscribeOn(scheduler)
          .filter(Predicate {
            // Passes only if the pass has not run yet, a non-blank directory is stored and write
            // permission is granted; otherwise the filter yields an empty Maybe, nothing runs, and
            // the flag stays unset, so a later call checks again.
            return@Predicate !it &&
                !DirectoryValuesHelper.getStoredDirectory(values)
                    .isNullOrBlank()
                && hasWriteStoragePermission(context)
          })
          .subscribe(Consumer {
            handleOneTimeNoMediaCheckImplementation(values)
          }, Consumer {
            if (it != null) {
              ExceptionUtils.reportException(it)
            }
          })
    }

    @AnyThread
    @JvmStatic
    fun hasWriteStoragePermission(applicationContext: Context): Boolean {
      // Any result other than PERMISSION_GRANTED, including a permission never requested, gives
      // false.
      return ContextCompat.checkSelfPermission(
          applicationContext,
          Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
          PackageManager.PERMISSION_GRANTED
    }

    @WorkerThread
    private fun handleOneTimeNoMediaCheckImplementation(values: Values) {
      Timber.tag("NoMediaHelper")
          .d("handleOneTimeNoMediaCheckImplementation")

      try {
        val preferredDirectory: String = DirectoryValuesHelper.getStoredDirectory(values)
        handleNoMediaFileBasedOnEnabledSync(values, preferredDirectory)
        // Marked done only after the directory work succeeds; if it throws, the exception is
        // reported and the flag stays false, so the next check tries again.
        markNoMediaOneTimeDone(values)
      } catch (e: Exception) {
        ExceptionUtils.reportException(e)
      }
    }

    @AnyThread
    @JvmStatic
    fun handleNoMediaFileBasedOnPreferences(applicationContext: Context, dir: String,
        values: Values) {
      Timber.tag("NoMediaHelper")
          .d("handleNoMediaFileBasedOnPreferences")
      val component = RecorderApplication.getComponent(applicationContext)
      val scheduler: Scheduler = Schedulers.from(component.syncExecutor.get())
      scheduleNoMediaFileBasedOnPreferences(scheduler, values, dir)
    }

    @AnyThread
    private fun scheduleNoMediaFileBasedOnPreferences(scheduler: Scheduler, values: Values,
        dir: String) {
      Timber.tag("NoMediaHelper")
          .d("handleNoMediaFileBasedOnPreferences")

      // The Boolean from the sync handler becomes the Single's value and is only logged.
      Single.fromCallable(Callable {
        handleNoMediaFileBasedOnEnabledSync(values, dir)
      }).subscribeOn(scheduler)
          .subscribe(Consumer {
            Timber.tag("NoMediaHelper")
                .i("Result of handleNoMediaFileBasedOnPreferences is $it")
          }, Consumer { error ->
            error?.let {
              ExceptionUtils.reportException(it)
            }
          })
    }

    @WorkerThread
    private fun handleNoMediaFileBasedOnEnabledSync(values: Values, dir: String): Boolean {
      Timber.tag("NoMediaHelper")
          .d("handleNoMediaFileBasedOnEnabledSync")

      val baseDirectory = File(dir)
      // The images subfolder is handled the same way as the base directory and gets its own marker
      // file.
      val imagesDirectory = File(dir, "images")

      // Creates the directory when it is missing or cannot be written; the result of mkdirs is not
      // checked.
      if (!baseDirectory.canWrite() || !baseDirectory.exists()) {
        Timber.tag("NoMediaHelper")
            .i("Base directory does not exist, creating")
        baseDirectory.mkdirs()
      }

      if (!imagesDirectory.canWrite() || !imagesDirectory.exists()) {
        Timber.tag("NoMediaHelper")
            .i("Image directory does not exist, creating")
        imagesDirectory.mkdirs()
      }

      // Only the images directory's result is returned, and the base directory's result is
      // dropped. Example: enabled, base marker already present, images marker absent gives false
      // then true, so true is returned.
      return if (isNoMediaEnabled(values)) {
        // create .nomedia file
        Timber.tag("NoMediaHelper")
            .i("noMedia is enabled, creating files")
        createNoMediaFile(dir)
        createNoMediaFile(imagesDirectory.absolutePath)
      } else {
        // delete .nomedia file
        Timber.tag("NoMediaHelper")
            .i("noMedia is disabled, deleting files")
        deleteNoMediaFile(dir)
        deleteNoMediaFile(imagesDirectory.absolutePath)
      }
    }

    @WorkerThread
    private fun deleteNoMediaFile(dir: String): Boolean {
      val noMedia = File(dir, ".nomedia")
      // Returns false when no marker exists, so a second delete returns false without error.
      return if (noMedia.exists()) noMedia.delete() else false
    }

    @WorkerThread
    private fun createNoMediaFile(dir: String): Boolean {
      val noMedia = File(dir, ".nomedia")
      // createNewFile returns false if the marker already exists and throws IOException if the
      // directory is missing; the callers send that exception to error reporting.
      return noMedia.createNewFile()
    }
  }
}
