/*
 * Declares the getter and setter for the one string field, dummy.
 */
package io.realm;

public interface SpeechToTextRealmProxyInterface {
    public String realmGet$dummy();
    public void realmSet$dummy(String value);
}
