/*
 * Started Android service that runs recording and playback commands on a background looper. Each
 * command arrives as an Intent whose int "method" extra names the operation. handleCommand counts
 * it in the shared AudioCommonState and hands it to the static AudioServiceHandler, whose
 * callback, handleMessage, lowers the count and dispatches through AudioServiceHelper. stopIfIdle
 * releases playback, closes the item schedulers and stops the service once that count is back to
 * zero. The static helpers check recorder and player state, set the primary recording state's
 * pause/stop trigger where needed, and build or send these command Intents.
 */
package com.belnelio.recorder.features.audio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.belnelio.itemscheduler.CompositeItemScheduler;
import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.event6.EventUserType;
import com.belnelio.recorder.analytics.event6.RecordedEvent;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.features.audio.objects.AudioCommonState;
import com.belnelio.recorder.features.audio.playback.AudioPlayer;
import com.belnelio.recorder.features.audio.playback.objects.PlaybackState;
import com.belnelio.recorder.features.audio.recording.AudioRecorder;
import com.belnelio.recorder.features.audio.recording.features.permissions.AskRecordingPermissionsActivity;
import com.belnelio.recorder.features.audio.recording.features.permissions.RecordingPermissionsChecker;
import com.belnelio.recorder.features.audio.recording.objects.SecondaryRecordingState;
import com.belnelio.recorder.features.itemscheduler.HighlightsItemScheduler;
import com.belnelio.recorder.features.itemscheduler.ImagesItemScheduler;
import com.belnelio.recorder.features.itemscheduler.NotesItemScheduler;
import com.belnelio.schema.recording.Recording;
import com.belnelio.values.Values;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Framework audio service
 */
public class AudioService extends Service implements Handler.Callback {
    /**
     * Static, so it is shared by every instance; it is replaced in each onCreate and used by
     * handleCommand for every valid command.
     */
    private static AudioServiceHandler serviceHandler;
    @Inject
    public Values values;
    @Inject
    AudioRecorder recorder;
    @Inject
    AudioPlayer player;
    @Inject
    AudioCommonState commonState;
    /**
     * Combines the highlights, notes and images schedulers, all built on the application's
     * PlaybackState; closed in stopIfIdle before the service stops.
     */
    public CompositeItemScheduler itemScheduler;

    /**
     * Started in onCreate, then quit and cleared in onDestroy.
     */
    private HandlerThread imageHandlerThread;

    public Values getValues() {
        return values;
    }

    public AudioCommonState getCommonState() {
        return commonState;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        Timber.tag("AudioService").d("onCreate");

        PlaybackState playbackState = RecorderApplication.getPlaybackState(this);
        itemScheduler = new CompositeItemScheduler(
                new HighlightsItemScheduler(playbackState),
                new NotesItemScheduler(playbackState),
                new ImagesItemScheduler(playbackState)
        );

        //initialize ImageHandlerThread
        imageHandlerThread = new HandlerThread("ImageHandlerThread", 0);
        imageHandlerThread.start();
        Timber.tag("AudioService").i("ImageHandlerThread has been started");

        // The injected fields values, recorder, player and commonState stay null until this call;
        // startAudioThread runs after it.
        RecorderApplication.getComponent(this).injectAudioService(this);

        startAudioThread();
    }

