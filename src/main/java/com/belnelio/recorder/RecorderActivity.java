/*
 * Runs the recorder's main screen: a swipeable pager under a custom action bar view, an options
 * menu that opens other screens, and a full-window visualizer surface added straight onto the
 * window's decor FrameLayout. onCreate builds the views. After that, the lifecycle methods and the
 * greenrobot EventBus handlers drive the pager and the visualizer from
 * RecorderApplication.recorderState and from the events they receive. The visualizer is added and
 * removed in onResume, onPause and updateVisualizer, and each removal sets the field back to null,
 * so that null check is how these methods tell whether one is attached.
 * RecorderApplication.activityVisible is set true in setupViews and onStart and false in onStop.
 */
package com.belnelio.recorder;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.belnelio.recorder.events.BackPressEvent;
import com.belnelio.recorder.events.BitmapEvent;
import com.belnelio.recorder.events.OtherDialogEvent;
import com.belnelio.recorder.events.PageSelectEvent;
import com.belnelio.recorder.events.PromoDialogEvent;
import com.belnelio.recorder.events.RevealAnimationEvent;
import com.belnelio.recorder.events.ViewPagerToggleEvent;
import com.belnelio.recorder.events.VisualizerToggleEvent;
import com.belnelio.recorder.startup.ServiceInit;
import com.belnelio.recorder.json.JSONUtils;
import com.belnelio.recorder.ui.AboutUsActivity;
import com.belnelio.recorder.ui.BaseActivity2;
import com.belnelio.recorder.ui.RecorderPagerAdapter;
import com.belnelio.recorder.ui.RecorderState;
import com.belnelio.recorder.ui.StoreActivity;
import com.belnelio.recorder.ui.preferences.BasePreferenceActivity;
import com.belnelio.recorder.ui.themes.ThemeGridActivity;
import com.belnelio.recorder.ui.widget.ActionBarView;
import com.belnelio.recorder.ui.widget.CustomswipeViewPager;
import com.belnelio.recorder.ui.widget.VisualizeSurfaceView;
import com.belnelio.recorder.utils.AnalyticsTracker;
import com.belnelio.recorder.utils.BitmapUtils;
import com.belnelio.recorder.utils.FeedbackUtils;
import com.belnelio.recorder.utils.GainFormatter;
import com.belnelio.recorder.utils.LicenseUtils;
import com.belnelio.recorder.utils.Logger;
import com.belnelio.recorder.utils.ThemeUtils;
import com.belnelio.recorder.utils.VersionUtils;
import com.belnelio.recorder.utils.hooks.ActivityHooks;

import de.greenrobot.event.EventBus;

public class RecorderActivity extends BaseActivity2 {

    /**
     * Assigned in setupViews and set to null in onDestroy; the event handlers check it for null so
     * that they leave the pager alone once onDestroy has run.
     */
    public CustomswipeViewPager viewPager;
    /**
     * Non-null only while a visualizer view belongs to this activity; onPause, updateVisualizer
     * and onDestroy all reset it to null when they drop the view.
     */
    public VisualizeSurfaceView visualizer = null;

    /**
     * Created in setupViews around the support fragment manager and dropped in onDestroy.
     */
    RecorderPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setupViews inflates the content layout, and the hooks and
        // service start-up run only after the views exist.
        ThemeUtils.applyTheme(this);

        setupViews();

        ActivityHooks.attach(this);

