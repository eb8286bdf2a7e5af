/*
 * Runs the recording screen: it starts, pauses, resumes and stops recording through an
 * activity-scoped view model, shows the live elapsed time and highlight progress, and hosts
 * sharing, notes, images and onboarding prompts. The status LiveData, observed from onResume,
 * picks one of three UI paths. The recording and paused paths bind the current Realm Recording,
 * attach a change listener so edits rebind the card, and set the bottom sheet to state 3. The
 * stopped path sets the sheet to state 4 and shows the feed. Two Runnables repost themselves every
 * 200 ms on views until releaseCallbacks removes them together with the poll subscription and the
 * Realm listener. EventBus handlers only receive events between onStart and onStop.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.LineChart;
import com.belnelio.lib_utils.helper.DateTimeHelper;
import com.belnelio.lib_utils.helper.RecordingHelper;
import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.event6.AddImageClickedEvent;
import com.belnelio.recorder.analytics.event6.ShareGeneratedEvent;
import com.belnelio.recorder.analytics.events5.HighlightStartedEvent;
import com.belnelio.recorder.analytics.events5.ShareClicked;
import com.belnelio.recorder.analytics.events5.UpdateDataDuringRecording;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.highlights.HighlightsManager;
import com.belnelio.recorder.events.DoneRecordingEvent;
import com.belnelio.recorder.events.OpenUpdateDialogEvent;
import com.belnelio.recorder.events.ShareEvent;
import com.belnelio.recorder.events.StartRecordingEvent;
import com.belnelio.recorder.events.StartRecordingFromFeed;
import com.belnelio.recorder.events.ToolbarVisibiltyChangeEvent;
import com.belnelio.recorder.features.audio.recording.features.skipsilence.SkipSilence;
import com.belnelio.recorder.features.feed.FeedResource;
import com.belnelio.recorder.features.feed.item.BaseFeedItem;
import com.belnelio.recorder.features.feed.FeedViewModel;
import com.belnelio.recorder.features.feed.manager.FeedManager;
import com.belnelio.recorder.features.onboarding.showcase.ShowStopRecordingPrompt;
import com.belnelio.recorder.features.onboarding.showcase.ShowcaseManager;
import com.belnelio.recorder.features.recordingdetail.viewmodel.RecorderViewmodel;
import com.belnelio.recorder.features.share.CreateShare;
import com.belnelio.recorder.features.share.ShareViewModel;
import com.belnelio.recorder.features.update.AddImageDialog;
import com.belnelio.recorder.features.update.UpdateRecordingDialog;
import com.belnelio.recorder.features.visualization.SkyroVisualizationLine;
import com.belnelio.recorder.ui.dialogs.DialogCreator;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.ShareUtils;
import com.belnelio.recorder.utils.rx.RxHelper;
import com.belnelio.schema.recording.Highlight;
import com.belnelio.schema.recording.Recording;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmObject;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import timber.log.Timber;
import java.util.List;

@RuntimePermissions
public class RecorderFragment extends SkyroHomeViewFragment {
    public final static String TAG = "RecorderFragment";
    private CompositeDisposable disposables = new CompositeDisposable();
    @BindView(R.id.recording_status) TextView recordingStatus;
    @BindView(R.id.add_note) TextView addNote;
    @BindView(R.id.add_image) TextView addImages;
    @BindView(R.id.add_highlight) TextView addHighlight;
    @BindView(R.id.recording_time) TextView recordingTime;
    @BindView(R.id.resume_pause_tv) TextView pauseResumeText;
    @BindView(R.id.recording_chart) LineChart lineChart;
    @BindView(R.id.pause_resume_img) ImageView pauseResumeIcon;
    @BindView(R.id.start_recording) RelativeLayout startRecording;
    @BindView(R.id.play_pause_group_button) RelativeLayout playPause;
    @BindView(R.id.stop_group_button) RelativeLayout stop;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.description) TextView description;
    @BindView(R.id.location) TextView location;
    @BindView(R.id.popup) ImageView popup;
    @BindView(R.id.feed_list) RecyclerView feed;
    @BindView(R.id.recorder_card) CardView recorderCard;
    @BindView(R.id.thumbnail) ImageView thumbnail;
    @BindView(R.id.bottom_sheet) ConstraintLayout bottomSheet;
    @BindView(R.id.scrollable_content_items_container) LinearLayout scrollableItemContainer;
    @BindView(R.id.highlighting_notifaction) RelativeLayout highlightingNotification;
    @BindView(R.id.highlighting_time) TextView highlightingTime;
    @BindView(R.id.highlighting_pogress) ProgressBar highlightingProgressBar;
    @BindView(R.id.images_helper_msg) ViewStub imagesHelperMessage;
    @BindView(R.id.highlight_helper_msg) ViewStub highlightHelperMessage;
    @BindView(R.id.notes_helper_msg) ViewStub notesHelperMessage;
    /**
     * Injected in onCreate. It must be set before onViewCreated, which registers it as a lifecycle
     * observer.
     */
    @Inject ShowcaseManager showcaseManager;
    private RecorderViewmodel recorderViewModel;
    private ShareViewModel shareViewModel;
    private FeedViewModel feedViewModel;
    /**
     * Sets the elapsed text and reposts itself 200 ms later, forever, until someone calls
     * removeCallbacks on recordingTime. showRecordingUi starts it. showPausedUi,
     * handleRecordingStopped and releaseCallbacks stop it.
     */
    private Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            recordingTime.setText(recorderViewModel.getElapsedText());
            recordingTime.postDelayed(this, 200);
        }
    };
    /**
     * Drives a finite highlight's label and bar. Example: start 10000, duration 5000, elapsed
     * 12000 gives progress 2000 of the max 5000 that handleFiniteHighlight set, then it reposts.
     * Once elapsed reaches 15000 it stops and brings back the time and status views. A null
     * highlight or a detached fragment ends the loop without restoring those views.
     */
    private Runnable highlightProgressUpdater = new Runnable() {
        @Override
        public void run() {
            final Highlight highlight = (Highlight) recorderViewModel.getHighlightLiveData()
                    .getValue();
            if (highlight != null && getContext() != null) {
                // The end point is exclusive, so at exactly start plus duration the else branch
                // restores the normal UI.
                if (getElapsedTime() < highlight.getStartTimeInRecording() + highlight.getDuration()) {
                    highlightingTime.setText(getString(R.string.highlighting_with_time,
                            RecordingHelper.playbackElapsed(getContext().getApplicationContext(),
                                    getElapsedTime() - highlight.getStartTimeInRecording(),
                                    highlight.getDuration())));
                    highlightingProgressBar.setProgress(
                            getElapsedTime() - highlight.getStartTimeInRecording());
                    highlightingProgressBar.postDelayed(this, 200);
                } else {
                    Timber.tag(TAG).i("Stopping finite highlight progress");
                    highlightingProgressBar.removeCallbacks(this);
                    recordingTime.setVisibility(View.VISIBLE);
                    recordingStatus.setVisibility(View.VISIBLE);
                    highlightingNotification.setVisibility(View.INVISIBLE);
                }
            }
        }
    };
    private Recording recording;
    private FeedManager feedManager;
    /**
     * Stays null if setupLineChart catches an exception.
     */
    SkyroVisualizationLine visualizationLine;
    private GestureDetectorCompat gestureDetector;
    /**
     * A single tap only reaches onSingleTapConfirmed after the detector's double-tap timeout has
     * ruled out a second tap. So a double tap never also triggers the single-tap action.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return onDoubleTapHighlight();
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return onSingleTapHighlight();
        }
    };
    /**
     * Assigned in onActivityCreated. The state handlers that use it run from status observers
     * registered in onResume, which comes later.
     */
    CustomBottomSheetBehavor bottomSheetBehavior;
    private Disposable pollDisposable;
    ProgressDialog shareProgressDialog;
    private Disposable shareLinkDisposable;
    /**
     * Kept as one instance so the same object can be passed to removeChangeListener in
     * releaseCallbacks. Every Realm change to the tracked Recording rebinds the title, location,
     * description and thumbnail.
     */
    private RealmChangeListener<Recording> recordingChangeListener = recording -> bindRecordingDetails(
            recording);

    public RecorderFragment() {
    }

    /**
     * The arguments bundle is set but left empty. The title goes through the parent class's
     * setTitle.
     */
    public static RecorderFragment newInstance(String title) {
        RecorderFragment fragment = new RecorderFragment();
        fragment.setTitle(title);
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Always reports false, whatever the recording state.
     */
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before injection and before any view exists, so later lifecycle methods can rely on
        // all three view models.
        initViewModels();
        setHasOptionsMenu(true);
        RecorderApplication.getComponent(
                requireContext().getApplicationContext())
                .injectRecorderFragment(this);
    }

    private void initViewModels() {
        // The recorder and feed view models are scoped to the activity, so other fragments of that
        // activity share the same instances. The share view model belongs to this fragment only.
        recorderViewModel = ViewModelProviders.of(getActivity())
                .get(RecorderViewmodel.class);
        shareViewModel = ViewModelProviders.of(this)
                .get(ShareViewModel.class);
        feedViewModel = ViewModelProviders.of(getActivity())
                .get(FeedViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recorder, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Item interactions from the list go to the feed view model, which removes the item. The
        // new list then comes back through handleFeedResource.
        feedManager = FeedManager.create(feed);
        feedManager.setOnItemInteractionListener(feedViewModel::removeItem);
        getLifecycle().addObserver(feedManager);
        feedViewModel.getFeedLiveData()
                .observe(this, this::handleFeedResource);
        // Created once and reused across shares. hide keeps it, dismiss closes it.
        shareProgressDialog = new ProgressDialog(getContext());
        shareProgressDialog.setMessage(getString(R.string.create_share));
        setupLineChart();

        getLifecycle().addObserver(showcaseManager);
    }

    /**
     * Only the data list reaches the feed manager. Nothing else in the resource is read here.
     */
    private void handleFeedResource(FeedResource<List<BaseFeedItem>> feedResource) {
        feedManager.updateItems(feedResource.data);
    }

    private void setupLineChart() {
        // Any failure while building the chart is reported and swallowed, so the screen still
        // works without a visualization.
        try {
            lineChart.setVisibility(View.VISIBLE);
            visualizationLine = new SkyroVisualizationLine(getActivity().getApplicationContext(),
                    lineChart);
            getLifecycle().addObserver(visualizationLine);
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Touches on the add-highlight view feed this detector. The result it returns is what the
        // touch listener returns.
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
        addHighlight.setOnTouchListener(this::onAddHighlightTouch);
        bottomSheetBehavior = CustomBottomSheetBehavor.from(bottomSheet);
        setupHighlightProgressColor();
    }

    private boolean onAddHighlightTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Entry point for both the share event and a share that was interrupted and is resumed. The
     * cloud flag arrives asynchronously, and only then does the choice of dialog happen.
     */
    public void share(String recordingId) {
        ShareClicked.log(getContext());
        Timber.tag(TAG).i("Share recording %s", recordingId);
        CloudPreferences
                .getCloudEnabledAsync(RecorderApplication.getValues(getContext().getApplicationContext()),
                        enabled -> showShareOptions(recordingId, enabled));
    }

    private void showShareOptions(String recordingId, Boolean enabled) {
        Timber.tag(TAG).i("Cloud is enabled...Showing dialog for link and file share");
        // With cloud enabled the user picks link or file. Otherwise the file is shared directly
        // and logged as a local share.
        if (enabled) {
            DialogCreator
                    .createShareDialog(getContext(), (dialog, which) -> onShareDialogChoice(recordingId, dialog,
                            which))
                    .show();
        } else {
            Timber.tag(TAG).i("Cloud isn't enabled...Showing dialog for file share");
            ShareUtils.shareRecordingFile(getContext(), recordingId);
            ShareGeneratedEvent.log(getContext().getApplicationContext(), recordingId,
                    ShareGeneratedEvent.Type.LOCAL);
        }
    }

    private void onShareDialogChoice(String recordingId, DialogInterface dialog, int which) {
        // Index 0 of the share dialog means link. Any other index falls through to sharing the
        // file.
        if (which == 0) {
            shareViaLink(recordingId);
            ShareGeneratedEvent.log(getContext().getApplicationContext(), recordingId,
                    ShareGeneratedEvent.Type.REMOTE);
        } else {
            ShareUtils.shareRecordingFile(getContext(), recordingId);
            ShareGeneratedEvent.log(getContext().getApplicationContext(), recordingId,
                    ShareGeneratedEvent.Type.LOCAL);
        }
    }

    /**
     * Subscribing shows the progress dialog and stores the recording id as loading. Success or
     * error dismisses the dialog and clears that id before the subscriber's own handler runs.
     * Disposal from onPause only hides the dialog and leaves the id set. If isLoadingShare then
     * reports true, onResume starts the share again.
     */
    private void shareViaLink(String recordingId) {
        Timber.tag(TAG).i("Share via link");
        shareLinkDisposable = shareViewModel.fetchShareLink(recordingId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showShareProgress(recordingId, disposable))
                .doOnDispose(this::hideShareProgress)
                .doOnSuccess(this::onShareLinkDone)
                .doOnError(this::onShareLinkError)
                .subscribe(this::onShareLinkCreated, shareViewModel::handleFailedShareCreation);
    }

    private void showShareProgress(String recordingId, Disposable disposable) throws Exception {
        shareProgressDialog.show();
        shareViewModel.setLoadingShare(recordingId);
    }

    /**
     * Runs only on disposal. It hides the dialog without clearing the loading id, unlike the
     * success and error callbacks.
     */
    private void hideShareProgress() throws Exception {
        shareProgressDialog.hide();
    }

    private void onShareLinkDone(CreateShare createShare) throws Exception {
        shareProgressDialog.dismiss();
        shareViewModel.setLoadingShare(null);
    }

    private void onShareLinkError(Throwable throwable) throws Exception {
        shareProgressDialog.dismiss();
        shareViewModel.setLoadingShare(null);
    }

    private void onShareLinkCreated(CreateShare createShare) throws Exception {
        shareViewModel.handleSuccessShareCreation(getContext(), createShare);
    }

    /**
     * SRC_IN keeps the drawable's shape and alpha and replaces its colour with the highlight
     * colour.
     */
    private void setupHighlightProgressColor() {
        highlightingProgressBar.getProgressDrawable()
                .setColorFilter(
                        ContextCompat
                                .getColor(getContext(), R.color.progressHighlightColor),
                        PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing before observing stops repeated resumes from stacking duplicate observers. A
        // fresh observer also gets the current value once active, so the screen re-applies the
        // latest state and highlight on every resume.
        recorderViewModel.getStatusLiveData()
                .removeObservers(this);
        recorderViewModel.getStatusLiveData()
                .observe(this, this::onRecordingStateChanged);
        recorderViewModel.getHighlightLiveData()
                .removeObservers(this);
        recorderViewModel.getHighlightLiveData()
                .observe(this, this::handleHighlight);
        Timber.tag(TAG).i("onResume: SHaring" + shareViewModel.isLoadingShare());
        // This restarts a link share that onPause interrupted.
        if (shareViewModel.isLoadingShare()) {
            share(shareViewModel.getShareRecordingId());
        }
    }

    /**
     * Three cases. A valid highlight with duration -1 shows the open-ended toggle UI. Any other
     * valid highlight gets the timed bar. A highlight whose isValid is false restores the normal
     * time and status display.
     */
    private void handleHighlight(Highlight highlight) {
        Timber.tag(TAG).i("handleUserIntiatedHighlight");
        if (highlight.isValid()) {
            Timber.tag(TAG).i("handleUserIntiatedHighlight: Valid Highlight");
            // a duration of -1 marks a toggle highlight
            if (highlight.getDuration() == -1) {
                handleToggleHighlight(highlight);
            } else {
                handleFiniteHighlight(highlight);
            }
        } else {
            handleStopHighlight(highlight);
        }
    }

    /**
     * Uses GONE, so the notification gives up its layout space here.
     */
    private void handleStopHighlight(Highlight highlight) {
        Timber.tag(TAG).i("handleStopToggleHighlight: Stop handling toggle highlight");
        recordingTime.setVisibility(View.VISIBLE);
        recordingStatus.setVisibility(View.VISIBLE);
        highlightingNotification.setVisibility(View.GONE);
    }

    /**
     * Example: elapsed 12000, start 10000, duration 5000 gives a label for 2000 of 5000 and the
     * bar at 2000/5000. After 200 ms highlightProgressUpdater takes over. This first frame reads
     * the view model's elapsed time directly. The updater uses getElapsedTime, which falls back to
     * total time when not recording.
     */
    private void handleFiniteHighlight(Highlight highlight) {
        Timber.tag(TAG).i("handleFiniteHighlight: Started handling finite highlight");
        highlightingTime.setText(getString(R.string.highlighting_with_time, RecordingHelper.playbackElapsed(
                getContext().getApplicationContext(),
                (int) (recorderViewModel.getElapsedTime() - highlight.getStartTimeInRecording()),
                highlight.getDuration())));
        highlightingProgressBar.setMax(highlight.getDuration());
        highlightingProgressBar.setProgress((int) (recorderViewModel.getElapsedTime() - highlight
                .getStartTimeInRecording()));
        recordingTime.setVisibility(View.INVISIBLE);
        recordingStatus.setVisibility(View.INVISIBLE);
        highlightingNotification.setVisibility(View.VISIBLE);
        highlightingProgressBar.postDelayed(highlightProgressUpdater, 200);
    }

    /**
     * There is no end point, so the bar is drawn full at 100/100 and no updater is posted. The UI
     * stays like this until an invalid highlight arrives through handleHighlight.
     */
    private void handleToggleHighlight(Highlight highlight) {
        Timber.tag(TAG).i("handleUserIntiatedHighlight: Started handling toggle highlight");
        highlightingTime.setText(getString(R.string.highlighting));
        highlightingProgressBar.setMax(100);
        highlightingProgressBar.setProgress(100);
        highlightingNotification.setVisibility(View.VISIBLE);
        recordingTime.setVisibility(View.INVISIBLE);
        recordingStatus.setVisibility(View.INVISIBLE);
    }

    /**
     * Any other state value leaves the UI unchanged.
     */
    private void onRecordingStateChanged(Integer state) {
        // 2: recording, 3: paused, 0: stopped
        if (state == 2) {
            handleRecordingCheck(recorderViewModel.getRecording(getRealm()));
        } else if (state == 3) {
            handleRecordingPaused(recorderViewModel.getRecording(getRealm()));
        } else if (state == 0) {
            handleRecordingStopped();
        }
    }

    /**
     * Also removes the highlight observer, so highlight changes are ignored until the recording or
     * paused path registers it again.
     */
    private void handleRecordingStopped() {
        Timber.tag(TAG).i("handleCurrentlyRecordingStopped");
        bottomSheetBehavior.setState(4);
        feed.setVisibility(View.VISIBLE);
        startRecording.setVisibility(View.VISIBLE);
        EventBus.getDefault()
                .post(ToolbarVisibiltyChangeEvent.showToolbar());
        recordingTime.removeCallbacks(timeUpdater);
        releaseCallbacks();
        recorderViewModel.getHighlightLiveData()
                .removeObservers(this);
        showcaseManager.clearAll();
    }

    /**
     * Switches the tracked recording. It drops every listener on the previous one before taking
     * the new one, so stale objects stop rebinding the card. A null or invalid recording changes
     * nothing. The toolbar is hidden only while the fragment is visible to the user. The time
     * shows the fixed total because the timer stops in showPausedUi.
     */
    private void handleRecordingPaused(Recording newRecording) {
        try {
            if (newRecording != null && RealmObject.isValid(newRecording)) {
                if (recording != null && RealmObject.isValid(recording)) {
                    RealmObject.removeAllChangeListeners(recording);
                }
                recording = newRecording;
                Timber.tag(TAG).i("handleCurrentlyRecordingPaused");
                startRecording.setVisibility(View.GONE);

                if (getUserVisibleHint()) {
                    EventBus.getDefault().post(ToolbarVisibiltyChangeEvent.hideToolbar());
                }
                bottomSheetBehavior.setState(3);

                feed.setVisibility(View.GONE);
                bindRecordingDetails(recording);
                showPausedUi();
                recorderViewModel.getHighlightLiveData()
                        .removeObservers(this);
                recorderViewModel.getHighlightLiveData()
                        .observe(this, this::handleHighlight);
                recordingTime.setText(DateTimeHelper.formatElapsed(
                        (int) recorderViewModel.getTotalTime(), true));
                try {
                    RealmObject.addChangeListener(recording, recordingChangeListener);
                } catch (Exception e) {
                    ExceptionUtils.reportException(e);
                }
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }

    /**
     * A recording that is missing or invalid on the first check goes to the recovery path instead
     * of the UI update.
     */
    private void handleRecordingCheck(Recording recording) {
        try {
            if (recording == null || !RealmObject.isValid((recording))) {
                handleNullRecording(recording);
            } else {
                handleRecordingStarted(recording);
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }

    /**
     * In Realm, beginTransaction brings this instance up to the newest version. The empty
     * begin/commit pair therefore lets a recording written on another thread become visible to the
     * lookup right after it. If the recording is still absent, polling takes over.
     */
    private void handleNullRecording(Recording recording) {
        Timber.tag(TAG).i(
                "handleCurrentlyRecording:Current Recording is null " + (recording == null));
        if (recording != null) {
            Timber.tag(TAG)
                    .i("handleCurrentlyRecording..Current recording is valid" + RealmObject.isValid((recording)));
        }
        ExceptionUtils
                .reportException(new Exception("Fix 1: Recording is null when checked for the " +
                        "first time"));
        Timber.tag(TAG).i("handleCurrentlyRecording..Creating transaction");
        getRealm().beginTransaction();
        getRealm().commitTransaction();
        Recording newRecording = recorderViewModel.getRecording(getRealm());
        Timber.tag(TAG).i("Commited transaction");
        if (newRecording != null && RealmObject.isValid((newRecording))) {
            Timber.tag(TAG).i("handleCurrentlyRecording..Recording is no more null");
            handleRecordingStarted(newRecording);
        } else {
            pollForRecording();
        }
    }

    private void pollForRecording() {
        Timber.tag(TAG).i("After transaction recording is still nul");
        Timber.tag(TAG).i("Trying to check recording in interval of 100 ms");

        ExceptionUtils.reportException(
                new Exception("Fix 2: Recording is null even after empty transaction"));
        // Checks every 100 ms, starting after the first 100 ms. observeOn moves the ticks to the
        // main thread, where this fragment's Realm is used. take(1) ends the stream at the first
        // tick that has both a recording and an active recording. Errors are reported.
        // releaseCallbacks disposes the poll if it is still running.
        pollDisposable = Observable
                .interval(100, 100, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(l -> isRecordingReady(l))
                .take(1)
                .flatMap(this::fetchRecording)
                .subscribe(recording -> {
                    handleRecordingStarted(recording);
                }, ExceptionUtils::reportException);
    }

    /**
     * Both conditions must hold. A recording row alone is not enough while the view model does not
     * report recording.
     */
    private boolean isRecordingReady(Long l) throws Exception {
        return recorderViewModel.getRecording(getRealm()) != null && recorderViewModel.isRecording();
    }

    private ObservableSource<Recording> fetchRecording(Long l) throws Exception {
        // Reads again on the same thread right after the filter passed, so it returns the
        // recording the filter just saw.
        return Observable.just(recorderViewModel.getRecording(getRealm()));
    }

    /**
     * Unlike the paused path, this hides the toolbar whether or not the fragment is visible, and
     * it starts the elapsed-time timer. The highlight observer is registered again here because
     * the stopped path removes it.
     */
    private void handleRecordingStarted(@NonNull Recording recording) {
        this.recording = recording;
        Timber.tag(TAG).i("handleCurrentlyRecording");
        EventBus.getDefault().post(ToolbarVisibiltyChangeEvent.hideToolbar());
        bottomSheetBehavior.setState(3);
        startRecording.setVisibility(View.GONE);
        feed.setVisibility(View.GONE);
        bindRecordingDetails(recording);
        showRecordingUi();
        recorderViewModel.getHighlightLiveData()
                .removeObservers(this);
        recorderViewModel.getHighlightLiveData()
                .observe(this, this::handleHighlight);
        try {
            RealmObject.addChangeListener(this.recording, recordingChangeListener);
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }

    /**
     * Checks validity first because a deleted Realm object cannot be read. Any exception during
     * binding is reported and leaves the views partly updated.
     */
    private void bindRecordingDetails(Recording recording) {
        try {
            if (recording != null && RealmObject.isValid((recording))) {
                title.setText(recording.getTitle());
                if (!TextUtils.isEmpty(recording.getAddress())) {
                    location.setVisibility(View.VISIBLE);
                    location.setText(RecordingHelper.locationText(getContext(), recording));
                } else {
                    location.setVisibility(View.GONE);
                }
                // An empty description shows placeholder text and becomes tappable to open the
                // edit dialog. A real description removes that click handler again.
                if (recording.getDescription() != null && !TextUtils
                        .isEmpty(recording.getDescription())) {
                    description.setText(recording.getDescription());
                    description.setOnClickListener(null);
                } else {
                    description.setText(getString(R.string.descriptionIfEmpty));
                    description.setOnClickListener(this::description);
                }
                // A dark overlay at alpha 150 of 255 is applied only when a thumbnail path exists.
                // Glide shows the placeholder while loading and also when the load fails.
                if (recorderViewModel.getThumbnailPath(recording.getId()) != null) {
                    thumbnail.setColorFilter(Color.argb(150, 0, 0, 0),
                            PorterDuff.Mode.SRC_ATOP);
                } else {
                    thumbnail.clearColorFilter();
                }
                Glide.with(this)
                        .load(recorderViewModel.getThumbnailPath(recording.getId()))
                        .placeholder(R.drawable.thumbnail_placeholder)
                        .error(R.drawable.thumbnail_placeholder)
                        .into(thumbnail);
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_record, menu);
        menu.findItem(R.id.menu_options).getIcon()
                .setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * onStart invalidates the options menu, so visibility follows the view model's skip-silence
     * setting each time the fragment starts.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.menu_options).setVisible(recorderViewModel.isSkipSilenceEnabled());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored. Only the options item is handled, and it reports true.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.menu_options) {
            SkipSilence.showSkipSilenceDialog(getActivity());
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        // Released before super.onPause. Disposing the share here only hides its dialog and keeps
        // the loading state for onResume.
        releaseCallbacks();
        if (shareLinkDisposable != null && !shareLinkDisposable.isDisposed()) {
            shareLinkDisposable.dispose();
        }
        super.onPause();
    }

    /**
     * Stops every callback that reads the views or the current recording. The Realm listener is
     * removed only while the recording is still valid.
     */
    private void releaseCallbacks() {
        RxHelper.disposeIfActive(pollDisposable);
        recordingTime.removeCallbacks(timeUpdater);
        highlightingProgressBar.removeCallbacks(highlightProgressUpdater);
        if (recording != null && RealmObject.isValid((recording))) {
            RealmObject.removeChangeListener(recording, recordingChangeListener);
        }
    }

    @OnClick(R.id.start_recording) public void startRecording(View v) {
        // The dispatcher checks audio and storage permissions. If granted it calls
        // startRecordingChecked, and if a rationale is needed it calls showAudioRationale.
        RecorderFragmentPermissionsDispatcher.proceedToRecord(this);
    }

    @NeedsPermission({Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void startRecordingChecked() {
        recorderViewModel.enableSkipSilence();
        // Location permission is only requested when the location feature is on. Otherwise
        // recording starts at once.
        if (recorderViewModel.isLocationEnabled()) {
            RecorderFragmentPermissionsDispatcher.proceedToRecordWithLocation(this);
        } else {
            startRecordingNow();
        }
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    public void startRecordingGranted() {
        startRecordingNow();
    }

    @OnShowRationale({Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showAudioRationale(PermissionRequest request) {
        DialogCreator.showPermissionDialog(getContext(), R.string.permission_audio_write_rationale,
                request).show();
    }

    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION})
    void showLocationRationale(PermissionRequest request) {
        DialogCreator.showPermissionDialog(getContext(), R.string.permission_location_rationale,
                request).show();
    }

    /**
     * Recording still starts without location. Location is then turned off in the view model so
     * later starts skip the location request.
     */
    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void onRecordingPermissionDenied() {
        startRecordingNow();
        recorderViewModel.disableLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The dispatcher turns the result into a call to the matching annotated method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RecorderFragmentPermissionsDispatcher
                .onPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The guard stops a second start while already recording. The visible recording UI arrives
     * later through the status observer, not from here.
     */
    public void startRecordingNow() {
        if (!recorderViewModel.isRecording()) {
            recordingTime.setVisibility(View.VISIBLE);
            recordingStatus.setVisibility(View.VISIBLE);
            highlightingNotification.setVisibility(View.INVISIBLE);
            recorderViewModel.startRecording();
        }
    }
    @OnClick(R.id.stop_group_button)
    public void stopRecording(View v) {
        recorderViewModel.stopRecording();
        // Listeners are removed after stopping so later Realm writes do not rebind the card behind
        // the completion dialog, which opens in mode 1.
        RealmObject.removeAllChangeListeners(recorderViewModel.getRecording(getRealm()));
        UpdateRecordingDialog.newInstance(getString(R.string.recording_complete),
                recorderViewModel.getRecording(getRealm()).getId(), 1)
                .show(getChildFragmentManager(), UpdateRecordingDialog.TAG);
    }

    @OnClick(R.id.pause_resume_img) public void pauseResume(View v) {
        // Only the view model changes here. The pause or recording UI follows from the status
        // observer.
        recorderViewModel.toggleRecording();
    }

    private void showRecordingUi() {
        pauseResumeIcon.setSelected(false);
        recordingTime.setActivated(false);
        recordingStatus.setText(getString(R.string.recording));
        pauseResumeText.setText(getString(R.string.pause));
        recordingTime.postDelayed(timeUpdater, 200);
    }

    /**
     * Removing the timer freezes the displayed time. The paused path then writes the total time
     * over it.
     */
    private void showPausedUi() {
        pauseResumeIcon.setSelected(true);
        recordingTime.setActivated(true);
        recordingStatus.setText(getString(R.string.paused));
        pauseResumeText.setText(getString(R.string.resume));
        recordingTime.removeCallbacks(timeUpdater);
    }

    @OnClick({R.id.popup, R.id.title})
    public void description(@Nullable View v) {
        showDescriptionDialog();
    }

    /**
     * Only shows while resumed. Showing a dialog fragment after state is saved throws
     * IllegalStateException. The dialog opens in mode 0 on the parent fragment manager.
     */
    private void showDescriptionDialog() {
        try {
            if (recorderViewModel.getRecording(getRealm()) != null && RealmObject.isValid((recorderViewModel
                    .getRecording(getRealm()))) && getLifecycle().getCurrentState()
                    .isAtLeast(Lifecycle.State.RESUMED)) {
                UpdateRecordingDialog.newInstance(getString(R.string.recording),
                        recorderViewModel.getRecording(getRealm()).getId(), 0)
                        .show(getFragmentManager(), UpdateRecordingDialog.TAG);
                UpdateDataDuringRecording.log(getContext().getApplicationContext());
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }

    @OnClick(R.id.add_note) public void addNotes(View v) {
        // Uses the tracked recording field and the current elapsed time, narrowed to int, as the
        // note's position.
        if (recording != null && RealmObject.isValid((recording)) && getLifecycle().getCurrentState()
                .isAtLeast(Lifecycle.State.RESUMED)) {
            NoteDialog.newInstance(recording.getId(), (int) recorderViewModel.getElapsedTime())
                    .show(getChildFragmentManager(), "add_new");
        }
    }

    @OnClick(R.id.add_image) public void addImage(View v) {
        // A failure creating the dialog is reported. The click is still logged to analytics
        // afterwards.
        try {
            AddImageDialog.newInstance(recorderViewModel.getRecordingId(),
                    (int) recorderViewModel.getElapsedTime(), false)
                    .show(getChildFragmentManager(), AddImageDialog.TAG);
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
        AddImageClickedEvent
                .log(getContext().getApplicationContext(),
                        AddImageClickedEvent.ImageSource.DURING_RECORDING,
                        recorderViewModel.getRecordingId());
    }

    /**
     * Every Realm read in this fragment uses the view model's instance, so the fragment holds no
     * Realm of its own.
     */
    public Realm getRealm() {
        return recorderViewModel.getRealm();
    }

    /**
     * An active toggle highlight (valid, duration -1) is stopped. Otherwise skip-silence mode
     * starts a toggle highlight, and if it is off a finite highlight starts. Returning true
     * consumes the tap.
     */
    public boolean onSingleTapHighlight() {
        Timber.tag(TAG).i("onHighlightSingleTap");
        final Highlight highlight = (Highlight) recorderViewModel.getHighlightLiveData()
                .getValue();
        if (highlight != null && highlight.isValid() && highlight.getDuration()
                == -1) {
            Timber.tag(TAG).i("Stop toggle highlight");
            HighlightsManager
                    .toggleHighlightStop(getContext().getApplicationContext(), getElapsedTime(), false);
        } else if (SkipSilence.isSkipSilenceEnabled(getContext())) {
            Timber.tag(TAG).i("Start toggle highlight");
            HighlightsManager
                    .toggleHighlightStart(getContext().getApplicationContext(), getElapsedTime(), false);
            HighlightStartedEvent.log(getContext().getApplicationContext(), HighlightStartedEvent.TYPE_TOGGLE);
        } else {
            Timber.tag(TAG).i("Start finite highlight");
            HighlightsManager
                    .onHighlightSingleTap(getContext().getApplicationContext(), getElapsedTime(), false);
            HighlightStartedEvent.log(getContext().getApplicationContext(), HighlightStartedEvent.TYPE_NORMAL);
        }
        return true;
    }

    /**
     * A double tap always works on toggle highlights. It stops the active one or starts a new one,
     * whether or not skip silence is enabled.
     */
    public boolean onDoubleTapHighlight() {
        final Highlight highlight = (Highlight) recorderViewModel.getHighlightLiveData()
                .getValue();
        if (highlight != null && highlight.isValid()
                && highlight.getDuration() == -1) {
            Timber.tag(TAG).i("Stop toggle highlight");
            HighlightsManager
                    .toggleHighlightStop(getContext().getApplicationContext(), getElapsedTime(), false);
        } else {
            Timber.tag(TAG).i("Start toggle highlight");
            HighlightsManager
                    .toggleHighlightStart(getContext().getApplicationContext(), getElapsedTime(), false);
            HighlightStartedEvent.log(getContext().getApplicationContext(), HighlightStartedEvent.TYPE_TOGGLE);
        }
        return true;
    }

    @Override
    public void onStart() {
        // Invalidating the menu makes onPrepareOptionsMenu run again with the current skip-silence
        // setting.
        ActivityCompat.invalidateOptionsMenu(getActivity());
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering here pairs with the register in onStart, so no handler runs while the
        // fragment is stopped.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareRecording(ShareEvent event) {
        // The event content is used as the recording id.
        share(event.getContent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openUpdateDialod(OpenUpdateDialogEvent event) {
        // The event message is passed as the recording id, and the dialog opens in mode 2.
        UpdateRecordingDialog
                .newInstance(getString(R.string.update), event.getMessage(), 2)
                .show(getChildFragmentManager(), UpdateRecordingDialog.TAG);
    }

    /**
     * Gives the live elapsed time while recording and the total time otherwise. The long is
     * narrowed to int, so values past Integer.MAX_VALUE wrap.
     */
    private int getElapsedTime() {
        return recorderViewModel.isRecording() ? (int) recorderViewModel.getElapsedTime()
                : (int) recorderViewModel.getTotalTime();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showStopRecordingPrompt(ShowStopRecordingPrompt event) {
        Timber.tag(TAG).d("Show Stop Recording Prompt");
        // The method reference lets the showcase manager check the sheet state when it needs to,
        // rather than only when the event arrives.
        showcaseManager.showStopRecordingPrompt(getActivity(), stop, recorderCard,
                this::isStopPromptSheetExpanded);
    }

    /**
     * True when the sheet is in state 3, the state the recording and paused paths set.
     */
    private Boolean isStopPromptSheetExpanded() {
        return bottomSheetBehavior.getState()
                == 3;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showRecordingPlayPrompt(DoneRecordingEvent event) {
        Timber.tag(TAG).d("Show Recording Play Prompt");
        // The prompt points at the feed list, which the stopped path has made visible.
        showcaseManager.showPlayRecordingPrompt(getActivity(), feed);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showTitlePrompt(StartRecordingEvent event) {
        Timber.tag(TAG).d("Show title prompt");
        showcaseManager.showUpdateTitlePrompt(getActivity(), bottomSheet, title,
                this::isTitlePromptSheetExpanded);
    }

    private Boolean isTitlePromptSheetExpanded() {
        return bottomSheetBehavior.getState()
                == 3;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startRecordingFromFeed(StartRecordingFromFeed event) {
        // Goes through the same permission flow as the start button.
        RecorderFragmentPermissionsDispatcher.proceedToRecord(this);
    }
}
