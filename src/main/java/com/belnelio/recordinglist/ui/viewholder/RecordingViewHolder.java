/*
 * Fills one recording row from a Recording: the thumbnail through Glide, the title, a styled info
 * line, an optional description and tags, and click and popup-menu handlers. bind runs these steps
 * in order and sends row taps and menu choices to the listener with the row's position and
 * recording id. Because holders are reused, each optional view is set to VISIBLE or GONE on every
 * bind. An exception in any step is printed and the steps after it are left undone.
 */
package com.belnelio.recordinglist.ui.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belnelio.lib_utils.helper.RecordingHelper;
import com.belnelio.lib_utils.widget.TypefaceTextView;
import com.belnelio.recordinglist.OnRecordingItemIteractionListener;
import com.belnelio.recordinglist.R;
import com.belnelio.schema.recording.Recording;

public class RecordingViewHolder extends RecyclerView.ViewHolder {

  public TypefaceTextView info;
  public TypefaceTextView tags;
  public TypefaceTextView description;
  public ImageView thumbnail;
  public TypefaceTextView title;
  public ImageView popupButton;

  /**
   * Child views are looked up once here and reused for every later bind.
   */
  public RecordingViewHolder(View itemView) {
    super(itemView);

    popupButton = (ImageView) itemView.findViewById(R.id.popup);
    thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
    info = (TypefaceTextView) itemView.findViewById(R.id.recording_info);
    description = (TypefaceTextView) itemView.findViewById(R.id.description);
    tags = (TypefaceTextView) itemView.findViewById(R.id.tags);
    title = (TypefaceTextView) itemView.findViewById(R.id.title);
  }

  /**
   * pos and the recording are captured by both the click lambda and the menu listener, so they
   * keep this bind's values until the holder is bound again.
   */
  public void bind(int pos, Recording recording, OnRecordingItemIteractionListener onRecordingItemIteractionListener) {
    try {

      bindThumbnail(recording);
      bindTitle(recording);
      bindInfo(itemView.getContext().getApplicationContext(), recording);
      bindDescription(recording);
      bindTags(recording);
      setupPopupMenu(pos, recording, onRecordingItemIteractionListener);

      // Setting a listener replaces the one from the previous bind of this reused holder.
      itemView.setOnClickListener(view ->
              onRecordingItemIteractionListener.onRecordingSelected(pos, recording.getId())
      );
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void setupPopupMenu(int pos, Recording recording, OnRecordingItemIteractionListener
          onRecordingItemIteractionListener) {
    // A new PopupMenu is built on every bind and anchored to popupButton; the button's new click
    // listener replaces the old one, so only the latest menu is shown.
    PopupMenu popupMenu = new PopupMenu(itemView.getContext(), popupButton, Gravity.START |
            Gravity.BOTTOM);
    popupMenu.inflate(R.menu.menu_recording_item);
    popupMenu.setOnMenuItemClickListener(menuItem ->
            onRecordingItemIteractionListener.onRecordingMenuItemClick(menuItem, pos,
                    recording.getId()));
    popupButton.setOnClickListener(view -> popupMenu.show());
  }

  private void bindTags(Recording recording) {
    // A null or empty tag list hides the view so no blank line is left in the row.
    if((recording.getTags() != null) && (recording.getTags().size() != 0)) {
      tags.setText(RecordingHelper.getTagsText(recording.getTags()));
      tags.setVisibility(View.VISIBLE);
    } else {
      tags.setVisibility(View.GONE);
    }
  }

  private void bindTitle(Recording recording) {
    title.setText(recording.getTitle());
  }

  private void bindDescription(Recording recording) {
    if((recording.getDescription() != null) && (!recording.getDescription().isEmpty())) {
      description.setVisibility(View.VISIBLE);
      description.setText(recording.getDescription());
    } else {
      description.setVisibility(View.GONE);
    }
  }

  private void bindInfo(Context ctx, Recording recording) {
    String info = RecordingHelper.getRecordingInfo(ctx, recording);
    this.info.setText(styleInfo(info));
  }

  /**
   * Colors the text before the first bullet and the text between the first and second bullet
   * (or up to the end) black.
   */
  private SpannableString styleInfo(String info) {
    SpannableString spannableString = new SpannableString(info);
    try {
      // The bullet characters themselves are never inside a coloured span.
      int firstIndex = info.indexOf("•");
      if(firstIndex != -1)
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, firstIndex, Spanned
                .SPAN_INCLUSIVE_EXCLUSIVE);
      // With no bullet, firstIndex is -1, so this search starts at 0 and finds none, and the else
      // branch colours the whole string. Example: "A•B•C" gives firstIndex 1 and secIndex 3, so
      // "A" and "B" turn black and "C" keeps its default colour.
      int secIndex = info.indexOf("•", firstIndex + 1);
      if(secIndex != -1) {
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), firstIndex + 1, secIndex,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      } else if(firstIndex != info.length() - 1) {
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), firstIndex + 1, info
                .length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }

    } catch(Exception e) {
      // On failure, any spans already set are kept and the string is still returned.
      e.printStackTrace();
    }
    return spannableString;
  }

  private void bindThumbnail(Recording recording) {
    // The thumbnail's source comes from RecordingHelper.getThumbnailSource, and the placeholder
    // drawable is passed in the same Glide chain.
    if(hasThumbnail(recording)) {
      thumbnail.setVisibility(View.VISIBLE);
      Glide.b(itemView.getContext())
              .a(RecordingHelper.getThumbnailSource(recording))
              .b(R.drawable.thumbnail_placeholder).d() .a(thumbnail);
    } else {
      thumbnail.setVisibility(View.GONE);
      Glide.a(thumbnail);
    }
  }

  private boolean hasThumbnail(Recording recording) {
    // A recording counts as having a thumbnail if getThumbnail is non-null or its image list is
    // not empty. getImages is only read when the thumbnail is null, and then it must not return
    // null.
    return !(recording.getThumbnail() == null && recording.getImages().size() <= 0);
  }

}
