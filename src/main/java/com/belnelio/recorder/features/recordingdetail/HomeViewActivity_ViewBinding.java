/*
 * Binds the view with id activity_homeview_image in the source hierarchy to HomeViewActivity's
 * homeViewImageView field, and clears that field on unbind. The lookup fails at construction if
 * the view is missing or is not an ImageView, and unbind may run only once per binding.
 */
package com.belnelio.recorder.features.recordingdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class HomeViewActivity_ViewBinding<T extends HomeViewActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HomeViewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.homeViewImageView = Utils.findRequiredViewAsType(source, R.id.activity_homeview_image, "field 'homeViewImageView'", ImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.homeViewImageView = null;

    this.target = null;
  }
}
