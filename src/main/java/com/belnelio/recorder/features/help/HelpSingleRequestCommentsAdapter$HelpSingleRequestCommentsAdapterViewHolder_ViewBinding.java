/*
 * Looks up every widget of a comment row by resource id and stores it in the matching field of the
 * row's view holder. findRequiredViewAsType throws when an id is missing or the view has another
 * type, and the quoted text names the field in that error. unbind then sets those fields to null
 * and drops the held holder, so the row's widgets can be released.
 */
package com.belnelio.recorder.features.help;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class HelpSingleRequestCommentsAdapter$HelpSingleRequestCommentsAdapterViewHolder_ViewBinding<T extends HelpSingleRequestCommentsAdapter.HelpSingleRequestCommentsAdapterViewHolder> implements Unbinder {
  /**
   * Holder whose fields were filled; null once unbind has run, which is how a second unbind is
   * detected.
   */
  protected T target;

  @UiThread
  public HelpSingleRequestCommentsAdapter$HelpSingleRequestCommentsAdapterViewHolder_ViewBinding(T target, View source) {
    // Kept so unbind can later clear the same holder's fields.
    this.target = target;

    target.dateHeader = Utils.findRequiredViewAsType(source, R.id.item_help_request_comments_date_header, "field 'dateHeader'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.item_help_request_comments_date, "field 'date'", TextView.class);
    target.from = Utils.findRequiredViewAsType(source, R.id.item_help_request_comments_from, "field 'from'", TextView.class);
    target.org = Utils.findRequiredViewAsType(source, R.id.item_help_request_comments_org, "field 'org'", TextView.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.item_help_request_comments_body, "field 'comment'", TextView.class);
    target.hasAttachment = Utils.findRequiredViewAsType(source, R.id.item_help_request_comments_hasAttachment, "field 'hasAttachment'", LinearLayout.class);
    target.attachmentTitle = Utils.findRequiredViewAsType(source, R.id.item_help_request_comments_hasAttachment_title, "field 'attachmentTitle'", TextView.class);
    target.attachmentImageView = Utils.findRequiredViewAsType(source, R.id.item_help_request_comments_hasAttachment_image, "field 'attachmentImageView'", ImageView.class);
    target.attachmentProgressBar = Utils.findRequiredViewAsType(source, R.id.item_help_request_comments_hasAttachment_progress, "field 'attachmentProgressBar'", ProgressBar.class);
    target.profile = Utils.findRequiredViewAsType(source, R.id.item_help_request_comments_profile, "field 'profile'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dateHeader = null;
    target.date = null;
    target.from = null;
    target.org = null;
    target.comment = null;
    target.hasAttachment = null;
    target.attachmentTitle = null;
    target.attachmentImageView = null;
    target.attachmentProgressBar = null;
    target.profile = null;

    // Clearing the reference last marks the binding as spent for the null check above.
    this.target = null;
  }
}
