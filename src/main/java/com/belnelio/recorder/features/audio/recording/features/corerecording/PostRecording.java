/*
 * Ends a recording segment for the audio service, either pausing it or stopping it for good, and
 * then finishes the file and its database record. gracefulShutdown drops requests that need no
 * work; handleCoreStopFunctionality then logs analytics, releases Bluetooth, effects and the
 * recorder, and updates notifications, widget and record status. handlePostStop runs last: it
 * closes the output stream, rewrites the WAV header and, when the primary state is default again
 * and the format is WAV, stores the recording. Elapsed time lives in SecondaryRecordingState: a
 * delta accumulates finished segments, a start time of -1 marks that no segment is running, and
 * the total comes from wall-clock times or, with skip silence, from the amount written. After a
 * stop, the finishing steps run on the RxJava io scheduler, followed by an optional cloud push for
 * WAV recordings.
 */
package com.belnelio.recorder.features.audio.recording.features.corerecording;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.belnelio.recorder.analytics.events.PauseRecordingEvent;
import com.belnelio.recorder.analytics.events.StopRecordingEvent;
import com.belnelio.recorder.analytics.events.StopRecordingEventWithValue;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.highlights.HighlightsManager;
import com.belnelio.recorder.events.DoneRecordingEvent;
import com.belnelio.recorder.events.UpdateViewpagerScrollEvent;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.audio.notify.NotifManagerV2;
import com.belnelio.recorder.features.audio.playback.PlaybackNotificationManager;
import com.belnelio.recorder.features.audio.recording.SkyAudioManager;
import com.belnelio.recorder.features.audio.recording.features.AudioEffects;
import com.belnelio.recorder.features.audio.recording.features.CommonRecording;
import com.belnelio.recorder.features.audio.recording.features.bluetooth.BluetoothManager;
import com.belnelio.recorder.features.audio.recording.features.compression.PostCompressionCommonOps;
import com.belnelio.recorder.features.audio.recording.file.WavHeader;
import com.belnelio.recorder.features.audio.recording.objects.PrimaryRecordingState;
import com.belnelio.recorder.features.audio.recording.objects.SecondaryRecordingState;
import com.belnelio.recorder.features.cloud.CloudService;
import com.belnelio.recorder.features.preferences.helper.AudioPreferenceHelper;
import com.belnelio.recorder.features.widgets.WidgetManager;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.FileUtils;
import com.belnelio.recorder.utils.LogUtils;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Recording;
import com.belnelio.values.Values;

import io.reactivex.Single;
import io.realm.Realm;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Holds no state of its own; every method works on the AudioService and the two recording state
 * objects passed in, so all effects persist through those objects between calls.
 */
public class PostRecording {

    // MAIN STOP FUNCTION

    /**
     * Main stop function, handling both pause and stop.
     *
     * @param finishedRecording true if recording is finished (stop).  Used to determine
     *                          stop vs pause and handle accordingly
     */
    public static void gracefulShutdown(
            AudioService audioService,
            PrimaryRecordingState primaryRecordingState,
            SecondaryRecordingState secondaryRecordingState,
            boolean finishedRecording) {
        // Only two requests are dropped: any request while the primary state is default, and a
        // pause while already paused. Both dropped cases still reset the pause/stop trigger, so
        // the trigger is cleared even when nothing else happens.
        Timber.tag("PostRecording").d("stopRecordingWithState");

        if (primaryRecordingState.isStateDefault()) {
            Timber.tag("PostRecording").i("primaryRecordingState default state");
            primaryRecordingState.resetmRecordPauseStopTrigger();
            return;
        }

        // A stop while paused passes this check, because the paused recording must still be
        // finished.
        if (primaryRecordingState.isStatePaused() && !finishedRecording) {
            Timber.tag("PostRecording").i("found a pause after recording was already paused before");
            primaryRecordingState.resetmRecordPauseStopTrigger();
            return;
        }

        handleCoreStopFunctionality(audioService, primaryRecordingState,
                secondaryRecordingState, finishedRecording);
    }

