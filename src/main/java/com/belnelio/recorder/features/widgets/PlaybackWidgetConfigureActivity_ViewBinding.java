/*
 * Wires every view field of PlaybackWidgetConfigureActivity to its layout id under the given root
 * view, and clears them again on unbind. One constructor call fills the settings rows and labels,
 * the opacity seek bar, the preview's five control buttons, and its background, title and time
 * views. unbind sets the same fields back to null, so the activity must not touch them afterwards.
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

public class PlaybackWidgetConfigureActivity_ViewBinding<T extends PlaybackWidgetConfigureActivity> implements Unbinder {
    /**
     * Held until unbind. A null value marks bindings that were already cleared.
     */
    protected T target;

    @UiThread
    public PlaybackWidgetConfigureActivity_ViewBinding(T target, View source) {
        // Plain View fields use findRequiredView, and typed fields use findRequiredViewAsType,
        // which also checks the view's class. Either call fails with an exception naming the field
        // when the id is missing from the layout.
        this.target = target;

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
        target.playbackControls = Utils.findRequiredView(source, R.id.layout_playbackwidget_controls, "field 'playbackControls'");
        target.previous = Utils.findRequiredViewAsType(source, R.id.layout_playbackwidget_controls_previous, "field 'previous'", ImageView.class);
        target.rewind = Utils.findRequiredViewAsType(source, R.id.layout_playbackwidget_controls_rewind, "field 'rewind'", ImageView.class);
        target.play = Utils.findRequiredViewAsType(source, R.id.layout_playbackwidget_controls_play, "field 'play'", ImageView.class);
        target.fastforward = Utils.findRequiredViewAsType(source, R.id.layout_playbackwidget_controls_fastforward, "field 'fastforward'", ImageView.class);
        target.next = Utils.findRequiredViewAsType(source, R.id.layout_playbackwidget_controls_next, "field 'next'", ImageView.class);
        target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.layout_playbackwidget_background, "field 'backgroundImageView'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.layout_playbackwidget_title, "field 'titleTextView'", TextView.class);
        target.timeTextView = Utils.findRequiredViewAsType(source, R.id.layout_playbackwidget_time, "field 'timeTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the check above catches any later call.
        this.target = null;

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
