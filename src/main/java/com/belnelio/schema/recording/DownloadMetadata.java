/*
 * Holds the download state of an item: a local path, a done flag, and byte counts for what is
 * downloaded and what is buffered. The migration attaches it to Image through a downloadMetadata
 * field. The public getters and setters go through the realmGet$/realmSet$ accessors, so a
 * Realm-managed proxy that overrides them reads and writes the database, while an unmanaged
 * instance only touches these fields.
 */
package com.belnelio.schema.recording;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.com_belnelio_schema_recording_DownloadMetadataRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class DownloadMetadata implements RealmModel, com_belnelio_schema_recording_DownloadMetadataRealmProxyInterface {
    private String downloadPath;

    private boolean downloaded;

    private long downloadedBytes;

    private long bufferedBytes;

    /**
     * Field names as strings, for building Realm queries or maps without repeating literals; each
     * constant must equal the field it names.
     */
    public interface fields {
        String downloadPath = "downloadPath";
        String downloaded = "downloaded";
        String downloadedBytes = "downloadedBytes";
        String bufferedBytes = "bufferedBytes";
    }

    /**
     * Attaches the Realm context only when this instance is a managed proxy; a plain new
     * DownloadMetadata() skips it and stays unmanaged.
     */
    public DownloadMetadata() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getDownloadPath() {
        return realmGet$downloadPath();
    }

    public void setDownloadPath(String downloadPath) {
        realmSet$downloadPath(downloadPath);
    }

    public boolean isDownloaded() {
        return realmGet$downloaded();
    }

    public void setDownloaded(boolean downloaded) {
        realmSet$downloaded(downloaded);
    }

    public long getDownloadedBytes() {
        return realmGet$downloadedBytes();
    }

    public void setDownloadedBytes(long downloadedBytes) {
        realmSet$downloadedBytes(downloadedBytes);
    }

    public long getBufferedBytes() {
        return realmGet$bufferedBytes();
    }

    public void setBufferedBytes(long bufferedBytes) {
        realmSet$bufferedBytes(bufferedBytes);
    }

    /**
     * Raw accessors used by the getters above; Realm's proxy overrides them, so these bodies run
     * only on unmanaged objects.
     */
    @Override
    public long realmGet$bufferedBytes() {
        return bufferedBytes;
    }

    @Override
    public String realmGet$downloadPath() {
        return downloadPath;
    }

    @Override
    public boolean realmGet$downloaded() {
        return downloaded;
    }

    @Override
    public long realmGet$downloadedBytes() {
        return downloadedBytes;
    }

    @Override
    public void realmSet$bufferedBytes(long bufferedBytes) {
        this.bufferedBytes = bufferedBytes;
    }

    @Override
    public void realmSet$downloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    @Override
    public void realmSet$downloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    @Override
    public void realmSet$downloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }
}
