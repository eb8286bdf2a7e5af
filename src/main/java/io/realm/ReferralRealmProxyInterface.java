/*
 * Declares get and set accessors for Referral's previewLink and shortLink strings.
 */
package io.realm;

public interface ReferralRealmProxyInterface {
    String realmGet$previewLink();
    void realmSet$previewLink(String value);
    String realmGet$shortLink();
    void realmSet$shortLink(String value);
}
