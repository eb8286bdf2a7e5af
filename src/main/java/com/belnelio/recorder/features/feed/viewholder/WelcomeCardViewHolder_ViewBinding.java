/*
 * Connects a WelcomeCardViewHolder to its layout. The constructor finds the image and three text
 * views by id under source and stores them in the holder's public fields. A missing id or wrong
 * view type throws, naming the quoted field. unbind clears the four fields and then the holder
 * reference, after which any further unbind throws.
 */
package com.belnelio.recorder.features.feed.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class WelcomeCardViewHolder_ViewBinding<T extends WelcomeCardViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public WelcomeCardViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imageIndicator = Utils.findRequiredViewAsType(source, R.id.image_indicator, "field 'imageIndicator'", ImageView.class);
    target.headerMessage = Utils.findRequiredViewAsType(source, R.id.header_message, "field 'headerMessage'", TextView.class);
    target.greetings = Utils.findRequiredViewAsType(source, R.id.greetings, "field 'greetings'", TextView.class);
    target.footerMessage = Utils.findRequiredViewAsType(source, R.id.footer_message, "field 'footerMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageIndicator = null;
    target.headerMessage = null;
    target.greetings = null;
    target.footerMessage = null;

    this.target = null;
  }
}
