/*
 * Getter and setter pairs for the four DownloadMetadata fields; the proxy's copy methods read
 * sources and fill copies only through these.
 */
package io.realm;

public interface DownloadMetadataRealmProxyInterface {
  public boolean realmGet$downloaded();
  public void realmSet$downloaded(boolean value);
  public long realmGet$downloadedBytes();
  public void realmSet$downloadedBytes(long value);
  public long realmGet$bufferedBytes();
  public void realmSet$bufferedBytes(long value);
  public String realmGet$downloadPath();
  public void realmSet$downloadPath(String value);
}
