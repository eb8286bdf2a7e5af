/*
 * Assembles the app's object graph from a set of modules and hands it out in two ways: members
 * injectors that fill the fields of services, activities, fragments and views, and getters that
 * return Lazy handles or a direct Values instance. A caller gets a Builder from builder(), must
 * pass a RecorderModule through setRecorderModule, and calls build(). build() gives every other
 * module a default instance before the private constructor runs initialize. initialize creates
 * each provider once, in dependency order, and wraps most of them in DoubleCheck so the first
 * instance made is cached for the component's lifetime. All providers and injectors are fields set
 * during construction and only read afterwards.
 */
package com.belnelio.recorder;

import android.media.MediaMetadataRetriever;
import android.os.HandlerThread;

import com.google.gson.Gson;
import com.belnelio.recorder.analytics.Analytics;
import com.belnelio.recorder.analytics.Id;
import com.belnelio.recorder.data.firestore.LiveSync;
import com.belnelio.recorder.data.firestore.LiveSyncModule;
import com.belnelio.recorder.data.firestore.LiveSyncModule_GetOneTimeSubSyncExecutorFactory;
import com.belnelio.recorder.data.firestore.LiveSyncModule_ProvideLiveSyncFactory;
import com.belnelio.recorder.data.notes.MarkdownModule;
import com.belnelio.recorder.data.notes.MarkdownModule_ProvideBypassFactory;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.audio.AudioService_MembersInjector;
import com.belnelio.recorder.features.audio.objects.AudioCommonState;
import com.belnelio.recorder.features.audio.playback.AudioPlaybackModule;
import com.belnelio.recorder.features.audio.playback.AudioPlaybackModule_GetMediaMetadataRetrieverFactory;
import com.belnelio.recorder.features.audio.playback.AudioPlaybackModule_ProvideAudioPlayerFactory;
import com.belnelio.recorder.features.audio.playback.AudioPlaybackModule_ProvideImageHandlerThreadFactory;
import com.belnelio.recorder.features.audio.playback.AudioPlaybackModule_ProvidePlaybackStateFactory;
import com.belnelio.recorder.features.audio.playback.AudioPlayer;
import com.belnelio.recorder.features.audio.playback.objects.PlaybackState;
import com.belnelio.recorder.features.audio.recording.AudioRecorder;
import com.belnelio.recorder.features.audio.recording.AudioRecorderModule;
import com.belnelio.recorder.features.audio.recording.AudioRecorderModule_ProvideAudioRecorderFactory;
import com.belnelio.recorder.features.audio.recording.AudioRecorderModule_ProvideRecordingStateFactory;
import com.belnelio.recorder.features.audio.recording.features.compression.CompressionManager;
import com.belnelio.recorder.features.audio.recording.features.compression.CompressionModule;
import com.belnelio.recorder.features.audio.recording.features.compression.CompressionModule_GetRecordingCompressionExecutorFactory;
import com.belnelio.recorder.features.audio.recording.features.compression.CompressionModule_GetReencodingExecutorFactory;
import com.belnelio.recorder.features.audio.recording.features.compression.CompressionModule_ProvideCompressionManagerFactory;
import com.belnelio.recorder.features.audio.recording.features.compression.CompressionModule_ProvideCompressionStateFactory;
import com.belnelio.recorder.features.audio.recording.features.compression.CompressionModule_ProvideRecordingCompressionFactory;
import com.belnelio.recorder.features.audio.recording.features.compression.CompressionRepairService;
import com.belnelio.recorder.features.audio.recording.features.compression.CompressionRepairService_MembersInjector;
import com.belnelio.recorder.features.audio.recording.features.compression.objects.CompressionState;
import com.belnelio.recorder.features.audio.recording.features.compression.recording.RecordingCompression;
import com.belnelio.recorder.features.audio.recording.features.compression.recording.RecordingCompression_MembersInjector;
import com.belnelio.recorder.features.audio.recording.objects.RecordingState;
import com.belnelio.recorder.features.audio.ui.widget.CustomswipeViewPager;
import com.belnelio.recorder.features.location.LocationState;
import com.belnelio.recorder.features.onboarding.OnboardingModule;
import com.belnelio.recorder.features.onboarding.OnboardingModule_ProvidesShowcaseFactory;
import com.belnelio.recorder.features.onboarding.showcase.ShowcaseManager;
import com.belnelio.recorder.features.preferences.InitializedPreferenceFragment;
import com.belnelio.recorder.features.preferences.InitializedPreferenceFragment_MembersInjector;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity_MembersInjector;
import com.belnelio.recorder.features.recordingdetail.ui.RecorderFragment;
import com.belnelio.recorder.features.recordingdetail.ui.RecorderFragment_MembersInjector;
import com.belnelio.recorder.features.schedulinghandler.NoteSchedulableHandler;
import com.belnelio.recorder.features.schedulinghandler.NoteSchedulableHandler_MembersInjector;
import com.belnelio.recorder.features.search.SearchActivity;
import com.belnelio.recorder.features.search.SearchActivity_MembersInjector;
import com.belnelio.recorder.features.share.ShareModule;
import com.belnelio.recorder.features.share.ShareModule_ProvideGsonFactory;
import com.belnelio.recorder.features.share.ShareViewModel;
import com.belnelio.recorder.features.share.ShareViewModel_MembersInjector;
import com.belnelio.recorder.features.survey.SurveyManager;
import com.belnelio.recorder.features.themes.ThemeModule;
import com.belnelio.recorder.features.themes.ThemeModule_ProvideThemeStateFactory;
import com.belnelio.recorder.features.themes.ThemeViewPagerActivity;
import com.belnelio.recorder.features.themes.ThemeViewPagerActivity_MembersInjector;
import com.belnelio.recorder.features.themes.objects.ThemeState;
import com.belnelio.recorder.features.threadmanagement.ThreadManagerModule;
import com.belnelio.recorder.features.threadmanagement.ThreadManagerModule_GeMetadataExecutorFactory;
import com.belnelio.recorder.features.threadmanagement.ThreadManagerModule_GetAnalyticsExecutorFactory;
import com.belnelio.recorder.features.threadmanagement.ThreadManagerModule_GetAppStartupExecutorFactory;
import com.belnelio.recorder.features.threadmanagement.ThreadManagerModule_GetBillingExecutorFactory;
import com.belnelio.recorder.features.threadmanagement.ThreadManagerModule_GetDownloadExecutorFactory;
import com.belnelio.recorder.features.threadmanagement.ThreadManagerModule_GetFileOpsExecutorFactory;
import com.belnelio.recorder.features.threadmanagement.ThreadManagerModule_GetFirestoreExecutorFactory;
import com.belnelio.recorder.features.threadmanagement.ThreadManagerModule_GetGeneralRealmExecutorFactory;
import com.belnelio.recorder.features.threadmanagement.ThreadManagerModule_GetMigrationExecutorFactory;
import com.belnelio.recorder.features.threadmanagement.ThreadManagerModule_GetNetworkReceiverExecutorFactory;
import com.belnelio.recorder.features.threadmanagement.ThreadManagerModule_GetNoteImageSortingExecutorFactory;
import com.belnelio.recorder.features.threadmanagement.ThreadManagerModule_GetOneTimeEncodingUpdateExecutorFactory;
import com.belnelio.recorder.features.threadmanagement.ThreadManagerModule_GetRepairsExecutorFactory;
import com.belnelio.recorder.features.threadmanagement.ThreadManagerModule_GetTagsExecutorFactory;
import com.belnelio.recorder.features.threadmanagement.ThreadManagerModule_GetThemeExecutorFactory;
import com.belnelio.recorder.features.threadmanagement.ThreadManagerModule_GetUploadExecutorFactory;
import com.belnelio.recorder.features.update.UpdateRecordingDialog;
import com.belnelio.recorder.features.visualization.SkyroVisualization;
import com.belnelio.recorder.features.visualization.SkyroVisualizationLine;
import com.belnelio.recorder.features.visualization.SkyroVisualizationLine_MembersInjector;
import com.belnelio.recorder.features.visualization.SkyroVisualization_MembersInjector;
import com.belnelio.recorder.values.ValuesModule;
import com.belnelio.recorder.values.ValuesModule_ProvideConstantsFactory;
import com.belnelio.utils.debuglogger.timberwrapper.crashreporting.CrashReporter;
import com.belnelio.values.Values;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import in.uncod.android.bypass.Bypass;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class DaggerRecorderComponent implements RecorderComponent {
  /**
   * Root of the graph: its single cached RecorderApplication is passed into the Values,
   * AudioPlayer, Bypass, Analytics, LiveSync and RecordingCompression factories below, so none of
   * those can be created before this provider is assigned.
   */
  private Provider<RecorderApplication> recorderApplicationProvider;

  private Provider<Values> valuesProvider;

  private Provider<RecordingState> recordingStateProvider;

  private Provider<AudioRecorder> audioRecorderProvider;

  private Provider<PlaybackState> playbackStateProvider;

  private Provider<AudioPlayer> audioPlayerProvider;

  private Provider<AudioCommonState> audioCommonStateProvider;

  /**
   * Holds providers rather than objects; nothing it depends on is created until injectMembers is
   * called on an AudioService.
   */
  private MembersInjector<AudioService> audioServiceInjector;

  private MembersInjector<InitializedPreferenceFragment> preferenceFragmentInjector;

  private Provider<ThemeState> themeStateProvider;

  private MembersInjector<ThemeViewPagerActivity> themeViewPagerActivityInjector;

  /**
   * Unlike most providers here it is not wrapped in DoubleCheck, so nothing is cached at this
   * level and each get(), including each injection into a CompressionRepairService, goes back to
   * the module factory.
   */
  private Provider<CompressionManager> compressionManagerProvider;

  private Provider<CompressionState> compressionStateProvider;

  private MembersInjector<CompressionRepairService> compressionRepairServiceInjector;

  private Provider<ExecutorService> recordingCompressionExecutorProvider;

  private MembersInjector<RecordingCompression> recordingCompressionInjector;

  private MembersInjector<SkyroVisualization> skyroVisualizationInjector;

  private MembersInjector<SkyroVisualizationLine> skyroVisualizationLineInjector;

  private Provider<Bypass> bypassProvider;

  private MembersInjector<NoteSchedulableHandler> noteSchedulableHandlerInjector;

  private MembersInjector<HomeViewActivity> homeViewActivityInjector;

  private Provider<Gson> gsonProvider;

  private MembersInjector<ShareViewModel> shareViewModelInjector;

  /**
   * Also left unwrapped, so every RecorderFragment injection asks the onboarding module factory
   * again instead of reusing a cached ShowcaseManager.
   */
  private Provider<ShowcaseManager> showcaseManagerProvider;

  private MembersInjector<RecorderFragment> recorderFragmentInjector;

  private MembersInjector<SearchActivity> searchActivityInjector;

  private Provider<HandlerThread> handlerThreadProvider;

  private Provider<LocationState> locationStateProvider;

  private Provider<Analytics> analyticsProvider;

  private Provider<Id> idProvider;

  private Provider<SurveyManager> surveyManagerProvider;

  private Provider<CrashReporter> crashReporterProvider;

  private Provider<LiveSync> liveSyncProvider;

  /**
   * Left unwrapped too; getRecordingCompression explains how the Lazy handles built from it still
   * cache per handle.
   */
  private Provider<RecordingCompression> recordingCompressionProvider;

  private Provider<ExecutorService> subSyncExecutorProvider;

  private Provider<ExecutorService> reencodingExecutorProvider;

  private Provider<ExecutorService> appStartupExecutorProvider;

  private Provider<ExecutorService> billingExecutorProvider;

  private Provider<ExecutorService> oneTimeEncodingUpdateExecutorProvider;

  private Provider<ExecutorService> networkReceiverExecutorProvider;

  private Provider<ExecutorService> firestoreExecutorProvider;

  private Provider<ExecutorService> analyticsExecutorProvider;

  private Provider<ExecutorService> metadataExecutorProvider;

  private Provider<ExecutorService> repairsExecutorProvider;

  private Provider<ExecutorService> migrationExecutorProvider;

  private Provider<ExecutorService> uploadExecutorProvider;

  private Provider<ExecutorService> themeExecutorProvider;

  private Provider<ExecutorService> downloadExecutorProvider;

  private Provider<ExecutorService> generalRealmExecutorProvider;

  private Provider<ExecutorService> tagsExecutorProvider;

  private Provider<MediaMetadataRetriever> mediaMetadataRetrieverProvider;

  private Provider<ExecutorService> noteImageSortingExecutorProvider;

  private Provider<ExecutorService> fileOpsExecutorProvider;

  /**
   * Private so that construction only happens through Builder.build(), which has already checked
   * and defaulted the modules. The assert fires only when assertions are enabled, so otherwise a
   * null builder fails as a NullPointerException inside initialize.
   */
  private DaggerRecorderComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  /**
   * Entry point for callers; the returned Builder has no modules set until setRecorderModule is
   * called.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each factory captures the Provider objects it is given at the moment it is created, so a
   * provider must be assigned before any later line passes it on. For example, moving the
   * valuesProvider assignment below the analytics one would hand the analytics factory a null
   * field. Nothing is built here: factories and DoubleCheck wrappers defer every module call until
   * the first get().
   */
  private void initialize(final Builder builder) {
    // DoubleCheck.provider caches the first value from the wrapped factory under a lock, so every
    // consumer of recorderApplicationProvider shares one RecorderApplication taken from
    // builder.recorderModule, even when first asked from several threads.
    this.recorderApplicationProvider =
        DoubleCheck.provider(
            RecorderModule_ProvideRecorderApplicationFactory.create(builder.recorderModule));

    // Values depends on the application provider assigned just above, which is why that one comes
    // first.
    this.valuesProvider =
        DoubleCheck.provider(
            ValuesModule_ProvideConstantsFactory.create(
                builder.valuesModule, recorderApplicationProvider));

    // One cached RecordingState is shared by the recorder, the compression repair service,
    // RecordingCompression, both visualizations and getRecordingState(), so they all observe the
    // same state object.
    this.recordingStateProvider =
        DoubleCheck.provider(
            AudioRecorderModule_ProvideRecordingStateFactory.create(builder.audioRecorderModule));

    // The recorder receives the same cached state provider assigned just above, not a separate
    // instance.
    this.audioRecorderProvider =
        DoubleCheck.provider(
            AudioRecorderModule_ProvideAudioRecorderFactory.create(
                builder.audioRecorderModule, recordingStateProvider));

    this.playbackStateProvider =
        DoubleCheck.provider(
            AudioPlaybackModule_ProvidePlaybackStateFactory.create(builder.audioPlaybackModule));

    // The player shares one cached PlaybackState with getPlaybackState(), so playback state read
    // through the component is the object the player was built with.
    this.audioPlayerProvider =
        DoubleCheck.provider(
            AudioPlaybackModule_ProvideAudioPlayerFactory.create(
                builder.audioPlaybackModule, playbackStateProvider, recorderApplicationProvider));

    // The cached AudioCommonState is the same object injected into AudioService and returned by
    // getAudioCommonState().
    this.audioCommonStateProvider =
        DoubleCheck.provider(RecorderModule_ProvideCommonStateFactory.create(builder.recorderModule));

    // Building this injector creates none of the four objects; they are fetched only when
    // injectMembers runs.
    this.audioServiceInjector =
        AudioService_MembersInjector.create(
            valuesProvider, audioRecorderProvider, audioPlayerProvider, audioCommonStateProvider);

    this.preferenceFragmentInjector =
        InitializedPreferenceFragment_MembersInjector.create(valuesProvider);

    // One cached ThemeState feeds three activity injectors and getThemeState(), so a theme change
    // made through one is seen by the others.
    this.themeStateProvider =
        DoubleCheck.provider(ThemeModule_ProvideThemeStateFactory.create(builder.themeModule));

    this.themeViewPagerActivityInjector =
        ThemeViewPagerActivity_MembersInjector.create(themeStateProvider);

    this.compressionManagerProvider =
        CompressionModule_ProvideCompressionManagerFactory.create(builder.compressionModule);

    this.compressionStateProvider =
        DoubleCheck.provider(
            CompressionModule_ProvideCompressionStateFactory.create(builder.compressionModule));

    // Combines the cached RecordingState and CompressionState with the uncached compression
    // manager provider. Two repair services injected in turn therefore share both state objects,
    // while each gets its manager from a fresh call to the module factory.
    this.compressionRepairServiceInjector =
        CompressionRepairService_MembersInjector.create(
            recordingStateProvider, compressionManagerProvider, compressionStateProvider);

    // Cached executor, so every RecordingCompression injected through recordingCompressionInjector
    // shares one ExecutorService.
    this.recordingCompressionExecutorProvider =
        DoubleCheck.provider(
            CompressionModule_GetRecordingCompressionExecutorFactory.create(builder.compressionModule));

    this.recordingCompressionInjector =
        RecordingCompression_MembersInjector.create(
            recordingStateProvider, recordingCompressionExecutorProvider);

    // Both visualization injectors read the same cached RecordingState as the recorder.
    this.skyroVisualizationInjector =
        SkyroVisualization_MembersInjector.create(recordingStateProvider);

    this.skyroVisualizationLineInjector =
        SkyroVisualizationLine_MembersInjector.create(recordingStateProvider);

    // Bypass needs the application provider, so this assignment must stay after the one that
    // creates recorderApplicationProvider.
    this.bypassProvider =
        DoubleCheck.provider(
            MarkdownModule_ProvideBypassFactory.create(
                builder.markdownModule, recorderApplicationProvider));

    this.noteSchedulableHandlerInjector =
        NoteSchedulableHandler_MembersInjector.create(bypassProvider);

    this.homeViewActivityInjector = HomeViewActivity_MembersInjector.create(themeStateProvider);

    // Cached, so every ShareViewModel injection reuses one Gson.
    this.gsonProvider = DoubleCheck.provider(ShareModule_ProvideGsonFactory.create(builder.shareModule));

    this.shareViewModelInjector = ShareViewModel_MembersInjector.create(gsonProvider);

    // Needs valuesProvider, assigned earlier, and is not cached.
    this.showcaseManagerProvider =
        OnboardingModule_ProvidesShowcaseFactory.create(builder.onboardingModule, valuesProvider);

    this.recorderFragmentInjector =
        RecorderFragment_MembersInjector.create(showcaseManagerProvider);

    this.searchActivityInjector = SearchActivity_MembersInjector.create(themeStateProvider);

    // Cached like the state objects, so every Lazy from getHandlerThread() resolves to the same
    // HandlerThread.
    this.handlerThreadProvider =
        DoubleCheck.provider(
            AudioPlaybackModule_ProvideImageHandlerThreadFactory.create(builder.audioPlaybackModule));

    this.locationStateProvider =
        DoubleCheck.provider(RecorderModule_ProvideLocationStateFactory.create(builder.recorderModule));

    // Analytics takes both the values and application providers; both are assigned earlier, as the
    // capture rule in initialize requires.
    this.analyticsProvider =
        DoubleCheck.provider(
            RecorderModule_ProvideAnalyticsFactory.create(
                builder.recorderModule, valuesProvider, recorderApplicationProvider));

    // The Id, survey manager and crash reporter come from RecorderModule alone and are each cached
    // once per component.
    this.idProvider =
        DoubleCheck.provider(RecorderModule_ProvideIdFactory.create(builder.recorderModule));

    this.surveyManagerProvider =
        DoubleCheck.provider(RecorderModule_GetSurveyManagerFactory.create(builder.recorderModule));

    this.crashReporterProvider =
        DoubleCheck.provider(RecorderModule_GetCrashReporterFactory.create(builder.recorderModule));

    // LiveSync likewise depends on the application and values providers, both already assigned.
    this.liveSyncProvider =
        DoubleCheck.provider(
            LiveSyncModule_ProvideLiveSyncFactory.create(
                builder.liveSyncModule, recorderApplicationProvider, valuesProvider));

    // Not wrapped in DoubleCheck, so the module factory runs on every get().
    this.recordingCompressionProvider =
        CompressionModule_ProvideRecordingCompressionFactory.create(
            builder.compressionModule, recorderApplicationProvider);

    // Each executor provider from here on is cached, so all Lazy handles from a given getter
    // resolve to one ExecutorService per component. The first get() decides when that executor is
    // created.
    this.subSyncExecutorProvider =
        DoubleCheck.provider(LiveSyncModule_GetOneTimeSubSyncExecutorFactory.create(builder.liveSyncModule));

    this.reencodingExecutorProvider =
        DoubleCheck.provider(CompressionModule_GetReencodingExecutorFactory.create(builder.compressionModule));

    this.appStartupExecutorProvider =
        DoubleCheck.provider(ThreadManagerModule_GetAppStartupExecutorFactory.create(builder.threadManagerModule));

    this.billingExecutorProvider =
        DoubleCheck.provider(ThreadManagerModule_GetBillingExecutorFactory.create(builder.threadManagerModule));

    this.oneTimeEncodingUpdateExecutorProvider =
        DoubleCheck.provider(ThreadManagerModule_GetOneTimeEncodingUpdateExecutorFactory.create(builder.threadManagerModule));

    this.networkReceiverExecutorProvider =
        DoubleCheck.provider(ThreadManagerModule_GetNetworkReceiverExecutorFactory.create(builder.threadManagerModule));

    this.firestoreExecutorProvider =
        DoubleCheck.provider(ThreadManagerModule_GetFirestoreExecutorFactory.create(builder.threadManagerModule));

    this.analyticsExecutorProvider =
        DoubleCheck.provider(ThreadManagerModule_GetAnalyticsExecutorFactory.create(builder.threadManagerModule));

    this.metadataExecutorProvider =
        DoubleCheck.provider(ThreadManagerModule_GeMetadataExecutorFactory.create(builder.threadManagerModule));

    this.repairsExecutorProvider =
        DoubleCheck.provider(ThreadManagerModule_GetRepairsExecutorFactory.create(builder.threadManagerModule));

    this.migrationExecutorProvider =
        DoubleCheck.provider(ThreadManagerModule_GetMigrationExecutorFactory.create(builder.threadManagerModule));

    this.uploadExecutorProvider =
        DoubleCheck.provider(ThreadManagerModule_GetUploadExecutorFactory.create(builder.threadManagerModule));

    this.themeExecutorProvider =
        DoubleCheck.provider(ThreadManagerModule_GetThemeExecutorFactory.create(builder.threadManagerModule));

    this.downloadExecutorProvider =
        DoubleCheck.provider(ThreadManagerModule_GetDownloadExecutorFactory.create(builder.threadManagerModule));

    this.generalRealmExecutorProvider =
        DoubleCheck.provider(ThreadManagerModule_GetGeneralRealmExecutorFactory.create(builder.threadManagerModule));

    this.tagsExecutorProvider =
        DoubleCheck.provider(ThreadManagerModule_GetTagsExecutorFactory.create(builder.threadManagerModule));

    // The MediaMetadataRetriever is cached as well, so every caller of getMediaMetadataRetriever
    // shares one retriever instance.
    this.mediaMetadataRetrieverProvider =
        DoubleCheck.provider(AudioPlaybackModule_GetMediaMetadataRetrieverFactory.create(builder.audioPlaybackModule));

    this.noteImageSortingExecutorProvider =
        DoubleCheck.provider(ThreadManagerModule_GetNoteImageSortingExecutorFactory.create(builder.threadManagerModule));

    this.fileOpsExecutorProvider =
        DoubleCheck.provider(ThreadManagerModule_GetFileOpsExecutorFactory.create(builder.threadManagerModule));
  }

  /**
   * Fills the AudioService's injected members from the values, recorder, player and common-state
   * providers. Each of those is cached, so repeated injections into new service instances reuse
   * the same objects.
   */
  @Override
  public void injectAudioService(AudioService audioService) {
    audioServiceInjector.injectMembers(audioService);
  }

  @Override
  public void injectInitializedPreferenceFragment(InitializedPreferenceFragment fragment) {
    preferenceFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void injectThemeViewPagerActivity(ThemeViewPagerActivity themeViewPagerActivity) {
    themeViewPagerActivityInjector.injectMembers(themeViewPagerActivity);
  }

  @Override
  public void injectCompressionRepairService(CompressionRepairService compressionRepairService) {
    // The service receives the shared recording and compression state, but its manager comes from
    // an uncached provider.
    compressionRepairServiceInjector.injectMembers(compressionRepairService);
  }

  @Override
  public void injectRecordingCompression(RecordingCompression recordingCompression) {
    recordingCompressionInjector.injectMembers(recordingCompression);
  }

  @Override
  public void injectSkyroVisualizationLine(SkyroVisualizationLine skyroVisualizationLine) {
    skyroVisualizationLineInjector.injectMembers(skyroVisualizationLine);
  }

  @Override
  public void injectCustomswipeViewPager(CustomswipeViewPager viewPager) {
    // CustomswipeViewPager has no injected members, so the no-op injector leaves the view
    // untouched and the call has no effect.
    MembersInjectors.<CustomswipeViewPager>noOp().injectMembers(viewPager);
  }

  @Override
  public void injectNoteSchedulableHandler(NoteSchedulableHandler noteSchedulableHandler) {
    noteSchedulableHandlerInjector.injectMembers(noteSchedulableHandler);
  }

  @Override
  public void injectHomeViewActivity(HomeViewActivity homeViewActivity) {
    homeViewActivityInjector.injectMembers(homeViewActivity);
  }

  @Override
  public void injectShareViewModel(ShareViewModel shareViewModel) {
    shareViewModelInjector.injectMembers(shareViewModel);
  }

  @Override
  public void injectRecorderFragment(RecorderFragment recorderFragment) {
    // Each call obtains a ShowcaseManager through the uncached provider, so two fragments do not
    // share one through this path.
    recorderFragmentInjector.injectMembers(recorderFragment);
  }

  @Override
  public void injectUpdateRecordingDialog(UpdateRecordingDialog updateRecordingDialog) {
    // Same as for the view pager: nothing is injected into UpdateRecordingDialog.
    MembersInjectors.<UpdateRecordingDialog>noOp().injectMembers(updateRecordingDialog);
  }

  @Override
  public void injectSearchActivity(SearchActivity searchActivity) {
    searchActivityInjector.injectMembers(searchActivity);
  }

  /**
   * Unlike the other getters this returns the instance itself, so the first call creates Values,
   * and the RecorderApplication it depends on, at once instead of deferring them.
   */
  @Override
  public Values getValues() {
    return valuesProvider.get();
  }

  /**
   * DoubleCheck.lazy wraps the provider in a Lazy that calls get() once and keeps the result.
   * Because audioRecorderProvider is itself cached, every Lazy returned here yields the same
   * AudioRecorder.
   */
  @Override
  public Lazy<AudioRecorder> getAudioRecorder() {
    return DoubleCheck.lazy(audioRecorderProvider);
  }

  @Override
  public Lazy<AudioPlayer> getAudioPlayer() {
    return DoubleCheck.lazy(audioPlayerProvider);
  }

  @Override
  public Lazy<HandlerThread> getHandlerThread() {
    return DoubleCheck.lazy(handlerThreadProvider);
  }

  @Override
  public Lazy<RecordingState> getRecordingState() {
    return DoubleCheck.lazy(recordingStateProvider);
  }

  @Override
  public Lazy<PlaybackState> getPlaybackState() {
    return DoubleCheck.lazy(playbackStateProvider);
  }

  @Override
  public Lazy<ThemeState> getThemeState() {
    return DoubleCheck.lazy(themeStateProvider);
  }

  @Override
  public Lazy<LocationState> getLocationState() {
    return DoubleCheck.lazy(locationStateProvider);
  }

  @Override
  public Lazy<AudioCommonState> getAudioCommonState() {
    return DoubleCheck.lazy(audioCommonStateProvider);
  }

  @Override
  public Lazy<Analytics> getAnalytics() {
    return DoubleCheck.lazy(analyticsProvider);
  }

  @Override
  public Lazy<Id> getAnalyticsId() {
    return DoubleCheck.lazy(idProvider);
  }

  @Override
  public Lazy<SurveyManager> getSurveyManager() {
    return DoubleCheck.lazy(surveyManagerProvider);
  }

  @Override
  public Lazy<CrashReporter> getCrashReporter() {
    return DoubleCheck.lazy(crashReporterProvider);
  }

  @Override
  public Lazy<LiveSync> getLiveSync() {
    return DoubleCheck.lazy(liveSyncProvider);
  }

  /**
   * recordingCompressionProvider is not cached, so each Lazy from this method remembers its own
   * instance. Calling getRecordingCompression() twice and then get() on both handles gives two
   * RecordingCompression objects, while calling get() twice on one handle gives one.
   */
  @Override
  public Lazy<RecordingCompression> getRecordingCompression() {
    return DoubleCheck.lazy(recordingCompressionProvider);
  }

  @Override
  public Lazy<Bypass> getMarkdownBypass() {
    return DoubleCheck.lazy(bypassProvider);
  }

  @Override
  public Lazy<ExecutorService> getOneTimeSubSyncExecutor() {
    return DoubleCheck.lazy(subSyncExecutorProvider);
  }

  @Override
  public Lazy<ExecutorService> getAppStartupExecutor() {
    return DoubleCheck.lazy(appStartupExecutorProvider);
  }

  @Override
  public Lazy<ExecutorService> getBillingExecutor() {
    return DoubleCheck.lazy(billingExecutorProvider);
  }

  @Override
  public Lazy<ExecutorService> getOneTimeEncodingUpdateExecutor() {
    return DoubleCheck.lazy(oneTimeEncodingUpdateExecutorProvider);
  }

  @Override
  public Lazy<ExecutorService> getNetworkReceiverExecutor() {
    return DoubleCheck.lazy(networkReceiverExecutorProvider);
  }

  @Override
  public Lazy<ExecutorService> getMetadataExecutor() {
    return DoubleCheck.lazy(metadataExecutorProvider);
  }

  @Override
  public Lazy<ExecutorService> getMigrationExecutor() {
    return DoubleCheck.lazy(migrationExecutorProvider);
  }

  @Override
  public Lazy<ExecutorService> getThemeExecutor() {
    return DoubleCheck.lazy(themeExecutorProvider);
  }

  @Override
  public Lazy<ExecutorService> getDownloadExecutor() {
    return DoubleCheck.lazy(downloadExecutorProvider);
  }

  @Override
  public Lazy<ExecutorService> getCompressionExecutor() {
    return DoubleCheck.lazy(generalRealmExecutorProvider);
  }

  @Override
  public Lazy<ExecutorService> getDecodingExecutor() {
    return DoubleCheck.lazy(tagsExecutorProvider);
  }

  @Override
  public Lazy<MediaMetadataRetriever> getMediaMetadataRetriever() {
    return DoubleCheck.lazy(mediaMetadataRetrieverProvider);
  }

  @Override
  public Lazy<ExecutorService> getUploadExecutor() {
    return DoubleCheck.lazy(noteImageSortingExecutorProvider);
  }

  @Override
  public Lazy<ExecutorService> getSyncExecutor() {
    return DoubleCheck.lazy(fileOpsExecutorProvider);
  }

  /**
   * Collects module instances before the graph is built. Only RecorderModule has a setter, so
   * every other module always ends up as the default instance created in build().
   */
  public static final class Builder {
    private RecorderModule recorderModule;

    private ValuesModule valuesModule;

    private AudioRecorderModule audioRecorderModule;

    private AudioPlaybackModule audioPlaybackModule;

    private ThemeModule themeModule;

    private CompressionModule compressionModule;

    private MarkdownModule markdownModule;

    private ShareModule shareModule;

    private OnboardingModule onboardingModule;

    private LiveSyncModule liveSyncModule;

    private ThreadManagerModule threadManagerModule;

    private Builder() {
    }

    /**
     * RecorderModule gets no default here and must be set; a missing one raises
     * IllegalStateException naming its class. Every other null module is replaced by a new
     * instance stored back on the Builder, so calling build() twice on the same Builder reuses
     * those module objects, though each component keeps its own cached singletons.
     */
    public RecorderComponent build() {
      if (recorderModule == null) {
        throw new IllegalStateException(RecorderModule.class.getCanonicalName() + " must be set");
      }
      if (valuesModule == null) {
        this.valuesModule = new ValuesModule();
      }
      if (audioRecorderModule == null) {
        this.audioRecorderModule = new AudioRecorderModule();
      }
      if (audioPlaybackModule == null) {
        this.audioPlaybackModule = new AudioPlaybackModule();
      }
      if (themeModule == null) {
        this.themeModule = new ThemeModule();
      }
      if (compressionModule == null) {
        this.compressionModule = new CompressionModule();
      }
      if (markdownModule == null) {
        this.markdownModule = new MarkdownModule();
      }
      if (shareModule == null) {
        this.shareModule = new ShareModule();
      }
      if (onboardingModule == null) {
        this.onboardingModule = new OnboardingModule();
      }
      if (liveSyncModule == null) {
        this.liveSyncModule = new LiveSyncModule();
      }
      if (threadManagerModule == null) {
        this.threadManagerModule = new ThreadManagerModule();
      }
      return new DaggerRecorderComponent(this);
    }

    /**
     * checkNotNull rejects null at once, so a null module fails here instead of at build();
     * returning this lets the call chain into build().
     */
    public Builder setRecorderModule(RecorderModule recorderModule) {
      this.recorderModule = Preconditions.checkNotNull(recorderModule);
      return this;
    }
  }
}