    /**
     * handleCoreStopFunctionality()
     *
     * @param finishedRecording true if recording is finished (stop).  Used to determine
     *                          stop vs pause and handle accordingly
     */
    public static void handleCoreStopFunctionality(
            AudioService audioService,
            PrimaryRecordingState primaryRecordingState,
            SecondaryRecordingState secondaryRecordingState,
            boolean finishedRecording) {
        // Order matters: the state-dependent work runs first and changes the record status, and
        // handlePostStop then checks the primary state to decide whether to store the WAV
        // recording.
        Timber.tag("PostRecording").d("handleCoreStopFunctionality finishedRecording:%b", finishedRecording);

        handleWhileRecordingOrPaused(audioService, primaryRecordingState,
                secondaryRecordingState, finishedRecording);

        handlePostStop(audioService, primaryRecordingState, secondaryRecordingState);
    }

    public static void handlePostStop(AudioService audioService, PrimaryRecordingState primaryRecordingState, SecondaryRecordingState secondaryRecordingState) {
        // Runs after both pause and stop, so the output stream is closed and the WAV header
        // rewritten at every pause too. Any exception from these steps goes to
        // handleExceptionWhileStopping instead of propagating to the caller.
        Timber.tag("PostRecording").d("handleCoreStopFunctionality_postStop");
        try {
            secondaryRecordingState.closeOutputStream();
            // Closing the stream first flushes pending data to the file before the header is
            // written from the file name.
            WavHeader.writeHeader(audioService, secondaryRecordingState.getmFileName());
            // A finished WAV recording is stored now that its header is final; an m4a recording
            // is stored when its compression completes.
            if (primaryRecordingState.isStateDefault()) {
                storeWavRecording(audioService, secondaryRecordingState);
            }

            // After a write failure, the recording is finished through doneRecordingAndStop
            // whether this call came from a pause or a stop.
            if (secondaryRecordingState.isIOExceptionWhileWrite()) {
                Timber.tag("PostRecording").i("Found IOExceptionWhileWrite");
                doneRecordingAndStop(audioService, secondaryRecordingState);
            }
        } catch (Exception ex) {
            handleExceptionWhileStopping(audioService, primaryRecordingState, ex);
        }
    }

    /**
     * Stores the final path, duration, size and completion of a WAV recording, pushes the update
     * to the cloud if needed, then ends its highlights, the notification, wake lock and service as
     * an m4a end does.
     */
    @WorkerThread
    static void storeWavRecording(AudioService audioService, SecondaryRecordingState secondaryRecordingState) {
        // Returns with no side effects when the state has no id or the current format preference
        // is not "wav". In that case the notification, wake lock and service are left to the m4a
        // path.
        String id = secondaryRecordingState.getId();
        if (id == null || !AudioPreferenceHelper.getRecordingFormat(audioService.getValues()).equals("wav")) {
            return;
        }
        // try-with-resources closes the Realm instance when the block ends, so the managed
        // Recording found here is used only inside it. The highlights step below loads a separate
        // unmanaged copy by id.
        try (Realm realm = Realm.getDefaultInstance()) {
            Recording recording = RecordingDataManager.findRecordingById(realm, id);
            // When no record matches the id, the database update and push are skipped, but
            // highlights, notification, wake lock and service shutdown below still run.
            if (recording != null) {
                PostCompressionCommonOps.updateRealmAndPushIfNeeded(audioService, id,
                        secondaryRecordingState.getmFileName(), realm, recording, "audio/x-wav");
            }
        }
        saveHighlights(audioService, RecordingDataManager.loadRecordingById(id));
        handleStopNotificationFinished(audioService, secondaryRecordingState);
        CommonRecording.releaseWakeLock(secondaryRecordingState);
        audioService.stopIfIdle();
    }

    public static void handleWhileRecordingOrPaused(AudioService audioService,
                                                    PrimaryRecordingState primaryRecordingState,
                                                    SecondaryRecordingState secondaryRecordingState,
                                                    boolean finishedRecording) {
        Timber.tag("PostRecording")
                .d("handleCoreStopFunctionality_whileRecordingOrPaused finishedRecording:%b " +
                                "isStateRecording:%b, isStatePaused:%b", finishedRecording,
                        primaryRecordingState.isStateRecording(), primaryRecordingState.isStatePaused());

        // Analytics run before any state branch and never throw, because logStopAnalytics reports
        // and swallows its own exceptions.
        logStopAnalytics(audioService, secondaryRecordingState, finishedRecording);

        // Three cases are handled. Recording: pause or stop the live recorder. Paused plus stop:
        // finish the paused recording. Paused plus pause: only show the loading foreground
        // notification. A state that is neither recording nor paused does nothing here.
        if (primaryRecordingState.isStateRecording()) {
            handleWhileRecording(audioService, primaryRecordingState,
                    secondaryRecordingState, finishedRecording);
        } else if (primaryRecordingState.isStatePaused()) {
            if (finishedRecording) {
                handleCoreStopWhilePaused(audioService, primaryRecordingState, secondaryRecordingState);
            } else {
                PlaybackNotificationManager.showLoadingForeground(audioService);
            }
        }
    }

