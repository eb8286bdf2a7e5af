/*
 * Loads a survey definition from Firebase Remote Config. It installs the XML defaults, starts an
 * asynchronous fetch, and once the fetch succeeds or fails, reads a JSON string under the
 * requested key and parses it with Gson off the main thread. The listener is then called on the
 * main thread with the parsed survey, or with a new Survey() if reading or parsing fails. The two
 * public entry points differ only in the config key they read.
 */
package com.belnelio.recorder.features.survey;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.belnelio.recorder.R;
import com.belnelio.recorder.features.survey.objects.Survey;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FRemoteConfigSurveyManager implements SurveyManager {
    private static final String KEY_SURVEY = "survey";
    private static final String KEY_SURVEY_PERMA = "survey_perma";

    @Override
    public void getSurvey(OnSurveyDeterminedListener onSurveyDeterminedListener) {
        getSurvey(KEY_SURVEY, onSurveyDeterminedListener);
    }

    @Override
    public void getSurveyPerma(OnSurveyDeterminedListener onSurveyDeterminedListener) {
        getSurvey(KEY_SURVEY_PERMA, onSurveyDeterminedListener);
    }

    /**
     * Exactly one of the two task listeners goes on to the read, so the caller's listener is
     * called once per request.
     */
    public void getSurvey(final String key, final OnSurveyDeterminedListener onSurveyDeterminedListener) {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        //use default values from XML file
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        //attempt to fetch fresh values. fetch call is async
        //and returns a Task
            firebaseRemoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task1) {
                    // A failed fetch is delivered by the failure listener below.
                    if (task1.getException() != null) {
                        return;
                    }
                    // Activation must precede the read; otherwise getString would still return the
                    // previously active values or the defaults.
                    firebaseRemoteConfig.activateFetched();
                    retrieveSurveyAndCallBack(firebaseRemoteConfig, key, onSurveyDeterminedListener);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    e.printStackTrace();
                    retrieveSurveyAndCallBack(firebaseRemoteConfig, key, onSurveyDeterminedListener);
                }
            });
    }

    private static void retrieveSurveyAndCallBack(
            FirebaseRemoteConfig firebaseRemoteConfig,
            final String key,
            final OnSurveyDeterminedListener onSurveyDeterminedListener) {
        // If getString or fromJson throws, or the map yields null, RxJava takes the error path,
        // which reports a new Survey() instead of propagating the failure.
        Single.just(firebaseRemoteConfig)
                .map(fireConfig -> {
                    String surveyJsonObject = fireConfig.getString(key);
                    Gson gson = new Gson();
                    return gson.fromJson(surveyJsonObject, Survey.class);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(survey -> {
                    onSurveyDeterminedListener.onSurveyDetermined(survey);
                }, throwable -> {
                    onSurveyDeterminedListener.onSurveyDetermined(new Survey());
                });
    }

}
