package com.belnelio.recorder.utils;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.userproperties.Properties;
import com.belnelio.recorder.analytics.userproperties.UserPropertiesManager;
import com.belnelio.recorder.data.tags.DefaultTagsInitV6;
import com.belnelio.recorder.data.user.UserManager;
import com.belnelio.recorder.features.billing.BillingManager;
import com.belnelio.recorder.features.encodingfix.EncodingOneTimeUpdate;
import com.belnelio.recorder.features.fileops.directory.NoMediaHelper;
import com.belnelio.recorder.features.logging.LoggingManager;
import com.belnelio.recorder.features.preferences.helper.AboutSkyroPreferenceHelper;
import com.belnelio.recorder.features.themes.objects.ThemeState;
import com.belnelio.recorder.features.themev2.ThemeCore;
import com.belnelio.recorder.features.themev2.ThemeV2Manager;
import com.belnelio.recorder.features.upload.periodic.PeriodicUpload;
import com.belnelio.recorder.migration.Migration4To5;
import com.belnelio.recorder.migration.Migration4To5Preferences;
import com.belnelio.recorder.utils.repair.RepairWorkScheduler;
import com.belnelio.schema.realm.RealmInit;
import com.belnelio.schema.theme.Theme;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

import timber.log.Timber;

public class InitUtils {

    /**
     * Crash reporting is set up first, and only when enabled, before logging, analytics and the
     * database. The user-property chain uses the app component's executor, and its result drives
     * the rest of setup in onPropertiesLoaded.
     */
    public static void initializeApp(final RecorderApplication application){
        CrashUtils.loadCrashReportingPref(application);
        if (CrashUtils.isCrashReportingEnabled()) {
            CrashUtils.initCrashlytics(application);
        }
        //Initialize logging
        LoggingManager.configureLogging(application);
        AnalyticsUtils.initAnalytics(application);

        RealmInit.init(application.getApplicationContext());
        configureFirestore(application.getApplicationContext());
        BillingManager.checkForCloudSpace(application);

        Observable.just(application)
                .map((com.belnelio.recorder.RecorderApplication app) -> InitUtils.fetchUserProperties(app))
                .subscribeOn(Schedulers.from((Executor) application.getComponent().getAppStartupExecutor().get()))
                .subscribe((Properties userProperties) -> InitUtils.onPropertiesLoaded(application, userProperties), (Throwable e) ->  InitUtils.handleInitError(e));
    }

    private static Properties fetchUserProperties(RecorderApplication application) throws Exception {
        return UserPropertiesManager.getUserProperties(application);
    }

    /**
     * Failures while loading user properties or in later setup are logged. onPropertiesLoaded then never
     * runs for this launch, so none of its steps happen.
     */
    private static void handleInitError(Throwable throwable) throws Exception {
        Timber.tag("InitUtils").e(throwable, "App initialization failed");
    }

    /**
     * The analytics flag is stored in the shared audio state before anything else. The steps after
     * the analytics block run whether or not analytics is enabled.
     */
    private static void onPropertiesLoaded(RecorderApplication application, Properties userProperties) throws Exception {
        boolean isLoggingEnabled = AboutSkyroPreferenceHelper.getEnableAnalytics(
                RecorderApplication.getValues(application));
        RecorderApplication.getAudioCommonState(application).setmEnableAnalytics(isLoggingEnabled);
        // If analytics is enabled, set the user properties.
        if (isLoggingEnabled) {
            setupFirebaseAnalytics(application, userProperties);
        }

        PeriodicUpload.schedulePeriodicUploadJobBasedOnUser(application);

        //Check for active user
        final com.belnelio.recorder.RecorderApplication app = application;
        UserManager.checkForActiveUser(app.getApplicationContext());

        //Check if we need to enable the repair job if its not already scheduled
        scheduleRepairIfNeeded();

        //Check for first migration
        Migration4To5.checkForMigration(application);

        //Check to write the no media file to the folder location on app start
        NoMediaHelper.checkOneTimeAndCreateNoMediaFileIfNeeded(app.getApplicationContext(),
                RecorderApplication.getValues(app.getApplicationContext()));

        // Preload the Theme listener
        setupThemeListener(application);

        //Log analytics for the user properties and features enabled/disabled
        UserPropertiesManager.logPropertiesAndFeature(application);

        //Check single time if we need to perform the end state fix for encoding
        if(Migration4To5Preferences.isTagsMigrationComplete(RecorderApplication.getValues(application))) {
            EncodingOneTimeUpdate.runOneTimeUpdate(application.getApplicationContext());
            // Check for Default one time init
            DefaultTagsInitV6.checkAndDoBasicTagInit(application, application.getValues());
        }
    }

    static void scheduleRepairIfNeeded() {
        Timber.tag("InitUtils").d("checkIfWeShouldEnableRepair");
        RepairWorkScheduler.scheduleRepairJobBasedOnUser();
    }

    /**
     * Setup the Firebase Analytics settings.
     */
    public static void setupFirebaseAnalytics(final Application app, Properties userProperties) {
        // Set the available user id
        FirebaseAnalytics.getInstance((android.content.Context)app).setUserId(userProperties.getUserId());
        // Log the user id.
        CrashUtils.logNonFatalMessage(userProperties.getUserId());
        // User properties
        RecorderApplication.getAnalytics(app).setUserProperty(app, userProperties);
    }


    /**
     * Configure the Firestore settings if a Firebase app is available.
     */
    public static void configureFirestore(Context applicationContext) {
        // FirebaseFirestore.getInstance throws when no default Firebase app exists, hence the
        // check. Settings must be applied before any other Firestore use.
        if(!FirebaseApp.getApps(applicationContext).isEmpty()) {
            FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                    .setTimestampsInSnapshotsEnabled(true)
                    .build();
            FirebaseFirestore firestore = FirebaseFirestore.getInstance();
            firestore.setFirestoreSettings(settings);
        }
    }

    /**
     * Registers a theme listener that stores the loaded theme in the app's ThemeState.
     */
    static void setupThemeListener(Application application) {
        ThemeV2Manager.initTheme(new ThemeCore.OnThemeLoadedListener() {
            @Override
            public void showBackgroundResource(@NonNull int themePosition, Theme theme) {
                ThemeState themeState = RecorderApplication.getThemeState(application.getApplicationContext());
                themeState.setPosition(themePosition);
                themeState.setThemeInformation(new Pair<Theme, Integer>(theme, Integer.valueOf(0)));
            }

            @Override
            public void showBackgroundFile(@NonNull String themeName, Theme theme) {
                ThemeState themeState = RecorderApplication.getThemeState(application.getApplicationContext());
                themeState.setName(themeName);
                themeState.setThemeInformation(new Pair<Theme, Integer>(theme, Integer.valueOf(1)));
            }

            @Override
            public Context getContext() {
                return application.getApplicationContext();
            }
        });
    }

}