    @WorkerThread
    public static void saveHighlights(AudioService audioService, @UnManaged Recording recording) {
        // A null recording is skipped and no highlight sync is halted.
        if (recording != null) {
            HighlightsManager.haltCheckForHighlightSync(audioService,
                    recording.getId(), recording.getDuration(), false);
        }
    }

    static void logStopAnalytics(AudioService audioService, SecondaryRecordingState secondaryRecordingState, boolean finishedRecording) {
        Timber.tag("PostRecording").d("handleAnalyticsWhileStopping finishedRecording:%b", finishedRecording);
        // A stop logs two events that carry the elapsed time, and a pause logs one without it. Any
        // exception is reported and swallowed, so analytics never block the shutdown.
        try {
            if (finishedRecording) {
                StopRecordingEvent.log(audioService, secondaryRecordingState.getmFileId(),
                        AudioPreferenceHelper.getRecordingFormat(audioService.getValues()), secondaryRecordingState.getTimeElapsed());
                StopRecordingEventWithValue.log(audioService, secondaryRecordingState.getmFileId(),
                        AudioPreferenceHelper.getRecordingFormat(audioService.getValues()), secondaryRecordingState.getTimeElapsed());
            } else {
                PauseRecordingEvent.log(audioService, secondaryRecordingState.getmFileId(),
                        AudioPreferenceHelper.getRecordingFormat(audioService.getValues()));
            }
        } catch (Exception ex) {
            ExceptionUtils.reportException(ex);
        }
    }

    /**
     * handleWhileRecording()
     * <p>
     * The state when we are in recording state
     *
     * @param finishedRecording true when recording is finished(stop). Used to determine
     *                          stop vs pause and handle accordingly
     */
    public static void handleWhileRecording(AudioService audioService,
                                            PrimaryRecordingState primaryRecordingState,
                                            SecondaryRecordingState secondaryRecordingState,
                                            boolean finishedRecording) {
        Timber.tag("PostRecording").d("handleCoreStopFunctionality_whileRecording finishedRecording:%b", finishedRecording);

        // Bluetooth SCO is stopped first, on both pause and stop.
        checkBluetoothRecording(audioService, secondaryRecordingState);

        primaryRecordingState.resetmRecordPauseStopTrigger();

        // Only a pause changes the notification here; for a stop, the notification is cleared
        // later by handleStopNotificationFinished in the WAV store path.
        handleStopNotification(audioService, secondaryRecordingState, finishedRecording);

        // Used to calculate delta time
        secondaryRecordingState.setmRecorderStopTime(System.currentTimeMillis());
        LogUtils.logFloat("recordingStopTime", secondaryRecordingState.getmRecorderStopTime());

        // computeDeltaTime and computeStopTotalTime subtract the start time from the stop time
        // just set, so the stop time must be set before this call.
        handleFinishedRecording(audioService, primaryRecordingState,
                secondaryRecordingState, finishedRecording);

        // Effects and the recorder are released after the times are updated and before
        // doneRecordingAndStop, so the background finishing task starts only once the recorder is
        // released.
        AudioEffects.releaseEffects();

        secondaryRecordingState.stopAndReleaseRecorder();

        handleFinishedRecordingEnd(audioService, secondaryRecordingState, finishedRecording);
    }

    public static void handleFinishedRecordingEnd(AudioService audioService, SecondaryRecordingState secondaryRecordingState, boolean finishedRecording) {
        Timber.tag("PostRecording").d("handleFinishedRecordingEnd_ifFinished finishedRecording:%b", finishedRecording);
        // Only a stop hands off to the background finishing task; a pause ends here.
        if (finishedRecording) {
            doneRecordingAndStop(audioService, secondaryRecordingState);
        }
    }

