/*
 * Hides a view once its fade-out animation finishes, so a fully transparent view stops being drawn
 * but keeps its layout space.
 */
package com.belnelio.recorder.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FadeAnimatorListener extends AnimatorListenerAdapter
{
    /**
     * Must be set before the animation ends, because onAnimationEnd dereferences it.
     */
    View view;

    @Override
    public void onAnimationEnd(Animator animation)
    {
        // Only a fade that actually reached zero alpha hides the view; a fade-in leaves visibility
        // unchanged.
        if(view.getAlpha() == 0)
        {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
    }
}
