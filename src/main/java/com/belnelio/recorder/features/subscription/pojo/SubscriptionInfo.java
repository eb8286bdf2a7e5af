/*
 * Gson model of the subscription record carried in a validation response. All fields are nullable
 * boxed or string values, readable and writable through plain accessors.
 */
package com.belnelio.recorder.features.subscription.pojo;

import com.google.gson.annotations.SerializedName;

public class SubscriptionInfo {

    /**
     * The JSON keys start in lowercase while the fields are capitalized; the annotations map them,
     * for example "sku" to Sku.
     */
    @SerializedName("amount")
    private Double Amount;
    /**
     * The date fields are boxed Long, so a missing key leaves null, and unboxing without a null
     * check throws.
     */
    @SerializedName("paymentDate")
    private Long PaymentDate;
    @SerializedName("planId")
    private String PlanId;
    @SerializedName("planType")
    private String PlanType;
    @SerializedName("sku")
    private String Sku;
    @SerializedName("subscriptionEndDate")
    private Long SubscriptionEndDate;
    @SerializedName("subscriptionStartDate")
    private Long SubscriptionStartDate;
    /**
     * The key must match "tokenID" exactly, including case, or Gson leaves the field null.
     */
    @SerializedName("tokenID")
    private String TokenID;

    public Double getAmount() {
        return Amount;
    }

    public void setAmount(Double amount) {
        Amount = amount;
    }

    public Long getPaymentDate() {
        return PaymentDate;
    }

    public void setPaymentDate(Long paymentDate) {
        PaymentDate = paymentDate;
    }

    public String getPlanId() {
        return PlanId;
    }

    public void setPlanId(String planId) {
        PlanId = planId;
    }

    public String getPlanType() {
        return PlanType;
    }

    public void setPlanType(String planType) {
        PlanType = planType;
    }

    public String getSku() {
        return Sku;
    }

    public void setSku(String sku) {
        Sku = sku;
    }

    public Long getSubscriptionEndDate() {
        return SubscriptionEndDate;
    }

    public void setSubscriptionEndDate(Long subscriptionEndDate) {
        SubscriptionEndDate = subscriptionEndDate;
    }

    public Long getSubscriptionStartDate() {
        return SubscriptionStartDate;
    }

    public void setSubscriptionStartDate(Long subscriptionStartDate) {
        SubscriptionStartDate = subscriptionStartDate;
    }

    public String getTokenID() {
        return TokenID;
    }

    public void setTokenID(String tokenID) {
        TokenID = tokenID;
    }

    @Override
    public String toString() {
        return "SubscriptionInfo{" +
            "Amount=" + Amount +
            ", PaymentDate=" + PaymentDate +
            ", PlanId='" + PlanId + '\'' +
            ", PlanType='" + PlanType + '\'' +
            ", Sku='" + Sku + '\'' +
            ", SubscriptionEndDate=" + SubscriptionEndDate +
            ", SubscriptionStartDate=" + SubscriptionStartDate +
            ", TokenID='" + TokenID + '\'' +
            '}';
    }
}
