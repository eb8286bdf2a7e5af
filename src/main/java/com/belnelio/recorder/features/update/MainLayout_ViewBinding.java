/*
 * Wires a MainLayout's view fields to views found under a source view, and routes clicks on the
 * choose and delete thumbnail views to the target's openCamera and deleteThumbnail methods. The
 * constructor does every lookup and listener setup at once, and unbind reverses it. unbind can run
 * only once, because it clears target and throws if called again. Both click listeners extend
 * DebouncingOnClickListener, which drops quick repeat clicks.
 */
package com.belnelio.recorder.features.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class MainLayout_ViewBinding<T extends MainLayout> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener, since the target's chooseThumbnail field points
   * to the same view and is nulled before the listener is removed.
   */
  private View chooseThumbnailView;

  private View deleteThumbnailView;

  @UiThread
  public MainLayout_ViewBinding(final T target, View source) {
    this.target = target;

    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EditText.class);
    target.tags = Utils.findRequiredViewAsType(source, R.id.tags, "field 'tags'", TagAutoCompleteEditText.class);
    target.thumbnailChooser = Utils.findRequiredViewAsType(source, R.id.thumbnail_chooser, "field 'thumbnailChooser'", Group.class);
    // findRequiredView throws if the id is missing under source, and the description string names
    // the field and method in that error.
    View view = Utils.findRequiredView(source, R.id.choose_thumbnail, "field 'chooseThumbnail' and method 'openCamera'");
    target.chooseThumbnail = Utils.castView(view, R.id.choose_thumbnail, "field 'chooseThumbnail'", TextView.class);
    chooseThumbnailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openCamera(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_thumbnail, "field 'deleteThumbnailTextview' and method 'deleteThumbnail'");
    target.deleteThumbnailTextview = Utils.castView(view, R.id.delete_thumbnail, "field 'deleteThumbnailTextview'", TextView.class);
    deleteThumbnailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteThumbnail(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is set to null at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.thumbnail = null;
    target.title = null;
    target.description = null;
    target.tags = null;
    target.thumbnailChooser = null;
    target.chooseThumbnail = null;
    target.deleteThumbnailTextview = null;

    // Removing the listeners matters because each anonymous listener holds the target, which would
    // otherwise stay reachable from the view.
    chooseThumbnailView.setOnClickListener(null);
    chooseThumbnailView = null;
    deleteThumbnailView.setOnClickListener(null);
    deleteThumbnailView = null;

    this.target = null;
  }
}
