/*
 * Declares getter and setter pairs for the eight HistoryItem fields. HistoryItemRealmProxy
 * implements them, and its copy, update and detach methods call them on both source and target.
 */
package io.realm;

public interface HistoryItemRealmProxyInterface {

  String realmGet$id();
  void realmSet$id(String value);


  /**
   * operationType
   ******/
  int realmGet$operationType();
  void realmSet$operationType(int value);
  long realmGet$timestamp();
  void realmSet$timestamp(long value);
  int realmGet$itemType();
  void realmSet$itemType(int value);
  String realmGet$itemId();
  void realmSet$itemId(String value);
  String realmGet$itemTitleAtTimeOfOperation();
  void realmSet$itemTitleAtTimeOfOperation(String value);
  long realmGet$itemCreated();
  void realmSet$itemCreated(long value);
  long realmGet$itemUpdated();
  void realmSet$itemUpdated(long value);
}
