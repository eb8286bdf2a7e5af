/*
 * A ViewPager that is also a lifecycle observer and owner. It takes its theme colours from
 * ThemeManager and keeps colour settings in static fields shared by every instance. Each
 * constructor marks its own LifecycleRegistry INITIALIZED, injects dependencies through the
 * application component, sets the static hiRes flag from the screen size and applies the theme.
 * When an observed lifecycle reaches ON_CREATE, the pager moves its own registry to ON_START. When
 * it reaches ON_DESTROY, the pager forwards ON_DESTROY.
 */
package com.belnelio.recorder.features.audio.ui.widget;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.themes.ThemeManager;
import com.belnelio.recorder.utils.ImageUtils;

import timber.log.Timber;

public class CustomswipeViewPager extends ViewPager implements LifecycleObserver, LifecycleOwner {

    private static int noColor = -1; // opaque white
    private static int greyColor = 0xFFAAAAAA;
    private static int lastIndex = 0;
    private static int initialColor = noColor;
    private static int themeLightColor = 0xFFFFFF;
    private static int themeDarkColor = 0xAAAAAA;
    /**
     * These are computed once at class load from the default colours: 0xFFFFFF minus 0xAAAAAA is
     * 0x555555. applyTheme does not recompute them.
     */
    private static int colorRange = themeLightColor - themeDarkColor;
    private static int colorSteps = 85;

    static
    {
        // 0x555555 divided by 85 gives 0x010101, which is one unit per RGB channel per step. The
        // forward assignment works because colorStep has no initializer of its own that would run
        // later.
        colorStep = colorRange / colorSteps;
    }

    int pendingIndex = 0;
    boolean dirty = false;
    private static int colorStep;


    /**
     * Static, so every pager instance reads and writes the same value.
     */
    public static boolean shownFlag = false;
    public static boolean hiRes = false;

    float swipeOffset = 0;
    private boolean swipeEnabled = true;
    LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    private LightingColorFilter colorFilter;
    private Paint paint;

    public CustomswipeViewPager(final Context context) {
        super(context);
        lifecycleRegistry.markState(Lifecycle.State.INITIALIZED);
        RecorderApplication.getComponent(context).injectCustomswipeViewPager(this);
        // The context must be an Activity, because setHiRes casts it.
        setHiRes(context);
        applyTheme();
    }

    public CustomswipeViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        lifecycleRegistry.markState(Lifecycle.State.INITIALIZED);
        RecorderApplication.getComponent(context).injectCustomswipeViewPager(this);
        setHiRes(context);
        applyTheme();
    }

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void startUpdates() {
        Timber.tag("CustomswipeViewPager").d("startUpdates");
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stopUpdates() {
        Timber.tag("CustomswipeViewPager").d("stopUpdates");
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    private void setHiRes(final Context context) {
        // Throws ClassCastException for a non-Activity context. The last pager constructed decides
        // the shared flag.
        int screenSize = ImageUtils.getScreenSize((Activity) context);
        if (screenSize == -1)
            CustomswipeViewPager.hiRes = true;
        else
            CustomswipeViewPager.hiRes = false;
    }

    public void applyTheme() {
        // Writes the static colour fields, so the result applies to all instances. It also clears
        // this instance's paint, filter and dirty flag.
        if(ThemeManager.isThemeEnabled()) {
            themeLightColor = ThemeManager.getLightColor();
            themeDarkColor = ThemeManager.getDarkColor();
        } else {
            themeLightColor = 0xFFFFFF;
            themeDarkColor = 0xAAAAAA;
        }
        paint = null;
        colorFilter = null;
        dirty = false;
    }

}
