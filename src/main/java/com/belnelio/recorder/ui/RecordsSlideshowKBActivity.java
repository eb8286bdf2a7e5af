/*
 * Plays back a recording session's images either in a swipeable gallery pager (view mode 1) or as
 * Ken Burns animated images (view mode 2), alongside audio run by AudioService. The global
 * RecorderApplication.playbackMode decides, at creation and on every PlaybackModeEvent, whether to
 * start the slideshow, the gallery or plain playback, and each of these is handed to EventHandler.
 * PlaybackController, KenBurnsController and SlideshowPlayer all post through one main-looper
 * Handler whose callback is handleMessage, which shows images, pauses or resumes the Ken Burns
 * view and animates the controls. Static fields keep the latest controllers, the current image
 * path and resumeLock, whose waiters are notified each time a Ken Burns image resumes. Every touch
 * passes through a gesture detector so confirmed single taps toggle the player, and seek bar drags
 * seek the media player.
 */
package com.belnelio.recorder.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.i_2;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.audio.core.AudioService;
import com.belnelio.recorder.audio.core.objects.MomentDetails;
import com.belnelio.recorder.events.AudioStateEvent;
import com.belnelio.recorder.events.PlaybackModeEvent;
import com.belnelio.recorder.events.SlideshowEvent;
import com.belnelio.recorder.ui.animation.ControlsAnimator;
import com.belnelio.recorder.utils.AnalyticsTracker;
import com.belnelio.recorder.utils.ErrorLogger;
import com.belnelio.recorder.utils.galleryimagepager.GalleryImagePager;

import java.io.File;
import java.util.List;

