/*
 * Binds one Realm Recording into a card row: a Glide thumbnail, the title, a RecordingHelper
 * subtitle with parts coloured black, an optional description and tag line, a popup menu and a
 * debounced card click. bind is the entry point and runs on every rebind, replacing listeners and
 * the PopupMenu each time. Card clicks and menu choices are forwarded through the
 * RecordingListBinder's function fields with the bound position and recording id, and nothing is
 * forwarded when that field is null.
 */
package com.belnelio.recordinglist.old;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnelio.lib_utils.helper.RecordingHelper;
import com.belnelio.recordinglist.DebounceClickListener;
import com.belnelio.recordinglist.R;
import com.belnelio.recordinglist.RecordingListBinder;
import com.belnelio.schema.recording.Recording;

import io.realm.RealmObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;

public class RecordingViewHolder extends RecyclerView.ViewHolder {

  /**
   * These view references are looked up once in the constructor. An ID absent from the inflated
   * layout leaves its field null.
   */
  public TextView            titleView;
  public TextView            descriptionView;
  public ImageView           thumbnailView;
  public TextView            recordingInfo;
  public TextView            tagsView;
  public ImageView           popupButton;
  public ConstraintLayout    cardLayout;

  public RecordingViewHolder(View itemView) {
    super(itemView);
    popupButton = itemView.findViewById(R.id.popup);
    thumbnailView = itemView.findViewById(R.id.thumbnail);
    recordingInfo = itemView.findViewById(R.id.recording_info);
    descriptionView = itemView.findViewById(R.id.description);
    tagsView = itemView.findViewById(R.id.tags);
    titleView = itemView.findViewById(R.id.title);
    cardLayout = itemView.findViewById(R.id.recording_card);
  }

  /**
   * hideActions is passed to setupPopupMenu as its selecting flag, which keeps the download item
   * only when the flag is true.
   */
  public void bind(int position, Recording recording, boolean hideActions,
      RecordingListBinder binder) {
    // A null recording, or one that RealmObject.isValid rejects, leaves the views as they were last
    // bound.
    if (recording == null || !RealmObject.isValid(recording)) {
      return;
    }
    bindThumbnail(recording);
    bindTitle(recording);
    bindInfo(itemView.getContext()
        .getApplicationContext(), recording);
    bindDescription(recording);
    bindTags(recording);
    setupPopupMenu(position, recording, hideActions, binder);
    // A new listener replaces the previous one on each bind. It captures position and recording
    // from this call.
    cardLayout
        .setOnClickListener(new DebounceClickListener() {
          @Override
          public void onDebouncedClick(@NotNull View view) {
            Function3<View, Integer, String, Unit> onClick = binder.getOnItemClick();
            if (
                onClick != null && RealmObject.isValid(recording)) {
              onClick.invoke(view, position, recording.getId());
            }
          }
        });
  }

  private void setupPopupMenu(final int position,  Recording recording,
      final boolean selecting, final RecordingListBinder binder) {
    // A new PopupMenu is built on each bind, anchored to the popup button with Gravity.BOTTOM |
    // Gravity.START.
    final PopupMenu popupMenu = new PopupMenu(itemView.getContext(), popupButton, Gravity.BOTTOM | Gravity.START);
    popupMenu.inflate(R.menu.menu_recording_item);

    // The download entry is removed unless selecting is true, and the other entries from
    // menu_recording_item remain.
    if (!selecting) {
      popupMenu.getMenu().removeItem(R.id.download);
    }
    popupMenu
        .setOnMenuItemClickListener(
            item ->
                invokePopupAction(binder, position, recording, item));

    popupButton.setOnClickListener(
        v -> {
          showPopupMenu(popupMenu, v);
        });
  }

  private static boolean invokePopupAction(RecordingListBinder binder, int position,
                                           Recording recording, MenuItem item) {
    Function3<MenuItem, Integer, String, Boolean> menuClick = binder.getOnMenuItemClick();
    // Returns true only when a menu callback exists and itself returns true, and false otherwise.
    return menuClick != null && menuClick.invoke(item, position, recording.getId()).booleanValue();
  }

  private static void showPopupMenu(PopupMenu popupMenu, View v) {
    popupMenu.show();
  }

  private void bindTags(Recording recording) {
    // A null or empty tag list sets the view to GONE, so it takes no space in the card.
    if (recording.getTags() == null || recording.getTags().size() == 0) {
      tagsView.setVisibility(View.GONE);
    } else {
      tagsView.setText(RecordingHelper.joinTags(recording.getTags()));
      tagsView.setVisibility(View.VISIBLE);
    }
  }

  private void bindTitle(Recording recording) {
    titleView.setText(recording.getTitle());
  }

  private void bindDescription(Recording recording) {
    // An empty description is treated the same as a null one.
    if (recording.getDescription() == null || recording.getDescription()
        .isEmpty()) {
      descriptionView.setVisibility(View.GONE);
    } else {
      descriptionView.setVisibility(View.VISIBLE);
      descriptionView.setText(recording.getDescription());
    }
  }

  private void bindInfo(Context context, Recording recording) {
    String info = RecordingHelper.buildSubtitle(context, recording);
    recordingInfo.setText(formatInfoText(info));
  }

  /**
   * Colours the text before the first bullet and the next part black. Example: "A • B • C" has
   * bullets at 2 and 6, so spans cover 0..2 and 3..6, and "C" keeps the default colour. With one
   * bullet, as in "A • B", the second span runs from 3 to the end. With no bullet, pos is -1 and
   * after is 0, so the whole non-empty string becomes black.
   */
  private SpannableString formatInfoText(String info) {
    SpannableString ss = new SpannableString(info);
    try {
      // U+2022 is the bullet character that separates the parts of the subtitle.
      int pos = info.indexOf("\u2022");
      if (pos != -1) {
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
        ss.setSpan(foregroundColorSpan, 0, pos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      }
      int after = pos + 1;
      int nextPos = info.indexOf("\u2022", after);
      if (nextPos != -1) {
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
        ss.setSpan(foregroundColorSpan, after, nextPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      } else if (pos != info.length() - 1) {
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
        ss.setSpan(foregroundColorSpan, after, info.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      }

    } catch (Exception e) {
      // A span failure is only printed, and the string is still returned, missing any spans not
      // yet applied.
      e.printStackTrace();
    }
    return ss;
  }

  private void bindThumbnail(Recording recording) {
    // With a thumbnail, Glide loads the path with a placeholder and centre crop. Without one, the
    // view is hidden and Glide.clear cancels any earlier load, so a recycled row does not show
    // another recording's image.
    if (hasThumbnail(recording)) {
      thumbnailView.setVisibility(View.VISIBLE);
      Glide.with(itemView.getContext())
          .load(RecordingHelper.thumbnailPath(recording))
          .placeholder(R.drawable.thumbnail_placeholder)
          .centerCrop()
          .into(thumbnailView);
    } else {
      thumbnailView.setVisibility(View.GONE);
      Glide.clear(thumbnailView);
    }
  }

  private boolean hasThumbnail(Recording recording) {
    // A recording counts as having a thumbnail when getThumbnail is non-null or it has at least
    // one image. getImages must not return null here.
    return recording.getThumbnail() != null || recording.getImages().size() > 0;
  }
}
