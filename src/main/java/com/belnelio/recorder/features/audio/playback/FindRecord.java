/*
 * Picks the recording that playback should load for play, previous and next, using the pending
 * path and error message held in SecondaryPlaybackState plus the primary state check. When
 * getErrorMessage() is null, the newest recording is chosen. Otherwise the recording whose id
 * equals the pending path is found in a newest-first Realm query, and its neighbour is taken,
 * clamped at either end. Neighbour results are copied out of Realm, so callers can keep them after
 * the Realm instance closes.
 */
package com.belnelio.recorder.features.audio.playback;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.features.audio.playback.objects.PrimaryPlaybackState;
import com.belnelio.recorder.features.audio.playback.objects.SecondaryPlaybackState;
import com.belnelio.schema.annotation.Managed;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Recording;

import io.realm.Realm;
import io.realm.RealmResults;

import timber.log.Timber;

public class FindRecord {
  @Nullable
  @UnManaged
  public static Recording findPlayPath(@NonNull PrimaryPlaybackState ps, @NonNull SecondaryPlaybackState ss) {
    Timber.tag("FindRecord").d("findPlayPath");

    // Both conditions must hold to reload the pending recording directly. If either fails, the
    // choice falls through to the error-message rules in findPlayPathNotPlaying.
    if (ss.getPendingPath() != null &&
            ps.isStateFive()) {
      return RecordingDataManager.loadRecordingById(ss.getPendingPath());
    } else {
      return findPlayPathNotPlaying(ss);
    }
  }

  @Nullable
  @UnManaged
  public static Recording findPreviousPlayPath(@NonNull SecondaryPlaybackState ss) {
    Timber.tag("FindRecord").d("findPreviousPlayPath");

    // With a null error message there is no stepping: previous, next and play all return the
    // newest recording.
    if (ss.getErrorMessage() == null) {
      return findFirstRecording();
    } else {
      return findPreviousRecordingWhilePlaying(ss);
    }
  }

  @Nullable
  @UnManaged
  public static Recording findNextPlayPath(@NonNull SecondaryPlaybackState ss) {
    Timber.tag("FindRecord").d("findNextPlayPath");

    if (ss.getErrorMessage() == null) {
      return findFirstRecording();
    } else {
      return findNextRecordingWhilePlaying(ss);
    }
  }

  @Nullable
  @UnManaged
  static Recording findPlayPathNotPlaying(@NonNull SecondaryPlaybackState ss) {
    Timber.tag("FindRecord").d("findPlayPath_notPlaying");
    if (ss.getErrorMessage() == null) {
      return findFirstRecording();
    } else if (ss.getPendingPath() != null) {
      return RecordingDataManager.loadRecordingById(ss.getPendingPath());
    } else {
      return null;
    }
  }

  @Nullable
  @UnManaged
  static Recording findFirstRecording() {
    Timber.tag("FindRecord").d("findFirstRecording");

    return RecordingDataManager.loadLatestRecording();
  }

  @Nullable
  @UnManaged
  static Recording findPreviousRecordingWhilePlaying(@NonNull SecondaryPlaybackState ss) {
    Timber.tag("FindRecord").d("findPreviousPlayPath_currentlyPlaying");

    // try-with-resources closes the Realm on every exit, including the early return. The matched
    // managed object is therefore copied with copyFromRealm before it leaves the block, because a
    // managed object cannot be read once its Realm is closed.
    try (Realm realm = Realm.getDefaultInstance()) {
      {
        RealmResults<Recording> results = RecordingDataManager.queryRecordingsNewestFirst(realm);
        // Linear scan for the pending path's id. If nothing matches, including when the pending
        // path is null, the method returns null.
        for (int i = 0; i < results.size(); i++) {
          if (matchesIds(ss, results.get(i))) {
            // Because the query is newest first, index i-1 is the next newer recording.
            return realm.copyFromRealm(getPreviousRecord(results, i));
          }
        }
      }
    }

    return null;
  }

  static boolean matchesIds(@NonNull SecondaryPlaybackState ss, @NonNull @Managed Recording r) {
    Timber.tag("FindRecord").d("matchIds");

    final String lastRecordingId = ss.getPendingPath();
    // A null pending path never matches, so no recording is selected in that case.
    if (lastRecordingId != null && r.getId().equals(lastRecordingId)) {
      Timber.tag("FindRecord").i("Returning true for id:%s", ss.getPendingPath());
      return true;
    } else {
      return false;
    }
  }

  @NonNull
  @Managed
  static Recording getPreviousRecord(@NonNull RealmResults<Recording> rs, int i) {
    Timber.tag("FindRecord").d("findPreviousPlayPath_currentlyPlaying_matchFound");

    // Example: with three results and a match at 2, this returns index 1; a match at 0 returns
    // index 0 again.
    if (i > 0) {
      return rs.get(i - 1);
    } else {
      // First record has no previous one, stay on it
      return rs.get(0);
    }
  }

  @Nullable
  @UnManaged
  static Recording findNextRecordingWhilePlaying(@NonNull SecondaryPlaybackState ss) {
    Timber.tag("FindRecord").d("findNextPlayPath_currentlyPlaying");

    try (Realm realm = Realm.getDefaultInstance()) {
      {
        RealmResults<Recording> results = RecordingDataManager.queryRecordingsNewestFirst(realm);

        if (results != null && results.size() > 0) {
          for (int i = 0; i < results.size(); i++) {
            if (matchesIds(ss, results.get(i))) { // currently playing
              return realm.copyFromRealm(getNextRecord(results, i));
            }
          }
        }
      }
    }

    return null;
  }

  @NonNull
  @Managed
  static Recording getNextRecord(@NonNull RealmResults<Recording> rs, int i) {
    Timber.tag("FindRecord").d("getNextRecord position:%d, size:%d", i, rs.size());

    // Example: with size 4, i 3 returns index 3 and i 1 returns index 2. The caller only passes
    // indices found in the scan, so i+1 stays in range.
    if (i == rs.size() - 1) {
      // Last record has no next one, stay on it
      return rs.get(i);
    } else {
      // else return new index positional object
      return rs.get(i + 1);
    }
  }
}
