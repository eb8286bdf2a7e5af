/*
 * Adds five default tags with localized names the first time it is asked, then records that in a
 * TagPreferences flag held in Values. The flag check runs on the caller's thread and the inserts
 * run on the decoding executor. The flag is set only after the whole insert completes without
 * error, so a failed run is tried again on the next call. A tag is skipped when hasTagWithSameName
 * reports a match, so a repeated run does not add a second tag of the same name.
 */
package com.belnelio.recorder.data.tags;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.values.Values;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import timber.log.Timber;

public class DefaultTagsInitializer
{
  private static final String TAG = "DefaultTagsInitializer";

  /**
   * No observeOn is applied, so the success and failure callbacks run on the executor thread, not
   * the main thread.
   */
  public static void initializeDefaultTagsIfNotMigratingAndNotInitializedBefore(
                                                            @NonNull final Context aContext,
                                                            @NonNull final Values aValues)
  {
    Timber.tag(TAG).d("initializeDefaultTagsIfNotMigratingAndNotInitializedBefore");
    if (!TagPreferences.isDefaultTagsInitialized(aValues))
    {
      Context applicationContext = aContext.getApplicationContext();
      // The work uses the decoding executor rather than an Rx scheduler. The cast is evaluated on
      // the caller's thread and requires get() to return an Executor, otherwise a
      // ClassCastException is thrown here.
      Completable.fromAction(() -> addDefaultTagsInBackground(aValues, applicationContext)).subscribeOn(Schedulers.from((Executor) RecorderApplication.getComponent(applicationContext).getDecodingExecutor().get())).
      subscribe(
        () -> onTagsInitSuccessInBackground(aValues),
        throwable -> onTagsInitFailureInBackground(throwable));
    }
    else
    {
      Timber.tag(TAG).i("Tags have already been initialized before");
    }
  }

  private static void addDefaultTagsInBackground(@NonNull final Values aValues, final Context applicationContext) throws Exception
  {
      addTagsIfNotAddedBefore(aValues, applicationContext);
  }

  private static void onTagsInitSuccessInBackground(@NonNull final Values aValues) throws Exception
  {
      handleSuccessOfTagsInsertion(aValues);
  }

  private static void onTagsInitFailureInBackground(final Throwable aThrowable) throws Exception
  {
      handleFailureOfTagsInsertion(aThrowable);
  }

  /**
   * Only reports the error; the initialized flag stays unset.
   */
  static void handleFailureOfTagsInsertion(final Throwable aThrowable)
  {
    Timber.tag(TAG).d("handleFailureOfTagsInsertion");
    Timber.tag(TAG).i("Error in initializing the default tags");
    ExceptionUtils.reportException(aThrowable);
  }

  static void handleSuccessOfTagsInsertion(@NonNull final Values aValues)
  {
    Timber.tag(TAG).d("handleSuccessOfTagsInsertion");
    Timber.tag(TAG).i("We have successfully initialized the default tags");
    TagPreferences.markDefaultTagsInitialized(aValues);
  }

  static void addTagsIfNotAddedBefore( @NonNull final Values aValues, final Context context)
  {
    Timber.tag(TAG).d("addTagsIfNotAddedBefore");

    // Names come from string resources, so they are in the device language at the time of the run.
    // For example, after a language change, a run that happens while the flag is still unset adds
    // tags under the new names.
    List<String> defTagList = new ArrayList<>();
    defTagList.add(context.
            getString(R.string.tag_work));
    defTagList.add(context.
            getString(R.string.tag_personal));
    defTagList.add(context.
            getString(R.string.tag_school));
    defTagList.add(context.
            getString(R.string.tag_family));
    defTagList.add(context.
            getString(R.string.tag_important));

    Timber.tag(TAG).i("Adding the tags...");
    // A single Realm instance serves all five checks and inserts and is closed when the loop ends.
    try (Realm realm = Realm.getDefaultInstance())
    {
      for (String tagName : defTagList)
      {
        if (!GlobalTagsManager.hasTagWithSameName(tagName, realm))
        {
          GlobalTagsManager.createNewTagSyncInRealm(aValues, tagName, realm);
        }
      }
    }
  }
}
