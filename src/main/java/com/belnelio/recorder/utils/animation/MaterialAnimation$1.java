/*
 * Listener that sets its view field to INVISIBLE when an animation ends, so the view keeps its
 * layout space.
 */
package com.belnelio.recorder.utils.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class MaterialAnimation$1
  extends AnimatorListenerAdapter
{
  View view;
  
  public void onAnimationEnd(Animator animation)
  {
    super.onAnimationEnd(animation);
    // The view field must be assigned before the animation ends, or this call throws.
    this.view.setVisibility(View.INVISIBLE);
  }
}
