/*
 * Looks up the skip and know-more buttons and the summary and title text views in an inflated item
 * view, assigns them to the target holder's fields, and sets those fields back to null on unbind.
 */
package com.belnelio.recorder.features.feed.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class WhatsNewViewHolder_ViewBinding<T extends WhatsNewViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public WhatsNewViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is only used in the error message if a required view id is missing
    // from the source layout.
    target.skip = Utils.findRequiredViewAsType(source, R.id.skipBtn_letter, "field 'skip'", Button.class);
    target.knowMore = Utils.findRequiredViewAsType(source, R.id.know_more_btn_letter, "field 'knowMore'", Button.class);
    target.summary = Utils.findRequiredViewAsType(source, R.id.letter_summary, "field 'summary'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.letter_title, "field 'title'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.skip = null;
    target.knowMore = null;
    target.summary = null;
    target.title = null;

    this.target = null;
  }
}
