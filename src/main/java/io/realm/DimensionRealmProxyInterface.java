/*
 * Declares int getter and setter pairs for Dimension's height and width.
 */
package io.realm;

public interface DimensionRealmProxyInterface {
    public int realmGet$height();
    public void realmSet$height(int value);
    public int realmGet$width();
    public void realmSet$width(int value);
}
