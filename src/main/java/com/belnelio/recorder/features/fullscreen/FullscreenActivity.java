/*
 * Shows one recording in full screen with its image, notes, highlights and a player control bar
 * that a tap hides or shows. The recording id comes in as an intent extra. onCreate sets up three
 * view models and four schedulable handlers, and observes playback live data for the activity's
 * lifetime. onStart binds the recording and adds a Realm change listener that rebinds it on each
 * change. onStop removes those listeners and clears the Rx subscriptions that bindRecording added,
 * so each start binds afresh.
 */
package com.belnelio.recorder.features.fullscreen;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.transition.Fade;
import android.support.transition.Slide;
import android.support.transition.TransitionManager;
import android.support.transition.TransitionSet;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.belnelio.lib_utils.widget.HighlighterView;
import com.belnelio.lib_utils.widget.PlayerControllerView;
import com.belnelio.recorder.R;
import com.belnelio.recorder.features.recordingdetail.ui.NoteDialog;
import com.belnelio.recorder.features.recordingdetail.viewmodel.PlaybackViewModel;
import com.belnelio.recorder.features.recordingdetail.viewmodel.RecordingDetailsViewModel;
import com.belnelio.recorder.features.schedulinghandler.FullscreenImageSchedulableHandler;
import com.belnelio.recorder.features.schedulinghandler.HighlightSchedulableHandler;
import com.belnelio.recorder.features.schedulinghandler.HighlightingHandler;
import com.belnelio.recorder.features.schedulinghandler.NoteSchedulableHandler;
import com.belnelio.recorder.features.schedulinghandler.SchedulableHandler;
import com.belnelio.recorder.features.schedulinghandler.StoppableSchedulableHandler;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.recording.Highlight;
import com.belnelio.schema.recording.Note;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.realm.RealmChangeListener;
import io.realm.RealmObject;

