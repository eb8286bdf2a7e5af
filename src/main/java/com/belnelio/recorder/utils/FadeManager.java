package com.belnelio.recorder.utils;

import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class FadeManager
{
    /**
     * Two equal short fades, followed by one five times as long.
     */
    private static long fadeDurations[] = new long[]{200, 200, 1000};

    private static final Set<View> fadingViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    /**
     * Type 0 fades the view in; 1 fades it out; 2 fades it out slowly. The type also picks the
     * duration from fadeDurations.
     */
    public static void fade(View view, int type)
    {
        fadingViews.add(view);
        view.animate().cancel();
        view.animate().alpha(type == 0 ? 1f : 0f).setDuration(fadeDurations[type]).start();
    }

    /**
     * Stops every fade that is running; each view keeps the alpha it has reached.
     */
    public static void cancelAll()
    {
        for (View view : fadingViews) {
            view.animate().cancel();
        }
        fadingViews.clear();
    }
}
