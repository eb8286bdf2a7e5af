/*
 * Helpers for the repair pass in RepairWorkOperations: a Realm query picks candidate recordings,
 * and one settings Intent is built from the audio preferences. For each recording to repair, a
 * copy of that Intent, tagged with the recording's id and a progress notification text, starts
 * CompressionRepairService. getCompressionServiceSettingsIntent must run before
 * startCompressionServiceForRepair, because it supplies the settingsIntent argument. A last helper
 * stores the auto-repair preference.
 */
package com.belnelio.recorder.utils.repair;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.audio.recording.features.compression.CompressionRepairService;
import com.belnelio.recorder.features.audio.recording.features.compression.objects.CompressionSettings;
import com.belnelio.recorder.features.preferences.helper.AudioPreferenceHelper;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.LocaleUtils;
import com.belnelio.schema.recording.Recording;
import com.belnelio.values.Values;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Locale;

import timber.log.Timber;

public class RepairHelper {

    @Nullable
    public static RealmResults<Recording> queryRecordingsToRepair(@NonNull final Realm realm) {
        Timber.tag("RepairHelper").d("checkForAllRecordingsToBeRepaired");

        // Chains five conditions with one or() placed after the first two (incomplete recording,
        // non-empty local file path) and before the last three (empty url, insertedToCloud 1,
        // upload status 4); findAll returns an empty result when nothing matches.
        return realm.where(Recording.class)
                       .equalTo("isRecordingComplete", false)
                       .isNotEmpty("uploadMetadata.localFilePath")
                       .or()
                       .isEmpty("url")
                       .equalTo("insertedToCloud", 1)
                       .equalTo("uploadMetadata.uploadStatus", 4)
                       .findAll();
    }

    public static Intent getCompressionServiceSettingsIntent(Context context) {
        Timber.tag("RepairHelper").d("getCompressionServiceSettingsIntent");
        final Values values = RecorderApplication.getValues(context);
        final String format = AudioPreferenceHelper.getRecordingFormat(values);


        Timber.tag("RepairHelper")
                      .i("format: %s", format);
        Timber.tag("RepairHelper")
                      .i("type:%d", 1);

        // The audio rate defaults to 44100 when unset; the stored MP3 bitrate is multiplied by
        // 1000, so the default 128 becomes 128000.
        final int audioRate = values.getInt(AudioPreferenceHelper.AUDIO_RATE, 44100);
        final int resolution = values.getInt(AudioPreferenceHelper.MP3_BITRATE, 128) * 1000;

        return CompressionSettings
                       .createRepairIntent(context,
                                           1,
                                           audioRate,
                                           1,
                                           resolution);
    }

    static Intent getCompressionServiceIntentFromSettingsIntent(Intent intent,
                                                                final String recordingIdKey) {
        Timber.tag("RepairHelper").d("getCompressionServiceIntentFromSettingsIntent");
        // Copies the settings Intent so that adding this recording's id leaves the shared one
        // untouched for the next recording.
        intent = new Intent(intent);
        return CompressionSettings.putId(intent, recordingIdKey);
    }

    public static void startCompressionServiceForRepair(Context context,
                                               Intent settingsIntent,
                                               final String recordingId,
                                               final int position,
                                               final int totalLength) {
        Timber.tag("RepairHelper").d("startCompressionServiceForRepair");
        final String notifString
                = getCompressionNotificationText(context, position, totalLength);

        // The text goes into the shared settings Intent before it is copied, so each copy carries
        // its own position; the next call overwrites it.
        CompressionSettings.putRepairNotificationString(settingsIntent, notifString);

        final Intent serviceIntent =
                getCompressionServiceIntentFromSettingsIntent(settingsIntent, recordingId);
        CompressionRepairService.startRepair(context, serviceIntent);
    }


    static String getCompressionNotificationText(final Context context,
                                                 final int position,
                                                 final int totalLength) {
        Timber.tag("RepairHelper")
              .d("getStringForCompressionNotification position:%d, total:%d", position, totalLength);
        try {
            final Locale locale = LocaleUtils.getLocale(context);
            // Position and total are passed as strings, e.g. 3 and 7 become "3" and "7" in the
            // repairingNotification template, formatted with the app's locale.
            return String.format(locale,
                               context.getString(R.string.repairingNotification),
                               String.valueOf(position), String.valueOf(totalLength));
        } catch (Exception e) {
            // If the locale lookup or formatting fails, the failure is reported and the text is
            // formatted again with the default locale; a failure in that second attempt is not
            // caught.
            ExceptionUtils.reportException(e);
            return String.format(context.getString(R.string.repairingNotification),
                                 String.valueOf(position), String.valueOf(totalLength));
        }
    }


    public static void setAutoRepairEnabled(Values values, boolean autoRepairEnabled) {
        // Writes the flag under the key preference_auto_repair in the given Values store.
        values.putBoolean("preference_auto_repair", autoRepairEnabled);
    }
}