    public static void doneRecordingAndStop(AudioService audioService, SecondaryRecordingState recordingState) {
        Timber.tag("PostRecording").d("doneRecordingAndStop");
        doneRecordingTask(audioService, recordingState);
    }

    /**
     * Handle finishedRecording scenario.
     *
     * @param finishedRecording true when recording is finished(stop). Used to determine
     *                          stop vs pause and handle accordingly
     */
    public static void handleFinishedRecording(AudioService audioService,
                                               PrimaryRecordingState primaryRecordingState,
                                               SecondaryRecordingState secondaryRecordingState,
                                               boolean finishedRecording) {
        Timber.tag("PostRecording").d("handleFinishedRecording finishedRecording:%b", finishedRecording);
        // DoneRecordingEvent is posted sticky after the stop times are computed, so a subscriber
        // that registers later still receives the id of the finished recording.
        if (finishedRecording) {
            handleCoreStop(audioService, primaryRecordingState, secondaryRecordingState);
            EventBus.getDefault().postSticky(new DoneRecordingEvent(secondaryRecordingState.getId()));
        } else {
            handleCorePaused(audioService, primaryRecordingState, secondaryRecordingState);
        }
    }


    /**
     * Performs the core stop functionality.
     */
    public static void handleCoreStop(AudioService audioService,
                                      PrimaryRecordingState primaryRecordingState,
                                      SecondaryRecordingState secondaryRecordingState) {
        Timber.tag("PostRecording").d("handleCoreStop");
        // A stop leaves record status 0, while a pause leaves 3 (see handleCorePaused); the widget
        // is refreshed after the status changes.
        primaryRecordingState.setRecordStatus(0);

        CommonRecording.updateRecordingWidget(audioService);
        LogUtils.logInt("recordStatus", 0);

        // The total time is computed last, from the stop time that handleWhileRecording set.
        handleCoreStopTime(secondaryRecordingState);
    }


    /**
     * Compute correct time values depending on skip silence
     */
    public static void handleCoreStopTime(SecondaryRecordingState recordingState) {
        Timber.tag("PostRecording").d("handleCoreStopTime shouldShowSkipSlienceOptionMenu:%b",
                recordingState.isSkipSilenceEnabled());

        // With skip silence, the total comes from the amount of audio actually written rather than
        // the wall-clock span of the segment.
        if (recordingState.isSkipSilenceEnabled()) {
            recordingState.setmRecorderTotalTime(computeSkippedTotalTime(recordingState));
        } else {
            coreStopNoSkipSilence(recordingState);
        }
    }


    /**
     * Stop functionality only when no skip silence is enabled.
     * <p>
     * Time is calculated differently when recording normally
     * versus when recording with skip silence.
     */
    public static void coreStopNoSkipSilence(SecondaryRecordingState recordingState) {
        Timber.tag("PostRecording").d("coreStop_noSkipSilence recorderStartTime:%d", recordingState.getmRecorderStartTime());

        // A start time of -1 is the marker set by handleCorePausedTime when no segment is running,
        // so the total is just the accumulated delta. Otherwise the running segment is added to
        // it.
        if (recordingState.getmRecorderStartTime() != -1) {
            recordingState.setmRecorderTotalTime(computeStopTotalTime(recordingState));
        } else {
            recordingState.setmRecorderTotalTime(recordingState.getmRecorderDeltaTime());
        }
    }

    /**
     * Example: delta 30000, start 100000 and stop 145000 give 30000 + 45000 = 75000 ms. Both
     * timestamps come from System.currentTimeMillis, so the difference is in milliseconds.
     */
    public static long computeStopTotalTime(SecondaryRecordingState recordingState) {
        Timber.tag("PostRecording").d("coreStop_recorderStartTimeValid_totalTime");
        // Calculate the correct total time
        long resultTotalTime = recordingState.getmRecorderDeltaTime()
                + (recordingState.getmRecorderStopTime() - recordingState.getmRecorderStartTime());
        Timber.tag("PostRecording").d
                ("Calculating totalTime, recorderDeltaTime:%d, recorderStopTime:%d, recorderStartTime:%d, resultTotalTime:%d",
                        recordingState.getmRecorderDeltaTime(), recordingState.getmRecorderStopTime(),
                        recordingState.getmRecorderStartTime(), resultTotalTime);

        return resultTotalTime;
    }



