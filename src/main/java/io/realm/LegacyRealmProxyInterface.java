/*
 * Declares a getter and setter pair for each of the seven Legacy fields. LegacyRealmProxy
 * implements them over table columns, and its copy methods read and write every field through this
 * interface.
 */
package io.realm;

import com.belnelio.schema.recording.legacy.Soundcloud;

public interface LegacyRealmProxyInterface {

  String realmGet$legacyTitle();
  void realmSet$legacyTitle(String value);

  String realmGet$format();
  void realmSet$format(String value);

  String realmGet$oldFileName();
  void realmSet$oldFileName(String value);

  boolean realmGet$visible();
  void realmSet$visible(boolean value);

  Soundcloud realmGet$soundcloud();
  void realmSet$soundcloud(Soundcloud value);

  String realmGet$http();
  void realmSet$http(String value);

  String realmGet$resourcestatus();
  void realmSet$resourcestatus(String value);
}
