package com.belnelio.recorder.features.onboarding;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A simple delegating implementation of ViewPager.PageTransformer.
 * <p>
 * Pages whose tag is an {@link IntroPageTransformerDelegate} receive the transform callbacks.
 */
public class IntroPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Only pages whose root view is tagged with a delegate react; each page fragment sets that
        // tag itself, and other pages are left untouched.
        if (page.getTag() instanceof IntroPageTransformerDelegate) {
            IntroPageTransformerDelegate delegate
                    = (IntroPageTransformerDelegate) page.getTag();
            // Exactly 0 is centered, and a magnitude of 1 or more is fully off screen, so only the
            // open range (-1,1) animates.
            if (position == 0) {
                delegate.onPageCentered();
            } else if (position <= -1 || position >= 1) {
                delegate.onPageOffScreen(position);
            } else {
                delegate.animatePage(page, position);
            }
        }
    }
}
