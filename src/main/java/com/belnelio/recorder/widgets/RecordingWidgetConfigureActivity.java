/*
 * Lets the user pick a theme, background opacity and button style for a recording home-screen
 * widget, showing each choice on a preview copy of the widget's normal and recording layouts. The
 * choices live in themeIndex, opacityValue and buttonStyle. applyTheme, applyOpacity and
 * applyButtonStyle each update one of them and repaint the preview, and the background shade
 * depends on both theme and style. onCreate binds views, attaches listener objects to the rows and
 * seekbar, and closes the screen when no widget id arrived. saveConfiguration packs the fields
 * into a WidgetSettings, stores it, redraws the widget and returns RESULT_OK with the id.
 */
package com.belnelio.recorder.widgets;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.utils.AnalyticsTracker;
import com.belnelio.recorder.widgets.model.RecordingWidgetData;
import com.belnelio.recorder.widgets.model.WidgetSettings;

public class RecordingWidgetConfigureActivity extends FragmentActivity {

    @InjectView(R.id.layout_widget_configure_settings_theme)
    View theme;
    @InjectView(R.id.layout_widget_configure_settings_divider_theme)
    View themeDivider;
    @InjectView(R.id.layout_widget_configure_settings_opacity)
    View opacity;
    @InjectView(R.id.layout_widget_configure_settings_divider_opacity)
    View opacityDivider;
    @InjectView(R.id.layout_widget_configure_settings_color)
    View color;
    @InjectView(R.id.layout_widget_configure_settings_divider_color)
    View colorDivider;

    @InjectView(R.id.layout_widget_configure_settings_theme_label)
    TextView themeLabel;
    @InjectView(R.id.layout_widget_configure_settings_opacity_label)
    TextView opacityLabel;
    @InjectView(R.id.layout_widget_configure_settings_opacity_seekbar)
    SeekBar opacitySeekbar;
    @InjectView(R.id.layout_widget_configure_settings_color_label)
    TextView buttonLabel;

    @InjectView(R.id.layout_recordingwidget_normal_record)
    ImageView record;
    @InjectView(R.id.layout_recordingwidget_recording_pause)
    ImageView pause;
    @InjectView(R.id.layout_recordingwidget_recording_stop)
    ImageView stop;
    @InjectView(R.id.layout_recordingwidget_recording_camera)
    ImageView camera;
    @InjectView(R.id.layout_recordingwidget_recording_ss)
    ImageView skipSilence;
    @InjectView(R.id.layout_recordingwidget_normal_status)
    TextView status;

    @InjectView(R.id.layout_recordingwidget_normal)
    View recordingNormalLayout;
    @InjectView(R.id.layout_recordingwidget_recording)
    View recordingRecordingLayout;

    /**
     * Upper bound of the seekbar and of opacityValue, read as a percent that applyOpacity maps
     * onto 0-255 alpha.
     */
    private final int maxOpacity = 100;
    /**
     * Theme 0 or 1 fixes the button style and shade, while theme 2 exposes the opacity and color
     * rows. buttonStyle 0 means black icons and 1 means white. Opacity starts fully opaque.
     */
    int themeIndex = 0;
    int opacityValue = maxOpacity;
    int buttonStyle = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Set first, so leaving any way other than saving reports a cancel to the widget host.
        // Under the App Widget contract, the host then drops the widget being placed.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_recordingwidget_configure);

        // Must follow setContentView and precede every field use below, since the view fields are
        // null until bound.
        ButterKnife.inject(this);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setIcon(android.R.color.transparent);
        getActionBar().setTitle(getString(R.string.recording_widget_title));

        theme.setOnClickListener(new ThemeClickListener(this));
        opacitySeekbar.setMax(maxOpacity);
        // Pushes the starting 100 into the seekbar, label and preview. With themeIndex 0 this
        // paints both layouts opaque white, and it also logs an UpdateOpacity event.
        applyOpacity(getOpacityValue());
        opacitySeekbar.setOnSeekBarChangeListener(new OpacityChangeListener(this));
        color.setOnClickListener(new ColorClickListener(this));

