/*
 * Drives a slideshow's playback controls for a subclass that supplies the player state, position,
 * duration and image display. Button clicks, seek-bar drags and play or pause requests become
 * messages. PlaybackUiHandler runs play, pause and a 200 ms tick loop on the given looper.
 * ImageBasicHandler, ControlsBasicHandler and DeepFadeoutBasicHandler post numbered codes back
 * through one Handler whose callback is handleMessage here, which calls the subclass or fades the
 * controls. fadeState, fadeLock and imageLock are static and shared by every instance.
 */
package com.belnelio.recorder.features.images.slideshow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.FadeManager;
import com.belnelio.recorder.utils.TimeUtils;
import com.belnelio.recorder.utils.thread.BasicHandler;
import com.belnelio.recorder.utils.thread.BasicUiHandler;

/**
 * Abstract class to recreate a full media player for the slideshow feature
 */
public abstract class SlideshowManager implements Handler.Callback, SeekBar.OnSeekBarChangeListener {

    /**
     * Built on the constructor's looper with this as its callback, so every code the worker
     * handlers send back lands in handleMessage below.
     */
    private Handler handler;
    private PlaybackUiHandler playbackUiHandler;
    /**
     * Each manager holds its own handlers, so release() on one instance clears only its own.
     */
    private volatile ImageBasicHandler imageHandler;
    private volatile DeepFadeoutBasicHandler deepFadeoutHandler;
    private volatile ControlsBasicHandler controlsHandler;

    /**
     * Set to 1 when the controls are shown (what 4) and to 0 when they are hidden or faded out
     * (what 5 or 6). The handlers change it under fadeLock.
     */
    private static volatile int fadeState = 0;
    private static volatile Object fadeLock = new Object();
    /**
     * An image worker waits on this after posting an image. Because it is static, a notify from
     * any instance wakes the waiters of every instance.
     */
    private static volatile Object imageLock = new Object();

    private View controlsLayout;
    private View playButtonView;
    private ImageView playPauseImage;
    private int playResource;
    private int pauseResource;
    private SeekBar seekBar;
    private ProgressBar progressBar;

    private boolean showElapsed = false;
    private boolean showTotal = false;
    private TextView totalTimeText;
    private TextView elapsedTimeText;

    private boolean autoAdvance = true;

    public abstract void onControlsShown();

    public abstract void onControlsChanged();

    public abstract void seekTo(int i);

    abstract public void showImage(String url);

    public abstract int getState();

    public abstract boolean isPlaying();

    public abstract void onPlay();

    public abstract void onPauseStarted();

    public abstract void onPlayStarted();

    public abstract void advanceSlide();

    public abstract void onPause();

    public abstract void onStopped();

    public abstract int getDuration();

    public abstract int getPosition();

    /**
     * Views and listeners are bound before the handlers exist. This works because the listeners
     * read controlsHandler only when clicked. autoAdvance decides whether showing an image frees
     * the image worker at once.
     */
    public SlideshowManager(View slideshowControls, View slideshowButtonView, ImageView playPauseImage, SeekBar seekBar, ProgressBar progressBarView, int playDrawable, int pauseDrawable, Looper looper, boolean autoAdvance) {
        this.autoAdvance = autoAdvance;

        setTimeTextFlags(false, false);

        bindViews(slideshowControls, slideshowButtonView, playPauseImage, seekBar, progressBarView, playDrawable, pauseDrawable);

        initHandlers(looper);
    }

    private void setTimeTextFlags(boolean showElapsed, boolean showTotal) {
        this.showElapsed = showElapsed;
        this.showTotal = showTotal;
    }

