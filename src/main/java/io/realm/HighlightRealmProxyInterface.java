/*
 * Declares a getter and a setter for each of the six stored Highlight properties, the accessors
 * that HighlightRealmProxy implements and that its copy helpers call on both objects.
 */
package io.realm;

public interface HighlightRealmProxyInterface {
  public String realmGet$id();
  public void realmSet$id(String value);
  public int realmGet$startTimeInRecording();
  public void realmSet$startTimeInRecording(int value);
  public int realmGet$duration();
  public void realmSet$duration(int value);
  public String realmGet$type();
  public void realmSet$type(String value);
  public long realmGet$updatedOn();
  public void realmSet$updatedOn(long value);
  public long realmGet$createdON();
  public void realmSet$createdON(long value);
}
