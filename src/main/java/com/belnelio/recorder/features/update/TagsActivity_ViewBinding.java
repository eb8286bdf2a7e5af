/*
 * Binds TagsActivity's list, add button and empty text from a source view, and sends debounced
 * clicks on the add button to addTag. unbind clears those fields and the button's listener, and
 * throws if it is called a second time.
 */
package com.belnelio.recorder.features.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class TagsActivity_ViewBinding<T extends TagsActivity> implements Unbinder {
  protected T target;

  /**
   * Held separately so unbind can remove the click listener after the target's addTag field has
   * been nulled.
   */
  private View addTagView;

  @UiThread
  public TagsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tagsList = Utils.findRequiredViewAsType(source, R.id.tags_list, "field 'tagsList'", RecyclerView.class);
    // One view serves both the addTag field and the addTag click method, so it is looked up once
    // and then cast.
    View view = Utils.findRequiredView(source, R.id.add_tag, "field 'addTag' and method 'addTag'");
    target.addTag = Utils.castView(view, R.id.add_tag, "field 'addTag'", Button.class);
    addTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addTag();
      }
    });
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyview, "field 'emptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tagsList = null;
    target.addTag = null;
    target.emptyView = null;

    addTagView.setOnClickListener(null);
    addTagView = null;

    this.target = null;
  }
}
