/*
 * Looks up one tag in the given Realm by its id field and returns the first match, or null when
 * none matches; the result remains bound to that Realm.
 */
package com.belnelio.recorder.data.tags;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.belnelio.schema.annotation.Managed;
import com.belnelio.schema.tag.Tag;

import io.realm.Realm;

public class CommonTagManager
{
  @WorkerThread
  public static @Managed Tag getTagById(@NonNull Realm aRealm, @NonNull String aTagId)
  {
    return aRealm.where(Tag.class)
      .equalTo("id", aTagId)
      .findFirst();
  }
}
