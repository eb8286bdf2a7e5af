/*
 * Wires the activity's view fields and send button to the views in its layout, and later undoes
 * that wiring. The constructor assigns each field from source by id and attaches the click
 * handler; unbind reverses every step and may run only once.
 */
package com.belnelio.recorder.features.help;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class HelpSingleRequestCommentsActivity_ViewBinding<T extends HelpSingleRequestCommentsActivity> implements Unbinder {
  protected T target;

  private View sendButton;

  @UiThread
  public HelpSingleRequestCommentsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the field if the id is missing or the
    // view has another type, so layout ids must match the activity's @BindView annotations.
    target.commentsRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_help_request_comments_reyclerview, "field 'commentsRecyclerView'", RecyclerView.class);
    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.activity_help_request_comments_status, "field 'statusTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.activity_help_request_comments_progress, "field 'progressBar'", ProgressBar.class);
    // bottomBar is a plain View, so only its presence is checked, not its type.
    target.bottomBar = Utils.findRequiredView(source, R.id.activity_help_request_comments_bottom_bar, "field 'bottomBar'");
    target.comment = Utils.findRequiredViewAsType(source, R.id.activity_help_request_comments_comment, "field 'comment'", EditText.class);
    sendButton = Utils.findRequiredView(source, R.id.activity_help_request_comments_send, "method 'sendOnClick'");
    // The debouncing listener drops clicks that arrive in quick succession, limiting duplicate
    // sendOnClick calls.
    sendButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.sendOnClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commentsRecyclerView = null;
    target.statusTextView = null;
    target.progressBar = null;
    target.bottomBar = null;
    target.comment = null;

    // Removing the listener stops the button from holding the activity through target after
    // unbinding.
    sendButton.setOnClickListener(null);
    sendButton = null;

    this.target = null;
  }
}
