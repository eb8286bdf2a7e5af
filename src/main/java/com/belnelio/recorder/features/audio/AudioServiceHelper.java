/*
 * Routes audio commands from the service's handler to the player and recorder. dispatchMessage
 * maps a Message's what code to one static helper, and each helper gets the player or recorder
 * from the given AudioService and calls a single method on it. The intent helpers read the int
 * "method" extra (-1 when absent) and the analytics extras that notification intents carry.
 * newAudioServiceHandler builds the background looper these messages run on. No state is kept
 * here: everything comes from the service, the message or the intent.
 */
package com.belnelio.recorder.features.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.audio.playback.AudioPlayerManager;
import com.belnelio.recorder.features.audio.playback.objects.PlaybackState;
import com.belnelio.recorder.features.audio.recording.features.permissions.AskRecordingPermissionsActivity;
import com.belnelio.recorder.features.audio.recording.features.permissions.RecordingPermissionsChecker;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.values.Values;

import timber.log.Timber;

public class AudioServiceHelper {
    /**
     * Checks which method to run from the handler. Returns false for an unknown message.
     */
    public static boolean dispatchMessage(Message msg, AudioService service, Values values) {
        Timber.tag("AudioServiceHelper")
              .d("checkMessageAndBranch what:%d", msg.what);
        // The codes are not contiguous: 8 and 10 to 13 have no case, so they reach default and
        // return false, as does any negative code.
        switch (msg.what) {
            case 0:
                initializeService(service);
                break;

            case 1:
                startService(service);
                break;

            case 2:
                forwardValues(service, values);
                break;

            case 3:
                pausePlayer(service);
                break;

            case 4:
                stopPlayer(service);
                break;

            case 5:
                startPlayback(service, values);
                break;

            case 6:
                stopRecording(service);
                break;

            case 7:
                startRecording(service);
                break;

            case 14:
                cancelRecording(service);
                break;

            case 15:
                selectRecording(service, AudioServiceHandler.getRecordingId(msg));
                break;

            // A null id only logs; the method still returns true, so the caller sees the message
            // as handled although nothing plays.
            case 9:
                String recordingId = AudioServiceHandler.getRecordingId(msg);
                if (recordingId != null) {
                    playFromList(service, recordingId);
                } else {
                    Timber.tag("AudioServiceHelper")
                          .i("List play, found null id");
                }
                break;

            case 16:
                applyMessageArg(service, msg);
                break;

            default:
                return false;
        }
        return true;
    }

    public static void applyMessageArg(AudioService service, Message msg) {
        // Only arg1 is read, so the seek position must travel in arg1; for example, a message with
        // what 16 and arg1 5000 passes 5000 to seekPlayback.
        service.getPlayer().seekPlayback(service, msg.arg1);
    }

    public static void startRecording(AudioService service) {
        // Passes true to the recorder's stopRecording, while stopRecording below passes false;
        // that flag is the only difference between codes 7 and 6.
        service.getRecorder().stopRecording(service, true);
    }

    /**
     * Stops the recording.
     */
    public static void stopRecording(AudioService service) {
        service.getRecorder().stopRecording(service, false);
    }

    /**
     * Starts recording when the permissions are granted, else asks for them.
     */
    public static void startPlayback(AudioService service, Values values) {
        // The permission check comes first: without permission, no player state is touched, the
        // permission screen is launched with false, and nothing is recorded during this call.
        if (RecordingPermissionsChecker.hasRecordingPermissions(service)) {
            PlaybackState state = RecorderApplication.getPlaybackState(service);
            // Only primary states five, seven or nine trigger a pause, which receives both the
            // primary and the secondary state; it runs before startRecording, so the player has
            // been asked to pause before the recorder starts.
            if (state.isPrimaryStateFive() ||
                  state.isPrimaryStateSeven() ||
                  state.isPrimaryStateNine()) {
                AudioPlayerManager.pausePlaying(service, state.getPrimaryState(),
                      state.getSecondaryState());
            }
            service.getRecorder().startRecording(service, values);
        } else {
            AskRecordingPermissionsActivity.launch(service, false);
        }
    }

    public static void cancelRecording(AudioService service) {
        service.getPlayer().stopPlayback(service);
    }

    public static void stopPlayer(AudioService service) {
        service.getPlayer().pausePlayback(service);
    }

    public static void pausePlayer(AudioService service) {
        service.getPlayer().startPlayback(service);
    }

    /**
     * Forwards Values to media player.
     */
    public static void forwardValues(AudioService service, Values values) {
        service.getPlayer().playValues(service, values);
    }

    public static void startService(AudioService service) {
        service.getPlayer().resumePlayback(service);
    }

    public static void initializeService(AudioService service) {
        service.getPlayer().finishPlayback(service);
    }

    public static int getMethodExtra(Intent intent) {
        // Returns -1 when the intent has no "method" extra; isValidMethod rejects exactly -1, so
        // any other integer, 0 included, counts as valid.
        return intent.getIntExtra("method", -1);
    }

    public static boolean isValidMethod(int method) {
        return method != -1;
    }

    public static void logAnalyticsEvent(Context context, Intent intent) {
        String analytics = intent.getStringExtra(
              "analytics");
        // Logs only when "analytics" equals "logEventWithType", which
        // NotifManagerV2.createServiceIntent sets on every notification intent; the other four
        // extras are passed on as read and are null if absent.
        if (analytics != null && analytics.equals("logEventWithType")) {
            AnalyticsUtils.logCategoryEventWithDimensionAlt(context,
                  intent.getStringExtra("analyticsCategory"),
                  intent.getStringExtra("analyticsAction"),
                  intent.getStringExtra("analyticsLabel"),
                  intent.getStringExtra("analyticsType"));
        }
    }

    public static AudioServiceHandler newAudioServiceHandler(Handler.Callback callback) {
        Timber.tag("AudioServiceHelper")
              .d("startAudioThread");
        // The thread must be started before getLooper, which returns null for a thread that has
        // not started; urgent-audio priority favours this thread's message handling over ordinary
        // background work.
        HandlerThread thread = new HandlerThread("AudioServiceThread",
              Process.THREAD_PRIORITY_URGENT_AUDIO);
        thread.start();
        Timber.tag("AudioServiceHelper")
              .i("Audio Thread has been started");
        return new AudioServiceHandler(thread.getLooper(), callback);
    }

    public static void selectRecording(@NonNull AudioService service,
          @NonNull String recordingId) {
        // Code 15 comes here and asks the player to play with a notification, while code 9 goes to
        // playFromList, which calls playRecording with the id.
        service.getPlayer().playWithNotification(service, recordingId);
    }

    public static void playFromList(@NonNull AudioService service,
          @NonNull String recordingId) {
        service.getPlayer().playRecording(service, recordingId);
    }
}
