/*
 * Lets the user choose a theme, an opacity and a button style for a playback home-screen widget,
 * while a live preview in the same layout shows each choice. The activity starts with a cancelled
 * result and finishes at once if the launching intent carries no valid widget id. The choices live
 * in themeSelection, opacityValue and buttonStyle. The listeners are given this activity, and the
 * package-private final methods change a choice and redraw the preview. Saving stores the choices
 * under the widget id, pushes an immediate widget update built from the current record, and
 * returns RESULT_OK with that id.
 */
package com.belnelio.recorder.widgets;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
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

import com.b.a.i_2;
import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.audio.core.objects.RecordObject;
import com.belnelio.recorder.utils.AnalyticsTracker;
import com.belnelio.recorder.utils.RecordNameUtils;
import com.belnelio.recorder.utils.ThemeUtils2;
import com.belnelio.recorder.widgets.model.PlaybackWidgetData;
import com.belnelio.recorder.widgets.model.WidgetSettings;

/**
 * The configuration screen for the playback AppWidget.
 */
public class PlaybackWidgetConfigureActivity extends FragmentActivity {
    /**
     * Top of the opacity scale; seek bar progress is divided by it to get a fraction of full
     * alpha.
     */
    private final int maxOpacity = 100;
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
    @InjectView(R.id.layout_playbackwidget_controls)
    View playbackControls;
    @InjectView(R.id.layout_playbackwidget_controls_previous)
    ImageView previous;
    @InjectView(R.id.layout_playbackwidget_controls_rewind)
    ImageView rewind;
    @InjectView(R.id.layout_playbackwidget_controls_play)
    ImageView play;
    @InjectView(R.id.layout_playbackwidget_controls_fastforward)
    ImageView fastforward;
    @InjectView(R.id.layout_playbackwidget_controls_next)
    ImageView next;
    @InjectView(R.id.layout_playbackwidget_background)
    ImageView backgroundImageView;
    @InjectView(R.id.layout_playbackwidget_title)
    TextView titleTextView;
    @InjectView(R.id.layout_playbackwidget_time)
    TextView timeTextView;
    /**
     * The current choices, read by getWidgetConfig when saving, with defaults of theme 0, full
     * opacity and button style 0. Themes 0 and 1 force the button style to match, while theme 2
     * shows the opacity and color rows so those can be set freely.
     */
    private int themeSelection = 0;
    private int opacityValue = 100;
    private int buttonStyle = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the result to CANCELED. This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_playbackwidget_configure);
        ButterKnife.inject(this);

        // The preview's title and time show fixed strings rather than record data.
        titleTextView.setText(getString(R.string.welcome_to_skyro));
        timeTextView.setText(getString(R.string.dateutils_today));

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setIcon(android.R.color.transparent);
        getActionBar().setTitle(getString(R.string.playback_widget_title));

        i_2.a(this)
                .a(R.drawable.d_gen1)
                .a(backgroundImageView);

        // The label starts at entry 0 to match the default buttonStyle of 0.
        buttonLabel.setText(getResources().getStringArray(R.array.buttonName)[0]);

        theme.setOnClickListener(new ThemeClickListener(this));

        // The listener is attached after updateOpacity, so the initial setProgress does not reach
        // it.
        opacitySeekbar.setMax(maxOpacity);
        updateOpacity(getOpacity());
        opacitySeekbar.setOnSeekBarChangeListener(new OpacityChangeListener(this));

        color.setOnClickListener(new ButtonStyleClickListener(this));

        // finish() only schedules closing, so onCreate completes either way; the activity stays
        // open only for a valid widget id.
        finishIfNoWidgetId(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.onActivityStart(this, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.onActivityStop(this, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes without saving, leaving the cancelled result from onCreate. Every
        // item is reported as handled, because this returns true.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_playbackwidget_configure, menu);

        // Both the done and the store items stay visible in the action bar, each with a listener
        // bound to this activity.
        MenuItem save = menu.findItem(R.id.action_done);
        save.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        save.setOnMenuItemClickListener(new DoneMenuItemClickListener(this));

        MenuItem remember = menu.findItem(R.id.action_store);
        remember.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        remember.setOnMenuItemClickListener(new StoreMenuItemClickListener(this));

        return true;
    }

    /**
     * Snapshot of the three choices in the order theme, opacity, button style.
     */
    final WidgetSettings getWidgetConfig() {
        return new WidgetSettings(themeSelection, opacityValue, buttonStyle);
    }

    /**
     * Example: progress 50 with a white tint gives alpha (50 / 100) * 255 = 127.5, truncated to
     * 127, so the bar is a half-transparent white; the value is also stored and shown as "50%".
     */
    final void updateOpacity(int progress) {
        AnalyticsTracker.logEventWithValue(this, "Widget", "playbackWidgetConf", "UpdateOpacity", progress);
        opacitySeekbar.setProgress(progress);

        // The grey comes from getControlsColor, so themeSelection and buttonStyle must already be
        // set for the tint to be right.
        int tintColor = getControlsColor();
        int alpha = (int) (((float) progress / maxOpacity) * 255);
        playbackControls.setBackgroundColor(Color.argb(alpha, tintColor, tintColor, tintColor));

        setOpacity(progress);
        opacityLabel.setText(progress + "%");
        return;
    }

    /**
     * Paints the control bar fully opaque in the theme's grey, ignoring the current opacity.
     */
    private void applyControlsTint() {
        int colorInt = getControlsColor();
        playbackControls.setBackgroundColor(Color.rgb(colorInt, colorInt, colorInt));
    }

    // Grey level of the controls background: 0 (black) or 255 (white)
    private int getControlsColor() {
        int colorInt;
        // && binds tighter than ||, so black means theme 1, or theme 2 with button style 1; theme
        // 0, and theme 2 with style 0, give white.
        if (themeSelection == 1 ||
                themeSelection == 2 && buttonStyle == 1) colorInt
                = 0;
        else colorInt = 255;
        return colorInt;
    }

    /**
     * Themes 0 and 1 force the button style to the same number and hide the custom rows. Theme 2
     * only changes the label and shows the rows, keeping the current style and tint. Other values
     * store the selection and change nothing visible.
     */
    final void updatePreviewTheme(int selection) {
        AnalyticsTracker.logEventWithValue(this, "Widget", "playbackWidgetConf", "UpdatePreviewTheme", selection);
        setThemeSelection(selection);
        switch (selection) {
            case 1:
                // applyControlsTint can run before setButtonStyle because, for themes 0 and 1, the
                // grey depends only on themeSelection.
                applyControlsTint();
                setButtonStyle(1);
                updateButtonDetails(1);

                buttonLabel.setText(getResources().getStringArray(R.array.buttonName)[1]);

                themeLabel.setText(getResources().getStringArray(R.array.themeName)[1]);
                hideSettingsRows();
                break;

            case 0:
                applyControlsTint();
                setButtonStyle(0);
                updateButtonDetails(0);

                buttonLabel.setText(getResources().getStringArray(R.array.buttonName)[0]);

                themeLabel.setText(getResources().getStringArray(R.array.themeName)[0]);
                hideSettingsRows();
                break;

            case 2:
                themeLabel.setText(getResources().getStringArray(R.array.themeName)[2]);
                showSettingsRows();
                break;

            default:
                break;
        }
    }

    /**
     * Style 1 uses the white icon set and style 0 the black one; any other value leaves the icons
     * as they are.
     */
    private void updateButtonDetails(int selection) {
        AnalyticsTracker.logEventWithValue(this, "Widget", "playbackWidgetConf", "UpdateButtonDetails", selection);
        switch (selection) {
            case 1:
                previous.setImageResource(R.drawable.ic_skip_previous_white_24dp);
                rewind.setImageResource(R.drawable.ic_fast_rewind_white_24dp);
                play.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                fastforward.setImageResource(R.drawable.ic_fast_forward_white_24dp);
                next.setImageResource(R.drawable.ic_skip_next_white_24dp);
                break;

            case 0:
                previous.setImageResource(R.drawable.ic_skip_previous_black_24dp);
                rewind.setImageResource(R.drawable.ic_fast_rewind_black_24dp);
                play.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                fastforward.setImageResource(R.drawable.ic_fast_forward_black_24dp);
                next.setImageResource(R.drawable.ic_skip_next_black_24dp);
                break;

            default:
                break;
        }
    }

    /**
     * The opacity is reapplied because under theme 2 the grey from getControlsColor depends on
     * buttonStyle. For example, style 1 under theme 2 turns the bar black at the current opacity,
     * with white icons and label entry 1.
     */
    final void applyTheme(int selection) {

        setButtonStyle(selection);
        updateOpacity(getOpacity());
        updateButtonDetails(selection);
        switch (selection) {
            case 1:
                buttonLabel.setText(getResources().getStringArray(R.array.buttonName)[1]);
                break;
            case 0:
                buttonLabel.setText(getResources().getStringArray(R.array.buttonName)[0]);
                break;
        }
    }

    /**
     * Missing extras, or a missing or invalid widget id, end the activity; only a valid id keeps
     * it open.
     */
    private void finishIfNoWidgetId(Intent intent) {
        Bundle extras = intent.getExtras();
        boolean finish = extras == null;
        if (extras != null) {
            int widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish = true;
            }
        }

        if (finish) {
            finish();
        }
    }

    /**
     * Does nothing when the intent has no extras. Preferences are stored before the widget is
     * redrawn, and the OK result carrying the id is set before the activity finishes.
     */
    final void saveWidgetConfig() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            WidgetSettings config = getWidgetConfig();
            saveWidgetPrefs(appWidgetId, config);
            updateWidget(appWidgetId, config);
            finishWithResult(buildResultIntent(appWidgetId));
            finish();
        }
    }

    /**
     * Settings are stored under the preferences_widget_playback name, keyed by the widget id.
     */
    private void saveWidgetPrefs(int appWidgetId, WidgetSettings config) {
        WidgetPreferenceStore.saveSettings(
                this,
                "preferences_widget_playback",
                appWidgetId,
                config);
    }

    /**
     * getAppWidgetOptions needs API 16, hence the annotation; the size bounds read from the
     * options are passed on to the updater.
     */
    @TargetApi(16)
    private void updateWidget(int appWidgetId, WidgetSettings config) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        final Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

        // widgetData stays null when no record is current, and that null is passed to
        // PlaybackWidgetUpdater.
        PlaybackWidgetData widgetData = null;
        RecordObject recordOpt = RecorderApplication.currentRecord;
        if (recordOpt != null) {
            // The title goes through RecordNameUtils.toDisplayName, and the background uses
            // d_gen1, the same drawable the preview loads.
            widgetData = new PlaybackWidgetData(
                    RecordNameUtils.toDisplayName(recordOpt.title),
                    ThemeUtils2.formatDate(this, recordOpt.created),
                    recordOpt.locationName,
                    recordOpt.thumbnail,
                    null,
                    R.drawable.d_gen1,
                    RecorderApplication.playbackState);
        }
        PlaybackWidgetUpdater.updateWidget(
                this,
                appWidgetManager,
                widgetData,
                config,
                appWidgetId,
                minWidth,
                minHeight,
                maxWidth,
                maxHeight);
    }

    private Intent buildResultIntent(int appWidgetId) {
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        return resultValue;
    }

    /**
     * RESULT_OK with the widget id tells the host to keep the placed widget, replacing the
     * cancelled result set in onCreate.
     */
    private void finishWithResult(Intent resultValue) {
        setResult(RESULT_OK, resultValue);
        finish();
    }

    /**
     * The opacity and color rows, with their dividers, are shown only for theme 2.
     */
    private void showSettingsRows() {
        opacity.setVisibility(View.VISIBLE);
        opacityDivider.setVisibility(View.VISIBLE);
        color.setVisibility(View.VISIBLE);
        colorDivider.setVisibility(View.VISIBLE);
    }

    private void hideSettingsRows() {
        opacity.setVisibility(View.GONE);
        opacityDivider.setVisibility(View.GONE);
        color.setVisibility(View.GONE);
        colorDivider.setVisibility(View.GONE);
    }

    public void setThemeSelection(int themeSelection) {
        this.themeSelection = themeSelection;
    }

    public int getOpacity() {
        return opacityValue;
    }

    /**
     * Stores the value without touching the seek bar or the preview; updateOpacity is the method
     * that updates all three.
     */
    public void setOpacity(int opacity) {
        this.opacityValue = opacity;
    }

    public void setButtonStyle(int buttonStyle) {
        this.buttonStyle = buttonStyle;
    }
}