    /**
     * Handle any necessary notifications when the recording is stopped and recording is finished(stopped).
     */
    public static void handleStopNotificationFinished(AudioService audioService, SecondaryRecordingState recordingState) {
        Timber.tag("PostRecording").d("handleStopNotification_finishedRecording");

        // The read counter is reset to 0, and stopForeground(true) removes the ongoing
        // notification before the explicit clear. The widget is then updated with code 7, the same
        // code handleCoreStopWhilePaused uses.
        recordingState.setTotalRead(0);
        audioService.stopForeground(true);
        CommonRecording.clearNotification(audioService, recordingState);
        WidgetManager.updateWidget(audioService, 7);
    }

    /**
     * Stops bluetooth recording if it is in progress
     */
    public static void checkBluetoothRecording(AudioService audioService, SecondaryRecordingState recordingState) {
        Timber.tag("PostRecording").d("checkOnBluetoothRecording isDoingBluetoothRecording:%b",
                recordingState.isDoingBluetoothRecording());
        // The flag is cleared after SCO stops, so a later call on the same state does not stop SCO
        // again.
        if (recordingState.isDoingBluetoothRecording()) {
            BluetoothManager.stopSco(audioService);
            recordingState.setDoingBluetoothRecording(false);
        }
    }

    // PAUSE LOGIC

    /**
     * Performs the core pause functionality to handle the ui and status updates.
     */
    public static void handleCorePaused(AudioService audioService, PrimaryRecordingState primaryRecordingState,
                                        SecondaryRecordingState secondaryRecordingState) {
        Timber.tag("PostRecording").d("handleCorePaused");

        // The times are updated before status 3 is set and the widget refreshed.
        handleCorePausedTime(secondaryRecordingState);

        primaryRecordingState.setRecordStatus(3);
        CommonRecording.updateRecordingWidget(audioService);
        LogUtils.logInt("recordStatus", 3);
    }

    /**
     * Compute the correct values for any times used when pausing
     */
    public static void handleCorePausedTime(SecondaryRecordingState recordingState) {
        Timber.tag("PostRecording").d("handleCorePausedTime");
        // set pause time ( delta = delta + (stopTime - startTime) )
        recordingState.setmRecorderDeltaTime(computeDeltaTime(recordingState));

        // The total is computed from the delta just updated, so it already includes the segment
        // that ended. The start time is reset to -1 only afterwards, because computeDeltaTime
        // needs the real start. Example: delta 10000, start 50000 and stop 70000 give a new delta
        // of 30000, and without skip silence a total of 30000.
        corePauseTotalTime(recordingState);

        // need to reset start time
        recordingState.setmRecorderStartTime(-1);
    }

    /**
     * Pause functionality determining the total time depending on whether skip silence is enabled.
     */
    public static void corePauseTotalTime(SecondaryRecordingState recordingState) {
        Timber.tag("PostRecording").d("corePause_handleTotalTime skipSilenceEnabed:%b",
                recordingState.isSkipSilenceEnabled());

        // Both branches write the total time; the unskipped branch returns the delta unchanged.
        if (recordingState.isSkipSilenceEnabled()) {
            recordingState.setmRecorderTotalTime(computeSkippedTotalTime(recordingState));
        } else {
            recordingState.setmRecorderTotalTime(computeUnskippedTotalTime(recordingState));
        }
    }

    /**
     * Total time pause functionality when skip silence not enabled.
     */
    public static long computeUnskippedTotalTime(SecondaryRecordingState recordingState) {
        Timber.tag("PostRecording").d("corePause_notSkipSilence_totalTime");
        // On pause, the total is the delta, since silence is still written when skipping is off.
        // For example, a delta of 30000 gives 30000.
        return recordingState.getmRecorderDeltaTime();
    }

    /**
     * Total time when skip silence is enabled, computed from the written time.
     */
    public static long computeSkippedTotalTime(SecondaryRecordingState recordingState) {
        Timber.tag("PostRecording").d("corePaused_skipSilence_totalTime");
        // Example: delta 5000, written time 88200 and a per-second value of 44100 give 88200 /
        // 44100 = 2.0 s, times 1000 = 2000, for a total of 7000. The division is done in double,
        // and the cast to long truncates the product toward zero.
        long resultTotalTime = recordingState.getmRecorderDeltaTime()
                + (long) (((double) (recordingState.getmRecorderWrittenTime()) /
                (SkyAudioManager.getSkipSilenceValuePerSecond())) * 1000);

        Timber.tag("PostRecording").d
                ("Calculating total time recorderDeltaTime:%d, recorderWrittenTime:%d, modifiedBytesPerSecond:%f, totalTime:%d",
                        recordingState.getmRecorderDeltaTime(),
                        recordingState.getmRecorderWrittenTime(),
                        SkyAudioManager.getSkipSilenceValuePerSecond(),
                        resultTotalTime);
        return resultTotalTime;
    }