public class FullscreenActivity extends AppCompatActivity {
    private static final String TAG = "FullscreenActivity";
    @BindView(R.id.image)
    PhotoView fullImageView;
    @BindView(R.id.fullscreen_notes)
    TextView notes;
    @BindView(R.id.controls)
    PlayerControllerView controls;
    @BindView(R.id.highlighter)
    HighlighterView highlighter;
    @BindView(com.belnelio.recordinglist.R.id.root)
    ConstraintLayout root;
    @BindView(R.id.controller_root)
    LinearLayout controllerRoot;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.highlighting)
    CardView hightingArea;
    @BindView(R.id.highlighting_time)
    TextView highlightingTime;
    @BindView(R.id.highlighting_progress)
    ProgressBar highlightingProgress;
    private PlaybackViewModel playbackViewModel;
    private HighlightViewModel highlightViewModel;
    private TransitionSet controlsTransition;
    /**
     * Flipped by toggleControls to choose between showing and hiding; it starts false.
     */
    boolean controlsHidden;
    private RecordingDetailsViewModel recordingDetailsViewModel;
    private StoppableSchedulableHandler<Note> noteHandler;
    private StoppableSchedulableHandler<Highlight> highlightHandler;
    private SchedulableHandler<Image> imageHandler;
    private HighlightingHandler highlightingHandler;
    /**
     * Holds the note and highlight timing subscriptions made by bindRecording; onStop clears them
     * so later rebinds do not pile up earlier ones.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The "recording_id" extra written here is the key getRecordingId reads back, so the two must
     * change together.
     */
    public static void start(Context context, String Id) {
        Intent starter = new Intent(context, FullscreenActivity.class);
        starter.putExtra("recording_id", Id);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fullscreen);
        ButterKnife.bind(this);
        // The view models must exist before setupViews runs, because bindControls takes method
        // references on playbackViewModel and a method reference on a null receiver throws at
        // once.
        initViewModels();
        setupViews();
        // Every position-driven handler reads playbackViewModel::getCurrentPosition, so notes,
        // highlights and the highlighting card follow one playback clock; the highlight handler
        // also asks highlightViewModel whether a valid highlight exists.
        imageHandler = new FullscreenImageSchedulableHandler(fullImageView);
        noteHandler = new NoteSchedulableHandler(notes, playbackViewModel::getCurrentPosition);
        highlightHandler = new HighlightSchedulableHandler(highlighter, playbackViewModel::getCurrentPosition, highlightViewModel::hasValidHighlight);
        highlightingHandler = new HighlightingHandler(hightingArea, highlightingProgress,
                highlightingTime, playbackViewModel::getCurrentPosition);
        // Observers are tied to this activity's lifecycle, so updates only arrive while it is at
        // least started. Added once here, not on every start.
        playbackViewModel.getStateLiveData().observe(this, controls::setPlaybackState);
        playbackViewModel.getPositionLiveData().observe(this, this::showBufferProgress);
        playbackViewModel.getNoteUpdates().observe(this, noteHandler::handle);
        playbackViewModel.getHighlightUpdates().observe(this, highlightHandler::handle);
        highlightViewModel.getHighlightLiveData().observe(this, highlightingHandler::handleUserInitiatedHighlight);
    }

    private void initViewModels() {
        playbackViewModel = ViewModelProviders.of(this).get(PlaybackViewModel.class);
        highlightViewModel = ViewModelProviders.of(this).get(HighlightViewModel.class);
        recordingDetailsViewModel = ViewModelProviders.of(this).get(RecordingDetailsViewModel.class);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binding runs on every start and is undone in onStop, so the title, duration, image and
        // markers show the recording as stored at that time.
        bindCurrentRecording();
    }

    private void showBufferProgress(Integer bufferProgress) {
        controls.setBufferProgress(bufferProgress);
    }

    private void bindCurrentRecording() {
        // If the recording is missing or no longer valid in Realm, nothing is bound and no
        // listener is added.
        Recording recording = recordingDetailsViewModel.getRecordingById(getRecordingId());
        if (recording != null && RealmObject.isValid(recording)) {
            bindRecording(recording);
            // Each later change to this Realm object reruns bindRecording, which adds new note and
            // highlight subscriptions to disposables.
            RealmObject.addChangeListener(recording, (RealmChangeListener<Recording>) this::bindRecording);
        }
    }

    @Override
    protected void onStop() {
        // The recording is looked up by id again instead of being kept in a field; listeners are
        // removed before the subscriptions are cleared and before super.onStop.
        unbindCurrentRecording();
        disposables.clear();
        super.onStop();
    }

    private void unbindCurrentRecording() {
        Recording recording = recordingDetailsViewModel.getRecordingById(getRecordingId());
        if (recording != null && RealmObject.isValid(recording)) {
            // Removes every change listener on this Realm object, not only the one added in
            // bindCurrentRecording.
            RealmObject.removeAllChangeListeners(recording);
        }
    }

    private void setupViews() {
        setupActionBar();
        // mutate() gives this progress bar its own drawable state, so the colour filter does not
        // reach other views that share the same drawable.
        highlightingProgress.getProgressDrawable().mutate().setColorFilter(
                ContextCompat.getColor(this, R.color.seekbar_highlight_color), PorterDuff.Mode.SRC_ATOP);
        // One transition set serves both showing and hiding: the control bar slides along the
        // bottom edge while the toolbar fades.
        controlsTransition = new TransitionSet()
                .addTransition(new Slide(Gravity.BOTTOM).addTarget(controls))
                .addTransition(new Fade(Fade.IN).addTarget(toolbar));
        fullImageView.setOnViewTapListener(this::onImageTap);
        root.setOnClickListener(this::onRootClick);
        bindControls();
    }

    private void onImageTap(View view, float x, float y) {
        toggleControls();
    }

    private void onRootClick(View view) {
        toggleControls();
    }

    private void setupActionBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void bindControls() {
        // The touch listener returns true, so touches that reach the control bar itself stop there
        // and never fall through to the root's click listener that toggles the controls.
        controls.setOnTouchListener(FullscreenActivity::onControlsTouch);
        controls.setOnPlayPauseListener(playbackViewModel::stopPlayback);
        controls.setProgressFetcher(playbackViewModel::getCurrentPosition);
        controls.setStateFetcher(playbackViewModel::getCurrentState);
        controls.setOnSeekForwardListener(playbackViewModel::seekForward);
        controls.setOnRewindListener(playbackViewModel::seekBackward);
        controls.setOnSeekByUser(playbackViewModel::seek);
        controls.setOnNoteAddListener(this::showNoteDialog);
        controls.setOnHighlightDoubleTap(this::handleHighlightDoubleTap);
        controls.setOnHighlightSingleTap(this::handleHighlightSingleTap);
        // The control bar starts visible and hides itself 3000 ms after setup.
        controls.postDelayed(this::hideControls, 3000);
    }

    private void showNoteDialog() {
        // The note is anchored at the playback position read when the dialog opens.
        NoteDialog.newInstance(getRecordingId(), playbackViewModel.getCurrentPosition())
                .show(getSupportFragmentManager(), "add_new");
    }

    private boolean handleHighlightDoubleTap() {
        // Passing true marks the tap as made during playback, so HighlightViewModel logs the
        // playback source and uses the pending path as the recording id.
        return highlightViewModel.onDoubleTap(playbackViewModel.getCurrentPosition(), true);
    }

    private boolean handleHighlightSingleTap() {
        return highlightViewModel.onSingleTap(playbackViewModel.getCurrentPosition(), true);
    }

    /**
     * Called from onStart and again by the Realm change listener; a recording that is null or no
     * longer valid is ignored.
     */
    public void bindRecording(Recording recording) {
        if (recording != null && RealmObject.isValid(recording)) {
            getSupportActionBar().setTitle(recording.getTitle());
            controls.setDuration(recording.getDuration());
            // With no images, only the thumbnail is loaded; otherwise the shown image follows
            // playback through imageHandler.
            if (recording.getImages().isEmpty()) {
                showImage(recording.getThumbnail());
            } else {
                observeImages();
            }
            if (!recording.getNotes().isEmpty()) {
                // Timings are delivered to the control bar on the main thread, and errors go to
                // ExceptionUtils through the error callback.
                disposables.add(recordingDetailsViewModel.getNoteTimings(recording.getNotes())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(controls::setNotes, ExceptionUtils::reportException));
            }
            if (!recording.getHighlights().isEmpty()) {
                disposables.add(recordingDetailsViewModel.getHighlightTimings(recording.getHighlights())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(controls::setHighlight, ExceptionUtils::reportException));
            }
        }
    }

    private void observeImages() {
        // Removing earlier observers first stops repeated bindRecording calls from stacking
        // several image observers on the same live data.
        playbackViewModel.getImageUpdates().removeObservers(this);
        playbackViewModel.getImageUpdates()
                .observe(this, imageHandler::handle);
    }

    private void showImage(@Nullable Image image) {
        // A null or invalid image leaves the current picture in place.
        if (image != null && RealmObject.isValid(image)) {
            Glide.with(this)
                    .load(image.getDisplayPath())
                    .into(fullImageView);
        }
    }

    public void showControls() {
        TransitionManager.beginDelayedTransition(controllerRoot, controlsTransition);
        controls.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
        // The three layout flags stay set in both states so the content keeps the same layout as
        // the system bars come and go; hideControls adds the flags that actually hide the bars.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public void hideControls() {
        TransitionManager.beginDelayedTransition(controllerRoot, controlsTransition);
        controls.setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
        // HIDE_NAVIGATION and FULLSCREEN hide both system bars; IMMERSIVE_STICKY lets a swipe show
        // them for a moment without clearing these flags.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Posting to root delays the show or hide until the current tap has been handled; the method
     * always returns true.
     */
    private boolean toggleControls() {
        if (controlsHidden) {
            controlsHidden = false;
            root.post(this::showControls);
        } else {
            controlsHidden = true;
            root.post(this::hideControls);
        }
        return true;
    }

    private static boolean onControlsTouch(View view, MotionEvent motionEvent) {
        // Always returns true, so the control bar itself consumes every touch it receives.
        return true;
    }

    public String getRecordingId() {
        // Returns null if the activity was started without the extra that start() sets.
        return getIntent().getStringExtra("recording_id");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow goes to the parent activity declared for this one instead of just
            // finishing.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static class Constant {
    }
}
