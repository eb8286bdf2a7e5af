/*
 * Getter and setter pairs for Edit's startPosition and endPosition fields.
 */
package io.realm;

public interface EditRealmProxyInterface {
  public int realmGet$startPosition();
  public void realmSet$startPosition(int value);
  public int realmGet$endPosition();
  public void realmSet$endPosition(int value);
}
