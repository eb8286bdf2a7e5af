/*
 * A toolbar that shows a recording's title, its elapsed playback time and a play/pause control,
 * driven from outside by setPlaybackState and two fetchers. Each state maps to posted runnables
 * that swap the loading spinner and the play button and update the time text. While playing,
 * updateProgress polls the progress fetcher every 500 ms and reposts itself until progress reaches
 * the duration or the state reads DEFAULT. Clicks are forwarded by posting the play/pause or
 * toolbar runnables supplied by the caller. Without both fetchers the time text is only reset,
 * never advanced.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnelio.lib_utils.base.ProgressFetcher;
import com.belnelio.lib_utils.base.State;
import com.belnelio.lib_utils.base.StateFetcher;
import com.belnelio.lib_utils.helper.RecordingHelper;
import com.belnelio.recorder.R;

public class PlayerControllerToolbarView
        extends Toolbar
        implements View.OnClickListener {

    TextView timeView;
    ProgressBar loadingView;
    TextView titleView;
    ImageView expandButton;
    /**
     * Upper bound for progress polling and the total passed to playbackElapsed; it stays 0 until
     * setDuration is called.
     */
    int duration;
    ImageView playControlButton;
    Runnable showPlayIconRunnable;
    Runnable showLoadingRunnable;
    ProgressFetcher progressFetcher;
    StateFetcher stateFetcher;
    /**
     * Stored once rather than created at each use, because removeCallbacks cancels only the exact
     * Runnable instance that was posted, and a fresh method reference would not match it.
     */
    private Runnable updateProgressRunnable;
    private Runnable resetTimeRunnable;
    private Runnable refreshTimeRunnable;
    private Runnable playPauseListener;
    private Runnable toolbarClickListener;

    public PlayerControllerToolbarView(Context context) {
        super(context);
        initView(context);
    }

    public PlayerControllerToolbarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayerControllerToolbarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates with this toolbar as the attached parent, so findViews can look the children up
        // on the toolbar itself.
        LayoutInflater.from(context).inflate(R.layout.layout_playback_toolbar_simple, this);
        findViews();
        setupListeners();
        setupLoadingRunnables();
        setupRunnables();
    }

    private void setupListeners() {
        setBackgroundColor(Color.WHITE);
        // Removes Toolbar's default content insets so the inflated layout can start at the
        // toolbar's edge.
        setContentInsetsAbsolute(0, 0);
        // The whole toolbar is clickable, and onClick treats a click on it like a tap on the
        // expand button.
        setOnClickListener(this);
        expandButton.setOnClickListener(this);
        playControlButton.setOnClickListener(this);
    }

    private void setupRunnables() {
        updateProgressRunnable = this::updateProgress;
        refreshTimeRunnable = this::refreshTime;
        resetTimeRunnable = this::resetTime;
    }

    private void updateProgress() {
        // This check also ends the polling loop: once a fetcher is missing or the state reads
        // DEFAULT, the runnable returns without reposting.
        if (progressFetcher == null || stateFetcher == null || stateFetcher.state() == State.DEFAULT) {
            return;
        }
        if (progressFetcher != null) {
            String playbackElapsed = RecordingHelper.playbackElapsed(getContext(), progressFetcher.progress(),getDuration());
            timeView.setText(playbackElapsed);
        }
        // Example: with a duration of 30000, progress 12000 reposts in 500 ms, while progress
        // 30000 stops the loop. With a duration of 0 the loop never reposts.
        if (progressFetcher != null && progressFetcher.progress() < duration) {
            postDelayed(updateProgressRunnable, 500);
        }

    }

    private void refreshTime() {
        if (progressFetcher == null || stateFetcher == null || stateFetcher.state() == State.DEFAULT) {
            return;
        }
        String playbackElapsed = RecordingHelper.playbackElapsed(getContext(), progressFetcher.progress(),getDuration());
        timeView.setText(playbackElapsed);
    }

    private void resetTime() {
        // Shows zero elapsed against the full duration; this is the text used when playback stops.
        String playbackElapsed = RecordingHelper.playbackElapsed(getContext(), 0,getDuration());
        timeView.setText(playbackElapsed);
    }

    private void setupLoadingRunnables() {
        showLoadingRunnable = this::showLoadingIcon;
        showPlayIconRunnable = this::showPlayIcon;
    }


    private void showLoadingIcon() {
        loadingView.setVisibility(View.VISIBLE);
        playControlButton.setVisibility(View.INVISIBLE);
    }

    private void showPlayIcon() {
        loadingView.setVisibility(View.INVISIBLE);
        playControlButton.setVisibility(View.VISIBLE);
    }



    private void findViews() {
        titleView = findViewById(R.id.title_toolbar);
        timeView = findViewById(R.id.playback_time);
        loadingView = findViewById(R.id.playback_loading);
        expandButton = findViewById(R.id.expand);
        playControlButton = findViewById(R.id.playback_control);
    }


    public void setPlaybackState(State state) {
        // state must not be null, because equals is called on it. A state that matches no branch
        // changes nothing.
        if (state.equals(State.PLAYING)) {
            showPlaying();
        } else if (state.equals(State.PREPARING)) {
            showPreparing();
        } else if (state.equals(State.PAUSED)) {
            showPaused();
        } else if (state.equals(State.DEFAULT)) {
            showStopped();
        } else if (state.equals(State.BUFFERING)) {
            showBuffering();
        } else if (state.equals(State.ERROR)) {
            showStopped();
        }
    }

    private void showBuffering() {
        // Marks the control as active only when buffering happens before any progress, so
        // buffering in mid-playback leaves the button as it is.
        if (progressFetcher != null && progressFetcher.progress() == 0) {
            playControlButton.setSelected(true);
        }
    }

    private void showStopped() {
        post(showPlayIconRunnable);
        playControlButton.setSelected(false);
        // Cancels any pending poll so that a late updateProgress does not overwrite the reset
        // text.
        removeCallbacks(updateProgressRunnable);
        post(resetTimeRunnable);
    }

    private void showPaused() {
        post(showPlayIconRunnable);
        playControlButton.setSelected(false);
        removeCallbacks(updateProgressRunnable);
        // Shows the paused position once instead of polling.
        post(refreshTimeRunnable);
    }

    private void showPreparing() {
        // Swaps the play button for the spinner; showPlayIconRunnable, posted by the playing,
        // paused and stopped states, swaps it back.
        post(showLoadingRunnable);
        post(refreshTimeRunnable);
    }

    private void showPlaying() {
        post(showPlayIconRunnable);
        playControlButton.setSelected(true);
        // Starts the polling loop; removeCallbacks in showPaused and showStopped ends it.
        post(updateProgressRunnable);
    }

    public void setProgressFetcher(@NonNull ProgressFetcher fetcher) {
        progressFetcher = fetcher;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setVisible(boolean visible) {
        if (visible) {
            // The expand button's selected state is the inverse of the toolbar's visibility, so a
            // hidden toolbar leaves it selected.
            expandButton.setSelected(false);
            setVisibility(View.VISIBLE);
        }
        else {
            expandButton.setSelected(true);
            setVisibility(View.INVISIBLE);
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setOnPlayPauseListener(Runnable playController) {
        this.playPauseListener = playController;
    }

    public void setToolbarClickedListener(Runnable expandPlaybackController) {
        this.toolbarClickListener = expandPlaybackController;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.playback_control){
            if (playPauseListener != null) {
                // Listeners are posted rather than called, so they run after the click handling
                // returns.
                post(playPauseListener);
            }
        }
        else if (v.getId()==R.id.expand || v.equals(this)) {
            if (toolbarClickListener != null) {
                post(toolbarClickListener);
            }
        }
    }

    public void setStateFetcher(StateFetcher stateFetcher) {
        this.stateFetcher = stateFetcher;

    }
}
