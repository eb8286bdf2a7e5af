/*
 * Connects each view field of RecordingWidgetConfigureActivity to its view in the inflated layout,
 * and clears the fields again. The constructor looks every id up in the given source view and
 * fails if a required view is absent or of the wrong type, naming the field in the message. unbind
 * nulls every field and then its own target, so a second call throws IllegalStateException.
 * ButterKnife.bind in the activity's onCreate creates this binding after setContentView.
 */
package com.belnelio.recorder.features.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class RecordingWidgetConfigureActivity_ViewBinding<T extends RecordingWidgetConfigureActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public RecordingWidgetConfigureActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Plain View fields need no cast; the fields bound further down use the typed lookup, which
    // also checks the view's class.
    target.theme = Utils.findRequiredView(source, R.id.layout_widget_configure_settings_theme, "field 'theme'");
    target.themeDivider = Utils.findRequiredView(source, R.id.layout_widget_configure_settings_divider_theme, "field 'themeDivider'");
    target.opacity = Utils.findRequiredView(source, R.id.layout_widget_configure_settings_opacity, "field 'opacity'");
    target.opacityDivider = Utils.findRequiredView(source, R.id.layout_widget_configure_settings_divider_opacity, "field 'opacityDivider'");
    target.color = Utils.findRequiredView(source, R.id.layout_widget_configure_settings_color, "field 'color'");
    target.colorDivider = Utils.findRequiredView(source, R.id.layout_widget_configure_settings_divider_color, "field 'colorDivider'");
    target.themeLabel = Utils.findRequiredViewAsType(source, R.id.layout_widget_configure_settings_theme_label, "field 'themeLabel'", TextView.class);
    target.opacityLabel = Utils.findRequiredViewAsType(source, R.id.layout_widget_configure_settings_opacity_label, "field 'opacityLabel'", TextView.class);
    target.opacitySeekbar = Utils.findRequiredViewAsType(source, R.id.layout_widget_configure_settings_opacity_seekbar, "field 'opacitySeekbar'", SeekBar.class);
    target.buttonLabel = Utils.findRequiredViewAsType(source, R.id.layout_widget_configure_settings_color_label, "field 'buttonLabel'", TextView.class);
    target.record = Utils.findRequiredViewAsType(source, R.id.layout_recordingwidget_normal_record, "field 'record'", ImageView.class);
    target.pause = Utils.findRequiredViewAsType(source, R.id.layout_recordingwidget_recording_pause, "field 'pause'", ImageView.class);
    target.stop = Utils.findRequiredViewAsType(source, R.id.layout_recordingwidget_recording_stop, "field 'stop'", ImageView.class);
    target.camera = Utils.findRequiredViewAsType(source, R.id.layout_recordingwidget_recording_camera, "field 'camera'", ImageView.class);
    target.skipSilence = Utils.findRequiredViewAsType(source, R.id.layout_recordingwidget_recording_ss, "field 'skipSilence'", ImageView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.layout_recordingwidget_normal_status, "field 'status'", TextView.class);
    // The two preview containers whose backgrounds applyOpacity and applyColorTint repaint.
    target.recordingNormalLayout = Utils.findRequiredView(source, R.id.layout_recordingwidget_normal, "field 'recordingNormalLayout'");
    target.recordingRecordingLayout = Utils.findRequiredView(source, R.id.layout_recordingwidget_recording, "field 'recordingRecordingLayout'");
  }

  /**
   * Any subclass that overrides unbind must call this version so every field is cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the view tree, so any use of them
    // afterwards fails with a NullPointerException.
    target.theme = null;
    target.themeDivider = null;
    target.opacity = null;
    target.opacityDivider = null;
    target.color = null;
    target.colorDivider = null;
    target.themeLabel = null;
    target.opacityLabel = null;
    target.opacitySeekbar = null;
    target.buttonLabel = null;
    target.record = null;
    target.pause = null;
    target.stop = null;
    target.camera = null;
    target.skipSilence = null;
    target.status = null;
    target.recordingNormalLayout = null;
    target.recordingRecordingLayout = null;

    this.target = null;
  }
}
