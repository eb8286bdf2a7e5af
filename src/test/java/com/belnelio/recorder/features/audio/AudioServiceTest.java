/*
 * Drives AudioService through start intents whose method extra picks an action. It then checks the
 * recorder, the playback state, the stored Realm rows, the files and the hub's views. setUp mounts
 * storage, grants the audio and storage permissions, feeds AudioRecord a synthetic signal whose
 * odd bytes follow the level field, and creates one service. send delivers each intent, recreating
 * the service if it stopped itself. It then drains the service's handler looper and the main
 * looper, so each test can assert right after the call. UI tests build the hub through hub() and
 * tap its highlight button with synthetic touch events.
 */
package com.belnelio.recorder.features.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.highlights.HighlightsManager;
import com.belnelio.recorder.events.ExceptionExternalStorageNotMountEvent;
import com.belnelio.recorder.features.audio.playback.objects.PlaybackState;
import com.belnelio.recorder.features.audio.recording.AudioRecorder;
import com.belnelio.recorder.features.audio.recording.features.compression.CompressionRepairService;
import com.belnelio.recorder.features.onboarding.OnBoardingPreferences;
import com.belnelio.recorder.features.preferences.helper.AudioPreferenceHelper;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.recorder.utils.repair.RepairWorkScheduler;
import com.belnelio.schema.recording.Highlight;
import com.belnelio.schema.recording.Recording;
import com.belnelio.values.Values;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The audio jobs through AudioService's method intents: recording (5 start/resume, 6 pause, 7 stop) with its
 * status page, skip silence, bluetooth fallback, highlights and compression/repair; playback (9, 2, 1, 3, 16, 14).
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    private Application app;
    /**
     * Byte written at every odd index of each captured buffer. 0 gives the input that the
     * skip-silence test treats as silence; 0x20 gives sound.
     */
    private byte level = 0x20;
    private ServiceController<AudioService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Sticky events outlive a test on the default bus, so they are cleared before the
        // unmounted-storage test looks for one.
        EventBus.getDefault().removeAllStickyEvents();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every read fills the whole requested size and reports it all as read, so recording never
        // runs short of input.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Even bytes are fixed at 0x10 and odd bytes take level. level is read on each
                // call, so changing it affects the next buffer.
                for (int i = 0; i < size; i++) data[offset + i] = (byte) (i % 2 == 0 ? 0x10 : level);
                return size;
            }
        });
        // Only create runs here; each test starts the service through send.
        service = Robolectric.buildService(AudioService.class).create();
    }

    /**
     * Reads AudioService's static serviceHandler by reflection to reach the looper that the
     * service posts its work to. get(null) works because the field is static.
     */
    static Looper audioLooper() throws ReflectiveOperationException {
        java.lang.reflect.Field handler = AudioService.class.getDeclaredField("serviceHandler");
        handler.setAccessible(true);
        return ((android.os.Handler) handler.get(null)).getLooper();
    }

    void send(int method) throws Exception {
        send(new Intent(app, AudioService.class).putExtra("method", method));
    }

    void send(Intent intent) throws Exception {
        // A service that stopped itself is gone; as on Android, the next start creates a new one.
        if (shadowOf(service.get()).isStoppedBySelf()) service = Robolectric.buildService(AudioService.class).create();
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1.
        service.withIntent(intent).startCommand(0, 1);
        // The service's looper is drained first, then the main looper, so any work the service
        // posts back to the main thread also runs before send returns.
        shadowOf(audioLooper()).idle();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void recordPauseResumeStopWritesWavAndStoresTheRecording() throws Exception {
        AudioPreferenceHelper.setRecordingFormat(RecorderApplication.getValues(app), "wav");
        AudioRecorder recorder = RecorderApplication.getAudioRecorder(app);

        // Method 5 starts recording: the row is stored at once and the first buffer is already in
        // the file.
        send(5);
        assertTrue(recorder.isRecording());
        String id = recorder.getSecondaryRecordingState().getId();
        File file = new File(recorder.getSecondaryRecordingState().getmFileName());
        assertTrue(file.getName().endsWith(".wav"));
        assertNotNull(RecordingDataManager.loadRecordingById(id));
        long afterFirstBuffer = file.length();
        // 44 bytes is the size of a standard WAV header, so a longer file already holds audio
        // data.
        assertTrue(afterFirstBuffer > 44);

        send(6);
        assertTrue(recorder.isPaused());
        send(5);
        assertTrue(recorder.isRecording());
        // Resuming keeps the same recording id and appends to the same file, which must grow.
        assertEquals(id, recorder.getSecondaryRecordingState().getId());
        assertTrue(file.length() > afterFirstBuffer);

        send(7);
        assertFalse(recorder.isRecording());
        assertFalse(recorder.isPaused());
        Recording stored = RecordingDataManager.loadRecordingById(id);
        // The stored size must equal the final file length, so the row is updated after the last
        // write.
        assertEquals(file.length(), stored.getSize());
        // The latest wake lock taken must be released once recording stops.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The service stops itself after a stop. That is why send recreates it before the next
        // intent.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void playbackThroughTheServiceControlsTheMediaPlayer() throws Exception {
        // recordWavAndPlayIt makes the media report 60 s, so the seek to 20000 ms below falls
        // inside it.
        String id = recordWavAndPlayIt();
        PlaybackState state = RecorderApplication.getPlaybackState(app);
        assertEquals(id, state.getSecondaryState().getPendingPath());
        assertTrue(state.isPrimaryStateFive());
        MediaPlayer player = state.getSecondaryState().getMediaPlayer();
        assertTrue(player.isPlaying());

        // Method 16 seeks to the progress extra in milliseconds, as the position check shows.
        send(new Intent(app, AudioService.class).putExtra("method", 16).putExtra("progress", 20000));
        assertEquals(20000, player.getCurrentPosition());
        // Method 3 moves forward and method 1 moves back; only the direction is asserted, not the
        // step size.
        send(3);
        assertTrue(player.getCurrentPosition() > 20000);
        int afterForward = player.getCurrentPosition();
        send(1);
        assertTrue(player.getCurrentPosition() < afterForward);

        // Method 2 toggles: first a pause (state six, player stopped), then a resume (state five,
        // playing).
        send(2);
        assertTrue(state.isPrimaryStateSix());
        assertFalse(player.isPlaying());
        send(2);
        assertTrue(state.isPrimaryStateFive());
        assertTrue(player.isPlaying());

        send(14);
        assertTrue(state.isPrimaryStateZero());
    }

    @Test
    public void playbackResumesWhereItWasAfterATransientFocusLoss() throws Exception {
        recordWavAndPlayIt();
        PlaybackState state = RecorderApplication.getPlaybackState(app);
        send(new Intent(app, AudioService.class).putExtra("method", 16).putExtra("progress", 20000));
        // The listener the app registered with its focus request; the system calls it on a phone call.
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;

        // A transient loss pauses playback the same way the pause toggle does.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(state.isPrimaryStateSix());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // Both loopers are drained after regaining focus, so the resume has run before the state
        // is read.
        shadowOf(audioLooper()).idle();
        ShadowLooper.idleMainLooper();
        assertTrue(state.isPrimaryStateFive());
        // Position at or past 20000 means playback resumed from the seek point rather than
        // restarting.
        assertTrue(state.getSecondaryState().getMediaPlayer().getCurrentPosition() >= 20000);
    }

    /**
     * Robolectric's MediaCodec never emits the AAC codec-config buffer the muxer waits for, so the
     * m4a encoding fails here: the WAV must be kept, and the repair work must queue it again.
     */
    @Test
    public void failedM4aCompressionKeepsTheWavAndRepairWorkRequeuesIt() throws Exception {
        AudioRecorder recorder = RecorderApplication.getAudioRecorder(app);
        send(5);
        String id = recorder.getSecondaryRecordingState().getId();
        File wav = new File(recorder.getSecondaryRecordingState().getmFileName());
        send(7);
        // No wav format is set here, so stopping starts the compression. The service stops itself
        // only when that ends, so the test polls for up to 5 s (100 rounds of 50 ms).
        for (int i = 0; i < 100 && !shadowOf(service.get()).isStoppedBySelf(); i++) Thread.sleep(50);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(wav.exists());
        // The row's download path still names the WAV after the failed encoding.
        assertEquals(wav.getPath(), RecordingDataManager.loadRecordingById(id).getDownloadMetadata().getDownloadPath());

        // Clearing the recorded starts means only the repair run can supply a matching intent.
        shadowOf(app).clearStartedServices();
        // Cancelling before scheduling makes the run observed below come from this call.
        RepairWorkScheduler.cancelRepairJob();
        RepairWorkScheduler.scheduleRepairWork();
        Intent repair = null;
        // Polls up to 5 s for a started service whose id extra names this recording; all other
        // starts are ignored.
        for (int i = 0; i < 100 && repair == null; i++) {
            Thread.sleep(50);
            for (Intent started : shadowOf(app).getAllStartedServices()) {
                if (id.equals(started.getStringExtra("id"))) repair = started;
            }
        }
        // If no intent matched, repair is still null and this line throws NullPointerException,
        // failing the test.
        assertEquals(CompressionRepairService.class.getName(), repair.getComponent().getClassName());
    }

    @Test
    public void skipSilenceHoldsBackBuffersBelowTheThreshold() throws Exception {
        Values values = RecorderApplication.getValues(app);
        AudioPreferenceHelper.setRecordingFormat(values, "wav");
        // Turns skip silence on through its raw preference key.
        values.putBoolean("preference_skipsilence_enabled", true);
        // With level 0, every odd byte is zero, so each buffer counts as silence.
        level = 0;
        send(5);
        File file = new File(RecorderApplication.getAudioRecorder(app).getSecondaryRecordingState().getmFileName());
        // Exactly 44 bytes: the header is written but no audio passed the threshold.
        assertEquals(44, file.length());
        send(6);
        // After a pause, the louder level takes effect on resume, and audio data follows the
        // header.
        level = 0x20;
        send(5);
        assertTrue(file.length() > 44);
    }

    @Test
    public void highlightTappedWhileRecordingIsStoredOnTheRecording() throws Exception {
        AudioPreferenceHelper.setRecordingFormat(RecorderApplication.getValues(app), "wav");
        send(5);
        String id = RecorderApplication.getAudioRecorder(app).getSecondaryRecordingState().getId();
        // The highlight tapped at 20000 ms is saved asynchronously, so the row is polled below for
        // up to 2 s.
        HighlightsManager.onHighlightSingleTap(app, 20000, false);
        Recording stored = null;
        // Each round reloads the row, so stored ends as the last copy loaded.
        for (int i = 0; i < 100 && (stored = RecordingDataManager.loadRecordingById(id)).getHighlights().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, stored.getHighlights().size());
        Highlight highlight = stored.getHighlights().get(0);
        // The highlight must span the tap time: it starts before 20000 ms and ends after it.
        assertTrue(highlight.getStartTimeInRecording() < 20000);
        assertTrue(highlight.getStartTimeInRecording() + highlight.getDuration() > 20000);
    }

    @Test
    public void unmountedStorageStopsTheStartAndPostsTheErrorEvent() throws Exception {
        // Storage is unmounted before the start, so method 5 must refuse to record.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        send(5);
        assertFalse(RecorderApplication.getAudioRecorder(app).isRecording());
        // The error is posted as a sticky event, so it can be read after the call; setUp cleared
        // any earlier one.
        assertNotNull(EventBus.getDefault().getStickyEvent(ExceptionExternalStorageNotMountEvent.class));
    }

    @Test
    public void secondPauseBeforeTheFirstIsHandledIsRefused() throws Exception {
        AudioPreferenceHelper.setRecordingFormat(RecorderApplication.getValues(app), "wav");
        send(5);
        // Both pause requests are made before anything drains the service. The second is refused
        // with a toast and not queued.
        AudioService.pauseRecording(app);
        AudioService.pauseRecording(app);
        assertEquals(app.getString(R.string.recorderactivity_error_cannotpause), ShadowToast.getTextOfLatestToast());
        int pauses = 0;
        // Counts started intents carrying method 6; exactly one means the refused pause never
        // reached the service.
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (started.getIntExtra("method", -1) == 6) pauses++;
        }
        assertEquals(1, pauses);
    }

    @Test
    public void highlightIsEmittedWhenPlaybackReachesIt() throws Exception {
        AudioPreferenceHelper.setRecordingFormat(RecorderApplication.getValues(app), "wav");
        send(5);
        String id = RecorderApplication.getAudioRecorder(app).getSecondaryRecordingState().getId();
        // The highlight is placed at 1000 ms, early in the 60 s media, so playback from the start
        // reaches it quickly.
        HighlightsManager.onHighlightSingleTap(app, 1000, false);
        for (int i = 0; i < 100 && RecordingDataManager.loadRecordingById(id).getHighlights().isEmpty(); i++) Thread.sleep(20);
        send(7);
        // MediaInfo reports a 60000 ms duration with no preparation delay for any source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Method 9 with this id plays the recording back.
        send(AudioService.generateAudioServiceIntentWithId(app, 9, id));
        PlaybackState state = RecorderApplication.getPlaybackState(app);
        String expected = RecordingDataManager.loadRecordingById(id).getHighlights().get(0).getId();
        String emitted = null;
        // Polls up to 2 s, running the main looper so playback progress can publish to
        // highlightPair. The loop stops once the expected highlight id is emitted.
        for (int i = 0; i < 100 && !expected.equals(emitted); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            android.support.v4.util.Pair<Integer, Highlight> pair = state.getSecondaryState().highlightPair.getValue();
            // pair.second is the emitted Highlight; a null pair means nothing has been emitted
            // yet.
            emitted = pair == null ? null : pair.second.getId();
        }
        assertEquals(expected, emitted);
    }

    @Test
    public void recorderPageFollowsTheRecordingStatus() throws Exception {
        Activity hub = hub();
        View start = hub.findViewById(R.id.start_recording);
        send(5);
        // The start button hides while recording, the timer stays visible when paused, and the
        // button returns at stop.
        assertEquals(View.GONE, start.getVisibility());
        send(6);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.recording_time).getVisibility());
        send(7);
        assertEquals(View.VISIBLE, start.getVisibility());
    }

    /** Records a WAV (start 5, stop 7), plays it (9) as a 60 s file and returns its id. */
    private String recordWavAndPlayIt() throws Exception {
        AudioPreferenceHelper.setRecordingFormat(RecorderApplication.getValues(app), "wav");
        send(5);
        String id = RecorderApplication.getAudioRecorder(app).getSecondaryRecordingState().getId();
        send(7);
        // The provider is set before method 9, so the player reports 60 s for the recorded file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        send(AudioService.generateAudioServiceIntentWithId(app, 9, id));
        return id;
    }

    private Activity hub() {
        AudioPreferenceHelper.setRecordingFormat(RecorderApplication.getValues(app), "wav");
        OnBoardingPreferences.hideOnboarding(app);
        // The lifecycle library keeps its first Application in a static factory; each test has a new one.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // setup runs the activity through create, start and resume, so its views can be found at
        // once.
        return Robolectric.buildActivity(HomeViewActivity.class).setup().get();
    }

    /**
     * Sends a down event at the given time and an up 50 ms later at the same point. Two calls 150
     * ms apart make the double tap used by the toggle test.
     */
    private static void tap(View view, long at) {
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Waits out the double-tap window, then for the highlight's round trip through its executor. */
    private static void awaitVisibility(View view, int visibility) throws InterruptedException {
        // Moving the main looper's clock 500 ms forward runs delayed tap handling at once.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Then up to 2 s of real time for work that finishes on another thread.
        for (int i = 0; i < 100 && view.getVisibility() != visibility; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(visibility, view.getVisibility());
    }

    @Test
    public void stoppingAToggleHighlightWhileRecordingHidesTheBanner() throws Exception {
        Activity hub = hub();
        send(5);
        View highlight = hub.findViewById(R.id.add_highlight), banner = hub.findViewById(R.id.highlighting_notifaction);
        long now = SystemClock.uptimeMillis();
        // Two taps 150 ms apart start a toggle highlight, shown by the banner; one later tap ends
        // it and the banner hides.
        tap(highlight, now);
        tap(highlight, now + 150);
        awaitVisibility(banner, View.VISIBLE);
        tap(highlight, SystemClock.uptimeMillis());
        awaitVisibility(banner, View.GONE);
    }

    @Test
    public void bluetoothWantedButUnavailableFallsBackToTheDeviceMic() throws Exception {
        Values values = RecorderApplication.getValues(app);
        AudioPreferenceHelper.setRecordingFormat(values, "wav");
        // Bluetooth is requested but no bluetooth source is available here, so recording must fall
        // back to the device mic.
        values.putBoolean("preference_bluetooth", true);
        send(5);
        AudioRecorder recorder = RecorderApplication.getAudioRecorder(app);
        assertTrue(recorder.isRecording());
        // Recording runs without bluetooth and still writes audio past the 44-byte header.
        assertFalse(recorder.getSecondaryRecordingState().isDoingBluetoothRecording());
        assertTrue(new File(recorder.getSecondaryRecordingState().getmFileName()).length() > 44);
    }
}
