/*
 * Declares the Dagger entry points for the app-wide object graph under the PerApp scope. It has
 * two kinds of method. The inject methods take an object the framework did not construct, such as
 * a service, activity, fragment, view or dialog, and fill its injected members from the graph. The
 * getters hand shared objects to code that cannot use member injection. Every getter except
 * getValues returns a dagger.Lazy, so the recorder, the player, the state holders and the thread
 * pools are each built only when get() is first called on them.
 */
package com.belnelio.recorder;

import android.media.MediaMetadataRetriever;
import android.os.HandlerThread;

import com.belnelio.recorder.analytics.Analytics;
import com.belnelio.recorder.analytics.Id;
import com.belnelio.recorder.dagger.PerApp;
import com.belnelio.recorder.data.firestore.LiveSync;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.audio.objects.AudioCommonState;
import com.belnelio.recorder.features.audio.playback.AudioPlayer;
import com.belnelio.recorder.features.audio.playback.objects.PlaybackState;
import com.belnelio.recorder.features.audio.recording.AudioRecorder;
import com.belnelio.recorder.features.audio.recording.features.compression.CompressionRepairService;
import com.belnelio.recorder.features.audio.recording.features.compression.recording.RecordingCompression;
import com.belnelio.recorder.features.audio.recording.objects.RecordingState;
import com.belnelio.recorder.features.audio.ui.widget.CustomswipeViewPager;
import com.belnelio.recorder.features.location.LocationState;
import com.belnelio.recorder.features.preferences.InitializedPreferenceFragment;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.recorder.features.recordingdetail.ui.RecorderFragment;
import com.belnelio.recorder.features.schedulinghandler.NoteSchedulableHandler;
import com.belnelio.recorder.features.search.SearchActivity;
import com.belnelio.recorder.features.share.ShareViewModel;
import com.belnelio.recorder.features.survey.SurveyManager;
import com.belnelio.recorder.features.themes.ThemeViewPagerActivity;
import com.belnelio.recorder.features.themes.objects.ThemeState;
import com.belnelio.recorder.features.update.UpdateRecordingDialog;
import com.belnelio.recorder.features.visualization.SkyroVisualizationLine;
import com.belnelio.utils.debuglogger.timberwrapper.crashreporting.CrashReporter;
import com.belnelio.values.Values;

import dagger.Component;
import dagger.Lazy;

import in.uncod.android.bypass.Bypass;

import java.util.concurrent.ExecutorService;

import javax.inject.Named;

@PerApp
@Component
public interface RecorderComponent {

    /**
     * Each inject method fills the injected fields and methods of the instance passed in. It has
     * to run before that instance reads any of them, or those members are still null. Passing a
     * subclass injects only the members declared for the parameter type.
     */
    void injectAudioService(AudioService audioService);

    void injectCompressionRepairService(CompressionRepairService compressionRepairService);

    void injectRecordingCompression(RecordingCompression recordingCompression);

    void injectCustomswipeViewPager(CustomswipeViewPager customswipeViewPager);

    void injectInitializedPreferenceFragment(InitializedPreferenceFragment initializedPreferenceFragment);

    void injectHomeViewActivity(HomeViewActivity homeViewActivity);

    void injectRecorderFragment(RecorderFragment recorderFragment);

    void injectNoteSchedulableHandler(NoteSchedulableHandler noteSchedulableHandler);

    void injectSearchActivity(SearchActivity searchActivity);

    void injectShareViewModel(ShareViewModel shareViewModel);

    void injectThemeViewPagerActivity(ThemeViewPagerActivity themeViewPagerActivity);

    void injectUpdateRecordingDialog(UpdateRecordingDialog updateRecordingDialog);

    void injectSkyroVisualizationLine(SkyroVisualizationLine skyroVisualizationLine);

    // This can be used to expose objects created in the graph to objects
    // that depend on the graph.
    Values getValues();

    /**
     * A Lazy builds its object on the first get() and returns that same object from later get()
     * calls on the same Lazy, so getting the Lazy costs nothing until the recorder is actually
     * needed.
     */
    Lazy<AudioRecorder> getAudioRecorder();

    Lazy<AudioPlayer> getAudioPlayer();

    @Named
    Lazy<HandlerThread> getHandlerThread();

    Lazy<RecordingState> getRecordingState();

    Lazy<PlaybackState> getPlaybackState();

    Lazy<ThemeState> getThemeState();

    Lazy<LocationState> getLocationState();

    Lazy<AudioCommonState> getAudioCommonState();

    Lazy<Analytics> getAnalytics();

    Lazy<Id> getAnalyticsId();

    Lazy<SurveyManager> getSurveyManager();

    Lazy<CrashReporter> getCrashReporter();

    Lazy<LiveSync> getLiveSync();

    Lazy<RecordingCompression> getRecordingCompression();

    Lazy<Bypass> getMarkdownBypass();

    Lazy<MediaMetadataRetriever> getMediaMetadataRetriever();

    /**
     * The executor getters share one return type, so the pool a caller receives depends on which
     * accessor it calls. As with the other getters, no pool is created until its Lazy is first
     * read.
     */
    @Named
    Lazy<ExecutorService> getOneTimeSubSyncExecutor();

    @Named
    Lazy<ExecutorService> getAppStartupExecutor();

    @Named
    Lazy<ExecutorService> getBillingExecutor();

    @Named
    Lazy<ExecutorService> getOneTimeEncodingUpdateExecutor();

    @Named
    Lazy<ExecutorService> getNetworkReceiverExecutor();

    @Named
    Lazy<ExecutorService> getMetadataExecutor();

    @Named
    Lazy<ExecutorService> getMigrationExecutor();

    @Named
    Lazy<ExecutorService> getThemeExecutor();

    @Named
    Lazy<ExecutorService> getDownloadExecutor();

    @Named
    Lazy<ExecutorService> getCompressionExecutor();

    @Named
    Lazy<ExecutorService> getDecodingExecutor();

    @Named
    Lazy<ExecutorService> getUploadExecutor();

    @Named
    Lazy<ExecutorService> getSyncExecutor();
}
