/*
 * Gson model of the server's answer to a validation request: a message, a numeric response code
 * and an optional nested subscription record.
 */
package com.belnelio.recorder.features.subscription.pojo;

import com.google.gson.annotations.SerializedName;

public class SubscriptionValidationResponse {
    /**
     * The JSON key "message" is stored in the field named Reason.
     */
    @SerializedName("message")
    private String Reason;
    @SerializedName("responseCode")
    private Long ResponseCode;
    @SerializedName("subscriptionInfo")
    private SubscriptionInfo SubscriptionInfo;

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public Long getResponseCode() {
        return ResponseCode;
    }

    public void setResponseCode(Long responseCode) {
        ResponseCode = responseCode;
    }


    /**
     * The fully qualified name refers to the pojo class, which shares its simple name with the
     * field.
     */
    public com.belnelio.recorder.features.subscription.pojo.SubscriptionInfo getSubscriptionInfo() {
        return SubscriptionInfo;
    }

    public void setSubscriptionInfo(
            com.belnelio.recorder.features.subscription.pojo.SubscriptionInfo subscriptionInfo) {
        SubscriptionInfo = subscriptionInfo;
    }

    @Override
    public String toString() {
        return "SubscriptionValidationResponse{" +
            "Reason='" + Reason + '\'' +
            ", ResponseCode=" + ResponseCode +
            ", SubscriptionInfo=" + SubscriptionInfo +
            '}';
    }
}
