/*
 * Declares the get/set pairs that ShareRealmProxy implements and its copy helpers call through,
 * one pair per stored column: six String fields plus the long fields views and sharedOn.
 */
package io.realm;

public interface ShareRealmProxyInterface {
  String realmGet$id();

  void realmSet$id(String value);

  String realmGet$webUrl();

  void realmSet$webUrl(String value);

  String realmGet$comment();

  void realmSet$comment(String value);

  long realmGet$views();

  void realmSet$views(long value);

  String realmGet$type();

  void realmSet$type(String value);

  String realmGet$password();

  void realmSet$password(String paramString);

  long realmGet$sharedOn();

  void realmSet$sharedOn(long value);

  String realmGet$creadtedBy();

  void realmSet$creadtedBy(String paramString);
}
