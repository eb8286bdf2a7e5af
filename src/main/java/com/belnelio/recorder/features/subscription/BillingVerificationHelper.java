/*
 * Runs one blocking purchase verification against the backend for a service.
 * handleIncomingVerificationRequest fills the validation params from BillingInfo and the selected
 * plan, calls verifyPurchase through Retrofit synchronously, and hands a 2xx body to
 * handleResponseFromApi. That method posts a sticky VerificationSuccess or VerificationFailure
 * EventBus event depending on the backend response code. A non-2xx status and any exception in
 * building the params or making the call end in a false return after the exception is reported.
 * The method blocks the calling thread, so callers run it off the main thread.
 */
package com.belnelio.recorder.features.subscription;

import android.app.Notification;
import android.app.Service;
import android.content.Context;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.events5.SubscriptionPurchased;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.events.VerificationFailure;
import com.belnelio.recorder.events.VerificationSuccess;
import com.belnelio.recorder.features.api.SkyroApi;
import com.belnelio.recorder.features.audio.notify.NotifManager;
import com.belnelio.recorder.features.auth.AuthManager;
import com.belnelio.recorder.features.subscription.pojo.Plan;
import com.belnelio.recorder.features.subscription.pojo.SubscriptionInfo;
import com.belnelio.recorder.features.subscription.pojo.SubscriptionValidationParams;
import com.belnelio.recorder.features.subscription.pojo.SubscriptionValidationResponse;
import com.belnelio.recorder.utils.ExceptionUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;
import retrofit2.Response;

import timber.log.Timber;

/**
 * This is a helper class for doing verification in a service
 */
public class BillingVerificationHelper {

    private static final String TAG = BillingVerificationHelper.class.getSimpleName();
    /**
     * Notification id the verification service passes to startForeground together with the
     * notification built below.
     */
    public static final int FOREGROUND_VERIFICATION_NOTIFICATION = 1074;

    public static boolean verify(Service service, BillingInfo billingInfo, SubscriptionValidationParams params) {

        Timber.tag(TAG).i("Billing service is foreground");

        // The application context is passed on so the API client and preferences do not hold on to
        // the service.
        return handleIncomingVerificationRequest(billingInfo, params, service.getApplicationContext());
    }

    public static Notification createVerificationNotification(Service service) {

        return NotifManager.buildNotification(service, service.getString(R.string.verifying_purchase));
    }

    public static boolean handleIncomingVerificationRequest(BillingInfo billingInfo, SubscriptionValidationParams params,
                                                            Context context) {


        Timber.tag(TAG).d("handleIncomingVerificationRequest");
        // The return value reflects only the HTTP outcome: a 2xx response returns true even when
        // the backend's response code leads to a VerificationFailure event.
        boolean success;

        // The selected plan is read before the try block, so an exception from getSelectedPlan is
        // not caught here.
        Plan selectedPlan = billingInfo.getSelectedPlan();
        try {
            buildSubscriptionVerificationParams(billingInfo, params, selectedPlan);
            Timber.tag(TAG).i("Subscriptionverification params " + "\n" + params.toString());
            // execute() runs the request on the calling thread and returns the response.
            Response<SubscriptionValidationResponse> response = SkyroApi.getInstance(context).verifyPurchase(params).execute();
            if (response.isSuccessful()) {
                success = true;
                handleSuccessFromApi(response.body(), billingInfo, context);
            } else {
                //Handle cases where there are bad request excpetion
                success = handleFailureFromApi(response);
            }
        } catch (Exception exception) {
            Timber.tag(TAG).d(exception, "Failed to verify");
            logIfHttpException(exception);
            ExceptionUtils.reportException(exception);
            Timber.tag(TAG).d(exception, "Failed verification");
            success = false;
        }
        return success;
    }

    // Handle cases where there are bad request excpetion
    public static boolean handleFailureFromApi(Response<SubscriptionValidationResponse> response) throws Exception {
        String message = "";
        if (response.errorBody() != null) {
            message = response.errorBody().string();
        }
        throw new Exception("Bad response, type:"
                + response.code() + ", message:"
                + message);
    }

