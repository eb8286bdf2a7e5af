/*
 * Shows one recording in a small card (thumbnail, title, relative creation time and joined tags),
 * and a tap posts an OpenUpdateDialogEvent on EventBus with the recording's id. ButterKnife fills
 * the four view fields in the constructor, and bind fills them again for each recording, because
 * holders are recycled.
 */
package com.belnelio.recorder.features.feed.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belnelio.lib_utils.helper.DateTimeHelper;
import com.belnelio.lib_utils.helper.RecordingHelper;
import com.belnelio.recorder.R;
import com.belnelio.recorder.events.OpenUpdateDialogEvent;
import com.belnelio.schema.recording.Recording;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class MissingDescriptionItemViewHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.thumbnail) public ImageView thumbnail;
  @BindView(R.id.title) public TextView title;
  @BindView(R.id.time) public TextView time;
  @BindView(R.id.tags) public TextView tags;

  public MissingDescriptionItemViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  public void bind(Recording recording) {
    // The placeholder covers the load, and the error image shows the same placeholder when the
    // thumbnail path fails to load.
    Glide.with(itemView.getContext())
        .load(RecordingHelper.thumbnailPath(recording))
        .centerCrop()
        .crossFade()
        .placeholder(R.drawable.thumbnail_placeholder)
        .error(R.drawable.thumbnail_placeholder)
        .into(thumbnail);
    title.setText(recording.getTitle());
    // The relative time is measured against the clock at bind time and does not change until the
    // holder is bound again.
    time.setText(DateTimeHelper.describeRelativeTime(itemView.getContext(),
        recording.getCreated(), new Date().getTime()));
    // Clearing the tags when there are none stops a recycled holder from showing the previous
    // recording's tags.
    if (recording.getTags() != null) {
      tags.setText(RecordingHelper.joinTags(recording.getTags()));
    } else {
      tags.setText(null);
    }

    // The click listener is replaced on each bind, so a tap always refers to the recording bound
    // most recently.
    itemView.setOnClickListener(view -> openUpdateDialog(recording, view));
  }

  private static void openUpdateDialog(Recording recording, View view) {
    EventBus.getDefault().post(new OpenUpdateDialogEvent(recording.getId()));
  }
}
