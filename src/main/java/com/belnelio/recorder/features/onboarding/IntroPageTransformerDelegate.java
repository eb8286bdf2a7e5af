package com.belnelio.recorder.features.onboarding;

import android.view.View;

/**
 * Page fragments implement this and tag their root view with themselves so IntroPageTransformer
 * can route each page's scroll position to them.
 */
public interface IntroPageTransformerDelegate {

    /**
     * Called when the page is exactly centered ({@code offset} is 0).
     */
    void onPageCentered();

    /**
     * Called by {@link IntroPageTransformer} while the page is partly visible,
     * with {@code offset} inside the {@code (-1,1)} exclusive range.
     */
    void animatePage(View view, float offset);

    /**
     * When {@code offset} out of {@code (-1,1)} exclusive range. This method
     * will be considered page disappeared from screen or out of focus.
     */
    void onPageOffScreen(float offset);
}
