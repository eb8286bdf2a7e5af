/*
 * Declares a getter and setter for each of the eleven Plan properties, so the copy, update and
 * detach code in PlanRealmProxy can read and write both stored proxies and plain Plan objects
 * through one type.
 */
package io.realm;

import com.belnelio.schema.Price;

public interface PlanRealmProxyInterface {
    public String realmGet$id();
    /**
     * PlanRealmProxy's version of this setter either does nothing or throws RealmException.
     */
    public void realmSet$id(String value);
    public boolean realmGet$active();
    public void realmSet$active(boolean value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public RealmList<Price> realmGet$price();
    public void realmSet$price(RealmList<Price> value);
    public long realmGet$created();
    public void realmSet$created(long value);
    public long realmGet$usageLimit();
    public void realmSet$usageLimit(long value);
    public long realmGet$offerStart();
    public void realmSet$offerStart(long value);
    public long realmGet$offerEnd();
    public void realmSet$offerEnd(long value);
    public String realmGet$offerType();
    public void realmSet$offerType(String value);
    public long realmGet$validity();
    public void realmSet$validity(long value);
    public String realmGet$promocode();
    public void realmSet$promocode(String value);
}