        // Runs last, and finish() only schedules the close, so the setup above has run either way.
        checkWidgetId(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();

        AnalyticsTracker.activityStart(this, this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        AnalyticsTracker.activityStop(this, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home arrow closes the screen, yet every item returns true.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_recordingwidget_configure, menu);

        // Both entries are forced into the action bar, and each gets its own listener object
        // holding this activity.
        MenuItem done = menu.findItem(R.id.action_done);
        done.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        done.setOnMenuItemClickListener(new DoneMenuListener(this));

        MenuItem store = menu.findItem(R.id.action_store);
        store.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        store.setOnMenuItemClickListener(new StoreMenuListener(this));

        return true;
    }

    /**
     * Reads the three fields only when saving, so whatever they hold at that moment is what gets
     * stored.
     */
    final WidgetSettings buildConfig() {
        return new WidgetSettings(themeIndex, opacityValue, buttonStyle);
    }

    /**
     * Sets the seekbar, both preview backgrounds, the label and opacityValue from a 0-100 percent.
     * The alpha is scaled and truncated: 50 gives 127.5, then 127, and 100 gives 255. The grey
     * comes from getBackgroundShade, so themeIndex and buttonStyle must already hold the wanted
     * values.
     */
    final void applyOpacity(int value) {
        // Scale 0-100 to 0-255
        int opacity = (int) ((value / 100F) * 255F);

        AnalyticsTracker.trackEvent(this, "Widget", "recordingWidgetConf",
                "UpdateOpacity", value);

        opacitySeekbar.setProgress(value);
        int bg = getBackgroundShade();
        recordingNormalLayout.setBackgroundColor(Color.argb(opacity, bg, bg, bg));
        recordingRecordingLayout.setBackgroundColor(Color.argb(opacity, bg, bg, bg));

        setOpacityValue(value);
        opacityLabel.setText(value + "%");
    }

    /**
     * Paints both layouts with alpha 255 without reading opacityValue, so switching to theme 0 or
     * 1 shows an opaque preview even with the seekbar lowered.
     */
    private void applyBackgroundShade() {
        int bg = getBackgroundShade();

        recordingNormalLayout.setBackgroundColor(Color.rgb(bg, bg, bg));
        recordingRecordingLayout.setBackgroundColor(Color.rgb(bg, bg, bg));
    }

    // Black behind white buttons, white otherwise
    private int getBackgroundShade() {
        // For example, theme 2 with style 1 gives 0x00, theme 2 with style 0 gives 0xFF, and theme
        // 0 gives 0xFF whatever buttonStyle holds.
        if (themeIndex == 1 || (themeIndex == 2 && buttonStyle == 1)) {
            return 0x00;
        } else {
            return 0xFF;
        }
    }

    /**
     * Themes 0 and 1 force button style 0 or 1, set both labels and hide the style rows. Theme 2
     * only renames the theme and shows the rows, keeping the last applied style and background.
     * Any other index only stores the index and logs the event.
     */
    final void applyTheme(int index) {

        AnalyticsTracker.trackEvent(this, "Widget", "recordingWidgetConf",
                "UpdatePreviewTheme", index);

        setThemeIndex(index);

        switch (index) {
            case 0:
                // The shade is read before setButtonStyle, which is harmless here because themes 0
                // and 1 decide the shade without buttonStyle.
                applyBackgroundShade();
                setButtonStyle(0);
                applyButtonIcons(0);
                buttonLabel.setText(getResources().getStringArray(R.array.buttonName)[0]);
                themeLabel.setText(getResources().getStringArray(R.array.themeName)[0]);
                hideStyleOptions();
                break;

            case 1:
                applyBackgroundShade();
                setButtonStyle(1);
                applyButtonIcons(1);
                buttonLabel.setText(getResources().getStringArray(R.array.buttonName)[1]);
                themeLabel.setText(getResources().getStringArray(R.array.themeName)[1]);
                hideStyleOptions();
                break;

            case 2:
                themeLabel.setText(getResources().getStringArray(R.array.themeName)[2]);
                showStyleOptions();
                break;
        }
    }

    /**
     * Style 0 uses the black icon set and black status text, and style 1 the white set with white
     * text. Other values change nothing but are still logged.
     */
    private void applyButtonIcons(int button) {

        AnalyticsTracker.trackEvent(this, "Widget", "recordingWidgetConf",
                "UpdateButtonDetails", button);

        switch (button) {
            case 0:
                record.setImageResource(R.drawable.ic_mic_black_24dp);
                pause.setImageResource(R.drawable.ic_pause_black_24dp);
                stop.setImageResource(R.drawable.ic_stop_black_24dp);
                camera.setImageResource(R.drawable.ic_camera_black_24dp);
                skipSilence.setImageResource(R.drawable.ic_volume_down_black_24dp);
                status.setTextColor(0xFF000000);

                break;
            case 1:
                record.setImageResource(R.drawable.ic_mic_white_24dp);
                pause.setImageResource(R.drawable.ic_pause_white_24dp);
                stop.setImageResource(R.drawable.ic_stop_white_24dp);
                camera.setImageResource(R.drawable.ic_camera_white_24dp);
                skipSilence.setImageResource(R.drawable.ic_volume_down_white_24dp);
                status.setTextColor(0xFFFFFFFF);
                break;
        }
    }

    /**
     * The style is stored first so that applyOpacity repaints the background for the new style at
     * the current opacity; under theme 2, style 1 turns the preview black. Values other than 0 and
     * 1 are stored without touching the icons or label.
     */
    final void applyButtonStyle(int index) {
        setButtonStyle(index);
        applyOpacity(getOpacityValue());
        applyButtonIcons(index);

        switch (index) {
            case 0:
                buttonLabel.setText(getResources().getStringArray(R.array.buttonName)[0]);
                break;

            case 1:
                buttonLabel.setText(getResources().getStringArray(R.array.buttonName)[1]);
                break;
        }
    }

    /**
     * A missing extras bundle and a missing id both leave INVALID_APPWIDGET_ID, and either case
     * closes the screen.
     */
    private void checkWidgetId(Intent intent) {
        Bundle intentExtras = intent.getExtras();
        int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

        if (intentExtras != null) {
            widgetId = intentExtras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // If they gave us an intent without the widget Id, just finish
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }

    /**
     * Does nothing when the launch intent has no extras. Otherwise it stores the settings, redraws
     * the widget from the same config object, and returns the id with RESULT_OK.
     */
    final void saveConfiguration() {

        // First, get the App Widget ID from the Intent that launched the
        // Activity:
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

            WidgetSettings config = buildConfig();
            saveConfig(appWidgetId, config);
            updateWidget(appWidgetId, config);
            finishWithResult(createResultIntent(appWidgetId));
            finish();

        }
    }

    private void saveConfig(int appWidgetId,
                            WidgetSettings config) {
        // Hands the widget id and settings to WidgetPreferenceStore together with the fixed
        // preferences name for recording widgets.
        WidgetPreferenceStore.save(
                this,
                "preferences_widget_recording",
                appWidgetId, config);
    }

    /**
     * getAppWidgetOptions exists from API 16, hence the annotation, and Bundle.getInt yields 0 for
     * any size the host left out. The updater takes the sizes as minWidth, minHeight, maxWidth,
     * maxHeight, not in the order they are read.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateWidget(int appWidgetId,
                              WidgetSettings config) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

        RecordingWidgetUpdater.updateWidget(this, appWidgetManager,
                new RecordingWidgetData(getString(R.string.welcome_to_skyro),
                        RecorderApplication.recordingState), config,
                appWidgetId,
                minWidth,
                minHeight,
                maxWidth, maxHeight);
    }

    /**
     * The widget host reads EXTRA_APPWIDGET_ID from this result to learn which widget finished
     * configuring.
     */
    private Intent createResultIntent(int appWidgetId) {
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        return resultValue;
    }

    private void finishWithResult(Intent resultValue) {
        setResult(RESULT_OK, resultValue);
        finish();
    }

    /**
     * The opacity and color rows with their dividers appear only for theme 2. hideStyleOptions
     * uses GONE, so they also free their layout space.
     */
    private void showStyleOptions() {
        opacity.setVisibility(View.VISIBLE);
        opacityDivider.setVisibility(View.VISIBLE);
        color.setVisibility(View.VISIBLE);
        colorDivider.setVisibility(View.VISIBLE);
    }

    private void hideStyleOptions() {
        opacity.setVisibility(View.GONE);
        opacityDivider.setVisibility(View.GONE);
        color.setVisibility(View.GONE);
        colorDivider.setVisibility(View.GONE);
    }

    public int getOpacityValue() {
        return opacityValue;
    }

    public void setOpacityValue(int opacityValue) {
        this.opacityValue = opacityValue;
    }

    public void setThemeIndex(int themeIndex) {
        this.themeIndex = themeIndex;
    }

    public void setButtonStyle(int buttonStyle) {
        this.buttonStyle = buttonStyle;
    }
}