    /**
     * Return the recording time that has elapsed so far:
     * mRecorderDeltaTime is the previously elapsed time
     * mRecorderStartTime is when the recording started.
     *
     * @return elapsed time
     */
    public static long computeDeltaTime(SecondaryRecordingState recordingState) {
        Timber.tag("PostRecording").d("corePaused_getDeltaTime");
        // Precondition: a segment is running, so the start time is not -1. Example: previous delta
        // 12000, start 200000 and stop 215500 give 12000 + 15500 = 27500 ms.
        long resultDeltaTime = recordingState.getmRecorderDeltaTime()
                + (recordingState.getmRecorderStopTime() - recordingState.getmRecorderStartTime());

        Timber.tag("PostRecording")
                .i("Calculating delta time recorderDeltaTime:%d, recorderStopTime:%d, recorderStartTime:%d, resultDeltaTime:%d",
                        recordingState.getmRecorderDeltaTime(), recordingState.mRecorderStopTime,
                        recordingState.mRecorderStartTime, resultDeltaTime);

        return resultDeltaTime;
    }

    /**
     * State where we are stopping when in paused state
     */
    public static void handleCoreStopWhilePaused(
            AudioService audioService,
            PrimaryRecordingState primaryRecordingState,
            SecondaryRecordingState secondaryRecordingState) {
        Timber.tag("PostRecording").d("handleCoreStopFunctionality_whilePaused");
        // No recorder is stopped and no time is computed here; in the flows shown,
        // handleWhileRecording already did both when the pause happened.
        WidgetManager.updateWidget(audioService, 7);

        // reset the states
        primaryRecordingState.setRecordStatus(0);

        // Any compression held by the state is stopped before the recording is finished.
        stopRecordingCompression(secondaryRecordingState);

        PlaybackNotificationManager.showLoadingForeground(audioService);

        CommonRecording.updateRecordingWidget(audioService);
        LogUtils.logInt("recordStatus", 0);

        primaryRecordingState.resetmRecordPauseStopTrigger();
        // Both events are sticky. Then the same background finishing task as a normal stop runs.
        EventBus.getDefault().postSticky(new DoneRecordingEvent(secondaryRecordingState.getId()));
        EventBus.getDefault().postSticky(new UpdateViewpagerScrollEvent(true));

        doneRecordingAndStop(audioService, secondaryRecordingState);
    }

    public static void stopRecordingCompression(SecondaryRecordingState recordingState) {
        // Does nothing when the state holds no compression.
        if (recordingState.getRecordingCompression() != null)
            recordingState.getRecordingCompression().stop();
    }

    @WorkerThread
    public static void uploadToCloudIfNeeded(AudioService audioService, Values values, String format) {
        Timber.tag("PostRecording").d("uploadToDropboxIfNeeded");
        // An upload needs three things: a "sync" value other than "disabled" (a missing key counts
        // as "disabled"), CloudPreferences reporting cloud not enabled, and the "wav" format. Any
        // other format never triggers a push here.
        boolean shouldUpload = !values.getString("sync", "disabled").equals("disabled")
                && !CloudPreferences.isCloudEnabled(values)
                && format.equals("wav");

        if (shouldUpload) {
            CloudService.startPushService(audioService);
            Timber.tag("PostRecording").i("Asking for a CloudService push");
        }
    }

    public static void handleExceptionWhileStopping(AudioService audioService, PrimaryRecordingState primaryRecordingState, Exception ex) {
        Timber.tag("PostRecording").d("handleExceptionWhileStopping");

        // After the exception is reported, the status is set to 0 and the trigger is reset, the
        // widget is refreshed, and the service stops if it is idle.
        ExceptionUtils.reportException(ex);

        primaryRecordingState.setRecordStatus(0);
        primaryRecordingState.resetmRecordPauseStopTrigger();

        CommonRecording.updateRecordingWidget(audioService);
        audioService.stopIfIdle();
    }

