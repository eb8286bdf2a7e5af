/*
 * Connects each annotated view field of PricingFragment to the view with its layout id inside the
 * source view, and clears those fields again in unbind. The constructor looks up eleven views with
 * findRequiredViewAsType, which fails with an exception naming the field when an id is missing or
 * the view has another type. PricingFragment therefore needs every one of these ids in its layout
 * before its price and sale methods run. No click listeners are attached here, because the
 * fragment sets its card listeners itself once prices arrive. unbind must be called at most once
 * per instance; after it, target is null and another call throws IllegalStateException.
 */
package com.belnelio.recorder.features.subscription;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class PricingFragment_ViewBinding<T extends PricingFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PricingFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.progressBarMonthly = Utils.findRequiredViewAsType(source, R.id.progress_monthly, "field 'progressBarMonthly'", ProgressBar.class);
    target.progressBarYearly = Utils.findRequiredViewAsType(source, R.id.progress_yearly, "field 'progressBarYearly'", ProgressBar.class);
    target.yearlyCard = Utils.findRequiredViewAsType(source, R.id.card2, "field 'yearlyCard'", CardView.class);
    target.monthlyCardContent = Utils.findRequiredViewAsType(source, R.id.monthly_card_content, "field 'monthlyCardContent'", LinearLayout.class);
    target.yearlyCardContent = Utils.findRequiredViewAsType(source, R.id.yearly_card_content, "field 'yearlyCardContent'", LinearLayout.class);
    target.monthPrice = Utils.findRequiredViewAsType(source, R.id.month_price_textView, "field 'monthPrice'", TextView.class);
    target.annualPrice = Utils.findRequiredViewAsType(source, R.id.annual_price_textView, "field 'annualPrice'", TextView.class);
    target.heroImage = Utils.findRequiredViewAsType(source, R.id.pro_imageView, "field 'heroImage'", ImageView.class);
    target.cloudBenefit = Utils.findRequiredViewAsType(source, R.id.cloud_des, "field 'cloudBenefit'", TextView.class);
    target.saleExpiryText = Utils.findRequiredViewAsType(source, R.id.sale_expiry_time, "field 'saleExpiryText'", TextView.class);
    target.saleText = Utils.findRequiredViewAsType(source, R.id.sale_text, "field 'saleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.progressBarMonthly = null;
    target.progressBarYearly = null;
    target.yearlyCard = null;
    target.monthlyCardContent = null;
    target.yearlyCardContent = null;
    target.monthPrice = null;
    target.annualPrice = null;
    target.heroImage = null;
    target.cloudBenefit = null;
    target.saleExpiryText = null;
    target.saleText = null;

    // Dropping the target last lets the check above detect a repeated unbind.
    this.target = null;
  }
}
