/*
 * Butter Knife binding for HomeActivity. The constructor looks up the progress bar, status text
 * and button container into the activity's fields, and wires the retry and close buttons to their
 * click methods through debouncing listeners. unbind reverses this by clearing the fields and
 * listeners, and may be called only once.
 */
package com.belnelio.recorder.features.security;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  protected T target;

  /**
   * The button views are kept so unbind can remove the listeners from the same views it set them
   * on.
   */
  private View tryAgainView;

  private View closeView;

  @UiThread
  public HomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if a view is missing or has another type, so the layout must
    // contain all five IDs.
    target.progress = Utils.findRequiredViewAsType(source, R.id.activity_home_progress, "field 'progress'", ProgressBar.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.activity_home_status, "field 'status'", TextView.class);
    target.homeButtons = Utils.findRequiredViewAsType(source, R.id.activity_home_buttons, "field 'homeButtons'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.activity_home_buttons_try_again, "method 'tryAgain_onClick'");
    tryAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tryAgain_onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_home_buttons_close, "method 'close_onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close_onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, rather than silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progress = null;
    target.status = null;
    target.homeButtons = null;

    tryAgainView.setOnClickListener(null);
    tryAgainView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
