/*
 * Shows an image row: the position as elapsed time, a thumbnail loaded with Glide, and two tap
 * targets. A tap on the edit icon asks the listener to edit the image. A tap on the thumbnail asks
 * it for a preview and also passes the tapped view. Every handler casts the wrapped schedulable to
 * Image, so this holder must only get items that wrap images.
 */
package com.belnelio.recorder.features.edit.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belnelio.lib_utils.helper.DateTimeHelper;
import com.belnelio.recorder.R;
import com.belnelio.recorder.features.edit.EditRecordingAdapter;
import com.belnelio.recorder.features.edit.listitem.EditListItem;
import com.belnelio.schema.recording.image.Image;

public class EditImageViewholder extends BaseEditViewHolder {

  private static final String TAG = "EditImageViewholder";

  @BindView(R.id.image)
  ImageView editImage;

  @BindView(R.id.time_position)
  TextView timePosition;

  @BindView(R.id.edit)
  ImageView edit;

  public EditImageViewholder(View view) {
    super(view);
    ButterKnife.bind(this, view);
  }

  @Override
  public void bind(final EditListItem editListItem,
                   final EditRecordingAdapter.OnEditRequestListener listener) {
    timePosition.setText(DateTimeHelper.formatElapsed(editListItem.getSchedulable().getPositionInTime(), true));
    // Both click handlers are replaced on each bind, so a recycled holder reports the item it
    // currently shows.
    edit.setOnClickListener(v -> requestImageEdit(listener, editListItem, v));
    editImage.setOnClickListener(v -> requestImagePreview(listener, editListItem, v));
    final Image image = (Image) editListItem.getSchedulable();
    // Glide loads the display path into the thumbnail, center-cropped with a cross-fade; fallback
    // shows the placeholder drawable when the path is null.
    Glide.with(itemView.getContext())
      .load(image.getDisplayPath())
      .crossFade()
      .centerCrop()
      .fallback(R.drawable.thumbnail_placeholder)
      .into(editImage);
  }

  private static void requestImageEdit(final EditRecordingAdapter.OnEditRequestListener listener,
                                       final EditListItem item, final View view) {
    listener.onImageEditRequested((Image) item.getSchedulable());
  }

  private static void requestImagePreview(final EditRecordingAdapter.OnEditRequestListener listener,
                                          final EditListItem item, final View view) {
    // Only the preview request receives the tapped view; the edit request receives just the image.
    listener.onImageClicked(view, (Image) item.getSchedulable());
  }
}
