/*
 * Offers a blocking way and a callback way to ask whether the signed-in user's cloud quota is used
 * up, both based on the user document that UserManager fetches. The callback path reports its
 * result through the event bus instead of returning it.
 */
package com.belnelio.recorder.features.billing;

import android.app.Application;
import android.support.annotation.WorkerThread;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.user.UserManager;
import com.belnelio.recorder.events.CloudSpaceNotAvailableEvent;
import com.belnelio.recorder.features.auth.AuthManager;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.user.User;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.ExecutionException;

/**
 * The cloud plan's quota, read from the user's document (isUsageLimitExceeded).
 */
public class BillingManager {

    /**
     * Name and values of a user property for whether cloud is on; the code here does not use them.
     */
    public static final String KEY_USER_PROPERTY_CLOUD_ENABLED = "cloud_enabled";
    public static final String VALUE_USER_PROPERTY_CLOUD_ENABLED_ENABLED = "enabled";
    public static final String VALUE_USER_PROPERTY_CLOUD_ENABLED_DISABLED = "disabled";

    /**
     * Blocks on the user document. A missing document or a failed read does not count as exceeded.
     */
    @WorkerThread
    public static boolean isSpaceAvailableForUser() {
        // Must run off the main thread because fetchUser waits for the result; both failure kinds
        // are reported through ExceptionUtils before returning.
        try {
            User user = UserManager.fetchUser();
            return user == null || !user.getIsUsageLimitExceeded();
        } catch (ExecutionException | InterruptedException e) {
            ExceptionUtils.reportException(e);
            return true;
        }
    }

    /**
     * Posts a sticky CloudSpaceNotAvailableEvent when cloud is on and the quota is used up.
     */
    public static void checkForCloudSpace(Application application) {
        // Does nothing unless the user is logged in with cloud enabled. A null or under-quota user
        // posts nothing, so no event ever signals that space is available.
        if (AuthManager.isLoggedIn()
                && CloudPreferences.isCloudEnabled(RecorderApplication.getValues(application))) {
            UserManager.fetchUserAsync(user -> {
                if (user != null && user.getIsUsageLimitExceeded()) {
                    // Sticky, so a subscriber that registers after the fetch still receives the
                    // latest event.
                    EventBus.getDefault().postSticky(new CloudSpaceNotAvailableEvent());
                }
            });
        }
    }
}
