/*
 * Carries the Plan chosen on a pricing card to EventBus subscribers.
 */
package com.belnelio.recorder.features.subscription;

import com.belnelio.recorder.features.subscription.pojo.Plan;

public class PurchaseEvent {

  private Plan plan;

  public PurchaseEvent(Plan plan) {
    this.plan = plan;
  }

  public Plan getPlan() {
    return plan;
  }

}
