/*
 * Holds a SubscriptionInfo passed at construction in a private field that has no accessor here.
 */
package com.belnelio.recorder.events;

import com.belnelio.recorder.features.subscription.pojo.SubscriptionInfo;

public class VerificationSuccess {
    private SubscriptionInfo subscriptionInfo;

    public VerificationSuccess(SubscriptionInfo subscriptionInfo) {
        this.subscriptionInfo = subscriptionInfo;
    }

}
