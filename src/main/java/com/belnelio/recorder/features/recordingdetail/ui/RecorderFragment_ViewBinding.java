/*
 * Connects the recorder fragment's layout to the fragment's fields and click handlers, and later
 * undoes that connection. The constructor looks up each view by id in the source hierarchy, checks
 * its type and writes it into a field of the target. For the seven clickable views it also
 * installs a debounced listener that forwards the tapped View to a target method, and it keeps
 * those views here. unbind() is then called at most once: it nulls every target field, removes the
 * seven listeners and drops the target.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.belnelio.recorder.R;

/**
 * The type parameter lets this binding serve RecorderFragment subclasses, which inherit its bound
 * fields and handlers.
 */
public class RecorderFragment_ViewBinding<T extends RecorderFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind(), which uses a null here to detect a second call.
   */
  protected T target;

  /**
   * Kept only so unbind() can remove the click listener; the other six View fields below follow
   * the same pattern.
   */
  private View titleView;

  private View popupView;

  private View playPauseView;

  private View stopView;

  private View startRecordingView;

  private View addNoteView;

  private View addImageView;

  /**
   * Must run on the UI thread. Utils.findRequiredView throws IllegalStateException if the id is
   * absent from source, and Utils.castView throws if the view is not the expected class. The
   * quoted text names the field and method and is used only in that error message. If a lookup
   * fails partway, the fields assigned before it stay set on the target.
   */
  @UiThread
  public RecorderFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'description'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    titleView = view;
    // The anonymous listener captures the final target, so it keeps calling the same fragment
    // until unbind() removes it. The debouncing listener drops further taps, on this or any other
    // debounced view, until the main thread has processed the current click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.description(v);
      }
    });
    // Title and popup both forward to description(View); the handler receives the tapped View, so
    // it can tell them apart by id.
    view = Utils.findRequiredView(source, R.id.popup, "field 'popup' and method 'description'");
    target.popup = Utils.castView(view, R.id.popup, "field 'popup'", ImageView.class);
    popupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.description(v);
      }
    });
    // Views without a click handler go straight into the target through findRequiredViewAsType and
    // need no field here, because unbind() has no listener to remove from them.
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    view = Utils.findRequiredView(source, R.id.play_pause_group_button, "field 'playPause' and method 'pauseResume'");
    target.playPause = Utils.castView(view, R.id.play_pause_group_button, "field 'playPause'", RelativeLayout.class);
    playPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pauseResume(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stop_group_button, "field 'stop' and method 'stopRecording'");
    target.stop = Utils.castView(view, R.id.stop_group_button, "field 'stop'", RelativeLayout.class);
    stopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.stopRecording(v);
      }
    });
    target.recorderCard = Utils.findRequiredViewAsType(source, R.id.recorder_card, "field 'recorderCard'", CardView.class);
    target.recordingTime = Utils.findRequiredViewAsType(source, R.id.recording_time, "field 'recordingTime'", TextView.class);
    target.recordingStatus = Utils.findRequiredViewAsType(source, R.id.recording_status, "field 'recordingStatus'", TextView.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    // The field and the method are both named startRecording: the field holds the RelativeLayout
    // and the click goes to the method.
    view = Utils.findRequiredView(source, R.id.start_recording, "field 'startRecording' and method 'startRecording'");
    target.startRecording = Utils.castView(view, R.id.start_recording, "field 'startRecording'", RelativeLayout.class);
    startRecordingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startRecording(v);
      }
    });
    target.pauseResumeIcon = Utils.findRequiredViewAsType(source, R.id.pause_resume_img, "field 'pauseResumeIcon'", ImageView.class);
    target.pauseResumeText = Utils.findRequiredViewAsType(source, R.id.resume_pause_tv, "field 'pauseResumeText'", TextView.class);
    target.feed = Utils.findRequiredViewAsType(source, R.id.feed_list, "field 'feed'", RecyclerView.class);
    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", ConstraintLayout.class);
    target.highlightingProgressBar = Utils.findRequiredViewAsType(source, R.id.highlighting_pogress, "field 'highlightingProgressBar'", ProgressBar.class);
    target.highlightingTime = Utils.findRequiredViewAsType(source, R.id.highlighting_time, "field 'highlightingTime'", TextView.class);
    target.highlightingNotification = Utils.findRequiredViewAsType(source, R.id.highlighting_notifaction, "field 'highlightingNotification'", RelativeLayout.class);
    target.addHighlight = Utils.findRequiredViewAsType(source, R.id.add_highlight, "field 'addHighlight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_note, "field 'addNote' and method 'addNotes'");
    target.addNote = Utils.castView(view, R.id.add_note, "field 'addNote'", TextView.class);
    addNoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addNotes(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_image, "field 'addImages' and method 'addImage'");
    target.addImages = Utils.castView(view, R.id.add_image, "field 'addImages'", TextView.class);
    addImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addImage(v);
      }
    });
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.recording_chart, "field 'lineChart'", LineChart.class);
    // The three helper messages are bound as ViewStub objects; inflating a stub replaces it in the
    // layout, so these fields still point at the stub afterwards.
    target.highlightHelperMessage = Utils.findRequiredViewAsType(source, R.id.highlight_helper_msg, "field 'highlightHelperMessage'", ViewStub.class);
    target.notesHelperMessage = Utils.findRequiredViewAsType(source, R.id.notes_helper_msg, "field 'notesHelperMessage'", ViewStub.class);
    target.imagesHelperMessage = Utils.findRequiredViewAsType(source, R.id.images_helper_msg, "field 'imagesHelperMessage'", ViewStub.class);
    target.scrollableItemContainer = Utils.findRequiredViewAsType(source, R.id.scrollable_content_items_container, "field 'scrollableItemContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target means unbind() already ran, so the call fails with IllegalStateException.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields stops the fragment from holding views after its layout is gone; it must
    // not touch them again until a new binding is made.
    target.title = null;
    target.popup = null;
    target.location = null;
    target.description = null;
    target.playPause = null;
    target.stop = null;
    target.recorderCard = null;
    target.recordingTime = null;
    target.recordingStatus = null;
    target.thumbnail = null;
    target.startRecording = null;
    target.pauseResumeIcon = null;
    target.pauseResumeText = null;
    target.feed = null;
    target.bottomSheet = null;
    target.highlightingProgressBar = null;
    target.highlightingTime = null;
    target.highlightingNotification = null;
    target.addHighlight = null;
    target.addNote = null;
    target.addImages = null;
    target.lineChart = null;
    target.highlightHelperMessage = null;
    target.notesHelperMessage = null;
    target.imagesHelperMessage = null;
    target.scrollableItemContainer = null;

    // Each listener is removed before its reference is dropped, so a later tap on a view that is
    // still attached cannot call into the fragment.
    titleView.setOnClickListener(null);
    titleView = null;
    popupView.setOnClickListener(null);
    popupView = null;
    playPauseView.setOnClickListener(null);
    playPauseView = null;
    stopView.setOnClickListener(null);
    stopView = null;
    startRecordingView.setOnClickListener(null);
    startRecordingView = null;
    addNoteView.setOnClickListener(null);
    addNoteView = null;
    addImageView.setOnClickListener(null);
    addImageView = null;

    // Set last, so a second unbind() fails at the check above instead of clearing fields twice.
    this.target = null;
  }
}
