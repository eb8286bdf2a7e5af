/*
 * Connects a SurveyViewholder to its layout. The constructor finds the two buttons and two text
 * views by id under source, and throws if any is missing or has another type. unbind nulls those
 * four fields and the holder reference. The lookups run in a different order from the fields in
 * the holder, which has no effect because each lookup is independent. A second unbind throws.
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

public class SurveyViewholder_ViewBinding<T extends SurveyViewholder> implements Unbinder {
  protected T target;

  @UiThread
  public SurveyViewholder_ViewBinding(T target, View source) {
    this.target = target;

    target.skip = Utils.findRequiredViewAsType(source, R.id.skipBtn_letter, "field 'skip'", Button.class);
    target.knowMore = Utils.findRequiredViewAsType(source, R.id.know_more_btn_letter, "field 'knowMore'", Button.class);
    target.summary = Utils.findRequiredViewAsType(source, R.id.letter_summary, "field 'summary'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.letter_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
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
