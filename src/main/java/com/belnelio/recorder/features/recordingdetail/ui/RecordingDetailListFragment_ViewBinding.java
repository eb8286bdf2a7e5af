/*
 * Connects the recording detail list fragment's layout to its fields and click handlers. The
 * constructor writes eighteen views into target fields and installs debounced listeners on eight
 * views, each forwarding the tapped View to a fragment method. Title is the only view that is both
 * a field and clickable. The eight clickable views are kept here, and unbind(), called once, nulls
 * the target fields, removes those listeners and drops the target.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.belnelio.lib_utils.widget.HighlighterView;
import com.belnelio.lib_utils.widget.PlayerControllerView;
import com.belnelio.lib_utils.widget.RecordingInfoView;
import com.belnelio.recorder.R;
import com.belnelio.recordinglist.RecordingList;

public class RecordingDetailListFragment_ViewBinding<T extends RecordingDetailListFragment> implements Unbinder {
  protected T target;

  /**
   * Of the eight View fields, only this one is also a target field; the fragment reaches the other
   * seven views only through the View passed to their click handlers.
   */
  private View titleView;

  private View editView;

  private View addImagesView;

  private View allNotesView;

  private View closePanelView;

  private View shareView;

  private View fullscreenView;

  private View recordingOptionsView;

  /**
   * Runs on the UI thread and fails with IllegalStateException from Utils if a required id is
   * missing or a view has the wrong type; fields assigned before the failure stay set.
   */
  @UiThread
  public RecordingDetailListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Library widgets such as SlidingUpPanelLayout and RecordingList are looked up like platform
    // views, so the layout must declare these classes or subclasses for the cast to pass.
    target.slidingUpPanelLayout = Utils.findRequiredViewAsType(source, R.id.sliding_up_panel, "field 'slidingUpPanelLayout'", SlidingUpPanelLayout.class);
    target.recordingList = Utils.findRequiredViewAsType(source, R.id.recording_list, "field 'recordingList'", RecordingList.class);
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'expandDetail'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.expandDetail(v);
      }
    });
    target.tags = Utils.findRequiredViewAsType(source, R.id.tags, "field 'tags'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.imageSlideshow = Utils.findRequiredViewAsType(source, R.id.image_slideshow, "field 'imageSlideshow'", RecyclerView.class);
    target.recordingThumbnail = Utils.findRequiredViewAsType(source, R.id.recording_thumbnail, "field 'recordingThumbnail'", ImageView.class);
    target.otherRecordingInfoView = Utils.findRequiredViewAsType(source, R.id.other_recording_info, "field 'otherRecordingInfoView'", RecordingInfoView.class);
    target.highlighter = Utils.findRequiredViewAsType(source, R.id.highlighter, "field 'highlighter'", HighlighterView.class);
    target.notesNotifier = Utils.findRequiredViewAsType(source, R.id.notes_notifier, "field 'notesNotifier'", TextView.class);
    // highlighting is a ConstraintLayout Group, which controls the visibility of the views it
    // references instead of holding them as children.
    target.highlighting = Utils.findRequiredViewAsType(source, R.id.highlighting, "field 'highlighting'", Group.class);
    target.highlightingProgress = Utils.findRequiredViewAsType(source, R.id.highlighting_progress, "field 'highlightingProgress'", ProgressBar.class);
    // The id highlighting_time feeds a field named highlightingText, so search by id when changing
    // the layout.
    target.highlightingText = Utils.findRequiredViewAsType(source, R.id.highlighting_time, "field 'highlightingText'", TextView.class);
    target.playerControllerView = Utils.findRequiredViewAsType(source, R.id.player_controller, "field 'playerControllerView'", PlayerControllerView.class);
    // PlayerControllerToolbarView resolves without an import, so it sits in this package.
    target.playerControllerToolbarView = Utils.findRequiredViewAsType(source, R.id.playback_control_toolbar, "field 'playerControllerToolbarView'", PlayerControllerToolbarView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyview, "field 'emptyView'", TextView.class);
    target.constraintLayoutTop = Utils.findRequiredViewAsType(source, R.id.constraint_layout_top, "field 'constraintLayoutTop'", ConstraintLayout.class);
    // Bound for its click only: findRequiredView still throws if the view is missing, but no
    // target field receives it.
    view = Utils.findRequiredView(source, R.id.edit, "method 'editRecording'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editRecording(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_images, "method 'addImages'");
    addImagesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addImages(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_notes, "method 'showAllNotes'");
    allNotesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showAllNotes(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.closePanel, "method 'closePanel'");
    closePanelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closePanel(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'share'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fullscreen, "method 'showFullscreenView'");
    fullscreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showFullscreenView(v);
      }
    });
    // The recording_options view routes to showSetting(View), so the id and the handler name
    // differ.
    view = Utils.findRequiredView(source, R.id.recording_options, "method 'showSetting'");
    recordingOptionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showSetting(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target means unbind() already ran, so a second call throws.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the eighteen field references are cleared; the fragment must not use them after this
    // until it is bound again.
    target.slidingUpPanelLayout = null;
    target.recordingList = null;
    target.title = null;
    target.tags = null;
    target.description = null;
    target.info = null;
    target.imageSlideshow = null;
    target.recordingThumbnail = null;
    target.otherRecordingInfoView = null;
    target.highlighter = null;
    target.notesNotifier = null;
    target.highlighting = null;
    target.highlightingProgress = null;
    target.highlightingText = null;
    target.playerControllerView = null;
    target.playerControllerToolbarView = null;
    target.emptyView = null;
    target.constraintLayoutTop = null;

    // Listeners are removed before the references are dropped, so a tap on a view that is still
    // attached cannot reach the fragment.
    titleView.setOnClickListener(null);
    titleView = null;
    editView.setOnClickListener(null);
    editView = null;
    addImagesView.setOnClickListener(null);
    addImagesView = null;
    allNotesView.setOnClickListener(null);
    allNotesView = null;
    closePanelView.setOnClickListener(null);
    closePanelView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    fullscreenView.setOnClickListener(null);
    fullscreenView = null;
    recordingOptionsView.setOnClickListener(null);
    recordingOptionsView = null;

    // Cleared last, so the check above catches any further unbind() call.
    this.target = null;
  }
}
