/*
 * Lets the user set up a newly placed recording widget before it is added. A preview of the
 * widget's buttons and background updates live as the theme, opacity and button colour are chosen,
 * and those three choices are held in themeIndex, opacityPercent and colorIndex. The result starts
 * as cancelled, so the placement is dropped unless Done completes its whole chain. That chain asks
 * for audio and storage permissions, then for location permissions when the enableLocation value
 * is true. It then saves the configuration under the widget id, redraws the widget and returns
 * RESULT_OK with that id. Permission requests and their results pass through
 * RecordingWidgetConfigureActivityPermissionsDispatcher, which calls back into the annotated
 * methods here.
 */
package com.belnelio.recorder.features.widgets;

import android.Manifest;
import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.subscription.BillingActivity;
import com.belnelio.recorder.features.widgets.model.WidgetConfiguration;
import com.belnelio.recorder.features.widgets.model.WidgetRecordingData;
import com.belnelio.recorder.ui.dialogs.DialogCreator;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.ApiUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The permission-guarded methods and rationale methods are not private because the dispatcher in
 * the same package calls them directly. The bound view fields are package-visible so the binding
 * class can assign them.
 */
@RuntimePermissions
public class RecordingWidgetConfigureActivity extends FragmentActivity {

    @BindView(R.id.layout_widget_configure_settings_theme)
    View theme;
    @BindView(R.id.layout_widget_configure_settings_divider_theme)
    View themeDivider;
    @BindView(R.id.layout_widget_configure_settings_opacity)
    View opacity;
    @BindView(R.id.layout_widget_configure_settings_divider_opacity)
    View opacityDivider;
    @BindView(R.id.layout_widget_configure_settings_color)
    View color;
    @BindView(R.id.layout_widget_configure_settings_divider_color)
    View colorDivider;
    @BindView(R.id.layout_widget_configure_settings_theme_label)
    TextView themeLabel;
    @BindView(R.id.layout_widget_configure_settings_opacity_label)
    TextView opacityLabel;
    @BindView(R.id.layout_widget_configure_settings_opacity_seekbar)
    SeekBar opacitySeekbar;
    @BindView(R.id.layout_widget_configure_settings_color_label)
    TextView buttonLabel;
    @BindView(R.id.layout_recordingwidget_normal_record)
    ImageView record;
    @BindView(R.id.layout_recordingwidget_recording_pause)
    ImageView pause;
    @BindView(R.id.layout_recordingwidget_recording_stop)
    ImageView stop;
    @BindView(R.id.layout_recordingwidget_recording_camera)
    ImageView camera;
    @BindView(R.id.layout_recordingwidget_recording_ss)
    ImageView skipSilence;
    @BindView(R.id.layout_recordingwidget_normal_status)
    TextView status;
    @BindView(R.id.layout_recordingwidget_normal)
    View recordingNormalLayout;
    @BindView(R.id.layout_recordingwidget_recording)
    View recordingRecordingLayout;

    /**
     * The seekbar's maximum and the divisor that turns a percentage into an 8-bit alpha. The
     * stored opacity is a percentage in 0..maxOpacity, not an alpha value.
     */
    private final int maxOpacity = 100;

    /**
     * Selected theme. Themes 0 and 1 fix the button colour to index 0 or 1 and hide the opacity
     * and colour rows; theme 2 reveals them. It is read by getBackgroundChannel and stored by
     * buildConfiguration.
     */
    int themeIndex = 0;

    /**
     * Starts at full opacity; onCreate pushes it through applyOpacity so the seekbar, label and
     * preview background match it from the start.
     */
    int opacityPercent = 100;

