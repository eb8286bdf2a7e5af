/*
 * Decides whether to ask the user for crash-reporting consent and records the answer, using RxJava
 * to keep the work off the main thread. The show_reporting_dialog flag in Values drives the
 * prompt, and each enable or disable method clears it so the prompt is not offered again. The
 * plain variants run entirely on the io scheduler, while the restart variants write synchronously
 * and then restart the process through ProcessPhoenix.
 */
package com.belnelio.recorder.features.preferences.helper;

import android.content.Context;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.utils.CrashUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class GDPRHelper {

    private static final String PREFERENCE_ASK_REPORTING_PERMISSION = "show_reporting_dialog";

    /**
     * Emits true only when the flag is unset or true and crash reporting is not already on; for
     * example, a flag of true with reporting enabled gives false. Only the io scheduler is set
     * here; subscribers choose where to observe.
     */
    public static Single<Boolean> shouldAskReportingPermission(Context context) {
        return Single.fromCallable(() -> RecorderApplication.getValues(context).getBoolean(PREFERENCE_ASK_REPORTING_PERMISSION, true))
                .map(result -> result && !CrashUtils.isCrashReportingEnabled())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Lazy: nothing is written until the Completable is subscribed, which each of the four
     * toggling methods does.
     */
    private static Completable donotAskReportingPermission(Context context) {
        return Completable.fromAction(() -> RecorderApplication.getValues(context)
                .putBoolean(PREFERENCE_ASK_REPORTING_PERMISSION, false));
    }

    public static void enableCrashReporting(Context context) {

        // andThen keeps the steps in order: Crashlytics is initialised before the enabled flag is
        // saved, and the prompt flag is cleared last.
        Completable.fromAction(() -> CrashUtils.initCrashlytics(context))
                .andThen(Completable.fromAction(() -> CrashUtils.setCrashReportingEnabled(context, true)))
                .andThen(donotAskReportingPermission(context))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public static void disableCrashReporting(Context context) {
        Completable.fromAction(() -> {
            CrashUtils.setCrashReportingEnabled(context, false);
        })
                .andThen(donotAskReportingPermission(context))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public static void enableCrashReportingWithRestart(Context context) {
        // Runs on the calling thread, with the application context for the stored state and the
        // given context only for the restart.
        CrashUtils.initCrashlytics(context.getApplicationContext());
        CrashUtils.setCrashReportingEnabled(context.getApplicationContext(), true);
        donotAskReportingPermission(context.getApplicationContext()).subscribe();
        // Posts the restart to the main thread 500 ms later; by then the writes above have already
        // completed synchronously.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            ProcessPhoenix.triggerRebirth(context);
        }, 500, TimeUnit.MILLISECONDS);
    }

    public static void disableCrashReportingWithRestart(Context context) {
        CrashUtils.setCrashReportingEnabled(context.getApplicationContext(), false);
        donotAskReportingPermission(context.getApplicationContext()).subscribe();
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            ProcessPhoenix.triggerRebirth(context);
        }, 500, TimeUnit.MILLISECONDS);
    }
}
