/*
 * Declares a getter and setter for each of the nine Soundcloud columns: one double, four strings,
 * three ints and one boolean. SoundcloudRealmProxy implements it, and its copy methods cast both
 * source and target to this type, so any object given as a source must implement it too.
 */
package io.realm;

public interface SoundcloudRealmProxyInterface {
    public double realmGet$soundcloudTrackId();
    public void realmSet$soundcloudTrackId(double value);
    public String realmGet$soundcloudTitle();
    public void realmSet$soundcloudTitle(String value);
    public String realmGet$soundcloudPermanentURL();
    public void realmSet$soundcloudPermanentURL(String value);
    public int realmGet$soundcloudPlays();
    public void realmSet$soundcloudPlays(int value);
    public int realmGet$soundcloudFavorites();
    public void realmSet$soundcloudFavorites(int value);
    public int realmGet$soundcloudComments();
    public void realmSet$soundcloudComments(int value);
    public String realmGet$soundcloudHttp();
    public void realmSet$soundcloudHttp(String value);
    public String realmGet$soundcloudResourceStatus();
    public void realmSet$soundcloudResourceStatus(String value);
    public boolean realmGet$soundcloud();
    public void realmSet$soundcloud(boolean value);
}
