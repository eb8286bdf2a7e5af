/*
 * Loads the subscription plan list as JSON from Firebase Remote Config and parses it with Gson
 * into an AllPlan, all as one chained Task.
 */
package com.belnelio.recorder.features.subscription;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.belnelio.recorder.features.subscription.pojo.AllPlan;

public class BillingConfigManager
{
    private static final String TAG = "BillingConfigManager";
    private static final String PLANS = "plans";
    private static final int UPDATE_INTERVAL_IMMEDIATE = 0;
    /**
     * Cache expiry passed to fetch, in seconds: 3 × 60 × 60 = 10800, so cached values younger than
     * three hours are reused.
     */
    private static final int UPDATE_INTERVAL = 3 * 60 * 60;
    private static Gson gson;

    static
    {
        gson = new Gson();
    }

    /**
     * The steps after fetch never read its result, so a failed fetch still activates and parses
     * earlier fetched values; invalid JSON makes the returned task fail.
     */
    public static Task<AllPlan> getPlans()
    {
        return FirebaseRemoteConfig.getInstance()
                .fetch(UPDATE_INTERVAL)
                .continueWithTask(task -> Tasks.forResult(FirebaseRemoteConfig.getInstance().activateFetched()))
                .continueWithTask(task -> Tasks.forResult(FirebaseRemoteConfig.getInstance().getString(PLANS)))
                .continueWithTask(task -> toObject(task.getResult(), AllPlan.class));
    }

    private static Task<AllPlan> toObject(String value, Class<AllPlan> clazz)
    {
        return Tasks.forResult(gson.fromJson(value, clazz));
    }
}
