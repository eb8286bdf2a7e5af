/*
 * Describes a user record stored by Realm under a string primary key, linking a Bill, a Usage and
 * a Referral and carrying two flags. As in Usage, the public getters read through realmGet$
 * accessors so a proxy subclass can supply values. An inner MapOperations helper, created in the
 * constructor and bound to this User, copies one property at a time into a caller-supplied map
 * under the key names in fields. Callers can use it to build partial maps.
 */
package com.belnelio.schema.user;

import android.support.annotation.NonNull;

import com.google.firebase.firestore.Exclude;

import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_belnelio_schema_user_UserRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Map;

@RealmClass
public class User implements RealmModel, com_belnelio_schema_user_UserRealmProxyInterface {
    /**
     * Realm uses id as the primary key, so two Users with the same id map to one stored record.
     */
    @PrimaryKey
    private String id;
    private Bill currentBill;
    private boolean hasActiveSubscription;
    private boolean isUsageLimitExceeded;
    private Usage usage;
    private Referral referral;

    @Exclude
    @Ignore
    private MapOperations mapOperations;

    /**
     * Key strings equal the field names; MapOperations uses them as map keys, so renaming a field
     * without updating its constant makes the two diverge.
     */
    public interface fields {
        String id = "id";
        String currentBill = "currentBill";
        String hasActiveSubscription = "hasActiveSubscription";
        String isUsageLimitExceeded = "isUsageLimitExceeded";
        String usage = "usage";
        String referral = "referral";
    }

    public User() {
        if (this instanceof RealmObjectProxy) { ((RealmObjectProxy) this).realm$injectObjectContext(); }
        // Built after context injection, one per instance, because MapOperations is an inner class
        // that reads this User's getters.
        mapOperations = new MapOperations();
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(final String id) {
        realmSet$id(id);
    }

    public boolean getHasActiveSubscription() {
        return realmGet$hasActiveSubscription();
    }

    public boolean getIsUsageLimitExceeded() {
        return realmGet$isUsageLimitExceeded();
    }

    public Bill getCurrentBill() {
        return realmGet$currentBill();
    }

    public Usage getUsage() {
        return realmGet$usage();
    }

    public Referral getReferral() {
        return realmGet$referral();
    }

    @Exclude
    public MapOperations mapOperations() {
        return mapOperations;
    }

    /**
     * Non-static, so each put method calls the enclosing User's getter; put replaces any entry
     * already under that key, and a null property is passed to put as null.
     */
    public class MapOperations {
        @Exclude
        public void putId(@NonNull final Map<String, Object> data) {
            data.put(fields.id, getId());
        }

        @Exclude
        public void putCurrentBill(@NonNull final Map<String, Object> data) {
            data.put(fields.currentBill, getCurrentBill());
        }

        @Exclude
        public void putHasActiveSubscription(@NonNull final Map<String, Object> data) {
            data.put(fields.hasActiveSubscription, getHasActiveSubscription());
        }

        @Exclude
        public void putIsUsageLimitExceeded(@NonNull final Map<String, Object> data) {
            data.put(fields.isUsageLimitExceeded, getIsUsageLimitExceeded());
        }

        @Exclude
        public void putUsage(@NonNull final Map<String, Object> data) {
            // Stores the Usage object returned by getUsage as one value rather than expanding its
            // counters into separate keys.
            data.put(fields.usage, getUsage());
        }

        @Exclude
        public void putReferral(@NonNull final Map<String, Object> data) {
            data.put(fields.referral, getReferral());
        }
    }

    @Override
    public Bill realmGet$currentBill() {
        return currentBill;
    }

    @Override
    public boolean realmGet$hasActiveSubscription() {
        return hasActiveSubscription;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isUsageLimitExceeded() {
        return isUsageLimitExceeded;
    }

    @Override
    public Referral realmGet$referral() {
        return referral;
    }

    @Override
    public Usage realmGet$usage() {
        return usage;
    }

    @Override
    public void realmSet$currentBill(Bill value) {
        this.currentBill = value;
    }

    @Override
    public void realmSet$hasActiveSubscription(boolean value) {
        this.hasActiveSubscription = value;
    }

    @Override
    public void realmSet$id(String value) {
        this.id = value;
    }

    @Override
    public void realmSet$isUsageLimitExceeded(boolean value) {
        this.isUsageLimitExceeded = value;
    }

    @Override
    public void realmSet$referral(Referral value) {
        this.referral = value;
    }

    @Override
    public void realmSet$usage(Usage value) {
        this.usage = value;
    }
}