    @Override
    public void onDestroy() {
        if (imageHandlerThread != null) {
            imageHandlerThread.quit();
            imageHandlerThread = null;
        }
        if (serviceHandler != null) {
            // quitSafely lets messages that are already due finish but drops those scheduled for
            // later, so a queued command can still run while the service is being destroyed.
            serviceHandler.getLooper().quitSafely();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binding: clients control the service only through startService Intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.tag("AudioService").d("onStartCommand flags:%d, startId:%d", flags, startId);
        int method = AudioServiceHelper.getMethodExtra(intent);

        return handleCommand(intent, method);
    }

    private int handleCommand(Intent intent, int method) {
        // Invalid methods return before the count is raised, so they never need a matching
        // decrement.
        if (!AudioServiceHelper.isValidMethod(method)) {
            Timber.tag("AudioService").i("Not a valid method:%d", method);
            return START_NOT_STICKY;
        }

        // Increment the number of messages received:
        getCommonState().increaseMessageCount();

        AudioServiceHelper.logAnalyticsEvent(this, intent);
        // The count was raised above before this post because handleMessage lowers it on the
        // looper thread; in the other order the handler could run first, and a stop check could
        // see zero while this command is still pending.
        serviceHandler.handleServiceMethod(intent, method);

        // If we get killed, after returning from here, do not restart
        return START_NOT_STICKY;
    }

    public AudioRecorder getRecorder() {
        return recorder;
    }

    public AudioPlayer getPlayer() {
        return player;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Timber.tag("AudioService").d("handleMessage");
        // Pairs with the increase in handleCommand: one command takes the count from 0 to 1 and
        // back to 0, and stopIfIdle stops the service only at zero or below.
        getCommonState().decreaseMessageCount();

        // The helper's result is the Handler.Callback result; true tells the Handler the message
        // is handled and skips its own handleMessage.
        return AudioServiceHelper.dispatchMessage(msg,
                this,
                values);
    }

    /**
     * Method for starting audio thread
     */
    private void startAudioThread() {
        Timber.tag("AudioService").d("startAudioThread");
        // Stored in the static field, replacing any handler from an earlier instance.
        serviceHandler = AudioServiceHelper.newAudioServiceHandler(this);
    }

    /**
     * Stops the service once no messages are pending
     */
    public void stopIfIdle() {
        Timber.tag("AudioService").d("checkAndStopSelf");
        // Uses <= 0 so that a count below zero still lets the service stop. The media player is
        // released and the schedulers are closed before stopSelf.
        if (getCommonState().getsMessageCount() <= 0) {
            // Stop self service
            Timber.tag("AudioService").i("stopping self");
            getPlayer().releasePlayback(this);
            getItemScheduler().close();
            stopSelf();
        }
    }

    /**
     * Sends only the method extra; startService creates the service first if it is not running,
     * and onStartCommand then forwards the code.
     */
    private static void startFromForeground(Context context,
                                            int method) {
        Timber.tag("AudioService").d("startAudioServiceFromForeground method:%d", method);
        Intent intent = new Intent(context, AudioService.class);
        intent.putExtra("method", method);
        context.startService(intent);
    }

    /**
     * Also carries "progress", which AudioServiceHandler reads for method 16, with 0 as the
     * default.
     */
    private static void startToPlay(Context context, int method, int progress) {
        Timber.tag("AudioService").d("startAudioServiceToPlay method:%d, progress:%d", method, progress);
        Intent intent = new Intent(context, AudioService.class);
        intent.putExtra("method", method);
        intent.putExtra("progress", progress);
        context.startService(intent);
    }

    public static void startRecording(Context context) {

        final String TAG_METHOD = "startRecording";
        Timber.tag("AudioService").d(TAG_METHOD);

        final AudioRecorder recorder = RecorderApplication.getAudioRecorder(context);

        // Check permissions
        if (!RecordingPermissionsChecker.hasRecordingPermissions(context)) {
            // Without recording permission the permission screen is launched instead and no
            // command is sent. With permission, method 5 is sent only when not already recording,
            // so repeated taps add nothing.
            AskRecordingPermissionsActivity.launch(context, false);
        } else if (!recorder.isRecording()) {
            startFromForeground(context, 5);
        }
    }

    public static void pauseRecording(Context context) {

        final String TAG_METHOD = "pauseRecording";
        final AudioRecorder recorder = RecorderApplication.getAudioRecorder(context);

        Timber.tag("AudioService").d("%s, recording:%b, pauseStopTrigger:%d",
                TAG_METHOD,
                recorder.isRecording(),
                recorder.getPrimaryRecordingState().getmRecordPauseStopTrigger());

        // Pausing needs an active recording with the pause/stop trigger still at its default.
        // Setting the trigger to 1 before sending method 6 means a second pause call made while it
        // is still 1 shows the error toast instead of queueing again.
        if (recorder.isRecording()
                && recorder.getPrimaryRecordingState().ismRecordPauseStopTriggerDefault()) {
            RecorderApplication
                    .getAudioRecorder(context)
                    .getPrimaryRecordingState()
                    .setmRecordPauseStopTrigger(1);

            startFromForeground(context, 6);

        } else {

            Toast.makeText(context,
                    context.getString(R.string.recorderactivity_error_cannotpause),
                    Toast.LENGTH_SHORT).show();

        }
    }

    public static void stopRecording(Context context) {

        final String TAG_METHOD = "stopRecording";

        boolean stateRecording = RecorderApplication.getAudioRecorder(context).isRecording();

        boolean statePaused = RecorderApplication.getAudioRecorder(context).isPaused();

        Timber.tag("AudioService")
                .d("%s isStateRecording:%b, isStatePaused:%b",
                        TAG_METHOD,
                        stateRecording,
                        statePaused);

        // Stopping is allowed while recording or paused, and the event is logged first. If the
        // trigger is not at its default, for example still 1 after a pause request, no stop
        // command is sent and no toast is shown.
        if (stateRecording || statePaused) {

            logRecordingEvent(context);
            if (RecorderApplication
                    .getAudioRecorder(context)
                    .getPrimaryRecordingState()
                    .ismRecordPauseStopTriggerDefault()) {
                // Trigger 2 is set before method 7 is queued, the same way pause sets 1.
                RecorderApplication
                        .getAudioRecorder(context)
                        .getPrimaryRecordingState()
                        .setmRecordPauseStopTrigger(2);
                startFromForeground(context, 7);

            }
        } else {
            Toast.makeText(context,
                    context.getString(R.string.recorderactivity_error_recordinghasnotstarted),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private static void logRecordingEvent(Context context) {
        final SecondaryRecordingState secondaryRecordingState =
                RecorderApplication.getAudioRecorder(context).getSecondaryRecordingState();
        String recordingId = secondaryRecordingState.getId();
        // Nothing is logged when the recording has no id or its data cannot be loaded.
        if (recordingId != null) {
            Recording recording = RecordingDataManager.loadRecordingById(recordingId);
            if (recording != null) {
                // The user type is PRO when cloud is enabled, otherwise FREE. The description flag
                // is true only for a non-null empty description, and the location flag is true
                // when either locality or address is set.
                RecordedEvent.log(context,
                        CloudPreferences.isCloudEnabled(RecorderApplication.getValues(context)) ?
                                EventUserType.PRO :
                                EventUserType.FREE,
                        secondaryRecordingState.getId(),
                        secondaryRecordingState.getTimeElapsed(),
                        isParsableDate(recording.getTitle()),
                        recording.getDescription() != null &&
                                recording.getDescription().isEmpty(),
                        recording.getImages().size(),
                        recording.getHighlights().size(),
                        recording.getNotes().size(),
                        recording.getTags().size(),
                        recording.getLocality() != null ||
                                recording.getAddress() != null,
                        false,
                        recording.getImported(),
                        recording.getMimeType());
            }

        }
    }

    /**
     * Tries five title patterns in turn and returns true at the first that parses, or false if
     * none do. SimpleDateFormat uses the default locale, so month and day names must be in the
     * device's language; e.g. "04-Mar-2020-1530" matches the first pattern on an English device.
     * parse(String) reads from the start and can accept trailing text, so a title only has to
     * begin with a date.
     */
    private static boolean isParsableDate(String date) {

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy-HHmm");
            dateFormat.parse(date);
            return true;
        } catch (ParseException e) {
            e.printStackTrace();

            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("EEE-MMM-d-yyyy");
                dateFormat.parse(date);
                return true;
            } catch (ParseException e1) {
                e1.printStackTrace();

                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HHmm");
                    dateFormat.parse(date);
                    return true;
                } catch (ParseException e2) {
                    e2.printStackTrace();

                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MMM-dd-HHmm");
                        dateFormat.parse(date);
                        return true;
                    } catch (ParseException e3) {
                        e3.printStackTrace();

                        try {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy-HHmmss");
                            dateFormat.parse(date);
                            return true;
                        } catch (ParseException e4) {
                            e4.printStackTrace();
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Refused with a toast while recording or paused. Otherwise method 1 is sent only if the
     * player is playing, and nothing happens when it is not.
     */
    public static void playRewind(Context context) {

        final String TAG_METHOD = "playRewind";

        boolean stateRecording = RecorderApplication.getAudioRecorder(context).isRecording();

        boolean statePaused = RecorderApplication.getAudioRecorder(context).isPaused();

        Timber.tag("AudioService")
                .d("%s isStateRecording:%b, isStatePaused:%b",
                        TAG_METHOD,
                        stateRecording,
                        statePaused);

        if (stateRecording || statePaused) {

            Toast.makeText(context,
                    context.getString(R.string.recorderlistpage_error_cannotplay),
                    Toast.LENGTH_SHORT).show();

        } else {

            if (RecorderApplication.getAudioPlayer(context).isPlaying())
                startFromForeground(context, 1);
        }
    }

    /**
     * Sends method 2 with no recorder or player checks.
     */
    public static void playPlay(Context context) {

        final String TAG_METHOD = "playPlay";

        Timber.tag("AudioService").d(TAG_METHOD);

        startFromForeground(context, 2);

    }

    /**
     * Like playRewind, but method 3 is also sent while playback is paused; when playback is
     * neither playing nor paused, nothing is sent.
     */
    public static void playFastForward(Context context) {

        final String TAG_METHOD = "playFastForward";

        boolean stateRecording = RecorderApplication.getAudioRecorder(context).isRecording();

        boolean statePaused = RecorderApplication.getAudioRecorder(context).isPaused();

        boolean statePlaying = RecorderApplication.getAudioPlayer(context).isPlaying();
        boolean isPlaybackPaused = RecorderApplication.getAudioPlayer(context).isPaused();

        Timber.tag("AudioService")
                .d("%s isStateRecording:%b, isStatePaused:%b, isStatePlaying:%b",
                        TAG_METHOD,
                        stateRecording,
                        statePaused,
                        statePlaying);

        if (stateRecording || statePaused) {

            Toast.makeText(context,
                    context.getString(R.string.recorderlistpage_error_cannotplay),
                    Toast.LENGTH_SHORT).show();

        } else {

            if (statePlaying || isPlaybackPaused) {

                startFromForeground(context, 3);
            }
        }
    }

    /**
     * Sends method 14 with no state checks.
     */
    public static void playStop(Context context) {

        final String TAG_METHOD = "playStop";
        Timber.tag("AudioService").d(TAG_METHOD);
        startFromForeground(context, 14);

    }

    public static void playSeek(Context context, int progress) {

        final String TAG_METHOD = "playSeek progress:%d";
        Timber.tag("AudioService").d(TAG_METHOD, progress);

        // In AudioServiceHandler, method 16 without an id becomes a seek message that carries the
        // progress as arg1.
        startToPlay(context, 16, progress);

    }

    public static Intent generateAudioServiceIntent(Context context, int method) {

        final String TAG_METHOD = "generateAudioServiceIntent method:%d";
        Timber.tag("AudioService").d(TAG_METHOD, method);
        return generateAudioServiceIntentWithUpdate(context, method, false);
    }

    public static Intent generateAudioServiceIntentWithUpdate(Context context, int method, boolean updateRecordUiFromWidget) {

        final String TAG_METHOD = "generateAudioServiceIntent method:%d, updateRecordUiFromWidget:%b";
        Timber.tag("AudioService").d(TAG_METHOD, method, updateRecordUiFromWidget);

        Intent serviceIntent = new Intent(context, AudioService.class);
        serviceIntent.putExtra("method", method);

        // The flag extra is added only when true, so it is absent otherwise.
        if (updateRecordUiFromWidget) {
            serviceIntent.putExtra("key_update_recordui_from_widget", true);
        }
        return serviceIntent;
    }

    public static Intent generateAudioServiceIntentWithId(Context context, int method, String id) {

        final String TAG_METHOD = "generateAudioServiceIntent method:%d, id:%s";
        Timber.tag("AudioService").d(TAG_METHOD, method, id);

        Intent serviceIntent = new Intent(context, AudioService.class);
        serviceIntent.putExtra("method", method);

        // The id extra is added only when non-null. AudioServiceHandler turns any Intent with
        // "key_id" into an id-carrying message whatever its method, ahead of the seek check.
        if (id != null) {
            serviceIntent.putExtra("key_id", id);
        }

        return serviceIntent;
    }

    /**
     * A command from the wear device: the command byte is the method code.
     */
    public static Intent getWearCommandIntent(Context context, int method) {
        return generateAudioServiceIntent(context, method);
    }

    public static void playFromList(Context context, @NonNull String recordingId) {

        final String TAG_METHOD = "playFromList id:%s";
        Timber.tag("AudioService").d(TAG_METHOD, recordingId);

        PlaybackState playbackState = RecorderApplication.getPlaybackState(context);

        // In primary playback states five, six or seven, a request for the recording that is
        // already pending is dropped so it is not queued twice; in any other state method 9 is
        // always sent.
        if (playbackState.getPrimaryState().isStateFive()
                || playbackState.getPrimaryState().isStateSix()
                || playbackState.getPrimaryState().isStateSeven()) {

            if (!recordingId.equals(playbackState.getSecondaryState().getPendingPath())) {
                context.startService(generateAudioServiceIntentWithId(context,
                        9, recordingId));
            } else {
                Timber.tag("AudioService").i("Same recording being played, not queuing");
            }
        } else {
            context.startService(generateAudioServiceIntentWithId(context,
                    9, recordingId));

        }
    }

    public static String getRecordingId(Intent intent) {
        // Returns null when the Intent has no id, which makes AudioServiceHandler send a seek or
        // empty message instead.
        return intent.getStringExtra("key_id");
    }

    public CompositeItemScheduler getItemScheduler() {
        return itemScheduler;
    }
}