    private void bindViews(View slideshowControls, View slideshowButtonView, ImageView playPauseImage, SeekBar seekBar, ProgressBar progressBarView, int playDrawable, int pauseDrawable) {

        // Binding all the views here
        this.controlsLayout = slideshowControls;
        this.playButtonView = slideshowButtonView;
        this.pauseResource = pauseDrawable;
        this.playResource = playDrawable;
        this.playPauseImage = playPauseImage;
        this.seekBar = seekBar;
        this.progressBar = progressBarView;


        // Setting the various listeners
        playButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controlsHandler.toggleControls();
            }
        });

        this.playPauseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // States 0 and 6 start playback. Any other state pauses it, including 5, which the
                // tick loop treats as running.
                if(getState() == 0 || getState() == 6) {
                    startPlayback();
                }
                else {
                    pausePlayback();
                }

                SlideshowManager.this.onControlsChanged();
            }
        });

        this.seekBar.setOnSeekBarChangeListener(this);
        // getDuration runs during construction, before a subclass constructor body, so it can rely
        // only on state ready by then. setMaxProgress can set the max again later.
        this.seekBar.setMax(getDuration());
        this.seekBar.setProgress(0);
    }

    public void setMaxProgress(int newMaxProgress) {
        this.seekBar.setMax(newMaxProgress);
    }

    /**
     * deepFadeoutHandler must exist before controlsHandler, which keeps it to schedule and cancel
     * fade-outs.
     */
    private void initHandlers(Looper looper) {

        this.handler = new Handler(looper, this);
        this.playbackUiHandler = new PlaybackUiHandler(looper);
        this.imageHandler = new ImageBasicHandler(handler);
        this.deepFadeoutHandler = new DeepFadeoutBasicHandler(handler);
        this.controlsHandler = new ControlsBasicHandler(handler, deepFadeoutHandler);
    }

    @Override
    public boolean handleMessage(Message msg) {

        boolean result = false;

        switch (msg.what) {
            case 1:
                showImage((String)msg.obj);

                // With autoAdvance off, the image worker blocked on this image is freed as soon as
                // the image is shown. With it on, the worker stays blocked until releaseImageWait
                // is called.
                if(!autoAdvance) {
                    signalImageWaiter();
                }

                result = true;
                break;
            case 2:
                onPlay();
                result = true;
                break;
            case 3:
                onPause();
                result = true;
                break;
            case 4:
                // controls shown
                if(controlsLayout != null)
                    FadeManager.fade(controlsLayout, 0);
                result = true;
                break;
            case 5:
                // controls hidden
                if(controlsLayout != null)
                    FadeManager.fade(controlsLayout, 1);
                result = true;
                break;
            case 6:
                // controls faded out after inactivity
                if(controlsLayout != null) {
                    FadeManager.fade(controlsLayout, 2);
                }
                result = true;
                break;
        }

        return result;
    }

    private void signalImageWaiter() {
        synchronized (imageLock) {
            imageLock.notifyAll();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags while the state is 5 count. The tick loop's setProgress calls arrive
        // with fromUser false and are ignored.
        if(fromUser && getState() == 5) {

            if(isPlaying()) {
                FadeManager.cancelAll();
            }

            // Hidden controls are toggled back on, which starts the fade-out while the state is 5.
            // Shown controls get their timer restarted, so they stay up while the user keeps
            // dragging.
            if(fadeState == 0) {
                controlsHandler.toggleControls();
            }
            else {
                deepFadeoutHandler.scheduleFadeOut();
            }

            seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * PlaybackUiHandler clears its queue before each request. So the last of several quick calls
     * wins, and any pending tick is dropped.
     */
    public void startPlayback() {
        playbackUiHandler.play();
    }

    public void pausePlayback() {
        playbackUiHandler.pause();
    }

    private void updateTimeTexts() {
        if(showElapsed)
            elapsedTimeText.setText(TimeUtils.formatTime(getPosition()));

        if(showTotal)
            totalTimeText.setText(TimeUtils.formatTime(getDuration()));
    }

    private void updatePlayImage() {

        if(playPauseImage != null) {
            if(isPlaying())
                playPauseImage.setImageResource(pauseResource);
            else
                playPauseImage.setImageResource(playResource);
        }
    }

    private void updateSeekProgress() {

        if(seekBar != null) {
            seekBar.setProgress(getPosition());
        }
    }

    /**
     * loadImage(A) then loadImage(B), called before A is taken, leaves only B waiting.
     */
    public void loadImage(String url) {

        if(imageHandler != null) {
            // Only pending images use what 0, so queued start and stop requests are kept.
            imageHandler.cancelLoad();
            imageHandler.loadImage(url);
        }
    }

    /**
     * With autoAdvance on, this must be called after each image. Otherwise the image worker stays
     * blocked and no later image or start/stop message on it is handled.
     */
    public void releaseImageWait() {
        signalImageWaiter();
    }

    /**
     * This and showControls use the views without null checks, so neither may run after release()
     * has cleared them.
     */
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        playButtonView.setVisibility(View.GONE);
        controlsLayout.setVisibility(View.GONE);
    }

    public void showControls() {
        progressBar.setVisibility(View.GONE);
        playButtonView.setVisibility(View.VISIBLE);
        controlsLayout.setVisibility(View.VISIBLE);

        onControlsShown();
    }

    /**
     * Queued ticks, image loads, start/stop requests and the fade-out are dropped before the
     * references are cleared. The static fadeState keeps its value.
     */
    public void release() {
        if(playbackUiHandler != null) {
            playbackUiHandler.clearPlayback();
        }

        if(imageHandler != null) {
            imageHandler.cancelLoad();
            imageHandler.cancelStartStop();
        }
        imageHandler = null;

        if(deepFadeoutHandler != null) {
            deepFadeoutHandler.cancelFadeOut();
        }
        deepFadeoutHandler = null;

        controlsHandler = null;
        handler = null;
        playbackUiHandler = null;
        controlsLayout = null;
        playButtonView = null;


        if(playPauseImage != null)
            playPauseImage.setImageResource(playResource);

        playPauseImage = null;
        seekBar = null;
        progressBar = null;
        elapsedTimeText = null;
        totalTimeText = null;
    }

    /**
     * This toggles rather than shows, so the controls flip on each call. The icon is updated at
     * once, while the toggle is only queued.
     */
    public void refreshControls() {

        if(controlsHandler != null)
            controlsHandler.toggleControls();

        updatePlayImage();
    }

    /**
     * The action code travels in msg.obj through sendObject, which is why handleMessage switches
     * on the unboxed obj instead of what.
     */
    private class PlaybackUiHandler extends BasicUiHandler {

        private final int tickWhat = 1;
        private final int playWhat = 2;
        private final int pauseWhat = 3;
        private final int stopWhat = 4;

        /**
         * At 200 ms, the slide check and UI refresh run about five times a second while the state
         * stays 5.
         */
        private final int tickDelay = 200;

        private PlaybackUiHandler(Looper uiLooper) {
            super(uiLooper);
        }

        public void play() {
            clearMessages();

            sendObject(playWhat);
        }

        public void pause() {
            clearMessages();

            sendObject(pauseWhat);
        }

        private void clearPlayback() {
            clearMessages();
        }

        @Override
        public boolean handleMessage(Message msg) {

            switch ((int)msg.obj) {
                case tickWhat:

                    advanceSlide();

                    updateTimeTexts();
                    updateSeekProgress();

                    // The loop reposts itself only while the state is 5, so any other state ends
                    // it after this tick.
                    if(getState() == 5)
                        sendObjectDelayed(tickWhat, tickDelay);
                    break;

                case playWhat:

                    updatePlayImage();
                    updateTimeTexts();
                    updateSeekProgress();
                    onPlayStarted();

                    // The stop request (type 3) queues behind any image the worker is blocked on.
                    // When handled, it posts what 3 to handleMessage.
                    imageHandler.queueStop();

                    controlsHandler.showControls();

                    sendObjectDelayed(tickWhat, tickDelay);
                    break;

                case pauseWhat:

                    updatePlayImage();
                    updateTimeTexts();
                    updateSeekProgress();
                    onPauseStarted();

                    imageHandler.queueStart();

                    // hideControls cancels the fade-out and shows hidden controls, so they stay on
                    // screen while paused.
                    controlsHandler.hideControls();

                    break;

                case stopWhat:

                    updatePlayImage();
                    updateTimeTexts();
                    updateSeekProgress();
                    onStopped();

                    imageHandler.queueStart();
                    controlsHandler.hideControls();

                    break;

                default:
                    break;
            }

            return false;
        }
    }

    /**
     * An image message blocks its worker until imageLock is notified. So images and start/stop
     * requests are handled strictly one after another, in queue order.
     */
    private class ImageBasicHandler extends BasicHandler {

        private final int startStopWhat = 1;

        public ImageBasicHandler(Handler callbackHandler) {
            super(callbackHandler);
        }

        public void loadImage(String url) {
            queueImage(url);
        }

        public void queueStart() {
            ImageHandlerObject o = new ImageHandlerObject(2);
            enqueue(Message.obtain(getWorkerHandler(), startStopWhat, o));
        }

        public void queueStop() {
            ImageHandlerObject o = new ImageHandlerObject(3);
            enqueue(Message.obtain(getWorkerHandler(), startStopWhat, o));
        }

        public void cancelLoad() {
            removeQueued(0);
        }

        private void cancelStartStop() {
            removeQueued(startStopWhat);
        }

        public class ImageHandlerObject {
            int type;
            String path;

            public ImageHandlerObject(int type) {
                this.type = type;
            }

            public ImageHandlerObject(int type, String path) {
                this.type = type;
                this.path = path;
            }
        }

        private void queueImage(String url) {
            ImageHandlerObject o = new ImageHandlerObject(1, url);
            enqueue(Message.obtain(getWorkerHandler(), 0, o));
        }

        @Override
        public boolean handleMessage(Message msg) {

            boolean result = false;

            // Images use what 0 and start/stop use what 1; the real action is
            // ImageHandlerObject.type: 1 is an image, 2 is start, 3 is stop.
            ImageHandlerObject o = (ImageHandlerObject) msg.obj;

            switch (o.type) {
                case 1:
                    // The path goes out as what 1, so the outer handleMessage shows it on the
                    // callback looper.
                    sendObjectToCallback(1, ((ImageHandlerObject) msg.obj).path);

                    // Block until the image has been shown
                    synchronized (imageLock) {
                        try {
                            imageLock.wait();
                            result = true;
                        } catch (InterruptedException e) {
                            // On interrupt the error is reported and false is returned.
                            ExceptionUtils.reportException(e);
                        }
                    }

                    break;

                case 2:
                    sendToCallback(2);
                    result = true;
                    break;

                case 3:
                    sendToCallback(3);
                    result = true;
                    break;

            }

            return result;
        }
    }

    private class DeepFadeoutBasicHandler extends BasicHandler {

        private final int fadeWhat = 1;
        private final long fadeDelayMs = 2500;

        public DeepFadeoutBasicHandler(Handler callbackHandler) {
            super(callbackHandler);
        }

        @Override
        public boolean handleMessage(Message msg) {

            boolean result = false;

            switch (msg.what) {
                case fadeWhat:
                    synchronized (fadeLock) {
                        // The check under fadeLock makes a timer that fires after the controls
                        // were hidden do nothing, and it returns false.
                        if(fadeState == 1) {
                            fadeState = 0;
                            sendToCallback(6);

                            result = true;
                        }
                        else {
                            result = false;
                        }
                    }
                    break;
            }

            return result;
        }

        public void cancelFadeOut() {
            removeQueued(fadeWhat);
        }

        /**
         * Cancelling first keeps at most one fade pending and restarts the full delay: calls at 0
         * ms and 2000 ms fade at 4500 ms.
         */
        public void scheduleFadeOut() {
            cancelFadeOut();
            enqueueDelayed(fadeWhat, fadeDelayMs);
        }
    }

    /**
     * Each decision reads and writes fadeState under fadeLock, so it cannot interleave with the
     * fade-out timer's check.
     */
    private class ControlsBasicHandler extends BasicHandler {

        public final int toggleAction = 0;
        public final int fadeInAction = 1;
        public final int fadeOutAction = 2;

        private DeepFadeoutBasicHandler fadeoutHandler;

        public ControlsBasicHandler(Handler callbackHandler, DeepFadeoutBasicHandler fadeoutHandler) {
            super(callbackHandler);

            this.fadeoutHandler = fadeoutHandler;
        }

        public void toggleControls() {
            enqueueEmpty(toggleAction);
        }

        public void hideControls() {
            enqueueEmpty(fadeOutAction);
        }

        public void showControls() {
            enqueueEmpty(fadeInAction);
        }

        @Override
        public boolean handleMessage(Message msg) {
            boolean result = false;

            synchronized (fadeLock) {
                switch (msg.what) {
                    case toggleAction:
                        switch (fadeState) {
                            case 0:
                                fadeState = 1;
                                sendToCallback(4);

                                // The auto fade-out runs only in state 5. In other states the
                                // controls stay up until toggled again.
                                if(getState() == 5)
                                    fadeoutHandler.scheduleFadeOut();
                                else
                                    fadeoutHandler.cancelFadeOut();

                                result = true;
                                break;
                            case 1:
                                fadeState = 0;

                                fadeoutHandler.cancelFadeOut();
                                sendToCallback(5);

                                result = true;
                                break;
                        }
                        break;
                    case fadeInAction:
                        switch (fadeState) {
                            case 0:
                                fadeState = 1;
                                sendToCallback(4);

                                // Unlike a toggle, a fade-in schedules the fade-out whatever the
                                // state.
                                fadeoutHandler.scheduleFadeOut();

                                result = true;
                                break;
                            case 1:
                                fadeoutHandler.scheduleFadeOut();

                                result = true;
                                break;
                        }
                        break;
                    case fadeOutAction:

                        // This leaves the controls visible with no timer: it cancels any fade and,
                        // from fadeState 0, shows them with what 4.
                        fadeoutHandler.cancelFadeOut();

                        if(fadeState == 0) {
                            fadeState = 1;
                            sendToCallback(4);
                        }

                        result = true;
                        break;

                }

                return result;
            }
        }
    }
}
