/*
 * Data-less marker; UserManager posts it sticky when no active subscription is found.
 */
package com.belnelio.recorder.events;

public class SubscriptionEndedEvent {
    public SubscriptionEndedEvent() {
    }
}
