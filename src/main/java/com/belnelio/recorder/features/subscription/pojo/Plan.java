/*
 * Gson model of one purchasable plan, with a transient slot for Play Store SkuDetails attached
 * after parsing. Builder creates plans in code, and withId creates a plan that carries only an id.
 */
package com.belnelio.recorder.features.subscription.pojo;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.annotations.SerializedName;

public class Plan {
    /**
     * Plan type labels; nothing in this class checks PlanType against them.
     */
    public final static String PRO = "pro";
    public final static String PRO_PLUS = "pro+";

    /**
     * Gson fills these fields by the annotated JSON keys. The boxed types stay null when a key is
     * absent.
     */
    @SerializedName("amount")
    private Double Amount;
    @SerializedName("expiryDate")
    private Long ExpiryDate;
    @SerializedName("planDurationType")
    private String PlanDurationType;
    @SerializedName("planId")
    private String PlanId;
    @SerializedName("planType")
    private String PlanType;
    @SerializedName("skuId")
    private String SkuId;
    @SerializedName("image")
    private String image;


    public Double getAmount() {
        return Amount;
    }

    public Long getExpiryDate() {
        return ExpiryDate;
    }

    public String getPlanDurationType() {
        return PlanDurationType;
    }

    public String getPlanId() {
        return PlanId;
    }

    public String getPlanType() {
        return PlanType;
    }

    public String getSkuId() {
        return SkuId;
    }

    public void setPlanId(String planId) {
        PlanId = planId;
    }

    /**
     * A primitive, so a missing "sale" key leaves it false. Unlike the other fields it is
     * package-private.
     */
    @SerializedName("sale")
    boolean sale;

    public boolean isSale() {
        return sale;
    }

    public void setSale(boolean sale) {
        this.sale = sale;
    }

    public String getImage() {
        return image;
    }

    /**
     * Transient, so Gson neither reads nor writes it; it stays null until setSkuDetails is called.
     */
    private transient SkuDetails skuDetails;

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public Plan(){

    }

    public void setSkuId(String skuId) {
        SkuId = skuId;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    @Override
    public String toString() {
        return "Plan{" +
            "Amount=" + Amount +
            ", ExpiryDate=" + ExpiryDate +
            ", PlanDurationType='" + PlanDurationType + '\'' +
            ", PlanId='" + PlanId + '\'' +
            ", PlanType='" + PlanType + '\'' +
            ", SkuId='" + SkuId + '\'' +
            ", image='" + image + '\'' +
            ", sale=" + sale +
            ", skuDetails=" + skuDetails +
            '}';
    }

    /**
     * Every other field keeps its default. For example, withId("a").getSkuId() is null and
     * isSale() is false.
     */
    public static Plan withId(String planId) {
        Plan plan = new Plan();
        plan.setPlanId(planId);
        return plan;
    }

    /**
     * The builder covers six fields only. A built plan always has a null image, a null skuDetails
     * and sale false.
     */
    public static class Builder {

        private Double Amount;
        private Long ExpiryDate;
        private String PlanDurationType;
        private String PlanId;
        private String PlanType;
        private String SkuId;

        public Plan.Builder withAmount(Double Amount) {
            this.Amount = Amount;
            return this;
        }

        public Plan.Builder withExpiryDate(Long ExpiryDate) {
            this.ExpiryDate = ExpiryDate;
            return this;
        }

        public Plan.Builder withPlanDurationType(String PlanDurationType) {
            this.PlanDurationType = PlanDurationType;
            return this;
        }

        public Plan.Builder withPlanId(String PlanId) {
            this.PlanId = PlanId;
            return this;
        }

        public Plan.Builder withPlanType(String PlanType) {
            this.PlanType = PlanType;
            return this;
        }

        public Plan.Builder withSkuId(String SkuId) {
            this.SkuId = SkuId;
            return this;
        }

        public Plan build() {
            Plan plan = new Plan();
            plan.Amount = Amount;
            plan.ExpiryDate = ExpiryDate;
            plan.PlanDurationType = PlanDurationType;
            plan.PlanId = PlanId;
            plan.PlanType = PlanType;
            plan.SkuId = SkuId;
            return plan;
        }

    }

}
