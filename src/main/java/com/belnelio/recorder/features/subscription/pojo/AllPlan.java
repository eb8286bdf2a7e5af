/*
 * Gson model of a plans response, holding a default flag and a list of plans; the nested Builder
 * sets the same two fields in code without JSON.
 */
package com.belnelio.recorder.features.subscription.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllPlan {


    @SerializedName("defaultValue")
    private Boolean DefaultValue;
    @SerializedName("plans")
    private List<Plan> Plans;

    public Boolean getDefaultValue() {
        return DefaultValue;
    }

    public List<Plan> getPlans() {
        return Plans;
    }

    public static class Builder {

        private Boolean DefaultValue;
        private List<Plan> Plans;

        public AllPlan.Builder withDefaultValue(Boolean DefaultValue) {
            this.DefaultValue = DefaultValue;
            return this;
        }

        public AllPlan.Builder withPlans(List<Plan> Plans) {
            this.Plans = Plans;
            return this;
        }

        /**
         * The list reference is handed over as is, so the built object and the caller share one
         * list.
         */
        public AllPlan build() {
            AllPlan plansResponse = new AllPlan();
            plansResponse.DefaultValue = DefaultValue;
            plansResponse.Plans = Plans;
            return plansResponse;
        }
    }
}
