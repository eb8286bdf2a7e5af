/*
 * Builds the about section of the settings. It looks up the preferences declared in the about XML,
 * fills their checked states and summaries from stored values, and attaches a listener to each
 * one. The analytics, crash reporting and file logging toggles push their new state into stored
 * values and into the reporting or logging setup. The other entries open a dialog, a screen or the
 * privacy policy, some of them after logging an analytics event. bindPreferences must run before
 * setPreferenceListeners and syncPreferenceState, because both dereference the fields it fills and
 * would otherwise throw NullPointerException.
 */
package com.belnelio.recorder.features.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.help.HelpActivity;
import com.belnelio.recorder.features.nonessential.AboutUsActivity;
import com.belnelio.recorder.features.preferences.helper.GDPRHelper;
import com.belnelio.recorder.features.promocode.Promocode;
import com.belnelio.recorder.features.tutorial.WhatsNewActivity;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.PrivacyPolicy;
import com.belnelio.recorder.utils.VersionUtils;
import com.belnelio.utils.debuglogger.timberwrapper.TimberWrapper;
import com.belnelio.utils.events.LoggingZipGeneratedEvent;

import de.psdev.licensesdialog.LicensesDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutSkyroPreferenceFragment extends InitializedPreferenceFragment
{
    public static final String TAG = "AboutSkyroPreferenceFragment";

    /**
     * bindPreferences fills these preference fields by key. They are null before that, or if the
     * XML lacks the key.
     */
    public CheckBoxPreference analyticsPreference;
    public CheckBoxPreference crashReportingPreference;
    public Preference promocodePreference;
    public Preference openSourceLicensesPreference;
    public Preference versionPreference;

    public Preference aboutUsPreference;
    public Preference privacyPolicyPreference;

    /**
     * The debug checkbox is removed from its category on every sync, but it still gets its change
     * listener.
     */
    public CheckBoxPreference logLevelFilePreference;
    public CheckBoxPreference logLevelDebugPreference;

    public Preference contactUsPreference;

    public AboutSkyroPreferenceFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with unregistering in onDestroy, so the bus can reach the
        // fragment for its whole created lifetime, including while it is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy means the default bus no longer references the
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //region = InitializedPreferenceFragment =

    @Override
    String getScreenTitle() {
        return getString(R.string.activity_about_us_title);
    }

    @Override
    void bindPreferences() {
        // The keys must match preference_about_skyro. A key bound to another preference type
        // throws ClassCastException at the cast, and a missing key leaves the field null.
        analyticsPreference = (CheckBoxPreference) findPreference("enableAnalytics");
        crashReportingPreference = (CheckBoxPreference) findPreference("enableCrashReporting");
        promocodePreference = findPreference("promocode");
        openSourceLicensesPreference = findPreference("opensourcelicenses");

        aboutUsPreference = findPreference("aboutUs");
        versionPreference = findPreference("version");
        privacyPolicyPreference = findPreference("privacyPolicy");

        logLevelFilePreference = (CheckBoxPreference) findPreference("logging_level_file");
        logLevelDebugPreference = (CheckBoxPreference) findPreference("logging_level_debug");

        contactUsPreference = findPreference("contactUs");
    }

    @Override
    void setPreferenceListeners() {
        // The listener fields are already set when the fragment is constructed, so attaching them
        // here only needs bindPreferences to have run.
        analyticsPreference.setOnPreferenceClickListener(analyticsClickListener);
        crashReportingPreference.setOnPreferenceClickListener(crashReportingClickListener);
        promocodePreference.setOnPreferenceClickListener(promocodeClickListener);
        openSourceLicensesPreference.setOnPreferenceClickListener(openSourceClickListener);

        versionPreference.setOnPreferenceClickListener(versionClickListener);
        aboutUsPreference.setOnPreferenceClickListener(aboutUsClickListener);
        privacyPolicyPreference.setOnPreferenceClickListener(privacyPolicyClickListener);

        // The logging checkboxes use change listeners so they get the proposed value before the
        // checkbox stores it.
        logLevelFilePreference.setOnPreferenceChangeListener(logLevelFileChangeListener);
        logLevelDebugPreference.setOnPreferenceChangeListener(logLevelDebugChangeListener);

        contactUsPreference.setOnPreferenceClickListener(contactUsClickListener);
    }

    @Override
    void syncPreferenceState() {
        // Analytics counts as on when nothing is stored yet, while crash reporting uses the getter
        // without an explicit default.
        analyticsPreference.setChecked(getValues().getBoolean(
            "enableAnalytics", true));
        crashReportingPreference.setChecked(getValues().getBoolean("enableCrashReporting"));
        versionPreference.setSummary(VersionUtils.getVersionName(getActivity()));

        // The debug logging option is always hidden.
        PreferenceCategory category = (PreferenceCategory) findPreference("troubleshooting");
        // This runs on every sync. A repeat sync finds the debug checkbox already gone, and
        // removePreference just returns false.
        category.removePreference(logLevelDebugPreference);

        // The file logging state is read through TimberWrapper from the application's shared
        // preferences, not from getValues().
        logLevelFilePreference.setChecked(
            TimberWrapper.getLoggingFile(RecorderApplication.getValues(getActivity()).getPreferences(), true));
    }

    @Override
    int getPreferencesXml() {
        return R.xml.preference_about_skyro;
    }

    //endregion

    //region = Event Handling =

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoggingZipGeneratedEvent event)
    {
    }

    //endregion

    //region = Preference Listeners =

    private Preference.OnPreferenceClickListener analyticsClickListener = new Preference
        .OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {

            // A CheckBoxPreference toggles itself before its click listener runs, so isChecked is
            // the state the user just chose. Each branch keeps three things in step: the stored
            // flag, mEnableAnalytics on the common audio state, and the analytics opt-out, which
            // is always the inverse of the checkbox.
            if (analyticsPreference.isChecked()) {
                getValues().putBoolean("enableAnalytics", true);
                RecorderApplication.getAudioCommonState(getActivity()).mEnableAnalytics = true;
                AnalyticsUtils.setOptOut(getActivity(), false);
            }
            else {

                getValues().putBoolean("enableAnalytics", false);
                RecorderApplication.getAudioCommonState(getActivity()).mEnableAnalytics = false;
                AnalyticsUtils.setOptOut(getActivity(), true);
            }

            // Returning true marks the click as handled.
            return true;
        }
    };

    private Preference.OnPreferenceClickListener crashReportingClickListener = new Preference
        .OnPreferenceClickListener() {
        @Override public boolean onPreferenceClick(Preference preference) {
            // This reads the state after the toggle, as with analytics. The state goes only to
            // GDPRHelper along with the activity, and nothing is stored here directly.
            if (crashReportingPreference.isChecked()) {
                GDPRHelper.enableCrashReportingWithRestart(getActivity());
            }
            else {
                GDPRHelper.disableCrashReportingWithRestart(getActivity());
            }

            return true;
        }
    };

    private Preference.OnPreferenceClickListener promocodeClickListener = new Preference
        .OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The version, about-us and open source entries log the same "Preferences"/"Change"
            // pair, and only the label differs.
            AnalyticsUtils
                .logCategoryEvent(getActivity(), "Preferences", "Change", "promocode");
            Promocode.createPromocodeDialog(getActivity()).show();

            return true;
        }
    };

    private Preference.OnPreferenceClickListener openSourceClickListener = new Preference
        .OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            AnalyticsUtils
                .logCategoryEvent(getActivity(), "Preferences", "Change", "openSource");

            // The licence list comes from the raw notices resource and is shown as a dialog on the
            // hosting activity.
            new LicensesDialog.Builder(getActivity())
                .setNotices(R.raw.notices).build().show();
            return true;
        }
    };

    private Preference.OnPreferenceClickListener versionClickListener = new Preference
        .OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            AnalyticsUtils
                .logCategoryEvent(getActivity(), "Preferences", "Change", "version");

            // Tapping the version entry, whose summary shows the version name, opens the
            // what's-new screen.
            Intent intent = new Intent(getActivity(), WhatsNewActivity.class);
            startActivity(intent);
            return true;
        }
    };

    private Preference.OnPreferenceClickListener aboutUsClickListener = new Preference
        .OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            AnalyticsUtils
                .logCategoryEvent(getActivity(), "Preferences", "Change", "aboutUs");
            startActivity(new Intent(getActivity(), AboutUsActivity.class));

            return true;
        }
    };

    private Preference.OnPreferenceClickListener privacyPolicyClickListener = new Preference
        .OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Unlike most other entries, opening the privacy policy logs no analytics event.
            PrivacyPolicy.openPrivacyPolicy(getActivity());
            return true;
        }
    };

    private Preference.OnPreferenceChangeListener logLevelFileChangeListener = new Preference
        .OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // A CheckBoxPreference passes its proposed state as a Boolean. getView() must be
            // non-null here because the crash reporter is fetched through its context. After the
            // file logging flag is set, the logging configuration is re-applied from the same
            // shared preferences so the change takes effect.
            boolean isChecked = (Boolean) newValue;

            // Enable/Disable file logging.
            TimberWrapper.setFileLoggingEnabled(
                getActivity(), RecorderApplication.getValues(getActivity()).getPreferences(), RecorderApplication
                    .getComponent(getView().getContext())
                    .getCrashReporter()
                    .get(), isChecked);

            // Re-apply the logging configuration.
            TimberWrapper.applyLoggingConfiguration(
                RecorderApplication.getValues(getActivity()).getPreferences());

            // Returning true lets the checkbox store the new value once the logging changes above
            // are done.
            return true;
        }
    };

    private Preference.OnPreferenceChangeListener logLevelDebugChangeListener = new Preference
        .OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The proposed Boolean is written as the debug logging flag through TimberWrapper into
            // the application's shared preferences.
            boolean isChecked = (Boolean) newValue;

            // Enable/Disable debug logging.
            TimberWrapper.setDebugLoggingEnabled(
                getActivity(), RecorderApplication.getValues(getActivity()).getPreferences(), isChecked);

            return true;
        }
    };

    private Preference.OnPreferenceClickListener contactUsClickListener = new Preference
        .OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {

            // Contact goes to the help screen through its static start helper, with no analytics
            // event.
            HelpActivity.start(getActivity());

            return true;
        }
    };

    //endregion
}
