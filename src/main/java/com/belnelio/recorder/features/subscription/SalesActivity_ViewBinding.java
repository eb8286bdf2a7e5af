/*
 * Binds SalesActivity's annotated view fields to views in the given layout, wires the buy button
 * to intitiatePurchase through a debouncing click listener, and undoes both in unbind. Each lookup
 * uses findRequiredView or findRequiredViewAsType, so a missing or wrongly typed view fails in the
 * constructor with the field or method name in the message. unbind clears target, so it can run
 * only once; a second call throws IllegalStateException.
 */
package com.belnelio.recorder.features.subscription;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.feed.StrikeTextview;

public class SalesActivity_ViewBinding<T extends SalesActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the buy button so that unbind can remove its click listener.
   */
  private View view2131361964;

  @UiThread
  public SalesActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.oldPrice = Utils.findRequiredViewAsType(source, R.id.old_price, "field 'oldPrice'", StrikeTextview.class);
    target.newPrice = Utils.findRequiredViewAsType(source, R.id.new_price, "field 'newPrice'", TextView.class);
    target.priceGroup = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceGroup'", Group.class);
    target.priceLoading = Utils.findRequiredViewAsType(source, R.id.price_loading, "field 'priceLoading'", ProgressBar.class);
    target.saleTimeLeft = Utils.findRequiredViewAsType(source, R.id.sale_time_left, "field 'saleTimeLeft'", TextView.class);
    target.saleDiscount = Utils.findRequiredViewAsType(source, R.id.sale_discount, "field 'saleDiscount'", TextView.class);
    target.saleDesc = Utils.findRequiredViewAsType(source, R.id.sale_text_description, "field 'saleDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buy_btn, "method 'intitiatePurchase'");
    view2131361964 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap starts only one
    // purchase flow.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.intitiatePurchase();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.oldPrice = null;
    target.newPrice = null;
    target.priceGroup = null;
    target.priceLoading = null;
    target.saleTimeLeft = null;
    target.saleDiscount = null;
    target.saleDesc = null;

    // Detaching the listener drops its reference to the target, so the button can no longer call
    // into the activity.
    view2131361964.setOnClickListener(null);
    view2131361964 = null;

    this.target = null;
  }
}
