/*
 * Holds the single component for the process: onCreate builds it with a RecorderModule wrapping
 * this application. Static helpers reach it from any Context through getApplicationContext(). Each
 * helper resolves a Lazy from the component, and because those providers are cached, repeated
 * calls return the same instances.
 */
package com.belnelio.recorder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;

import com.belnelio.recorder.analytics.Analytics;
import com.belnelio.recorder.features.audio.objects.AudioCommonState;
import com.belnelio.recorder.features.audio.playback.AudioPlayer;
import com.belnelio.recorder.features.audio.playback.objects.PlaybackState;
import com.belnelio.recorder.features.audio.recording.AudioRecorder;
import com.belnelio.recorder.features.audio.recording.objects.RecordingState;
import com.belnelio.recorder.features.location.LocationState;
import com.belnelio.recorder.features.themes.objects.ThemeState;
import com.belnelio.recorder.utils.InitUtils;
import com.belnelio.values.Values;

public class RecorderApplication extends MultiDexApplication
{
    private RecorderComponent component;

    static {
        // Set in a static block so it runs once, when the class loads, before any component or
        // screen is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private static Object lock = new Object();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, right after the base context is attached and before
        // onCreate, so classes in secondary dex files can load during startup.
        MultiDex.install(this);

    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // The component is assigned before InitUtils.initializeApp runs, so code reached from that
        // call can use the static getters; before this line they find a null component.
        component = DaggerRecorderComponent.builder()
                .setRecorderModule(new RecorderModule(this))
                .build();


        InitUtils.initializeApp(this);
    }


    @NonNull
    public static Values getValues(@NonNull Context context)
    {
        return RecorderApplication.getComponent(context).getValues();
    }


    @NonNull
    public Values getValues()
    {
        return getComponent().getValues();
    }


    @NonNull
    public static RecorderComponent getComponent(@NonNull Context context)
    {
        // Casts the application context, so a Context whose application is not a
        // RecorderApplication throws ClassCastException; the result is null if called before
        // onCreate.
        return ((RecorderApplication) context.getApplicationContext()).component;
    }


    public RecorderComponent getComponent()
    {
        return component;
    }


    @NonNull
    public static AudioRecorder getAudioRecorder(@NonNull Context context)
    {
        // Resolves the Lazy at once; the recorder provider is cached, so every caller gets the
        // same AudioRecorder.
        return ((RecorderApplication) context.getApplicationContext())
                .component
                .getAudioRecorder()
                .get();
    }


    @NonNull
    public static AudioPlayer getAudioPlayer(@NonNull Context context)
    {
        return ((RecorderApplication) context.getApplicationContext()).component
                .getAudioPlayer()
                .get();
    }


    public static RecordingState getRecordingState(@NonNull Context context)
    {
        return RecorderApplication.getComponent(context).getRecordingState().get();
    }


    public static PlaybackState getPlaybackState(@NonNull Context context)
    {
        return RecorderApplication.getComponent(context).getPlaybackState().get();
    }


    public static ThemeState getThemeState(@NonNull Context context)
    {
        return RecorderApplication.getComponent(context).getThemeState().get();
    }


    public static LocationState getLocationState(@NonNull Context context)
    {
        return RecorderApplication.getComponent(context).getLocationState().get();
    }


    public static AudioCommonState getAudioCommonState(@NonNull Context context)
    {
        return RecorderApplication.getComponent(context).getAudioCommonState().get();
    }


    public static Analytics getAnalytics(@NonNull Context context)
    {
        return RecorderApplication.getComponent(context).getAnalytics().get();
    }
}
