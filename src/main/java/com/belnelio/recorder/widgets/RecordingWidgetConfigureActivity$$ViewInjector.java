/*
 * Binds the views of the widget configuration screen to the fields of
 * RecordingWidgetConfigureActivity, and later clears those fields. The bound views are the
 * settings rows, their labels and seekbar, and the preview widget's buttons, status text and two
 * layouts. inject looks up each resource id in the source through the Finder and assigns the
 * result to the matching field. reset nulls the same eighteen fields.
 */
package com.belnelio.recorder.widgets;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.belnelio.recorder.R;

/**
 * T lets one binder serve the activity or any subclass, since it only touches fields declared on
 * RecordingWidgetConfigureActivity.
 */
public class RecordingWidgetConfigureActivity$$ViewInjector<T extends com.belnelio.recorder.widgets.RecordingWidgetConfigureActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup goes through findRequiredView, which fails when an id is absent and names the
   * quoted field in its error. A layout lacking any of these ids stops binding at that id, and
   * later fields stay unset.
   */
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_widget_configure_settings_theme, "field 'theme'");
    target.theme = view;
    view = finder.findRequiredView(source, R.id.layout_widget_configure_settings_divider_theme, "field 'themeDivider'");
    target.themeDivider = view;
    view = finder.findRequiredView(source, R.id.layout_widget_configure_settings_opacity, "field 'opacity'");
    target.opacity = view;
    view = finder.findRequiredView(source, R.id.layout_widget_configure_settings_divider_opacity, "field 'opacityDivider'");
    target.opacityDivider = view;
    view = finder.findRequiredView(source, R.id.layout_widget_configure_settings_color, "field 'color'");
    target.color = view;
    view = finder.findRequiredView(source, R.id.layout_widget_configure_settings_divider_color, "field 'colorDivider'");
    target.colorDivider = view;
    // These fields are TextView, SeekBar or ImageView, so the found view passes through castView
    // before it is assigned. The six row and divider fields above and the two layouts at the end
    // take the plain View.
    view = finder.findRequiredView(source, R.id.layout_widget_configure_settings_theme_label, "field 'themeLabel'");
    target.themeLabel = finder.castView(view, R.id.layout_widget_configure_settings_theme_label, "field 'themeLabel'");
    view = finder.findRequiredView(source, R.id.layout_widget_configure_settings_opacity_label, "field 'opacityLabel'");
    target.opacityLabel = finder.castView(view, R.id.layout_widget_configure_settings_opacity_label, "field 'opacityLabel'");
    view = finder.findRequiredView(source, R.id.layout_widget_configure_settings_opacity_seekbar, "field 'opacitySeekbar'");
    target.opacitySeekbar = finder.castView(view, R.id.layout_widget_configure_settings_opacity_seekbar, "field 'opacitySeekbar'");
    view = finder.findRequiredView(source, R.id.layout_widget_configure_settings_color_label, "field 'buttonLabel'");
    target.buttonLabel = finder.castView(view, R.id.layout_widget_configure_settings_color_label, "field 'buttonLabel'");
    view = finder.findRequiredView(source, R.id.layout_recordingwidget_normal_record, "field 'record'");
    target.record = finder.castView(view, R.id.layout_recordingwidget_normal_record, "field 'record'");
    view = finder.findRequiredView(source, R.id.layout_recordingwidget_recording_pause, "field 'pause'");
    target.pause = finder.castView(view, R.id.layout_recordingwidget_recording_pause, "field 'pause'");
    view = finder.findRequiredView(source, R.id.layout_recordingwidget_recording_stop, "field 'stop'");
    target.stop = finder.castView(view, R.id.layout_recordingwidget_recording_stop, "field 'stop'");
    view = finder.findRequiredView(source, R.id.layout_recordingwidget_recording_camera, "field 'camera'");
    target.camera = finder.castView(view, R.id.layout_recordingwidget_recording_camera, "field 'camera'");
    view = finder.findRequiredView(source, R.id.layout_recordingwidget_recording_ss, "field 'skipSilence'");
    target.skipSilence = finder.castView(view, R.id.layout_recordingwidget_recording_ss, "field 'skipSilence'");
    view = finder.findRequiredView(source, R.id.layout_recordingwidget_normal_status, "field 'status'");
    target.status = finder.castView(view, R.id.layout_recordingwidget_normal_status, "field 'status'");
    view = finder.findRequiredView(source, R.id.layout_recordingwidget_normal, "field 'recordingNormalLayout'");
    target.recordingNormalLayout = view;
    view = finder.findRequiredView(source, R.id.layout_recordingwidget_recording, "field 'recordingRecordingLayout'");
    target.recordingRecordingLayout = view;
  }

  /**
   * Nulls exactly the eighteen fields that inject sets, so the target keeps no view references
   * afterwards. The views themselves are not touched.
   */
  @Override public void reset(T target) {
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
  }
}