    private static void handleSuccessFromApi(SubscriptionValidationResponse body,
                                             BillingInfo billingInfo, Context context) {

        Timber.tag(TAG).d("handleSuccessFromApi");
        Timber.tag(TAG).i("Verification Response :\n" + body.toString());
        handleResponseFromApi(body, billingInfo, context);
        // Set up billing info
        billingInfo.setValidationDoneForPurchase(true);

    }


    private static void handleResponseFromApi(SubscriptionValidationResponse body, BillingInfo billingInfo,
                                              Context context) {
        // Response codes 6000 to 6005 mean a successful purchase
        List<Long> successResponseCodes = Arrays.asList(6000L, 6001L, 6002L, 6003L, 6004L, 6005L);
        // List.contains uses equals, so the response code must be a Long. A null code matches
        // nothing and takes the failure path.
        if (successResponseCodes.contains(body.getResponseCode())) {

            handleSuccessPurchase(body, billingInfo, context);
        } else {
            handleFailurePurchase(body, billingInfo, context);

        }

    }

    private static void handleSuccessPurchase(SubscriptionValidationResponse body, BillingInfo billingInfo,
                                              Context context) {


        // One-time sync preferences are reset before the success event is posted.
        CloudPreferences.resetOneTimeSyncPreferences(RecorderApplication.getValues(context.getApplicationContext()));

        // Sticky posting keeps the event on the bus, so a subscriber that registers after
        // verification still receives it.
        EventBus.getDefault().postSticky(new VerificationSuccess(body.getSubscriptionInfo()));
        SubscriptionInfo subscriptionInfo = body.getSubscriptionInfo();
        if (subscriptionInfo != null) {
            SubscriptionPurchased.log(context, subscriptionInfo);
        }

    }

    private static void handleFailurePurchase(SubscriptionValidationResponse body, BillingInfo billingInfo,
                                              Context context) {

        EventBus.getDefault().postSticky(new VerificationFailure(body.getResponseCode().intValue(), body.getReason()));
    }

    /**
     * Logs the error body only for HttpException. Any other exception returns at once.
     */
    private static void logIfHttpException(Throwable e) {
        Timber.tag(TAG).d("logIfHttpException");
        if (!(e instanceof HttpException)) {
            return;
        }

        try {
            HttpException exception = (HttpException) e;
            Timber.tag(TAG).i("Error:", exception.response().errorBody().string());
        } catch (NullPointerException | IOException ne) {
            ExceptionUtils.reportException(ne);
        }
    }

    /**
     * Fills the caller's params object in place and returns that same object. Token retrieval may
     * block and throws ExecutionException or InterruptedException, which
     * handleIncomingVerificationRequest catches.
     */
    private static SubscriptionValidationParams buildSubscriptionVerificationParams(BillingInfo billingInfo,
                                                                                    SubscriptionValidationParams params, Plan plan)
            throws ExecutionException, InterruptedException {

        Timber.tag(TAG).d("buildSubscriptionVerificationParams");

        // Auth
        params.setAccessToken(AuthManager.getToken().getToken());
        // Referral Code
        if (billingInfo.isUserReferred()) {
            // Without a referral the referral id is left as it was in the params passed in.
            params.setReferralId(billingInfo.getReferralCode());
        }

        // If user has purchased InApp pro
        if (billingInfo.isAlreadyInAppProUser()) {
            Timber.tag(TAG).i( "Already a pro user...Will request pro user benefits");
            params.setUpgradeFromInAppPro(true);
        } else {
            Timber.tag(TAG).i("Not a in app pro user..");
            params.setUpgradeFromInAppPro(false);
        }

        // Plan Code
        params.setPlanId(plan.getPlanId());

        params.setUpgradeFromInAppPro(billingInfo.isAlreadyInAppProUser());
        Timber.tag(TAG).i("Verification Params :\n" + params);
        return params;
    }

}
