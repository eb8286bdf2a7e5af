/*
 * Holds one billing record: amount, plan, payment and subscription dates, order and token
 * identifiers. It is stored in Realm with id as the primary key. Each Bill builds a MapOperations
 * helper in its constructor. Callers get it through mapOperations() and use its put methods to
 * copy single fields into a caller-supplied Map, keyed by the names in the fields interface. That
 * way a partial key/value map can be built from chosen fields only.
 */
package com.belnelio.schema.user;

import android.support.annotation.NonNull;

import com.google.firebase.firestore.Exclude;

import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.Map;

@RealmClass
public class Bill implements RealmModel {
    /**
     * Stored as a double; putAmount boxes it to a Double, for example 9.99 becomes the map value
     * 9.99.
     */
    private double amount;
    private long subscriptionStartDate;
    private long subscriptionEndDate;
    private long paymentDate;
    private String planType;
    private String planId;
    private String paymentMethod;
    private String currencyCode;
    /**
     * Realm primary key; two Bill objects with the same id map to the same stored row.
     */
    @PrimaryKey
    private String id;
    private String orderId;
    private String planName;
    private String sku;
    private String tokenId;

    @Ignore
    @Exclude
    private MapOperations mapOperations;

    /**
     * The helper is created here, so mapOperations() returns null on any instance built without
     * running this constructor.
     */
    public Bill() {
        mapOperations = new MapOperations();
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public long getSubscriptionStartDate() {
        return subscriptionStartDate;
    }

    public void setSubscriptionStartDate(long subscriptionStartDate) {
        this.subscriptionStartDate = subscriptionStartDate;
    }

    public long getSubscriptionEndDate() {
        return subscriptionEndDate;
    }

    public void setSubscriptionEndDate(long subscriptionEndDate) {
        this.subscriptionEndDate = subscriptionEndDate;
    }

    public long getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(long paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    @Exclude
    public MapOperations mapOperations() {
        return mapOperations;
    }

    /**
     * Inner, non-static class, so each put method reads the enclosing Bill's getters at call time.
     * For example, calling putPlanId after setPlanId("p1") puts "planId" → "p1". A null getter
     * result is passed to map.put as the value, and an existing entry under the same key is
     * replaced.
     */
    public class MapOperations {
        @Exclude
        public void putId(@NonNull Map<String, Object> map) {
            map.put(fields.id, getId());
        }

        @Exclude
        public void putPaymentDate(@NonNull Map<String, Object> map) {
            // The long date is boxed to a Long; an unset date puts 0, not null.
            map.put(fields.paymentDate, getPaymentDate());
        }

        @Exclude
        public void putPlanType(@NonNull Map<String, Object> map) {
            map.put(fields.planType, getPlanType());
        }

        @Exclude
        public void putPlanId(@NonNull Map<String, Object> map) {
            map.put(fields.planId, getPlanId());
        }

        /**
         * Lower-case "date" in these two method names differs from the field names, but the keys
         * still come from fields.subscriptionStartDate and fields.subscriptionEndDate.
         */
        @Exclude
        public void putSubscriptionStartdate(@NonNull Map<String, Object> map) {
            map.put(fields.subscriptionStartDate, getSubscriptionStartDate());
        }

        @Exclude
        public void putSubscriptionEnddate(@NonNull Map<String, Object> map) {
            map.put(fields.subscriptionEndDate, getSubscriptionEndDate());
        }

        @Exclude
        public void putAmount(@NonNull Map<String, Object> map) {
            map.put(fields.amount, getAmount());
        }

        @Exclude
        public void putPaymentMethod(@NonNull Map<String, Object> map) {
            map.put(fields.paymentMethod, getPaymentMethod());
        }

        @Exclude
        public void putCurrencyCode(@NonNull Map<String, Object> map) {
            map.put(fields.currencyCode, getCurrencyCode());
        }

        @Exclude
        public void putOrderId(@NonNull Map<String, Object> map) {
            map.put(fields.orderId, getOrderId());
        }

        @Exclude
        public void putPlanName(@NonNull Map<String, Object> map) {
            map.put(fields.planName, getPlanName());
        }

        @Exclude
        public void putSku(@NonNull Map<String, Object> map) {
            map.put(fields.sku, getSku());
        }

        @Exclude
        public void putTokenId(@NonNull Map<String, Object> map) {
            map.put(fields.tokenId, getTokenId());
        }
    }

    /**
     * Thirteen keys, one per data field and each used by exactly one put method; each string
     * matches its Java field name.
     */
    public interface fields {
        String amount = "amount";
        String subscriptionStartDate = "subscriptionStartDate";
        String subscriptionEndDate = "subscriptionEndDate";
        String paymentDate = "paymentDate";
        String planType = "planType";
        String planId = "planId";
        String paymentMethod = "paymentMethod";
        String currencyCode = "currencyCode";
        String id = "id";
        String orderId = "orderId";
        String planName = "planName";
        String sku = "sku";
        String tokenId = "tokenId";
    }
}
