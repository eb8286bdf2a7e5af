/*
 * Stateless helpers shared by the recording flow in AudioService: wake lock handling, clearing the
 * notification, refreshing the widget, looking up the location, logging and time bookkeeping.
 * Every piece of mutable data lives in the SecondaryRecordingState passed in, so the wake lock
 * stored by acquireWakeLock is the one that releaseWakeLock later releases. Failures in the
 * optional side tasks (widget, location, wake lock release) are caught and reported, so they do
 * not end a recording.
 */
package com.belnelio.recorder.features.audio.recording.features;

import android.app.NotificationManager;
import android.content.Context;
import android.os.PowerManager;

import com.belnelio.recorder.events.ExceptionIOExceptionWhileRecordingEvent;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.audio.recording.features.corerecording.PostRecording;
import com.belnelio.recorder.features.audio.recording.objects.PrimaryRecordingState;
import com.belnelio.recorder.features.audio.recording.objects.SecondaryRecordingState;
import com.belnelio.recorder.features.location.SkyLocation;
import com.belnelio.recorder.features.preferences.helper.AudioPreferenceHelper;
import com.belnelio.recorder.features.widgets.RecordingWidgetManager;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.LogUtils;
import com.belnelio.values.Values;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class CommonRecording {

    /**
     * A partial wake lock keeps the CPU running while the screen is off. This replaces any lock
     * already stored in the state without releasing it, which is why initializeRecordingData calls
     * it only when no lock is held.
     */
    public static void acquireWakeLock(AudioService service, SecondaryRecordingState s) {
        Timber.tag("CommonRecording").v("acquireWakeLock");
        final PowerManager pm = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, service.getClass().getName());
        s.setmRecordingWakeLock(wakeLock);
        s.getmRecordingWakeLock().acquire();
        Timber.tag("CommonRecording").d("Acquired Wakelock");
    }

    /**
     * Shutdown is handed entirely to PostRecording.handleWhileRecording with true as the last
     * argument.
     */
    public static void gracefulShutdown(AudioService service, PrimaryRecordingState p, SecondaryRecordingState s, boolean isFinalizing) {
        Timber.tag("CommonRecording").v("gracefulShutdown");
        PostRecording.handleWhileRecording(service, p, s, true);
    }

    public static void clearNotification(AudioService service, SecondaryRecordingState s) {
        Timber.tag("CommonRecording").v("clearNotification");
        final NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification posted under the id kept in the service's common state.
        notificationManager.cancel(service.getCommonState().getmNotificationId());
    }

    /**
     * The lock stays stored in the state after release, so the isHeld check in
     * initializeRecordingData is what decides whether a new one is needed. An exception from
     * release (for example a lock that is no longer held) is reported instead of being thrown.
     */
    public static void releaseWakeLock(SecondaryRecordingState s) {
        Timber.tag("CommonRecording").v("releaseWakeLock");
        try {
            if (s.getmRecordingWakeLock() != null) {
                s.getmRecordingWakeLock().release();
                Timber.tag("CommonRecording").d("WakeLock released");
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }

    /**
     * The widget refresh is best effort: any exception is printed and reported, and recording
     * continues.
     */
    public static void updateRecordingWidget(Context context) {
        Timber.tag("CommonRecording").v("updateRecordingWidget");
        try {
            RecordingWidgetManager.refreshFromRecordingState(context);
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionUtils.reportException(e);
        }
    }

    public static void resetTag(SecondaryRecordingState s) {
        Timber.tag("CommonRecording").v("resetTag");
        // "#" is the empty value of the file tag for a new recording.
        s.setmFileTag("#");
    }

    /**
     * The file name doubles as the recording id for the location lookup. Nothing is requested when
     * it is null or when location is turned off in the preferences.
     */
    public static void getLocation(AudioService service, Values values, String mFilename) {
        boolean isLocationEnabled = SkyLocation.isLocationEnabled(values);
        Timber.tag("CommonRecording").v("getLocation isLocationEnabled:%b", isLocationEnabled);
        if (mFilename != null && isLocationEnabled) {
            Timber.tag("CommonRecording").d("Location is enabled, fetching location for id:%s", mFilename);
            try {
                SkyLocation.getLocationForId(service, mFilename);
            } catch (Exception e) {
                ExceptionUtils.reportException(e);
            }
        } else {
            Timber.tag("CommonRecording").d("Location is not enabled");
        }
    }

    /**
     * Keeps the CPU awake for the recording (once, so a resume does not stack locks) and resets
     * the file tag.
     */
    public static void initializeRecordingData(AudioService service, SecondaryRecordingState s) {
        Timber.tag("CommonRecording").v("initializeRecordingData");
        // A lock that exists but has already been released, for example after releaseWakeLock,
        // counts as absent and is replaced by a new one.
        if (s.getmRecordingWakeLock() == null || !s.getmRecordingWakeLock().isHeld()) {
            acquireWakeLock(service, s);
        }
        resetTag(s);
    }

    /**
     * The values are read from the preferences at call time, so the log shows the saved settings,
     * not necessarily what the state holds.
     */
    public static void logRecordingSettings(AudioService service, Values values, String id) {
        Timber.tag("CommonRecording").i("Recording settings id:%s, format:%s, rate:%d, bitrate:%d, source:%s, ns:%b, ec:%b, agc:%b, gain:%d",
                id,
                AudioRecordingSettings.getRecordingFormat(values),
                AudioRecordingSettings.getAudioRate(values),
                AudioRecordingSettings.getMp3Bitrate(values),
                AudioPreferenceHelper.getRecordingSource(values),
                AudioRecordingSettings.isNoiseSuppressorEnabled(values),
                AudioRecordingSettings.isEchoCancelerEnabled(values),
                AudioRecordingSettings.isAutomaticGainControlEnabled(values),
                GainManager.getGainPreference(values));
    }

    public static void logRecordingState(SecondaryRecordingState s) {
        Timber.tag("CommonRecording").i("Recording state file:%s, rate:%d, skipSilence:%b, maxDecibel:%f, bluetooth:%b, startTime:%d, deltaTime:%d",
                s.getmFileName(), s.getmAudioRate(), s.isSkipSilenceEnabled(), s.maxDecibel,
                s.isDoingBluetoothRecording(), s.getmRecorderStartTime(), s.getmRecorderDeltaTime());
        LogUtils.logFloat("recordingStartTime", s.getmRecorderStartTime());
    }

    /**
     * Tells the recorder screen that writing failed and the recording was stopped.
     */
    public static void onRecordingInterrupted(AudioService service) {
        Timber.tag("CommonRecording").v("onRecordingInterrupted");
        // A sticky post stays on the bus, so a screen that subscribes after the failure still
        // receives the event.
        EventBus.getDefault().postSticky(new ExceptionIOExceptionWhileRecordingEvent());
    }

    /**
     * Adds the current read count to the running total, for example 1000 + 20 = 1020; it has to be
     * called once per read for the total to stay correct.
     */
    public static void addRecordedTime(SecondaryRecordingState mCommonState) {
        mCommonState.setmRecorderWrittenTime(mCommonState.getmRecorderWrittenTime() + mCommonState.getRead());
    }
}
