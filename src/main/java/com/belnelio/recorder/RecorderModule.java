/*
 * Supplies the app-scoped objects that need explicit construction: the application instance passed
 * to the constructor, fresh state holders, and the analytics, identity, survey and crash-reporting
 * implementations. Each provider is annotated PerApp. The analytics provider is the only one that
 * takes other graph objects as inputs and chooses its implementation at run time.
 */
package com.belnelio.recorder;

import com.belnelio.recorder.analytics.Analytics;
import com.belnelio.recorder.analytics.FirebaseId;
import com.belnelio.recorder.analytics.Id;
import com.belnelio.recorder.analytics.NullAnalytics;
import com.belnelio.recorder.analytics.UnifiedAnalytics;
import com.belnelio.recorder.dagger.PerApp;
import com.belnelio.recorder.features.audio.objects.AudioCommonState;
import com.belnelio.recorder.features.location.LocationState;
import com.belnelio.recorder.features.preferences.helper.AboutSkyroPreferenceHelper;
import com.belnelio.recorder.features.survey.FRemoteConfigSurveyManager;
import com.belnelio.recorder.features.survey.SurveyManager;
import com.belnelio.recorder.utils.CrashlyticsCrashReporter;
import com.belnelio.utils.debuglogger.timberwrapper.crashreporting.CrashReporter;
import com.belnelio.values.Values;

import dagger.Module;
import dagger.Provides;

@Module
public class RecorderModule {
    /**
     * The application this module was created with; provideRecorderApplication returns it
     * unchanged.
     */
    final RecorderApplication application;

    public RecorderModule(RecorderApplication application) {
        this.application = application;
    }

    @Provides
    @PerApp
    RecorderApplication provideRecorderApplication() {
        return application;
    }

    @Provides
    @PerApp
    AudioCommonState provideAudioCommonState() {
        return new AudioCommonState();
    }

    @Provides
    @PerApp
    LocationState provideLocationState() {
        return new LocationState();
    }

    @Provides
    @PerApp
    Analytics provideAnalytics(Values values, RecorderApplication application) {
        // The preference is read when this provider runs. If analytics is disabled, every call
        // goes to a NullAnalytics that does nothing, and changing the setting later does not
        // replace an instance already handed out.
        if (AboutSkyroPreferenceHelper.getEnableAnalytics(values)) {
            return new UnifiedAnalytics(application.getApplicationContext());
        }
        return new NullAnalytics();
    }

    @Provides
    @PerApp
    Id provideId() {
        return new FirebaseId();
    }

    @Provides
    @PerApp
    SurveyManager provideSurveyManager() {
        return new FRemoteConfigSurveyManager();
    }

    @Provides
    @PerApp
    CrashReporter provideCrashReporter() {
        return new CrashlyticsCrashReporter();
    }

}
