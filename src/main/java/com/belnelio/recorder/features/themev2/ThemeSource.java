/*
 * Fetches the theme catalogue from Firebase Remote Config and parses the JSON under "themes" with
 * Gson into a ThemeV2Response. getThemes does the fetch on the io scheduler and calls the listener
 * on the main thread. Fetch failures are reported and swallowed, so values fall back to the last
 * activated or bundled defaults. A missing or empty value gives an empty response, while malformed
 * JSON makes Gson throw, which reaches onThemesError.
 */
package com.belnelio.recorder.features.themev2;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belnelio.recorder.R;
import com.belnelio.recorder.features.themev2.model.ThemeV2Response;
import com.belnelio.recorder.utils.ExceptionUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class ThemeSource
{
    /**
     * The Remote Config key whose string value holds the themes JSON.
     */
    private static String themesKey = "themes";

    public static void getThemes(@NonNull OnThemesReadyListener listener)
    {
        Timber.tag("ThemeGetter").d("getThemes");

        // The blocking fetch runs on the io scheduler; both listener callbacks run on the main
        // thread.
        Single.fromCallable(ThemeSource::fetchThemesInBackground)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(response -> notifyThemesReady(listener, response),
                 throwable -> notifyThemesError(listener, throwable));
    }

    private static ThemeV2Response fetchThemesInBackground()
            throws Exception
    {
        return getThemesFromRemoteConfig();
    }

    private static void notifyThemesReady(@NonNull OnThemesReadyListener listener, ThemeV2Response response)
            throws Exception
    {
        listener.onThemesReady(response);
    }

    private static void notifyThemesError(@NonNull OnThemesReadyListener listener, Throwable throwable)
            throws Exception
    {
        listener.onThemesError(throwable);
    }

    @NonNull
    @WorkerThread
    static ThemeV2Response getThemesFromRemoteConfig() throws ExecutionException, InterruptedException
    {
        Timber.tag("ThemeGetter").d("getThemesFromFirebaseRemoteConfig");

        FirebaseRemoteConfig remoteConfig = getAndActivateRemoteConfig();

        String jsonArray = remoteConfig.getString(themesKey);

        // Only fields marked @Expose are read; all other fields keep their defaults.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        // Gson returns null for an empty JSON string.
        ThemeV2Response response = gson.fromJson(jsonArray, ThemeV2Response.class);

        // An empty response stands in for no data, so callers always get a non-null object.
        if (response == null)
        {
            return new ThemeV2Response();
        }

        return response;
    }

    @NonNull
    @WorkerThread
    static FirebaseRemoteConfig getAndActivateRemoteConfig()
    {
        Timber.tag("ThemeGetter").d("getAndActivateFirebaseRemoteConfig");

        // Get Remote Config instance.
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Defaults are applied before every fetch, so getString has a value even if no fetch ever
        // succeeds.
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        // Fetch and activate immediately.
        try
        {
            // Tasks.await blocks the calling thread until the fetch finishes and throws if called
            // on the main thread, hence the WorkerThread annotation.
            Tasks.await(firebaseRemoteConfig.fetch());

            // Fetched values are not visible to getString until they are activated.
            firebaseRemoteConfig.activateFetched();

            Timber.tag("ThemeGetter").i("Remoteconfig fetched");
        }
        catch (ExecutionException e)
        {
            ExceptionUtils.reportException(e);
        }
        catch (InterruptedException e)
        {
            ExceptionUtils.reportException(e);
        }
        catch (Exception e)
        {
            ExceptionUtils.reportException(e);
        }

        return firebaseRemoteConfig;
    }

    /**
     * Both methods are called on the main thread.
     */
    public interface OnThemesReadyListener
    {
        void onThemesReady(ThemeV2Response response);
        void onThemesError(Throwable throwable);
    }
}
