/*
 * Connects a SaleViewHolder to its layout. The constructor finds eight views under source by id
 * and stores each in the matching holder field: four texts, two buttons, a constraint Group and a
 * progress bar. It throws if an id is missing or a view has another type. unbind nulls all eight
 * fields and then the holder reference, so calling it twice throws.
 */
package com.belnelio.recorder.features.feed.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class SaleViewHolder_ViewBinding<T extends SaleViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SaleViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.newPrice = Utils.findRequiredViewAsType(source, R.id.new_price, "field 'newPrice'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.sale_title, "field 'title'", TextView.class);
    target.skipBtn = Utils.findRequiredViewAsType(source, R.id.skipBtn, "field 'skipBtn'", Button.class);
    target.buyBtn = Utils.findRequiredViewAsType(source, R.id.buy_btn, "field 'buyBtn'", Button.class);
    // The field typed Group is looked up by the id named price, so the layout view with that id
    // must be a constraint Group or this lookup throws.
    target.priceGroup = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceGroup'", Group.class);
    target.priceLoading = Utils.findRequiredViewAsType(source, R.id.price_loading, "field 'priceLoading'", ProgressBar.class);
    target.saleDesc = Utils.findRequiredViewAsType(source, R.id.sale_text_description, "field 'saleDesc'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.year_text, "field 'duration'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.newPrice = null;
    target.title = null;
    target.skipBtn = null;
    target.buyBtn = null;
    target.priceGroup = null;
    target.priceLoading = null;
    target.saleDesc = null;
    target.duration = null;

    this.target = null;
  }
}
