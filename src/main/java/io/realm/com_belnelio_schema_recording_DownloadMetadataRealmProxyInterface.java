// Realm-generated accessor interface of com.belnelio.schema.recording.DownloadMetadata (written in the form Realm's
// annotation processor gives it; no processor runs in this build).
package io.realm;

/**
 * Declares a realmGet$ and realmSet$ pair for each stored field of DownloadMetadata, each named
 * after its field and typed like it, so a class implementing the interface reads and writes every
 * field through these methods.
 */
public interface com_belnelio_schema_recording_DownloadMetadataRealmProxyInterface {
    public long realmGet$bufferedBytes();
    public String realmGet$downloadPath();
    public boolean realmGet$downloaded();
    public long realmGet$downloadedBytes();
    public void realmSet$bufferedBytes(long bufferedBytes);
    public void realmSet$downloadPath(String downloadPath);
    public void realmSet$downloaded(boolean downloaded);
    public void realmSet$downloadedBytes(long downloadedBytes);
}
