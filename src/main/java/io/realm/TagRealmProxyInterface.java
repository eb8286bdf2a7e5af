/*
 * Declares a getter and setter pair for each of the six Tag fields, letting the copy helpers cast
 * plain and proxy Tags to one type and treat them alike.
 */
package io.realm;

public interface TagRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$color();
    public void realmSet$color(int value);
    public long realmGet$created();
    public void realmSet$created(long value);
    public long realmGet$updated();
    public void realmSet$updated(long value);
    public int realmGet$insertedToCloud();
    public void realmSet$insertedToCloud(int value);
}