        ServiceInit.init(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The visualizer is released before the field is cleared; removeAllViews then detaches
        // every child of the decor view, including the visualizer if it is still attached.
        if (visualizer != null)
            visualizer.release();

        visualizer = null;

        FrameLayout frameLayout = (FrameLayout)getWindow().getDecorView();
        frameLayout.removeAllViews();

        // The custom view is released only when it really is an ActionBarView, and then both it
        // and the background drawable are cleared from the action bar.
        if (getSupportActionBar() != null) {
            View customNav = getSupportActionBar().getCustomView();
            if (customNav instanceof ActionBarView) {
                ((ActionBarView)customNav).release();
            }
            getSupportActionBar().setCustomView(null);
            getSupportActionBar().setBackgroundDrawable(null);
        }

        pagerAdapter = null;
        // Resetting the pager and removing its page-change listener detaches the listener that
        // setupViews built around this activity.
        if (viewPager != null) {
            viewPager.resetState();
            viewPager.setOnPageChangeListener(null);
        }
        viewPager = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recreates the visualizer on return to the foreground, because onPause may have removed
        // it. Unlike the JELLY_BEAN_MR2 path of updateVisualizer, rendering starts at once, and
        // only recorderState 2 triggers it here.
        if (RecorderApplication.recorderState == 2
                && visualizer == null) {
            FrameLayout frame = (FrameLayout)getWindow().getDecorView();
            visualizer = (VisualizeSurfaceView)getLayoutInflater()
                    .inflate(R.layout.visualizer, frame, false);
            frame.addView(visualizer);
            visualizer.setEnabled(true);
            visualizer.setVisibility(View.VISIBLE);
            visualizer.startRendering();
        }

        // Only logs the focused view's content description; nothing else uses the focused view.
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            Logger.log("Current focus: "+focusedView.getContentDescription());
        }
    }

    @Override
    protected void onStart() {
        // The flag is set before super.onStart, so anything reading it during the start sequence
        // already sees true.
        RecorderApplication.activityVisible = true;
        super.onStart();
        AnalyticsTracker.activityStart(this,
                RecorderActivity.this);
    }

    @Override
    protected void onPause() {

        // The visualizer is torn down only while its render thread is running. One whose thread
        // has stopped stays attached and stays in the field, so onResume will not recreate it.
        if (visualizer != null && visualizer.threadRunning) {
            visualizer.stopRendering();
            visualizer.setVisibility(View.GONE);
            visualizer.setEnabled(false);
            FrameLayout frame = (FrameLayout) getWindow().
                    getDecorView();
            frame.removeView(visualizer);
            visualizer = null;
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop, mirroring the order in onStart.
        RecorderApplication.activityVisible = false;
        super.onStop();
        AnalyticsTracker.activityStop(this,
                RecorderActivity.this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        // All five items share group 0 and order 0, so they appear in the order they are added;
        // their ids 6, 0, 4, 1 and 3 are the values onOptionsItemSelected switches on.
        menu.add(0, 6, 0,
                getString(R.string.activity_recorder_promocode));

        menu.add(0, 0, 0,
                getString(R.string.recorderactivity_menu_changetheme));

        menu.add(0, 4, 0,
                getString(R.string.recorderactivity_menu_feedback));

        menu.add(0, 1, 0,
                getString(R.string.recorderactivity_menu_settings));

        menu.add(0, 3, 0,
                getString(R.string.recorderactivity_menu_about));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Stays true for every handled id; the default branch and id 9 return false.
        boolean result = true;

        switch (item.getItemId()) {
            case 1:
                startActivity(new Intent(RecorderActivity.this,
                        BasePreferenceActivity.class));
                AnalyticsTracker.logEvent(this, "UX",
                        "touch", "settings", "RecorderActivity");
                break;
            case 0:
                // When CustomswipeViewPager.isHiRes is set, the pager returns to page 0 before the
                // theme grid opens.
                if (CustomswipeViewPager.isHiRes && viewPager != null)
                    viewPager.setCurrentItem(0);
                startActivity(new Intent(RecorderActivity.this,
                        ThemeGridActivity.class));
                AnalyticsTracker.logEvent(this, "UX",
                        "touch", "changeTheme", "RecorderActivity");
                break;
            case 4:
                FeedbackUtils.sendFeedback(RecorderActivity.this);
                AnalyticsTracker.logEvent(this, "UX",
                        "touch", "feedback", "RecorderActivity");
                break;
            case 5:
                startActivity(new Intent(RecorderActivity.this,
                        StoreActivity.class));
                AnalyticsTracker.logEvent(this,"UX",
                        "touch", "store", "RecorderActivity");
                break;
            case 3:
                startActivity(new Intent(RecorderActivity.this,
                        AboutUsActivity.class));
                AnalyticsTracker.logEvent(this, "UX",
                        "touch", "aboutUs", "RecorderActivity");
                break;
            case 7:
                AnalyticsTracker.logEvent(this, "UX",
                        "touch", "checkLicense", "RecorderActivity");
                Toast.makeText(this, getString(
                        R.string.checking_license), Toast.LENGTH_SHORT).show();
                LicenseUtils.checkLicense(
                        RecorderActivity.this);
                break;
            case 9:
                JSONUtils.handleAudioJson(this);
                // Id 9 runs its JSON handler but still reports the item as not handled.
                result = false;
                break;
            case 6:
                GainFormatter.createPromoCodeDialog(this).show();
                AnalyticsTracker.logEvent(this, "UX",
                        "touch", "promocode", "RecorderActivity");
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // While RecorderState.interceptBackPress is set, the default back behaviour is skipped and
        // a new BackPressEvent is passed to the default EventBus instead.
        if (!RecorderState.interceptBackPress) {
            super.onBackPressed();
        } else {
            EventBus.getDefault().d(new BackPressEvent());
        }
    }

    public void setupViews() {

        // The overlay feature is requested before setContentView because Android rejects
        // window-feature requests once content has been added.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_recorder);
        RecorderApplication.activityVisible = true;

        pagerAdapter = new RecorderPagerAdapter(getSupportFragmentManager(), false);

        viewPager = (CustomswipeViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // Both pager listeners are constructed with this activity.
        viewPager.setOnFocusChangeListener(new PagerFocusListener(RecorderActivity.this));
        viewPager.setOnPageChangeListener(new PagerChangeListener(RecorderActivity.this));

        // Custom ActionBar etc
        ActionBarView customNav = new ActionBarView(RecorderActivity.this.getApplicationContext());
        // The home icon, logo and title are switched off so that only the custom view is shown;
        // setDisplayOptions below then replaces all display options with DISPLAY_SHOW_CUSTOM
        // alone.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(customNav);

        if (VersionUtils.isAtLeast(Build.VERSION_CODES.KITKAT)) {
            if (VersionUtils.isAtLeast(Build.VERSION_CODES.LOLLIPOP))
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            else
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        } else {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The pager gets the same ActionBarView instance that the action bar displays.
        viewPager.setSkybarView(customNav);

        // BitmapUtils is initialised last, once the pager exists; the BitmapEvent handler later
        // hands BitmapUtils.bitmap to the pager.
        BitmapUtils.init(this);
    }


    /**
     * Adds, shows or removes the visualizer according to RecorderApplication.recorderState. There
     * are separate paths for JELLY_BEAN_MR2 and newer and for ICE_CREAM_SANDWICH through
     * JELLY_BEAN_MR1; on older versions nothing happens.
     */
    private void updateVisualizer(boolean isRecording) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // JB MR2 or newer
            if (RecorderApplication.recorderState == 2
                    || RecorderApplication.recorderState == 3) {
                // On these versions swiping is disabled in states 2 and 3 while the visualizer is
                // shown.
                viewPager.disableSwipe();
                if (visualizer == null) {
                    FrameLayout frame = (FrameLayout) getWindow().getDecorView();
                    // Inflating with attachToRoot false returns the visualizer itself, with layout
                    // params taken from the frame, so it can be cast and set up before addView.
                    View viewToAdd = getLayoutInflater()
                            .inflate(R.layout.visualizer, frame, false);
                    if (viewToAdd != null) {
                        visualizer = (VisualizeSurfaceView)viewToAdd;
                        frame.addView(visualizer);
                        visualizer.setEnabled(true);
                        visualizer.setVisibility(View.VISIBLE);
                        // Rendering starts one second after the view is added, through a Runnable
                        // posted to the visualizer's own queue.
                        visualizer.postDelayed(new VisualizerStartRunnable(this), 1000);
                    }
                } else {
                    visualizer.setEnabled(true);
                    visualizer.setVisibility(View.VISIBLE);
                    // An existing visualizer is shown again and resumed after the same one-second
                    // delay, through VisualizerResumeRunnable rather than VisualizerStartRunnable.
                    visualizer.postDelayed(new VisualizerResumeRunnable(this), 1000);
                }
            } else {
                // In every other state the visualizer is removed, but only if its render thread is
                // running, and swiping is enabled again.
                if (visualizer != null && visualizer.threadRunning) {
                    visualizer.stopRendering();
                    visualizer.setVisibility(View.GONE);
                    visualizer.setEnabled(false);
                    FrameLayout frame = (FrameLayout) getWindow().
                            getDecorView();
                    frame.removeView(visualizer);
                    visualizer = null;
                }
                viewPager.enableSwipe();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // ICE CREAM SANDWICH -> JB MR1
            if (RecorderApplication.recorderState == 2
                    || RecorderApplication.recorderState == 3) {

                // On these versions swiping is enabled in states 2 and 3 as well.
                viewPager.enableSwipe();

                FrameLayout frame = (FrameLayout) getWindow().getDecorView();
                // A view is inflated on each call in these states and is used only when visualizer
                // is still null; rendering then starts at once, with no delay.
                View viewToAdd = getLayoutInflater()
                        .inflate(R.layout.visualizer, frame, false);
                if (viewToAdd != null && visualizer == null) {
                    visualizer = (VisualizeSurfaceView)viewToAdd;
                    frame.addView(visualizer);
                    visualizer.setEnabled(true);
                    visualizer.setVisibility(View.VISIBLE);
                    visualizer.startRendering();
                }

            } else {

                if (visualizer != null && visualizer.threadRunning) {
                    visualizer.stopRendering();
                    visualizer.setVisibility(View.GONE);
                    visualizer.setEnabled(false);
                    FrameLayout frame = (FrameLayout) getWindow().
                            getDecorView();
                    frame.removeView(visualizer);
                    visualizer = null;
                }
                viewPager.enableSwipe();
            }
        }
    }

    /*-------------------------------------------------
     * Event handling
     *-------------------------------------------------
     */

    public void onEventMainThread(PageSelectEvent event) {
        // By greenrobot EventBus naming, onEventMainThread methods run on the main thread for
        // events posted to a bus this activity is registered with, and each one here ends by
        // passing its event class to the default bus. This one moves the pager to the page the
        // event carries.
        if (viewPager != null)
            viewPager.setCurrentItem(event.page);
        EventBus.getDefault().a(PageSelectEvent.class);
    }

    public void onEventMainThread(BitmapEvent event) {
        if (viewPager != null) {
            // A resetPage event first returns the pager to page 0; the pager is then refreshed and
            // given the current BitmapUtils.bitmap.
            if (event.resetPage)
                viewPager.setCurrentItem(0);
            viewPager.refresh();
            viewPager.setBitmap(BitmapUtils.bitmap);
        }
        EventBus.getDefault().a(BitmapEvent.class);
    }

    public void onEventMainThread(VisualizerToggleEvent event) {
        // Only the event's recording flag is forwarded, and updateVisualizer itself decides from
        // recorderState.
        updateVisualizer(event.recording);
        EventBus.getDefault().a(VisualizerToggleEvent.class);
    }

    public void onEventMainThread(PromoDialogEvent event) {
        // The dialog is built by GainFormatter with a listener bound to this activity and shown
        // straight away; the OtherDialogEvent handler below follows the same pattern.
        GainFormatter.createPromoDialog(RecorderActivity.this,
                new PromoDialogListener(RecorderActivity.this)
        ).show();
        EventBus.getDefault().a(PromoDialogEvent.class);
    }

    public void onEventMainThread(OtherDialogEvent event) {
        GainFormatter.createOtherDialog(RecorderActivity.this,
                new OtherDialogListener(RecorderActivity.this)
        ).show();
        EventBus.getDefault().a(OtherDialogEvent.class);
    }

    public void onEventMainThread(ViewPagerToggleEvent event) {
        // Turns pager swiping on or off from the event's enabled flag, and does nothing if the
        // pager is gone.
        if (viewPager != null) {
            if (event.enabled)
                viewPager.enableSwipe();
            else
                viewPager.disableSwipe();
        }
        EventBus.getDefault().a(ViewPagerToggleEvent.class);
    }

    /**
     * TargetApi only tells Lint to accept the Lollipop call; the runtime version check below is
     * what actually guards it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onEventMainThread(RevealAnimationEvent event) {
        // Circular reveal only on Lollipop MR1 and newer
        if (VersionUtils.isAtLeast(Build.VERSION_CODES.LOLLIPOP_MR1)) {
            // The reveal is centred on the pager's top-left corner (0, 0) and grows from radius 0
            // to 2000 px; below LOLLIPOP_MR1 neither the animation nor RevealAnimationListener
            // runs.
            Animator animator = ViewAnimationUtils.createCircularReveal(
                    viewPager, 0, 0, 0, 2000.0f);
            animator.addListener(
                    new RevealAnimationListener(RecorderActivity.this));
            animator.start();
        }
        EventBus.getDefault().a(RevealAnimationEvent.class);
    }
}
