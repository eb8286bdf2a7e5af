/*
 * Runs purchase verification in a foreground IntentService holding a wake lock. start() puts the
 * validation params in the intent and launches the service with startForegroundService.
 * onHandleIntentWithWakeLock goes foreground, then stops early when validation is already done, no
 * purchase is stored or the user is not logged in. Otherwise startVerification calls
 * BillingVerificationHelper.verify repeatedly with a pause before each attempt and posts a sticky
 * failure event if no attempt succeeds.
 */
package com.belnelio.recorder.features.subscription;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.belnelio.recorder.events.VerificationFailure;
import com.belnelio.recorder.features.auth.AuthManager;
import com.belnelio.recorder.features.subscription.pojo.SubscriptionValidationParams;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.WakeLockIntentService;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * This class implements building a verification request to the backend.
 * Once a purchase is made, its info and the user's details are sent to the backend for validation.
 */
public class BillingVerificationService extends WakeLockIntentService {

    public static final String TAG = BillingVerificationService.class.getSimpleName();

    private static final String PARAMS = "params";
    /**
     * With 4 attempts and a 3000 ms sleep before each, a run where every attempt fails spends at
     * least 12 seconds sleeping, and even the first attempt waits 3 seconds.
     */
    private static final int ATTEMPTS = 4;
    private static final int SLEEP_TIME_IN_MS = 3000;

    public static void start(Context context, SubscriptionValidationParams params) {

        Intent intent = new Intent(context, BillingVerificationService.class);
        intent.putExtra(PARAMS, params);

        ContextCompat.startForegroundService(context, intent);

        Timber.tag(TAG).i("Started verfication service");
    }

    public BillingVerificationService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntentWithWakeLock(Intent intent) {

        Timber.tag(TAG).i("Handle incoming verification request");
        // A service started with startForegroundService must call startForeground soon after it
        // starts, so this is done before any checks.
        startForeground(BillingVerificationHelper.FOREGROUND_VERIFICATION_NOTIFICATION,
                BillingVerificationHelper.createVerificationNotification(this));


        BillingInfo billingInfo = new BillingInfoImpl(getApplicationContext());

        // Check purchase details
        if (billingInfo.isValidationDone() || billingInfo.getPuchaseInfo() == null) {

            Timber.tag(TAG).i("Validation is complete, no need to check further");
            return;
        }

        // Check login
        if (AuthManager.isLoggedIn()) {

            Timber.tag(TAG).i("User is logged in");
            // Do product validation
            startVerification(this, intent, billingInfo);

        } else {
            Timber.tag(TAG).i("User is not logged in");
        }
    }

    private static void startVerification(IntentService service, Intent intent, BillingInfo billingInfo) {

        boolean result = false;

        // Try the verification a few times, waiting before each attempt
        for (int i = 0; i < ATTEMPTS; i++) {

            try {
                Thread.sleep(SLEEP_TIME_IN_MS);
            } catch (InterruptedException e) {
                ExceptionUtils.reportException(e);
            }

            // The params are read from the intent again on each attempt.
            result = BillingVerificationHelper.verify(service, billingInfo, getParams(intent));

            if (result) {
                break;
            }
        }

        if (!result) {
            // Posted only after every attempt has failed, with code 606 and a fixed client-error
            // reason.
            EventBus.getDefault().postSticky(new VerificationFailure(606,
                    "Failed due to client error"));
        }

        // The true argument also removes the verification notification; this happens whether
        // verification succeeded or not.
        service.stopForeground(true);

    }

    private static SubscriptionValidationParams getParams(Intent intent) {
        return intent.getParcelableExtra(PARAMS);
    }

}
