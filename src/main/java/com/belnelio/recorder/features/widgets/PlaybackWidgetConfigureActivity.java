/*
 * Lets the user choose a theme, opacity and button colour for a playback app widget and previews
 * the result live before the widget is created. Dialog and seek bar listeners update three fields,
 * and each change redraws the preview controls through getTintValue and updateOpacity. The Done
 * menu item runs createWidget, which saves at once for theme 0 and first passes a pro check for
 * other themes. saveWidget stores the configuration under the widget id, pushes a first update to
 * the widget and returns RESULT_OK. The activity needs a valid EXTRA_APPWIDGET_ID in its intent or
 * it finishes at once.
 */
package com.belnelio.recorder.features.widgets;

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

import com.bumptech.glide.Glide;
import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.features.audio.playback.objects.SecondaryPlaybackState;
import com.belnelio.recorder.features.billing.OnVerifiedListener;
import com.belnelio.recorder.features.billing.Store;
import com.belnelio.recorder.features.subscription.BillingActivity;
import com.belnelio.recorder.features.widgets.model.WidgetConfiguration;
import com.belnelio.recorder.features.widgets.model.WidgetPlaybackData;
import com.belnelio.recorder.ui.dialogs.DialogCreator;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.ApiUtils;
import com.belnelio.recorder.utils.DateUtils;
import com.belnelio.schema.recording.Recording;

public class PlaybackWidgetConfigureActivity extends FragmentActivity {
    /**
     * Selected theme. 0 and 1 are fixed presets, and 2 shows the opacity and colour rows. Read by
     * getTintValue and saved through buildConfiguration.
     */
    private int themeIndex;
    /**
     * Background opacity in percent, from 0 to maxOpacity, kept in step with the seek bar by
     * updateOpacity.
     */
    private int opacityValue;
    /**
     * Button colour. 0 selects the black icon set and 1 the white one, as applied by
     * updateButtonIcons.
     */
    private int colorIndex;

    /**
     * Seek bar range, and the divisor that maps a percentage onto the 0 to 255 alpha channel.
     */
    private final int maxOpacity = 100;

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

    @BindView(R.id.layout_playbackwidget_controls)
    View playbackControls;

    @BindView(R.id.layout_playbackwidget_controls_previous)
    ImageView previous;
    @BindView(R.id.layout_playbackwidget_controls_rewind)
    ImageView rewind;
    @BindView(R.id.layout_playbackwidget_controls_play)
    ImageView play;
    @BindView(R.id.layout_playbackwidget_controls_fastforward)
    ImageView fastforward;
    @BindView(R.id.layout_playbackwidget_controls_next)
    ImageView next;

    @BindView(R.id.layout_playbackwidget_background)
    ImageView backgroundImageView;
    @BindView(R.id.layout_playbackwidget_title)
    TextView titleTextView;
    @BindView(R.id.layout_playbackwidget_time)
    TextView timeTextView;

