/*
 * Combines playback buttons, a seek bar and position and duration labels in a card, and forwards
 * user input to callbacks the caller supplies. Button clicks post the matching Runnable. Seek
 * drags pause polling and report the final position through OnSeekChangeListener. Taps on the
 * highlight button go through a GestureDetector to the single-tap or double-tap listener.
 * setPlaybackState maps a State to button visibility and enablement and starts or stops
 * progressUpdater, which polls ProgressFetcher every 500 ms while StateFetcher reports a state
 * other than DEFAULT. The seek bar clamps progress to its maximum, so setDuration sets the
 * millisecond range that positions are shown against.
 */
package com.belnelio.lib_utils.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.util.Pair;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnelio.lib_utils.R;
import com.belnelio.lib_utils.base.ProgressFetcher;
import com.belnelio.lib_utils.base.State;
import com.belnelio.lib_utils.base.StateFetcher;
import com.belnelio.lib_utils.helper.DateTimeHelper;

import java.util.List;

public class PlayerControllerView extends CardView implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    private static final String TAG = PlayerControllerView.class.getSimpleName();
    /**
     * Polling interval in milliseconds for progressUpdater; because it is static, every instance
     * shares it.
     */
    private static int updateDelay = 500;
    private SkyroSeekbar seekBar;
    /**
     * Supplied by the caller. While it is null, progressUpdater returns at once and releasing the
     * seek bar does not resume polling.
     */
    private StateFetcher stateFetcher;
    /**
     * While this is null, the refresh actions show position 0. showBuffering reads it without a
     * check, so it must be set before a BUFFERING state arrives.
     */
    private ProgressFetcher progressFetcher;
    private TextView positionText;
    private TextView durationText;
    private Runnable progressUpdater;
    private Runnable refreshAction;
    private Runnable resetAction;
    private HighlightGestureListener gestureListener;
    private GestureDetectorCompat gestureDetector;

    public PlayerControllerView(Context context) {
        super(context);
        initLayout(context, null, 0);
    }

    public PlayerControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs, 0);
    }

    public PlayerControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, attrs, defStyleAttr);
    }

    private ImageButton rewindButton;
    private ImageButton forwardButton;
    private ImageButton playPauseButton;
    private ImageButton notesButton;
    private ImageButton highlightButton;
    private ProgressBar loadingBar;

    private Runnable rewindAction;
    private Runnable seekForwardAction;
    private Runnable playPauseAction;
    private Runnable noteAddAction;
    private Runnable loadingAction;
    private Runnable playPauseViewAction;


    /**
     * findViews must run first, because bindListeners, initGesture and the loading actions all
     * dereference the found views.
     */
    private void initLayout(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.layout_player_controller, this, true);
        findViews();
        bindListeners();
        initGesture();
        initActions();
        initLoadingActions();
        setRadius(0);
        setPreventCornerOverlap(false);
    }

    private void initActions() {
        // Reschedules itself at the end of each run, so one post starts a loop. The loop ends only
        // when the state is DEFAULT, stateFetcher is null, or removeCallbacks drops the pending
        // run.
        progressUpdater = () -> {
            if (stateFetcher == null || stateFetcher.state() == State.DEFAULT) {
                return;
            }
            int progress = 0;
            if (progressFetcher != null) {
                progress = progressFetcher.progress();
                seekBar.setProgress(progress);
            }
            String progressString = DateTimeHelper.formatElapsed(progress, true);
            seekBar.setProgress(progress);
            positionText.setText(progressString);
            postDelayed(progressUpdater, updateDelay);
        };
        // One-shot refresh of the thumb and position text from progressFetcher, with no state
        // check and no rescheduling.
        refreshAction = () -> {
            int progress = 0;
            if (progressFetcher != null) {
                progress = progressFetcher.progress();
            }
            String progressString = DateTimeHelper.formatElapsed(progress, true);
            seekBar.setProgress(progress);
            positionText.setText(progressString);
        };
        // Returns the thumb and the position text to 0.
        resetAction = () -> {
            String progressString = DateTimeHelper.formatElapsed(0L, true);
            seekBar.setProgress(0);
            positionText.setText(progressString);
        };
    }

    private void initLoadingActions() {
        // These swap the spinner and the play/pause button. They are posted, so they run in queue
        // order with the other posted actions.
        loadingAction = () -> {
            loadingBar.setVisibility(VISIBLE);
            playPauseButton.setVisibility(INVISIBLE);
        };

        playPauseViewAction = () -> {
            loadingBar.setVisibility(INVISIBLE);
            playPauseButton.setVisibility(VISIBLE);
        };
    }

    private void bindListeners() {
        rewindButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        notesButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * The highlight button gets no click listener; its raw touches are fed to the detector so
     * single and double taps can be told apart.
     */
    private void initGesture() {
        gestureListener = new HighlightGestureListener();
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
        highlightButton.setOnTouchListener(this::handleTouch);
    }


    private boolean handleTouch(View view, MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

    private void findViews() {
        ConstraintLayout rootLayout = findViewById(R.id.root);
        seekBar = findViewById(R.id.seekbar);
        positionText = findViewById(R.id.playback_position);
        durationText = findViewById(R.id.playback_duration);
        highlightButton = findViewById(R.id.highlight);
        notesButton = findViewById(R.id.notes);
        rewindButton = findViewById(R.id.rewind);
        forwardButton = findViewById(R.id.forward);
        playPauseButton = findViewById(R.id.play_pause);
        loadingBar = findViewById(R.id.playback_loading);
    }

    /**
     * gestureListener is created during construction, so the listener is stored whenever this is
     * called on a constructed view.
     */
    public void setOnHighlightSingleTap(OnHighlightSingleTap listener) {
        if (gestureListener != null) {
            gestureListener.setSingleTapListener(listener);
        }
    }

    public void setOnHighlightDoubleTap(OnHighlightDoubleTap listener) {
        if (gestureListener != null) {
            gestureListener.setDoubleTapListener(listener);
        }
    }

    /**
     * Matches by view id. The chosen Runnable is posted rather than run, so it executes after this
     * click handling returns. Unset actions are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == rewindButton.getId()) {
            if (rewindAction != null) {
                post(rewindAction);
            }
        } else if (view.getId() == forwardButton.getId()) {
            if (seekForwardAction != null) {
                post(seekForwardAction);
            }
        } else if (view.getId() == playPauseButton.getId()) {
            if (playPauseAction != null) {
                post(playPauseAction);
            }
        } else if (view.getId() == notesButton.getId()) {
            if (noteAddAction != null) {
                post(noteAddAction);
            }
        }
    }

    public void setOnRewindListener(Runnable action) {
        this.rewindAction = action;
    }

    public void setOnSeekForwardListener(Runnable action) {
        this.seekForwardAction = action;
    }

    public void setOnPlayPauseListener(Runnable action) {
        this.playPauseAction = action;
    }

    public void setOnNoteAddListener(Runnable action) {
        this.noteAddAction = action;
    }

    /**
     * state must not be null. ERROR is shown the same as DEFAULT, and a state that matches no
     * branch changes nothing.
     */
    public void setPlaybackState(State state) {
        if (state.equals(State.PLAYING)) {
            showPlaying();
        } else if (state.equals(State.PREPARING)) {
            showPreparing();
        } else if (state.equals(State.PAUSED)) {
            showPaused();
        } else if (state.equals(State.DEFAULT)) {
            showIdle();
        } else if (state.equals(State.BUFFERING)) {
            showBuffering();
        } else if (state.equals(State.ERROR)) {
            showIdle();
        }
    }

    /**
     * Marks play/pause as selected only when the reported progress is 0. For example, progress 0
     * selects it, while progress 1200 leaves the button as it was.
     */
    private void showBuffering() {
        if (progressFetcher.progress() == 0) {
            playPauseButton.setSelected(true);
        }
    }

    /**
     * Set the duration of the file as total duration.
     *
     * @param duration total duration in milli second
     */
    public void setDuration(int duration) {
        // The maximum is the duration in milliseconds, so primary and secondary progress share the
        // same millisecond scale.
        seekBar.setMax(duration);
        String progressString = DateTimeHelper.formatElapsed(duration, true);
        durationText.setText(progressString);
    }


    /**
     * Drawn as the seek bar's secondary progress, in milliseconds.
     */
    public void setBufferProgress(int durationInMs) {
        seekBar.setSecondaryProgress(durationInMs);
    }

    /**
     * Stops polling and posts a reset so the position returns to 0; highlight and notes are
     * disabled.
     */
    private void showIdle() {
        post(playPauseViewAction);
        playPauseButton.setSelected(false);
        highlightButton.setEnabled(false);
        notesButton.setEnabled(false);
        removeCallbacks(progressUpdater);
        post(resetAction);
    }

    /**
     * Stops polling, then posts one refresh so the shown position matches where playback paused.
     */
    private void showPaused() {
        post(playPauseViewAction);
        playPauseButton.setSelected(false);
        highlightButton.setEnabled(true);
        notesButton.setEnabled(true);
        removeCallbacks(progressUpdater);
        post(refreshAction);
    }

    /**
     * Shows the spinner in place of play/pause and refreshes once; polling is neither started nor
     * stopped here.
     */
    private void showPreparing() {
        post(loadingAction);
        highlightButton.setEnabled(false);
        notesButton.setEnabled(false);
        post(refreshAction);
    }

    private void showPlaying() {
        post(playPauseViewAction);
        playPauseButton.setSelected(true);
        highlightButton.setEnabled(true);
        notesButton.setEnabled(true);

        // Starts the polling loop, which the updater then keeps going on its own.
        post(progressUpdater);

    }

    public void setProgressFetcher(@NonNull ProgressFetcher fetcher) {
        this.progressFetcher = fetcher;
    }

    /**
     * Fires for user drags and for setProgress calls alike, so the position text follows the thumb
     * while it is dragged.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        String progressString = DateTimeHelper.formatElapsed(progress, true);
        positionText.setText(progressString);
    }

    /**
     * Stops polling so the updater does not move the thumb under the user's finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        removeCallbacks(progressUpdater);
    }

    /**
     * Reports the released position, then resumes polling after one interval only when the state
     * is PLAYING. In any other state, the next setPlaybackState call decides.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekListener != null) {
            seekListener.onSeek(seekBar.getProgress());
        }
        if (stateFetcher != null && stateFetcher.state().equals(State.PLAYING)) {
            postDelayed(progressUpdater, updateDelay);
        }
    }

    public void setStateFetcher(StateFetcher fetcher) {
        this.stateFetcher = fetcher;
    }

    private OnSeekChangeListener seekListener;

    public void setOnSeekByUser(OnSeekChangeListener listener) {
        this.seekListener = listener;
    }

    public void setHighlight(@NonNull List<Pair<Integer, Integer>> highlightMs) {
        seekBar.setHighlightPoints(highlightMs);
    }

    public void setNotes(@NonNull List<Pair<Integer, Integer>> notesMs) {
        seekBar.setNotesPoints(notesMs);
    }

    /**
     * Returns the result of a listener when one is set. With none set, it falls back to the
     * default, which does not consume the event. onSingleTapConfirmed fires only after the
     * detector has ruled out a second tap.
     */
    private static class HighlightGestureListener extends GestureDetector.SimpleOnGestureListener {
        private OnHighlightSingleTap singleTapListener;
        private OnHighlightDoubleTap doubleTapListener;

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            if (doubleTapListener != null) {
                return doubleTapListener.onDoubleTap();
            }
            return super.onDoubleTap(motionEvent);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            if (singleTapListener != null) {
                return singleTapListener.onSingleTap();
            }
            return super.onSingleTapConfirmed(motionEvent);
        }


        void setSingleTapListener(OnHighlightSingleTap listener) {
            this.singleTapListener = listener;
        }

        void setDoubleTapListener(OnHighlightDoubleTap listener) {
            this.doubleTapListener = listener;
        }
    }

    /**
     * Returning true tells the detector that the tap was consumed.
     */
    public interface OnHighlightSingleTap {
        boolean onSingleTap();
    }

    public interface OnHighlightDoubleTap {
        boolean onDoubleTap();
    }

    public interface OnSeekChangeListener {
        void onSeek(int newPositionMs);
    }
}
