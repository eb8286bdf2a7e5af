/*
 * Gathers every preference group into one object so the whole settings state can be logged as
 * JSON. The constructor reads one Values store and builds each group from it, except the Pro
 * group, which takes the Context. logToTimber builds that snapshot on the io scheduler, serialises
 * it with Gson into Timber debug lines between start and end markers, and then calls the optional
 * listener on the main thread; errors go to ExceptionUtils instead.
 */
package com.belnelio.recorder.features.preferences.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.values.Values;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class OverallPreferences {

    /**
     * Package-private fields without getters; Gson reads them by reflection, so these field names
     * become the JSON keys.
     */
    AboutSkyroPreferenceHelper.AboutSkyroPreferences aboutSkyroPreferences;
    AudioPreferenceHelper.AudioPreferences audioPreferences;
    CommonPreferenceHelper.CommonPreferences commonPreferences;
    SecurityPreferenceHelper.SecurityPreferences securityPreferences;
    SkyroproPreferenceHelper.SkyroproPreferences skyroproPreferences;
    SoundcloudPreferenceHelper.SoundcloudPreferences soundcloudPreferences;
    SyncSharePreferenceHelper.SyncSharePreferences syncSharePreferences;

    public OverallPreferences(Context context) {
        Values values = RecorderApplication.getValues(context);
        aboutSkyroPreferences = new AboutSkyroPreferenceHelper.AboutSkyroPreferences(values);
        audioPreferences = new AudioPreferenceHelper.AudioPreferences(values);
        commonPreferences = new CommonPreferenceHelper.CommonPreferences(values, context);
        securityPreferences = new SecurityPreferenceHelper.SecurityPreferences(values);
        skyroproPreferences = new SkyroproPreferenceHelper.SkyroproPreferences(context);
        soundcloudPreferences = new SoundcloudPreferenceHelper.SoundcloudPreferences(values);
        syncSharePreferences = new SyncSharePreferenceHelper.SyncSharePreferences(values);
    }

    /**
     * Called on the main thread once the dump has been logged, not on error.
     */
    public interface OnSettingsGeneratedListener{
        public void settingsGenerated();
    }

    public static void logToTimber(Context context) {
        // Passes a null listener, which the success callback below skips.
        OverallPreferences.logToTimber(context, null);
    }

    public static void logToTimber(Context context, OnSettingsGeneratedListener listener) {
        Single.fromCallable(() -> {
            Timber.d("*******Starting to dump settings*******");
            Timber.d(new Gson().toJson(new OverallPreferences(context)).toString());
            Timber.d("*******Ending settings dump*******");
            // The value only triggers the success callback and is otherwise ignored.
            return true;
        })
                .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(ignored -> {
            if(listener != null) {
                listener.settingsGenerated();
            }
        }, error -> ExceptionUtils.reportException((Throwable)error ));
    }
}