    /**
     * Starts from theme 0, full opacity and colour 0, which matches the first button label that
     * onCreate shows.
     */
    public PlaybackWidgetConfigureActivity() {
        themeIndex = 0;
        opacityValue = maxOpacity;
        colorIndex = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so leaving the screen any way other than through saveWidget reports a cancel.
        // The widget host then drops the half-added widget.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.activity_playbackwidget_configure);
        // Binds the annotated fields. Every view access below depends on this having run.
        ButterKnife.bind(this);

        titleTextView.setText(getString(R.string.welcome_to_skyro));
        timeTextView.setText(getString(R.string.dateutils_today));

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setIcon(android.R.color.transparent);
        getActionBar().setTitle(getString(R.string.playback_widget_title));

        Glide.with(this).load(R.drawable.background).into(backgroundImageView);

        buttonLabel.setText(getResources().getStringArray(R.array.buttonName)[0]);

        theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.logCategoryEvent(PlaybackWidgetConfigureActivity.this, "Widget",
                        "playbackWidgetConf", "Theme");

                // The chosen index goes straight to onThemeSelected, which acts on 0, 1 and 2.
                DialogCreator.createThemeDialog(PlaybackWidgetConfigureActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onThemeSelected(which);
                    }
                }).show();
            }
        });

        // Puts the bar on the same 0 to 100 scale that updateOpacity converts to alpha, then draws
        // the default full-opacity preview.
        opacitySeekbar.setMax(maxOpacity);
        updateOpacity(getOpacityValue());
        opacitySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateOpacity calls setProgress itself, which fires this callback again with
                // fromUser false. This check stops that from recursing and from logging twice.
                if (fromUser) {
                    updateOpacity(progress);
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
            public void onClick(View view) {
                AnalyticsUtils.logCategoryEvent(PlaybackWidgetConfigureActivity.this, "Widget",
                        "playbackWidgetConf", "Color");
                // The chosen index goes to onColorSelected. Only 0 and 1 change the icons and
                // label.
                DialogCreator.createButtonDialog(PlaybackWidgetConfigureActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onColorSelected(which);
                    }
                }).show();
            }
        });

        // Runs last, after the views are set up. Without a valid widget id the activity finishes
        // with the cancel result set above.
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
        // Returns true for any item. The home button finishes while the cancel result is still in
        // place, so no widget is added.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_playbackwidget_configure, menu);

        MenuItem done = menu.findItem(R.id.action_done);
        done.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // A click listener that returns true handles the item before onOptionsItemSelected sees
        // it.
        done.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                return createWidget();
            }
        });

        MenuItem actionStore = menu.findItem(R.id.action_store);
        actionStore.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        actionStore.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                BillingActivity.start(PlaybackWidgetConfigureActivity.this);
                return true;
            }
        });

        return true;
    }

    /**
     * Always returns true so the menu click counts as handled, whichever branch runs.
     */
    private boolean createWidget() {
        AnalyticsUtils.logCategoryEvent(PlaybackWidgetConfigureActivity.this, "Widget",
                "playbackWidgetConf", "CreateWidget");

        // updateAppWidget reads size options through a Jelly Bean API. On older versions the user
        // only gets a toast, and no widget is created.
        if (ApiUtils.isSdkAtLeast(android.os.Build.VERSION_CODES.JELLY_BEAN)) {
            // Theme 0 is created directly, any other theme needs the pro check
            if (buildConfiguration().getTheme() == 0)
            {
                AnalyticsUtils.logCategoryEvent(PlaybackWidgetConfigureActivity.this, "Widget",
                        "playbackWidgetConf", "CreateWidgetWhite");
                saveWidget();
            } else {
                AnalyticsUtils.logCategoryEvent(PlaybackWidgetConfigureActivity.this, "Widget",
                        "playbackWidgetConf", "CreateWidgetNotPro");
                // For themes other than 0, saveWidget runs only from the OnVerified callback
                // passed here.
                Store.checkProAndStart(PlaybackWidgetConfigureActivity.this,
                        new OnVerifiedListener() {
                            @Override
                            public void OnVerified() {
                                AnalyticsUtils.logCategoryEvent(PlaybackWidgetConfigureActivity.this, "Widget",
                                        "playbackWidgetConf", "CreateWidgetFinal");
                                saveWidget();
                            }
                        },
                        getString(R.string.widget_create_only_white_available));
            }
        } else {
            AnalyticsUtils.logCategoryEvent(PlaybackWidgetConfigureActivity.this, "Widget",
                    "playbackWidgetConf", "Api1415");
            Toast.makeText(PlaybackWidgetConfigureActivity.this, R.string.error_android_41, Toast.LENGTH_LONG).show();
        }

        return true;
    }

    /**
     * Snapshots the three current fields. It is called again at save time, so the stored
     * configuration reflects the latest choices.
     */
    private WidgetConfiguration buildConfiguration() {
        return new WidgetConfiguration(themeIndex, opacityValue, colorIndex);
    }

    /**
     * Example: opacity 50 gives (50 / 100f) * 255 = 127.5, truncated to alpha 127. On theme 0 the
     * controls then get Color.argb(127, 255, 255, 255). The bar, the stored value and the label
     * all update here, whether the change came from the user or from code.
     */
    private void updateOpacity(int opacity) {
        AnalyticsUtils.logCategoryEventWithValue(PlaybackWidgetConfigureActivity.this, "Widget",
                "playbackWidgetConf", "UpdateOpacity", opacity);
        opacitySeekbar.setProgress(opacity);

        int controlsTint = getTintValue();
        int opacityTransform = (int) ((opacity / (float) maxOpacity) * 255);
        playbackControls.setBackgroundColor(Color.argb(opacityTransform, controlsTint, controlsTint, controlsTint));


        setOpacityValue(opacity);
        opacityLabel.setText(opacity + "%");
    }

    /**
     * Paints the preset themes fully opaque. It leaves opacityValue untouched, so the saved
     * configuration still carries the last opacity set.
     */
    private void updateControlsTint() {
        int controlesTint = getTintValue();
        playbackControls.setBackgroundColor(Color.rgb(controlesTint, controlesTint, controlesTint));
    }

    // Black behind the controls for theme 1 or theme 2 with color 1, white otherwise
    private int getTintValue() {
        return (themeIndex == 1 || (themeIndex == 2 && colorIndex == 1)) ? 0 : 255;
    }

    /**
     * themeIndex is set first because updateControlsTint reads it through getTintValue. Themes 0
     * and 1 force the matching colour index, icons and labels, and hide the opacity and colour
     * rows. Theme 2 only shows those rows and leaves the preview and colour index as they were.
     * For example, colour 1 kept from theme 1 makes the next redraw black. Other indexes store the
     * theme but change nothing on screen.
     */
    private void onThemeSelected(int which) {
        AnalyticsUtils.logCategoryEventWithValue(PlaybackWidgetConfigureActivity.this, "Widget",
                "playbackWidgetConf", "UpdatePreviewTheme", which);
        setThemeIndex(which);
        switch (which) {
            case 0:
                updateControlsTint();
                setColorIndex(0);
                updateButtonIcons(0);
                buttonLabel.setText(getResources().getStringArray(R.array.buttonName)[0]);
                themeLabel.setText(getResources().getStringArray(R.array.themeName)[0]);
                hideAdvancedSettings();
                break;

            case 1:
                updateControlsTint();
                setColorIndex(1);
                updateButtonIcons(1);
                buttonLabel.setText(getResources().getStringArray(R.array.buttonName)[1]);
                themeLabel.setText(getResources().getStringArray(R.array.themeName)[1]);
                hideAdvancedSettings();
                break;

            case 2:
                themeLabel.setText(getResources().getStringArray(R.array.themeName)[2]);
                showAdvancedSettings();
                break;

            default:
                break;
        }
    }

    /**
     * Index 0 sets the black icons and 1 the white ones. Any other value leaves the icons as they
     * are. The parameter shadows the field, so the field is not changed here.
     */
    private void updateButtonIcons(int colorIndex) {
        AnalyticsUtils.logCategoryEventWithValue(PlaybackWidgetConfigureActivity.this, "Widget",
                "playbackWidgetConf", "UpdateButtonDetails", colorIndex);
        switch (colorIndex) {
            case 0:
                previous.setImageResource(R.drawable.baseline_skip_previous_black_24);
                rewind.setImageResource(R.drawable.baseline_fast_rewind_black_24);
                play.setImageResource(R.drawable.baseline_play_arrow_black_24);
                fastforward.setImageResource(R.drawable.baseline_fast_forward_black_24);
                next.setImageResource(R.drawable.baseline_skip_next_black_24);
                break;

            case 1:
                previous.setImageResource(R.drawable.baseline_skip_previous_white_24);
                rewind.setImageResource(R.drawable.baseline_fast_rewind_white_24);
                play.setImageResource(R.drawable.baseline_play_arrow_white_24);
                fastforward.setImageResource(R.drawable.baseline_fast_forward_white_24);
                next.setImageResource(R.drawable.baseline_skip_next_white_24);
                break;

            default:
                break;
        }
    }

    /**
     * colorIndex is stored before updateOpacity so the redraw uses the new tint. On theme 2,
     * choosing 1 turns the background black at the current opacity, and choosing 0 turns it white.
     */
    private void onColorSelected(int which) {
        setColorIndex(which);
        updateOpacity(getOpacityValue());

        updateButtonIcons(which);

        switch (which) {
            case 0:
                buttonLabel.setText(getResources().getStringArray(R.array.buttonName)[0]);
                break;

            case 1:
                buttonLabel.setText(getResources().getStringArray(R.array.buttonName)[1]);
                break;

            default:
                break;
        }
    }

    /**
     * The id counts as valid only when extras exist and hold an id other than
     * INVALID_APPWIDGET_ID. Otherwise the activity closes.
     */
    private void checkWidgetId(Intent intent) {
        Bundle extras = intent.getExtras();
        boolean invalid = true;
        if (extras != null) {
            int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                invalid = false;
            }
        }

        if (invalid) {
            finish();
        }
    }

    /**
     * Stores the configuration, pushes a first update to the widget, then returns RESULT_OK with
     * the id. Without extras nothing is saved and the activity stays open.
     */
    private void saveWidget() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            final WidgetConfiguration configuration = buildConfiguration();

            saveConfiguration(appWidgetId, configuration);

            updateAppWidget(appWidgetId, configuration);

            Intent resultIntent = createResultIntent(appWidgetId);
            finishWithResult(resultIntent);

            finish();
        }
    }

    /**
     * Stores the configuration under this widget id in the preference set named here.
     */
    private void saveConfiguration(int appWidgetId, WidgetConfiguration configuration) {
        WidgetStorageManager.putConfiguration(this, "preferences_widget_playback",
                appWidgetId, configuration);
    }

    /**
     * Reads the host's size bounds and passes them on as min width, min height, max width, max
     * height, which differs from the order they are read in. data stays null unless a pending path
     * is set and a recording with that id is found. The widget is then updated without playback
     * data.
     */
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
    private void updateAppWidget(int appWidgetId, WidgetConfiguration configuration) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

        SecondaryPlaybackState secondaryState = RecorderApplication.getPlaybackState(this).getSecondaryState();
        String title;
        String subTitle;
        String address;
        WidgetPlaybackData data = null;

        if (secondaryState.getPendingPath() != null) {

            Recording lastRecording = RecordingDataManager.loadRecordingById(secondaryState.getPendingPath());
            if (lastRecording != null) {
                title = lastRecording.getTitle();
                subTitle = DateUtils.getDateString(this, lastRecording.getCreated());
                address = lastRecording.getAddress();
                // Combines the recording's title, date string and address with the secondary
                // state's source path and the primary state's current playback state.
                data = new WidgetPlaybackData(title, subTitle,
                        address, secondaryState.getSourcePath(),
                        null, R.drawable.background,
                        RecorderApplication.getPlaybackState(this).getPrimaryState().getState());
            }
        }


        PlaybackWidgetManager.updateWidget(this, appWidgetManager, data, configuration, appWidgetId,
                minWidth, minHeight, maxWidth, maxHeight);
    }

    /**
     * The widget host expects the same widget id back in the result to tell which widget was
     * configured.
     */
    private Intent createResultIntent(int appWidgetId) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        return resultIntent;
    }

    private void finishWithResult(Intent resultIntent) {
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Shows the opacity and colour rows with their dividers. It is called only for theme 2.
     */
    private void showAdvancedSettings() {
        opacity.setVisibility(View.VISIBLE);
        opacityDivider.setVisibility(View.VISIBLE);
        color.setVisibility(View.VISIBLE);
        colorDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Hides those rows again for the preset themes 0 and 1.
     */
    private void hideAdvancedSettings() {
        opacity.setVisibility(View.GONE);
        opacityDivider.setVisibility(View.GONE);
        color.setVisibility(View.GONE);
        colorDivider.setVisibility(View.GONE);
    }

    public void setThemeIndex(int themeIndex) {
        this.themeIndex = themeIndex;
    }

    public int getOpacityValue() {
        return opacityValue;
    }

    public void setOpacityValue(int opacityValue) {
        this.opacityValue = opacityValue;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }
}
