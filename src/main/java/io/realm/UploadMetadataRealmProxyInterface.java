/*
 * Declares the getter and setter pairs for the seven UploadMetadata fields. copy and
 * createDetachedCopy cast both source and target to this interface so managed and unmanaged
 * objects are read and written the same way.
 */
package io.realm;

public interface UploadMetadataRealmProxyInterface {
    public String realmGet$sessionUrl();
    public void realmSet$sessionUrl(String value);
    public long realmGet$uploadBytes();
    public void realmSet$uploadBytes(long value);
    public long realmGet$lastUploadAttempt();
    public void realmSet$lastUploadAttempt(long value);
    public int realmGet$uploadStatus();
    public void realmSet$uploadStatus(int value);
    public String realmGet$localFilePath();
    public void realmSet$localFilePath(String value);
    public int realmGet$tries();
    public void realmSet$tries(int value);
    public String realmGet$errorMessage();
    public void realmSet$errorMessage(String value);
}
