/*
 * Connects a ReferralViewHolder to its layout. The constructor finds the referredBy text view
 * under source and throws if it is absent or not a TextView. unbind clears that field and the
 * holder reference, and throws on a repeated call.
 */
package com.belnelio.recorder.features.feed.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class ReferralViewHolder_ViewBinding<T extends ReferralViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ReferralViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.referredBy = Utils.findRequiredViewAsType(source, R.id.referredBy, "field 'referredBy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.referredBy = null;

    this.target = null;
  }
}