public class RecordsSlideshowKBActivity extends RecorderBaseActivity implements Handler.Callback,
        GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, SeekBar.OnSeekBarChangeListener {
    static volatile Object notifyLock               = new Object();
    /**
     * Static, so each onCreate replaces the instance that every other static reference and later
     * call sees.
     */
    private static volatile KenBurnsController kenBurnsController;
    private static volatile PlaybackController playbackController;
    /**
     * Path of the last image put into a Ken Burns view; showImage compares an incoming path with
     * it to resume rather than reload.
     */
    private static volatile String currentImagePath;
    /**
     * 1 is gallery mode, 2 is Ken Burns mode.
     */
    private static          int                    viewMode           = 1;
    /**
     * Waiters on this lock are woken when the current Ken Burns image is resumed.
     */
    static volatile         Object                 resumeLock         = new Object();
    /**
     * Set when the user moves the seek bar; the next confirmed single tap only clears it.
     */
    boolean userSeeking      = false;
    /**
     * Cleared when the audio state changes.
     */
    boolean reloadPending    = false;
    int              slideIndex       = 0;
    /**
     * Read in onProgressChanged: 0 makes a user seek toggle slideshowPlayer, any other value
     * refreshes kenBurnsController instead.
     */
    static volatile int    seekDirection    = 0;

    // UI Elements
    RelativeLayout rootLayout; // Root layout for page
    // Slideshow
    KenBurnsView kenBurnsView;
    /**
     * Used to perform UI operations on the main thread.
     */
    private Handler uiHandler;
    private boolean isVisible = false;
    private      EventHandler          eventHandler;
    /**
     * Gallery mode image pager
     */
    private GalleryImagePager imagePager;

    /**
     * Gallery mode image adapter
     */
    private GalleryAdapter                  galleryAdapter;
    /**
     * Detects tap gestures on the page
     */
    private GestureDetectorCompat           gestureDetector;
    private RelativeLayout                  upTitleLayout;
    private RelativeLayout                  controlsLayout;
    SeekBar                   seekBar;
    TextView                  titleView;
    ImageView                 playPauseButton;
    TextView                  timeElapsedView;
    TextView                  totalTimeView;
    public  List<MomentDetails>    moments;

    /**
     * Toggled by confirmed single taps and by user seeks while seekDirection is 0.
     */
    static volatile SlideshowPlayer slideshowPlayer;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records_slideshow);
        getActionBar().hide();

        // find views
        rootLayout = (RelativeLayout) findViewById(R.id.recorderslideshowpage_rootlayout);
        controlsLayout = (RelativeLayout) findViewById(R.id.recorderslideshowpage_controlslayout);
        seekBar = (SeekBar) findViewById(R.id.recorderslideshowpage_seekbar);
        titleView = (TextView) findViewById(R.id.recorderslideshowpage_title);
        playPauseButton = (ImageView) findViewById(R.id.recorderslideshowpage_playpause);
        timeElapsedView = (TextView) findViewById(R.id.recorderslideshowpage_timeElapsed);
        totalTimeView = (TextView) findViewById(R.id.recorderslideshowpage_totalTime);
        upTitleLayout = (RelativeLayout) findViewById(R.id.recorderslideshowpage_up_title);
        upTitleLayout.setOnClickListener(new UpTitleClickListener(this));
        // set initial configurations
        controlsLayout.setAlpha(0.0f);
        controlsLayout.setVisibility(View.INVISIBLE);
        // Built on the main looper with this activity as the callback, so messages the controllers
        // send are run by handleMessage on the UI thread.
        uiHandler = new Handler(Looper.getMainLooper(), this);
        eventHandler = new EventHandler(this,Looper.getMainLooper());
        // All three controllers share uiHandler, so their requests are serialized on the main
        // thread in the order they were sent.
        playbackController = new PlaybackController(this, uiHandler);
        kenBurnsController = new KenBurnsController(this, uiHandler);
        slideshowPlayer = new SlideshowPlayer(this, uiHandler, kenBurnsController);
        userSeeking = false;
        playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
        // UI listeners
        seekBar.setOnSeekBarChangeListener(this);
        rootLayout.setOnClickListener(new RootClickListener(this));
        // Refresh view to select current layout
        refreshViewMode();

        // Start according to the current playback mode
        if (RecorderApplication.playbackMode == 5) {
            startSlideshow();
        } else if(RecorderApplication.playbackMode == 6) {
            startGallery();
        } else {
            if(RecorderApplication.slideshowSession != null) {
                startPlaying();
            }
        }

        // This activity is both gesture and double-tap listener; dispatchTouchEvent feeds the
        // detector every touch.
        gestureDetector = new GestureDetectorCompat(this, this);
        gestureDetector.setOnDoubleTapListener(this);
    }


    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
            case 1:
                // For code 1 msg.obj must be a String; any other type throws ClassCastException
                // here.
                String imagePath = (String) msg.obj;
                showImage(imagePath);
                handled = true;
                break;
            case 2:
                pauseKenBurns();
                handled = true;
                break;
            case 3:
                resumeKenBurns();
                handled = true;
                break;
            case 4:
                ControlsAnimator.animateControls(controlsLayout, 0);
                handled = true;
                break;
            case 5:
                ControlsAnimator.animateControls(controlsLayout, 1);
                handled = true;
                break;
            case 6:
                ControlsAnimator.animateControls(controlsLayout, 2);
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        slideIndex = 0;
        // Cleared on resume so the first tap after returning is not swallowed as the end of a
        // seek.
        userSeeking = false;

        if (isVisible) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (isVisible) {
        }
    }

    /**
     * Gallery mode only realigns the pager with the session's currentIndex, while Ken Burns mode
     * resets the controller and then advances it.
     */
    public void onEventMainThread(SlideshowEvent event) {
        // Refresh slideshowSession data
        if(isGalleryMode()) {
            if(imagePager != null && RecorderApplication.slideshowSession != null) {
                imagePager.setCurrentItem(RecorderApplication.slideshowSession.currentIndex);
            }
        } else if(playbackController != null) {
            playbackController.reset();
            playbackController.next();
        }
        de.a.a.c_2.a().a(SlideshowEvent.class);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Displays the image with the provided path.
     *
     * @param imagePath      the path to the image to display.
     */
    private void showImage(String imagePath) {
        // Layout is refreshed first so the branch below matches the current viewMode.
        refreshViewMode();

        // Nothing is shown until the session has an image list.
        if (rootLayout != null && RecorderApplication.slideshowSession.images != null) {
            if (isGalleryMode()) {
                showNextSlide();
            } else if (kenBurnsView != null && imagePath != null && imagePath.equals(currentImagePath)) {
                kenBurnsView.resume();
                wakeWaiters();
            } else {
                // A new view starts fully transparent and is added to rootLayout before the file
                // is handed to the i_2 chain, which finishes with an ImageLoadListener bound to
                // this new view.
                KenBurnsView kenBurnsView = (KenBurnsView) LayoutInflater.from(this).inflate(R.layout.layout_kenburnsview,
                        rootLayout, false);

                kenBurnsView.setAlpha(0.0f);
                rootLayout.addView(kenBurnsView);
                // Set before the chain completes, so a repeat request for the same path takes the
                // resume branch.
                currentImagePath = imagePath;
                i_2.a(this)
                        .a(new File(imagePath))
                        .d()
                        .a(com.b.a.k.HIGH)
                        .a()
                        .b(new ImageLoadListener(this, kenBurnsView));
            }
        }
    }

    /**
     * Does nothing while rootLayout or the Ken Burns view is null; resumeKenBurns follows the same
     * rule.
     */
    private void pauseKenBurns() {
        if (rootLayout != null) {
            if (kenBurnsView != null) {
                kenBurnsView.pause();
            }
        }
    }

    private void resumeKenBurns() {
        if (rootLayout != null) {
            if (kenBurnsView != null) {
                kenBurnsView.resume();
            }
        }
    }

    final void wakeWaiters() {
        // notifyAll must be called while holding the lock's monitor, otherwise it throws
        // IllegalMonitorStateException.
        synchronized (RecordsSlideshowKBActivity.resumeLock) {
            resumeLock.notifyAll();
        }
    }

    /**
     * Gallery mode refreshes the adapter in case the session's moments list changed, then jumps to
     * the session's currentIndex; Ken Burns mode advances the controller.
     */
    final void showNextSlide() {
        if(isGalleryMode()) {
            if(imagePager != null && RecorderApplication.slideshowSession != null) {
                // Update adapter if needed
                updateGalleryAdapter();
                imagePager.setCurrentItem(RecorderApplication.slideshowSession.currentIndex);
            }
        }
        else {
            playbackController.next();
        }

    }

    /**
     * Calling next then pause leaves the following slide loaded but paused; gallery mode is left
     * as it is.
     */
    final void restartPlayback() {
        if (!isGalleryMode()) {
            playbackController.next();
            playbackController.pause();
        }
    }

    final void pausePlayback() {
        if (!isGalleryMode()) {
            playbackController.pause();
        }
    }

    /**
     * Same as restartPlayback in Ken Burns mode, but in gallery mode the pager is realigned with
     * the session index.
     */
    final void resetPlayback() {
        if(isGalleryMode()) {
            if(imagePager != null && RecorderApplication.slideshowSession != null) {
                imagePager.setCurrentItem(RecorderApplication.slideshowSession.currentIndex);
            }
        } else {
            playbackController.next();
            playbackController.pause();
        }
    }

    /**
     * Queues the start of the slideshow.
     */
    private void startSlideshow() {
        eventHandler.startSlideshow();
    }

    private void startGallery() {
        eventHandler.startGallery();
    }

    private void startPlaying() {
        eventHandler.startPlaying();
    }

    /**
     * Stops the slideshow.
     */
    private void stopSlideshow() {
       eventHandler.stopSlideshow();
    }

    /**
     * The event's contents are ignored and the global playbackMode is read: 0 stops, 5 and 6
     * start, and any other value does nothing.
     */
    public void onEventMainThread(PlaybackModeEvent modeEvent) {
        switch (RecorderApplication.playbackMode) {
            case 0:
                stopSlideshow();
                break;
            case 5:
                startSlideshow();
                break;
            case 6:
                startGallery();
                break;
        }
    }

    /**
     * Plays the current recording, unless the recording state forbids it.
     */
    public void playRecording() {
        // Command 2 goes to AudioService only when recordingState is neither 2 nor 3; otherwise a
        // short toast shows the cannot-play message.
        if (RecorderApplication.recordingState != 2 &&
                RecorderApplication.recordingState != 3) {
            sendAudioCommand(2);
        } else {
            Toast.makeText(this, getResources().getString(R.string.recorderlistpage_error_cannotplay), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every call starts AudioService with a new Intent whose "method" extra carries the command
     * code.
     */
    public void sendAudioCommand(int method) {
        Intent intent = new Intent(this, AudioService.class);
        intent.putExtra("method", method);
        startService(intent);
    }

    public void onEventMainThread(AudioStateEvent event) {
        reloadPending = false;
    }

    /**
     * Logs an analytics event on every change, including changes not made by the user. Only user
     * changes set userSeeking, so the next confirmed single tap is used up by clearing it.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        AnalyticsTracker.logEvent(this, "recordsSlideshowProgressChanged");
        if (fromUser) {
            userSeeking = true;
            // Only seek while in slideshow mode with the media player running
            if (RecorderApplication.playbackMode == 5 && AudioService.mediaPlayer.isPlaying()) {
                ControlsAnimator.cancelAnimations();

                if (seekDirection == 0) {
                    slideshowPlayer.toggle();
                } else {
                    kenBurnsController.refresh();
                }

                // The player seeks to the raw progress value, and the same value is passed to
                // AudioService.requestProgress.
                AudioService.mediaPlayer.seekTo(progress);
                AudioService.requestProgress(this, progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private int getViewMode() {
        return viewMode;
    }

    /**
     * @return True if current mode is the gallery mode (1)
     */
    private boolean isGalleryMode() {
        return getViewMode() == 1;
    }

    /**
     * @return True if current mode is the Ken Burns mode (2)
     */
    private boolean isKenBurnsMode() {
        return getViewMode() == 2;
    }

    /**
     * Refresh layout based on view mode.
     */
    private void refreshViewMode() {
        // A viewMode other than 1 or 2 leaves the layout unchanged.
        if (isGalleryMode()) {
            showGalleryPager();
        } else if (isKenBurnsMode()) {
            hideGalleryPager();
        }
    }

    /**
     * Remove KenBurnsView if exists, then add GalleryImagePager and set its adapter.
     */
    private void showGalleryPager() {
        // Built only once, since the null check keeps repeated calls from adding another pager;
        // any Ken Burns view is removed first.
        if (imagePager == null) {
            if (kenBurnsView != null){
                try {
                    rootLayout.removeView(kenBurnsView);
                    kenBurnsView = null;
                }catch (Exception e){
                    ErrorLogger.log(e);
                }
            }
            View view = LayoutInflater.from(this).inflate(R.layout.layout_galleryimagepager,
                    rootLayout, false);
            rootLayout.addView(view);

            // Looked up by id in the activity's tree after the inflated layout has been added.
            imagePager = (GalleryImagePager) findViewById(R.id.fragment_image_gallery_viewpager);

            updateGalleryAdapter();
        }
    }

    /**
     * Remove GalleryImagePager if exists, once kenBurnsView has been removed.
     */
    private void hideGalleryPager() {
        // Runs only after the Ken Burns view is gone; clearing moments makes updateGalleryAdapter
        // rebuild the adapter the next time the pager appears.
        if (kenBurnsView == null && imagePager!=null) {
            try {
                rootLayout.removeView(imagePager);
                imagePager = null;
                galleryAdapter = null;
                moments = null;
            }catch (Exception e){
                ErrorLogger.log(e);
            }

        }
    }

    private void updateGalleryAdapter() {
        if (isGalleryMode() && imagePager!=null && RecorderApplication.slideshowSession != null) {
            // Compared by reference, so the adapter is rebuilt only when the session holds a
            // different list object; changes made to the same list do not trigger it.
            if (RecorderApplication.slideshowSession.info != null && moments != RecorderApplication.slideshowSession.info.moments) {
                galleryAdapter = null;
                moments = RecorderApplication.slideshowSession.info.moments;
                galleryAdapter = new GalleryAdapter(getSupportFragmentManager(), moments);
                imagePager.setAdapter(galleryAdapter);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // The detector sees every touch before normal dispatch, whichever child consumes it, and
        // its result is ignored.
        gestureDetector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Fires only once the double-tap timeout has passed. After a seek bar drag, the first tap
        // only clears userSeeking and the second tap toggles the player.
        if (!userSeeking) {
            AnalyticsTracker.logEvent(this, "recordsSlideshowSingleTap");
            slideshowPlayer.toggle();
        } else {
            userSeeking = false;
        }

        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
