/*
 * Shows the card that follows a finished recording: a summary line with totals, with parts of its
 * text colored black, then the recording's thumbnail, title, relative time, tags and description.
 * Tapping the card or the play button posts a PlayFromFeedEvent, and share posts a ShareEvent and
 * logs a ShareClickedEvent. When the recording is missing or no longer valid in Realm, only the
 * summary is shown; the other views and all three listeners are cleared, so a recycled holder
 * keeps nothing from its last card.
 */
package com.belnelio.recorder.features.feed.viewholder;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belnelio.lib_utils.helper.DateTimeHelper;
import com.belnelio.lib_utils.helper.RecordingHelper;
import com.belnelio.recorder.R;
import com.belnelio.recorder.analytics.event6.ShareClickedEvent;
import com.belnelio.recorder.events.PlayFromFeedEvent;
import com.belnelio.recorder.events.ShareEvent;
import com.belnelio.recorder.features.feed.item.RecordingCompleteItem;
import com.belnelio.recorder.utils.ExceptionUtils;

import io.realm.RealmObject;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class RecordingCompleteViewHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.descriptive_title_header) public TextView headerMessage;
  @BindView(R.id.recording_thumbnail) public ImageView thumbnail;
  @BindView(R.id.recording_title) public TextView recordingTitle;
  @BindView(R.id.recording_time) public TextView recordingTime;
  @BindView(R.id.recording_summary) public TextView summary;
  @BindView(R.id.tags) public TextView tags;
  @BindView(R.id.recording_description) public TextView recordingDescription;
  @BindView(R.id.recording_play) public Button play;
  @BindView(R.id.recording_share) public Button share;

  /**
   * Holds the item bound most recently; it stays null until the first bind.
   */
  @Nullable public RecordingCompleteItem item;

  public RecordingCompleteViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  public void bind(int position, RecordingCompleteItem item) {
    this.item = item;
    // The string resource gets four values in order: total recordings, hours, minutes and seconds.
    String summaryMessage = itemView.getContext().getString(R.string.recording_complete_msg,
        item.getRecordingInfo().getTotalRecordings(),
        item.getRecordingInfo().getHours(),
        item.getRecordingInfo().getMinutes(),
        item.getRecordingInfo().getSeconds());
    // When the recording is null or RealmObject.isValid reports false, the recording's text,
    // thumbnail and listeners are cleared.
    if (item.getRecording() == null || !RealmObject.isValid(item.getRecording())) {
      summary.setText(highlightSummary(summaryMessage));
      recordingTitle.setText(null);
      recordingTime.setText(null);
      tags.setText(null);
      recordingDescription.setText(null);
      // Glide.clear cancels any thumbnail load still pending for this view before the image is
      // removed, so a late result cannot fill the cleared card.
      Glide.clear(thumbnail);
      thumbnail.setImageDrawable(null);
      itemView.setOnClickListener(null);
      play.setOnClickListener(null);
      share.setOnClickListener(null);
      return;
    }
    // The application context is used for the relative time, measured against the clock at bind
    // time.
    String createdDescription = DateTimeHelper.describeRelativeTime(itemView.getContext().getApplicationContext(),
        item.getRecording().getCreated(), new Date().getTime());
    summary.setText(highlightSummary(summaryMessage));
    recordingTitle.setText(item.getRecording().getTitle());
    recordingTime.setText(createdDescription);
    if (item.getRecording().getTags() != null) {
      tags.setText(RecordingHelper.joinTags(item.getRecording().getTags()));
    } else {
      tags.setText(null);
    }
    if (item.getRecording().getDescription() != null) {
      recordingDescription.setText(item.getRecording().getDescription());
    }
    // Each valid bind starts a new thumbnail load with the placeholder shown meanwhile; it
    // replaces whatever load this view had before.
    Glide.with(itemView.getContext())
        .load(RecordingHelper.thumbnailPath(item.getRecording()))
        .crossFade()
        .placeholder(R.drawable.thumbnail_placeholder)
        .centerCrop()
        .into(thumbnail);

    // Tapping the card and the play button post the same PlayFromFeedEvent with the recording's
    // id.
    itemView.setOnClickListener(view -> onItemClicked(item, view));
    play.setOnClickListener(view -> onPlayClicked(item, view));
    share.setOnClickListener(view -> onShareClicked(item, view));
  }

  private static void onItemClicked(RecordingCompleteItem item, View view) {
    EventBus.getDefault().post(new PlayFromFeedEvent(item.getRecording().getId()));
  }

  private static void onPlayClicked(RecordingCompleteItem item, View view) {
    EventBus.getDefault().post(new PlayFromFeedEvent(item.getRecording().getId()));
  }

  private void onShareClicked(RecordingCompleteItem item, View view) {
    EventBus.getDefault().post(new ShareEvent(item.getRecording().getId()));
    // Analytics uses item.getRecordingId, while the posted event uses the id of the recording
    // object.
    ShareClickedEvent.log(itemView.getContext().getApplicationContext(), item.getRecordingId(), ShareClickedEvent.Source.FEED);
  }

  /**
   * These phrases are looked up in the formatted summary text; if the resource text lacks one of
   * them, the matching span is skipped.
   */
  private static final String MARKER_SAVED_OVER = "saved over";
  private static final String MARKER_AUDIO_RECORDINGS = "audio recordings";
  private static final String MARKER_WITH = "with";

  // Colors the text between the marker words, and after "with", black
  private SpannableString highlightSummary(String summary) {
      SpannableString summaryText = new SpannableString(summary);
      try {
          // For "a saved over 3 audio recordings with 2h", "saved over" is at 2, so from = 12;
          // "audio recordings" is at 15, so to = 31, and " 3 audio recordings" turns black.
          int fromIndex = summary.indexOf(MARKER_SAVED_OVER);
          int from = fromIndex + MARKER_SAVED_OVER.length();
          int toIndex = summary.indexOf(MARKER_AUDIO_RECORDINGS);
          int to = toIndex + MARKER_AUDIO_RECORDINGS.length();

          if (fromIndex != -1 && toIndex != -1) {
              summaryText.setSpan(new ForegroundColorSpan(Color.BLACK), from, to, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
          }

          // The search for "with" starts after the first span; in the example "with" is at 32, so
          // from = 36 and to = 38 (length 39 minus 1), which colors " 2".
          fromIndex = summary.indexOf(MARKER_WITH, from);
          from = fromIndex + MARKER_WITH.length();
          to = summary.length() - 1;

          // If "with" is absent, fromIndex is -1 and nothing more is colored; to is -1 only for an
          // empty summary.
          if (fromIndex != -1 && to != -1) {
              summaryText.setSpan(new ForegroundColorSpan(Color.BLACK), from, to, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
          }
      } catch (Exception e) {
          ExceptionUtils.reportException(e);
      }
      return summaryText;
  }
}
