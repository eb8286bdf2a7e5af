/*
 * Records the subscription_purchased analytics event, copying six fields of a SubscriptionInfo
 * into a parameter map keyed by the PARAM constants.
 */
package com.belnelio.recorder.analytics.events5;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.subscription.pojo.SubscriptionInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Event that subscription was purchased.
 */
public class SubscriptionPurchased {

    public static final String EVENT_NAME = "subscription_purchased";

    public static final String PARAM_PAYMENT_DATE = "paymentDate";
    public static final String PARAM_PLAN_ID = "planId";
    public static final String PARAM_PLAN_TYPE = "planType";
    public static final String PARAM_SKU = "sku";
    public static final String PARAM_SUBSCRIPTION_START_DATE = "subscriptionStartDate";
    public static final String PARAM_SUBSCRIPTION_END_DATE = "subscriptionEndDate";

    /**
     * subscriptionInfo must not be null, because each of its getters is called before anything is
     * logged.
     */
    public static void log(Context context, SubscriptionInfo subscriptionInfo) {
        Map<String, Object> details = new HashMap<>();
        // The three date values are turned into strings with String.valueOf, while plan id, plan
        // type and sku are put in as their getters return them.
        details.put(PARAM_PAYMENT_DATE, String.valueOf(subscriptionInfo.getPaymentDate()));
        details.put(PARAM_PLAN_ID, subscriptionInfo.getPlanId());
        details.put(PARAM_PLAN_TYPE, subscriptionInfo.getPlanType());
        details.put(PARAM_SKU, subscriptionInfo.getSku());
        details.put(PARAM_SUBSCRIPTION_START_DATE, String.valueOf(
                subscriptionInfo.getSubscriptionStartDate()));
        details.put(PARAM_SUBSCRIPTION_END_DATE, String.valueOf(subscriptionInfo.getSubscriptionEndDate()));
        // All six keys are present in the map on every call, even when a getter returns null.
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, details);
    }
}