    /**
     * Button colour index: 0 selects the black icon set and 1 the white set in applyButtonIcons.
     */
    int colorIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.activity_recordingwidget_configure);
        // Binding must come after setContentView because it looks the annotated views up in the
        // inflated layout, and every listener below uses those fields.
        ButterKnife.bind(this);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        // A transparent icon hides the app icon but keeps the up arrow, which
        // onOptionsItemSelected turns into finish.
        getActionBar().setIcon(android.R.color.transparent);
        getActionBar().setTitle(getString(R.string.recording_widget_title));

        theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logCategoryEvent(RecordingWidgetConfigureActivity.this, "Widget",
                        "recordingWidgetConf", "Theme");
                // The dialog's item index goes straight to applyTheme, so the dialog's item order
                // must match cases 0, 1 and 2 there.
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applyTheme(which);
                    }
                };
                DialogCreator.createThemeDialog(RecordingWidgetConfigureActivity.this, onClickListener).show();
            }
        });

        opacitySeekbar.setMax(maxOpacity);
        // Syncs the seekbar, label and preview with opacityPercent; this also logs an
        // UpdateOpacity event on every creation.
        applyOpacity(getOpacity());

        opacitySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are handled. Changes made in code, including the
                // setProgress call inside applyOpacity, are ignored so the listener does not call
                // back into it.
                if (fromUser) {
                    applyOpacity(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logCategoryEvent(RecordingWidgetConfigureActivity.this, "Widget",
                        "recordingWidgetConf", "Color");
                // The dialog index is passed to applyColor, which treats 0 as the black button set
                // and 1 as the white set.
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applyColor(which);
                    }
                };
                DialogCreator.createButtonDialog(RecordingWidgetConfigureActivity.this, onClickListener).show();
            }
        });

        // Runs after all views are wired. Without a valid widget id it only schedules finish, so
        // the rest of onCreate still completes normally.
        checkWidgetId(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsUtils.trackActivityStart(this, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsUtils.trackActivityStop(this, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recordingwidget_configure, menu);

        MenuItem done = menu.findItem(R.id.action_done);
        // Both actions are forced onto the action bar whatever the menu resource declares.
        done.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        done.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                return onDoneClicked();
            }
        });

        MenuItem store = menu.findItem(R.id.action_store);
        store.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        store.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                BillingActivity.start(RecordingWidgetConfigureActivity.this);
                return true;
            }
        });

        return true;
    }

    /**
     * Starts the save chain and always consumes the click. On API 16 or later it asks the
     * dispatcher for audio and storage permission. Below that, updateWidget's getAppWidgetOptions
     * does not exist, so the user only sees an error toast and nothing is saved.
     */
    private boolean onDoneClicked() {
        {
            AnalyticsUtils.logCategoryEvent(RecordingWidgetConfigureActivity.this, "Widget",
                    "recordingWidgetConf", "CreateWidget");
            if (ApiUtils.isSdkAtLeast(android.os.Build.VERSION_CODES.JELLY_BEAN)) {
                RecordingWidgetConfigureActivityPermissionsDispatcher.requestRecordPermissions(RecordingWidgetConfigureActivity.this);
            } else {
                AnalyticsUtils.logCategoryEvent(RecordingWidgetConfigureActivity.this, "Widget",
                        "recordingWidgetConf", "Api1415");
                Toast.makeText(RecordingWidgetConfigureActivity.this, R.string.error_android_41, Toast.LENGTH_LONG).show();
            }
            return true;
        }
    }

    /**
     * Logs CreateWidgetWhite for theme 0 and CreateWidgetNotPro for any other theme, then saves
     * either way. buildConfiguration is called here only to read the theme; saveWidgetAndFinish
     * builds its own copy.
     */
    public void saveWidgetWithAnalytics() {
        if (buildConfiguration().getTheme() == 0) {
            AnalyticsUtils.logCategoryEvent(RecordingWidgetConfigureActivity.this, "Widget",
                    "recordingWidgetConf", "CreateWidgetWhite");
            saveWidgetAndFinish();
        } else {
            AnalyticsUtils.logCategoryEvent(RecordingWidgetConfigureActivity.this, "Widget",
                    "recordingWidgetConf", "CreateWidgetNotPro");
            saveWidgetAndFinish();
        }
    }

    /**
     * A snapshot of the current choices in the order theme, opacity percent, colour; this object
     * is what gets stored and drawn.
     */
    private WidgetConfiguration buildConfiguration() {
        WidgetConfiguration widgetConfiguration = new WidgetConfiguration(
                themeIndex,
                opacityPercent,
                colorIndex);
        return widgetConfiguration;
    }

    /**
     * Converts the percentage to an alpha value: 50 gives 50 / 100 * 255 = 127.5, truncated to
     * 127, while 100 gives 255 and 0 gives full transparency. That alpha is combined with the grey
     * level from getBackgroundChannel on both preview layouts. The percentage is then stored and
     * shown, for example as "50%". Calls come from user drags, from onCreate and from applyColor,
     * so a colour change keeps the chosen opacity.
     */
    private void applyOpacity(int value) {
        float realValue = (float) value / (float) maxOpacity * 255.0f;
        AnalyticsUtils.logCategoryEventWithValue(this, "Widget",
                "recordingWidgetConf", "UpdateOpacity", value);
        opacitySeekbar.setProgress(value);
        int backgroundChannel = getBackgroundChannel();
        recordingNormalLayout.setBackgroundColor(Color.argb((int) realValue, backgroundChannel, backgroundChannel,
                backgroundChannel));
        recordingRecordingLayout.setBackgroundColor(Color.argb((int) realValue, backgroundChannel, backgroundChannel,
                backgroundChannel));
        setOpacity(value);
        opacityLabel.setText(value + "%");
    }

    /**
     * Paints both preview backgrounds fully opaque in the black or white from
     * getBackgroundChannel; opacityPercent itself is left as it was.
     */
    private void applyColorTint() {
        int channel = getBackgroundChannel();
        recordingNormalLayout.setBackgroundColor(Color.rgb(channel, channel, channel));
        recordingRecordingLayout.setBackgroundColor(Color.rgb(channel, channel, channel));
    }

    // Black preview background behind white buttons, white otherwise.
    private int getBackgroundChannel() {
        // Examples: theme 1 gives 0 whatever the colour, theme 2 with colour 1 gives 0, and theme
        // 2 with colour 0 gives 255, as does theme 0. The value feeds all three RGB channels, so
        // the background is always pure black or pure white.
        if (themeIndex == 1 || (themeIndex == 2 && colorIndex == 1)) {
            return 0;
        } else {
            return 255;
        }
    }

    /**
     * themeIndex is set before the switch because applyColorTint reads it; for themes 0 and 1 the
     * channel depends on the theme alone, so updating colorIndex afterwards gives the same result.
     * Theme 2 keeps the existing colour, icons and background and only reveals the extra rows. An
     * index outside 0..2 is stored but changes no view.
     */
    private void applyTheme(int which) {
        AnalyticsUtils.logCategoryEventWithValue(this, "Widget",
                "recordingWidgetConf", "UpdatePreviewTheme", which);
        setThemeIndex(which);
        switch (which) {
            case 0:
                applyColorTint();
                setColorIndex(0);
                applyButtonIcons(0);
                buttonLabel.setText(getResources().getStringArray(R.array.buttonName)[0]);
                themeLabel.setText(getResources().getStringArray(R.array.themeName)[0]);
                hideAppearanceOptions();
                break;
            case 1:
                applyColorTint();
                setColorIndex(1);
                applyButtonIcons(1);
                buttonLabel.setText(getResources().getStringArray(R.array.buttonName)[1]);
                themeLabel.setText(getResources().getStringArray(R.array.themeName)[1]);
                hideAppearanceOptions();
                break;
            case 2:
                themeLabel.setText(getResources().getStringArray(R.array.themeName)[2]);
                showAppearanceOptions();
                break;
        }

    }

    /**
     * Swaps every preview icon and the status text colour between the black (0) and white (1)
     * sets; any other index is logged but changes nothing.
     */
    private void applyButtonIcons(int which) {
        AnalyticsUtils.logCategoryEventWithValue(this, "Widget",
                "recordingWidgetConf", "UpdateButtonDetails", which);
        switch (which) {
            case 0:
                record.setImageResource(R.drawable.baseline_mic_black_24);
                pause.setImageResource(R.drawable.baseline_pause_black_24);
                stop.setImageResource(R.drawable.baseline_stop_black_24);
                camera.setImageResource(R.drawable.ic_camera_black_24dp);
                skipSilence.setImageResource(R.drawable.baseline_volume_down_black_24);
                status.setTextColor(Color.BLACK);
                break;
            case 1:
                record.setImageResource(R.drawable.baseline_mic_white_24);
                pause.setImageResource(R.drawable.baseline_pause_white_24);
                stop.setImageResource(R.drawable.baseline_stop_white_24);
                camera.setImageResource(R.drawable.ic_camera_white_24dp);
                skipSilence.setImageResource(R.drawable.baseline_volume_down_white_24);
                status.setTextColor(Color.WHITE);
                break;
        }
    }

    /**
     * colorIndex must be set before applyOpacity because, under theme 2, the background depends on
     * it. Choosing 1 under theme 2 redraws the preview on black at the current alpha. Labels come
     * from the buttonName array at the same index, so that array's order must match the dialog's.
     */
    private void applyColor(int which) {
        setColorIndex(which);
        applyOpacity(getOpacity());
        applyButtonIcons(which);

        switch (which) {
            case 0:
                buttonLabel.setText(getResources().getStringArray(R.array.buttonName)[0]);
                break;
            case 1:
                buttonLabel.setText(getResources().getStringArray(R.array.buttonName)[1]);
                break;
        }
    }

    /**
     * The widget host starts this screen with EXTRA_APPWIDGET_ID. Missing extras and a missing id
     * both fall back to INVALID_APPWIDGET_ID and close the screen, leaving the RESULT_CANCELED
     * result set in onCreate.
     */
    private void checkWidgetId(Intent intent) {
        // Find the widget id from the intent.
        Bundle extras = intent.getExtras();
        int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }

    /**
     * Reads the widget id from the launch intent again instead of keeping it from checkWidgetId.
     * The configuration is stored before the widget is redrawn, and the result carrying the same
     * id is set last. With no extras nothing is saved and the screen stays open.
     */
    private void saveWidgetAndFinish() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            int appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            WidgetConfiguration widgetConfiguration = buildConfiguration();

            saveConfiguration(appWidgetId, widgetConfiguration);

            // Update the widget with the new configuration.
            updateWidget(appWidgetId, widgetConfiguration);

            // Make sure we pass back the original appWidgetId.
            Intent resultValue = createResultIntent(appWidgetId);
            finishWithResult(resultValue);
            finish();
        }
    }

    private void saveConfiguration(int appWidgetId, WidgetConfiguration widgetConfiguration) {
        WidgetStorageManager.putConfiguration(this, "preferences_widget_recording",
                appWidgetId, widgetConfiguration);
    }

    /**
     * Needs API 16 for getAppWidgetOptions, which onDoneClicked checks before this path can run.
     * The host's current size limits and preview data, built from the welcome string and the
     * primary recording state's status, let the widget draw with the right layout and state at
     * once. The sizes are read min width, max width, min height, max height but passed with both
     * minimums first and both maximums after.
     */
    @TargetApi(16)
    private void updateWidget(int appWidgetId, WidgetConfiguration widgetConfiguration) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

        WidgetRecordingData widgetRecordingData = new WidgetRecordingData(
                getString(R.string.welcome_to_skyro),
                RecorderApplication.getRecordingState(RecordingWidgetConfigureActivity.this)
                        .getPrimaryRecordingState().getRecordStatus());

        RecordingWidgetManager.updateWidget(this,
                appWidgetManager,
                widgetRecordingData,
                widgetConfiguration,
                appWidgetId,
                minWidth,
                minHeight,
                maxWidth,
                maxHeight);
    }

    /**
     * The widget host expects the same EXTRA_APPWIDGET_ID back in the RESULT_OK intent before it
     * keeps the widget.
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
     * The opacity and colour rows, with their dividers, are offered only while theme 2 is
     * selected.
     */
    private void showAppearanceOptions() {
        opacity.setVisibility(View.VISIBLE);
        opacityDivider.setVisibility(View.VISIBLE);
        color.setVisibility(View.VISIBLE);
        colorDivider.setVisibility(View.VISIBLE);
    }

    private void hideAppearanceOptions() {
        opacity.setVisibility(View.GONE);
        opacityDivider.setVisibility(View.GONE);
        color.setVisibility(View.GONE);
        colorDivider.setVisibility(View.GONE);
    }

    public void setThemeIndex(int themeIndex) {
        this.themeIndex = themeIndex;
    }

    public int getOpacity() {
        return opacityPercent;
    }

    public void setOpacity(int opacityPercent) {
        this.opacityPercent = opacityPercent;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    /**
     * Reached only once RECORD_AUDIO and WRITE_EXTERNAL_STORAGE are held. When the enableLocation
     * value is true or absent, location permission is requested next; otherwise saving starts
     * directly.
     */
    @NeedsPermission({
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    })
    public void proceedWithLocationCheck() {
        if (RecorderApplication.getValues(this)
                .getBoolean("enableLocation", true)) {
            RecordingWidgetConfigureActivityPermissionsDispatcher.requestLocationPermissions(RecordingWidgetConfigureActivity.this);
        } else {
            proceedToSaveWidget();
        }
    }

    /**
     * Last step of the permission chain, reached with location held or straight from
     * proceedWithLocationCheck when location is turned off.
     */
    @NeedsPermission({
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    })
    public void proceedToSaveWidget() {
        saveWidgetWithAnalytics();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // The forwarding below must stay so the dispatcher can match request codes 10 and 11 and
        // continue the chain. A denial simply ends the chain with no message.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Delegate the permission handling to the dispatcher.
        RecordingWidgetConfigureActivityPermissionsDispatcher.handlePermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale({
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    })
    void showRecordRationale(final PermissionRequest request) {
        DialogCreator
                .showPermissionDialog(RecordingWidgetConfigureActivity.this,
                        R.string.permission_audio_write_rationale,
                        request).show();
    }


    @OnShowRationale({
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    })
    void showLocationRationale(final PermissionRequest request) {
        DialogCreator
                .showPermissionDialog(RecordingWidgetConfigureActivity.this,
                        R.string.permission_location_rationale,
                        request).show();
    }

    /**
     * Overrides the framework check that ActivityCompat consults on devices that ask for
     * permissions at run time. As a result, the dispatcher shows the rationale dialog before any
     * system request there.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        // Always show the rationale dialog.
        return true;
    }
}
