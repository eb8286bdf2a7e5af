/*
 * Declares get and set accessors for Price's key and value.
 */
package io.realm;

public interface PriceRealmProxyInterface {
    String realmGet$key();
    void realmSet$key(String value);
    double realmGet$value();
    void realmSet$value(double value);
}