    public static void doneRecordingTask(AudioService audioService, SecondaryRecordingState recordingState) {
        Timber.tag("PostRecording").d("doneRecordingTask");

        // The file name is read on the calling thread before scheduling. A null name skips the
        // whole finishing step, including the upload check.
        String fileName = recordingState.getmFileName();
        if (fileName != null) {
            // Finishing runs on the Schedulers.io() scheduler, and the upload check follows it.
            // Failures in either are only reported.
            Single.just(fileName).map(filePath -> handleDoneRecordingInBackground(audioService, recordingState, filePath))
                    .subscribeOn(Schedulers.io())
                    .subscribe(format -> uploadRecordingToCloud(audioService, format),
                            PostRecording::handleRxError);
        } else {
            Timber.tag("PostRecording").d("Filename is null");
        }
    }

    /**
     * Used as the map step of doneRecordingTask, so it runs on an io scheduler thread.
     */
    private static String handleDoneRecordingInBackground(AudioService audioService, SecondaryRecordingState recordingState, String fileName) throws Exception {
        return handleDoneRecording(audioService, recordingState, fileName);
    }

    /**
     * The format is the one returned by handleDoneRecording. It is never null here because
     * doneRecordingTask skips a null file name.
     */
    private static void uploadRecordingToCloud(AudioService audioService, String format) throws Exception {
        uploadToCloudIfNeeded(audioService, audioService.getValues(), format);
    }

    /**
     * Receives failures from either the map step or the upload check, and only reports them.
     */
    private static void handleRxError(Throwable ex) throws Exception {
        ExceptionUtils.reportException(ex);
    }


    /**
     * Finishes the recording and returns the recording format.
     *
     * @param fileName the file name of the recording
     */
    public static String handleDoneRecording(AudioService audioService, SecondaryRecordingState recordingState,
                                             @NonNull String fileName) {
        Timber.tag("PostRecording").d("handleDoneRecording");
        // A null name returns null with no side effects; doneRecordingTask never passes one.
        if (fileName == null)
            return null;

        String format = AudioPreferenceHelper.getRecordingFormat(audioService.getValues());
        LogUtils.logFloat("recordingStopAsyncTime", System.currentTimeMillis());
        EventBus.getDefault().postSticky(new UpdateViewpagerScrollEvent(true));

        // Runs on the io thread, so the state's start and stop times are reset off the caller's
        // thread, after the sticky scroll event is posted.
        recordingState.resetStartAndStopTime();

        return format;
    }

    // NOTIFICATIONS

    /**
     * Handle any necessary notifications when the recording is stopped.
     */
    public static void handleStopNotification(AudioService audioService, SecondaryRecordingState recordingState,
                                              boolean finishedRecording) {
        Timber.tag("PostRecording").d("handleStopNotification finishedRecording:%b", finishedRecording);

        // Only the pause case does anything; a stop's notification is handled by
        // handleStopNotificationFinished.
        if (!finishedRecording) {
            // if paused the notification is updated
            handleStopNotificationPaused(audioService, recordingState);
        }
    }


    /**
     * Handle any necessary notifications when the recording is stopped and recording is paused.
     */
    public static void handleStopNotificationPaused(AudioService audioService, SecondaryRecordingState recordingState) {
        Timber.tag("PostRecording").d("handleStopNotification_pausedRecording");

        // The notification shows the file name without its extension. The notification and the
        // widget both use code 6 for the paused case.
        showStopNotification(audioService, recordingState,
                FileUtils.getFileNameWithoutExtension(recordingState.getmFileName()));
        WidgetManager.updateWidget(audioService, 6);
    }

    /**
     * Replaces the foreground notification with the paused recording notification.
     *
     * @param fileName name of the file
     */
    public static void showStopNotification(AudioService audioService,
                                            SecondaryRecordingState recordingState, String fileName) {
        Notification notification = NotifManagerV2.createRecordingNotification(audioService,
                fileName, 6);

        // replace with pause notification
        NotificationManager notificationManager =
                (NotificationManager) audioService.getSystemService(Context.NOTIFICATION_SERVICE);
        // stopForeground(false) takes the service out of foreground without removing its
        // notification. notify with id 1 then posts the paused notification over any notification
        // with that id.
        audioService.stopForeground(false);
        notificationManager.notify(1, notification);
    }
}
