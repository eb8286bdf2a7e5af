/*
 * Parcelable bundle of the values for validating a subscription purchase. It is filled partly from
 * a Play Purchase and partly through setters, and can be passed between Android components. The
 * parcel constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.belnelio.recorder.features.subscription.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.billingclient.api.Purchase;

public class SubscriptionValidationParams implements Parcelable {
    private String referralId;

    private String sku;

    private String planId;
    private String purchaseTokenID;
    private String orderId;
    private String accessToken;

    /**
     * Whether this purchase is an upgrade from the in-app Pro plan
     */
    private boolean upgradeFromInAppPro;

    public SubscriptionValidationParams() {

    }

    /**
     * Copies only sku, purchase token and order id. referralId, planId and accessToken stay null
     * until their setters run, and upgradeFromInAppPro stays false.
     */
    public SubscriptionValidationParams(Purchase purchase) {
        sku = purchase.getSku();
        purchaseTokenID = purchase.getPurchaseToken();
        orderId = purchase.getOrderId();

    }

    public void setReferralId(String referralId) {
        this.referralId = referralId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setPurchaseTokenID(String purchaseTokenID) {
        this.purchaseTokenID = purchaseTokenID;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * The read order must match writeToParcel field by field; reordering either side shifts every
     * later value.
     */
    protected SubscriptionValidationParams(Parcel in) {
        referralId = in.readString();
        sku = in.readString();
        planId = in.readString();
        purchaseTokenID = in.readString();
        orderId = in.readString();
        accessToken = in.readString();
        // The boolean travels as a byte, where any nonzero value reads as true.
        upgradeFromInAppPro = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(referralId);
        dest.writeString(sku);
        dest.writeString(planId);
        dest.writeString(purchaseTokenID);
        dest.writeString(orderId);
        dest.writeString(accessToken);
        dest.writeByte((byte) (upgradeFromInAppPro ? 1 : 0));
    }

    /**
     * Android looks up this field by the exact name CREATOR to rebuild instances from a parcel.
     */
    @SuppressWarnings("unused")
    public static final Creator<SubscriptionValidationParams> CREATOR = new Creator<SubscriptionValidationParams>() {
        @Override
        public SubscriptionValidationParams createFromParcel(Parcel in) {
            return new SubscriptionValidationParams(in);
        }

        @Override
        public SubscriptionValidationParams[] newArray(int size) {
            return new SubscriptionValidationParams[size];
        }
    };

    public boolean isUpgradeFromInAppPro() {
        return upgradeFromInAppPro;
    }

    public void setUpgradeFromInAppPro(boolean upgradeFromInAppPro) {
        this.upgradeFromInAppPro = upgradeFromInAppPro;
    }

    @Override
    public String toString() {
        return "SubscriptionValidationParams{" +
            "referralId='" + referralId + '\'' +
            ", sku='" + sku + '\'' +
            ", planId='" + planId + '\'' +
            ", purchaseTokenID='" + purchaseTokenID + '\'' +
            ", orderId='" + orderId + '\'' +
            ", accessToken='" + accessToken + '\'' +
            ", upgradeFromInAppPro='" + upgradeFromInAppPro + '\'' +
            '}';
    }
}
