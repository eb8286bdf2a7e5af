/*
 * Declares a getter and setter pair for each of Bill's nine stored fields, using the same Java
 * types as BillRealmProxy's columns; copy, update and createDetachedCopy cast Bill objects to this
 * type to move values one field at a time.
 */
package io.realm;

public interface BillRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public long realmGet$paymentDate();
    public void realmSet$paymentDate(long value);
    public String realmGet$planType();
    public void realmSet$planType(String value);
    public String realmGet$planId();
    public void realmSet$planId(String value);
    public long realmGet$subscriptionStartDate();
    public void realmSet$subscriptionStartDate(long value);
    public long realmGet$subscriptionEndDate();
    public void realmSet$subscriptionEndDate(long value);
    public double realmGet$amount();
    public void realmSet$amount(double value);
    public String realmGet$paymentMethod();
    public void realmSet$paymentMethod(String value);
    public String realmGet$tokenID();
    public void realmSet$tokenID(String value);
}
