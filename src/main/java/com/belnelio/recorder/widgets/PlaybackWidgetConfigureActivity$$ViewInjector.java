/*
 * Binds the views of PlaybackWidgetConfigureActivity's layout to its @InjectView fields and clears
 * them again. ButterKnife.inject(activity) reaches inject, which looks up each id in the source
 * through the Finder and assigns the result. findRequiredView throws if an id is absent, and the
 * quoted field name appears in that error. Plain View fields take the found view directly, while
 * typed fields go through castView to become a TextView, SeekBar or ImageView. reset nulls the
 * fields so the activity keeps no view references after unbinding.
 */
package com.belnelio.recorder.widgets;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.belnelio.recorder.R;

/**
 * Fields are assigned through T, so the same injector also serves subclasses of the activity.
 */
public class PlaybackWidgetConfigureActivity$$ViewInjector<T extends PlaybackWidgetConfigureActivity> implements Injector<T> {
  /**
   * source is the object searched for views, the Finder decides how ids are resolved against it,
   * and target receives the fields; each binding is independent, so the order of lookups does not
   * matter.
   */
  @Override public void inject(Finder finder, final T target, Object source) {
    // Reused as a scratch variable for each lookup before it is assigned or cast.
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
    view = finder.findRequiredView(source, R.id.layout_widget_configure_settings_theme_label, "field 'themeLabel'");
    // castView converts to the field's declared type, here TextView, and reports the field name if
    // the view has another type.
    target.themeLabel = finder.castView(view, R.id.layout_widget_configure_settings_theme_label, "field 'themeLabel'");
    view = finder.findRequiredView(source, R.id.layout_widget_configure_settings_opacity_label, "field 'opacityLabel'");
    target.opacityLabel = finder.castView(view, R.id.layout_widget_configure_settings_opacity_label, "field 'opacityLabel'");
    view = finder.findRequiredView(source, R.id.layout_widget_configure_settings_opacity_seekbar, "field 'opacitySeekbar'");
    target.opacitySeekbar = finder.castView(view, R.id.layout_widget_configure_settings_opacity_seekbar, "field 'opacitySeekbar'");
    view = finder.findRequiredView(source, R.id.layout_widget_configure_settings_color_label, "field 'buttonLabel'");
    target.buttonLabel = finder.castView(view, R.id.layout_widget_configure_settings_color_label, "field 'buttonLabel'");
    // Kept as a plain View because the activity only changes its background color.
    view = finder.findRequiredView(source, R.id.layout_playbackwidget_controls, "field 'playbackControls'");
    target.playbackControls = view;
    view = finder.findRequiredView(source, R.id.layout_playbackwidget_controls_previous, "field 'previous'");
    target.previous = finder.castView(view, R.id.layout_playbackwidget_controls_previous, "field 'previous'");
    view = finder.findRequiredView(source, R.id.layout_playbackwidget_controls_rewind, "field 'rewind'");
    target.rewind = finder.castView(view, R.id.layout_playbackwidget_controls_rewind, "field 'rewind'");
    view = finder.findRequiredView(source, R.id.layout_playbackwidget_controls_play, "field 'play'");
    target.play = finder.castView(view, R.id.layout_playbackwidget_controls_play, "field 'play'");
    view = finder.findRequiredView(source, R.id.layout_playbackwidget_controls_fastforward, "field 'fastforward'");
    target.fastforward = finder.castView(view, R.id.layout_playbackwidget_controls_fastforward, "field 'fastforward'");
    view = finder.findRequiredView(source, R.id.layout_playbackwidget_controls_next, "field 'next'");
    target.next = finder.castView(view, R.id.layout_playbackwidget_controls_next, "field 'next'");
    view = finder.findRequiredView(source, R.id.layout_playbackwidget_background, "field 'backgroundImageView'");
    target.backgroundImageView = finder.castView(view, R.id.layout_playbackwidget_background, "field 'backgroundImageView'");
    view = finder.findRequiredView(source, R.id.layout_playbackwidget_title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.layout_playbackwidget_title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.layout_playbackwidget_time, "field 'timeTextView'");
    target.timeTextView = finder.castView(view, R.id.layout_playbackwidget_time, "field 'timeTextView'");
  }

  /**
   * Clears the same nineteen fields that inject sets, with no lookups.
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
    target.playbackControls = null;
    target.previous = null;
    target.rewind = null;
    target.play = null;
    target.fastforward = null;
    target.next = null;
    target.backgroundImageView = null;
    target.titleTextView = null;
    target.timeTextView = null;
  }
}
