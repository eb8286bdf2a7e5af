/*
 * Describes a sale offer. Gson fills the fields from the JSON keys named in SerializedName, and
 * the billing SKU details are attached afterwards.
 */
package com.belnelio.recorder.features.feed.item;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * No equals override, so the feed diff treats two sale items as the same only when they are one
 * object.
 */
public class SaleItem extends BaseFeedItem {

  @SerializedName("sku")
  private String sku;

  @SerializedName("planId")
  private String planId;

  /**
   * The JSON key isTrial maps onto trial. isMonthlyPlan and isSale follow the same pattern.
   */
  @SerializedName("isTrial")
  private boolean trial;

  @SerializedName("isMonthlyPlan")
  private boolean monthlyPlan;

  @SerializedName("price")
  private String price;

  @SerializedName("isSale")
  private boolean sale;

  private List<SkuDetails> skuDetails;

  public String getSku() {
    return sku;
  }

  public String getPlanId() {
    return planId;
  }

  public boolean isTrial() {
    return trial;
  }

  public boolean isMonthlyPlan() {
    return monthlyPlan;
  }

  public String getPrice() {
    return price;
  }

  public boolean isSale() {
    return sale;
  }

  public List<SkuDetails> getSkuDetails() {
    return skuDetails;
  }

  /**
   * Returns this so the call can be chained onto the newly built item.
   */
  public SaleItem setSkuDetails(List<SkuDetails> skuDetails) {
    this.skuDetails = skuDetails;
    return this;
  }
}
