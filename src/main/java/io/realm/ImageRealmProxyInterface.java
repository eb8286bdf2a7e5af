/*
 * Declares a getter and setter for each persisted Image field. copy, copyValues and
 * createDetachedCopy cast both managed proxies and plain Image objects to this type, so one code
 * path moves values between them.
 */
package io.realm;

import com.belnelio.schema.recording.image.Dimension;
import com.belnelio.schema.upload.UploadMetadata;

/**
 * positionInRecording is an int here although the schema stores it as a 64-bit integer column.
 */
public interface ImageRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public long realmGet$created();
    public void realmSet$created(long value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public int realmGet$positionInRecording();
    public void realmSet$positionInRecording(int value);
    public long realmGet$modified();
    public void realmSet$modified(long value);
    public long realmGet$size();
    public void realmSet$size(long value);
    public Dimension realmGet$dimension();
    public void realmSet$dimension(Dimension value);
    public UploadMetadata realmGet$uploadMetadata();
    public void realmSet$uploadMetadata(UploadMetadata value);
    public String realmGet$bucketName();
    public void realmSet$bucketName(String value);
    public String realmGet$filePath();
    public void realmSet$filePath(String value);
}
