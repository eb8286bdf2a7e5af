/*
 * Carries the encoder settings for one compression job and moves them through Android Intents.
 * putSettingsExtras, putId and putRepairNotificationString write extras, and createRepairIntent
 * targets CompressionRepairService with repair set to true. fromIntent reads the same keys back
 * and fills in a default for any missing one. toJson serializes every field with Gson.
 */
package com.belnelio.recorder.features.audio.recording.features.compression.objects;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.belnelio.recorder.features.audio.recording.features.compression.CompressionRepairService;

import timber.log.Timber;

public class CompressionSettings
{
    int compressionType;
    int audioRate;
    int channels;

    int bitrate;

    /**
     * Both flags default to false, but the constructor always overwrites them.
     */
    boolean repair = false;
    boolean repairLast = false;
    String repairNotificationString = null;

    public CompressionSettings(int compressionType, int audioRate, int channels, int bitrate, boolean repair, boolean repairLast, String repairNotificationString)
    {
        this.compressionType = compressionType;
        this.audioRate = audioRate;
        this.channels = channels;
        this.bitrate = bitrate;
        this.repair = repair;
        this.repairLast = repairLast;
        // Skipping null leaves the field at its null default, so the result is the same either
        // way.
        if(repairNotificationString != null) {
            this.repairNotificationString = repairNotificationString;
        }
    }

    public int getCompressionType() {
        return compressionType;
    }

    public int getAudioRate() {
        return audioRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getBitrate() {
        return bitrate;
    }

    public boolean isRepair() {
        return repair;
    }

    public String getRepairNotificationString() {
        return repairNotificationString;
    }

    /**
     * Gson takes the JSON keys from the field names, so renaming a field changes the output.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this, CompressionSettings.class);
    }

    public static CompressionSettings fromIntent(Intent intent)
    {
        // Defaults apply when an extra is absent: type 1, 44100, one channel, 128000, and repair
        // and repair_last false; a missing notification string yields null.
        int compressionType = intent.getIntExtra("type", 1);
        int audioRate = intent.getIntExtra("audioRate", 44100);
        int channels = intent.getIntExtra("channels", 1);
        int bitrate = intent.getIntExtra("bitrate", 128000);
        boolean repair = intent.getBooleanExtra("repair", false);
        // putSettingsExtras never writes repair_last, so an intent built by createRepairIntent is
        // read back with repairLast false.
        boolean repairLast = intent.getBooleanExtra("repair_last", false);
        String repairNotificationString = intent.getStringExtra("repair_notification_string");

        Timber.tag("CompressionSettings").i("from, type:%d, audioRate:%d, channels:%d, bitrate:%d, repair:%b, reparLast:%b", compressionType,
            audioRate, channels, bitrate, repair, repairLast);
        return new CompressionSettings(compressionType, audioRate,  channels, bitrate, repair, repairLast, repairNotificationString);
    }

    @NonNull
    public static Intent createRepairServiceIntent(Context context)
    {
        return new Intent(context, CompressionRepairService.class);
    }

    /**
     * Generate {@link Intent} for compression.
     */
    public static Intent createRepairIntent(Context context, int compressionType, int audioRate,
        int channels, int bitrate)
    {
        Timber.tag("CompressionSettings").d("generateSettingsIntentWithoutIdRepair type:%d, audioRate:%d, channels:%d, bitrate:%d",
            compressionType, audioRate, channels, bitrate);
        Intent intent = createRepairServiceIntent(context);
        putSettingsExtras(compressionType, audioRate, channels, bitrate, intent);
        // Set after the shared settings so that fromIntent reads repair as true.
        intent.putExtra("repair", true);
        return intent;
    }

    /**
     * Writes the four numeric settings under the keys fromIntent reads; it does not set repair,
     * repair_last, id or the notification string.
     */
    public static void putSettingsExtras(int compressionType, int audioRate, int channels, int bitrate, Intent intent)
    {
        intent.putExtra("type", compressionType);
        intent.putExtra("audioRate", audioRate);
        intent.putExtra("channels", channels);
        intent.putExtra("bitrate", bitrate);
    }

    /**
     * Returns the same intent so that calls can be chained; CompressionState.getIdFromIntent reads
     * this extra back.
     */
    public static Intent putId(Intent intent, String id)
    {
        intent.putExtra("id", id);
        return intent;
    }

    public static Intent putRepairNotificationString(Intent intent, String s)
    {
        intent.putExtra("repair_notification_string", s);
        return intent;
    }
}
