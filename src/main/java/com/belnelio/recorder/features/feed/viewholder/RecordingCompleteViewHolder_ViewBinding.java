/*
 * Connects a RecordingCompleteViewHolder to its layout and later disconnects it. The constructor
 * looks up nine views under the given root by id and stores each, already cast to its type, in a
 * field of the holder. unbind sets those fields back to null and drops the holder reference. The
 * two calls must come in that order, and unbind works only once.
 */
package com.belnelio.recorder.features.feed.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class RecordingCompleteViewHolder_ViewBinding<T extends RecordingCompleteViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public RecordingCompleteViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the stated class,
    // and the quoted field name appears in that error, so a layout change shows up at bind time.
    target.headerMessage = Utils.findRequiredViewAsType(source, R.id.descriptive_title_header, "field 'headerMessage'", TextView.class);
    target.summary = Utils.findRequiredViewAsType(source, R.id.recording_summary, "field 'summary'", TextView.class);
    target.recordingTitle = Utils.findRequiredViewAsType(source, R.id.recording_title, "field 'recordingTitle'", TextView.class);
    target.recordingTime = Utils.findRequiredViewAsType(source, R.id.recording_time, "field 'recordingTime'", TextView.class);
    target.recordingDescription = Utils.findRequiredViewAsType(source, R.id.recording_description, "field 'recordingDescription'", TextView.class);
    target.tags = Utils.findRequiredViewAsType(source, R.id.tags, "field 'tags'", TextView.class);
    target.play = Utils.findRequiredViewAsType(source, R.id.recording_play, "field 'play'", Button.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.recording_share, "field 'share'", Button.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.recording_thumbnail, "field 'thumbnail'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headerMessage = null;
    target.summary = null;
    target.recordingTitle = null;
    target.recordingTime = null;
    target.recordingDescription = null;
    target.tags = null;
    target.play = null;
    target.share = null;
    target.thumbnail = null;

    this.target = null;
  }
}
