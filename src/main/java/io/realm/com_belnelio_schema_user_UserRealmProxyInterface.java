// Realm-generated accessor interface of com.belnelio.schema.user.User (written in the form Realm's
// annotation processor gives it; no processor runs in this build).
package io.realm;

import com.belnelio.schema.user.Bill;
import com.belnelio.schema.user.Referral;
import com.belnelio.schema.user.Usage;

/**
 * Accessor pairs for User's stored fields: two booleans, an id String, and three links to other
 * schema objects (Bill, Referral and Usage). Usage's own accessors are declared in its proxy
 * interface.
 */
public interface com_belnelio_schema_user_UserRealmProxyInterface {
    public Bill realmGet$currentBill();
    public boolean realmGet$hasActiveSubscription();
    public String realmGet$id();
    public boolean realmGet$isUsageLimitExceeded();
    public Referral realmGet$referral();
    public Usage realmGet$usage();
    public void realmSet$currentBill(Bill value);
    public void realmSet$hasActiveSubscription(boolean value);
    public void realmSet$id(String value);
    public void realmSet$isUsageLimitExceeded(boolean value);
    public void realmSet$referral(Referral value);
    public void realmSet$usage(Usage value);
}
