// Stand-in for com.google.firebase.storage.StorageMetadata (firebase-storage): an object's name, path, bucket,
// size, content type, cache control and custom entries.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class StorageMetadata {

    public static class Builder {
        private final StorageMetadata metadata = new StorageMetadata();

        public Builder() {
        }

        public Builder setContentType(String contentType) {
            metadata.contentType = contentType;
            return this;
        }

        public Builder setCacheControl(String cacheControl) {
            metadata.cacheControl = cacheControl;
            return this;
        }

        public Builder setCustomMetadata(String key, String value) {
            metadata.customMetadata.put(key, value);
            return this;
        }

        public StorageMetadata build() {
            return metadata.copy();
        }
    }

    private String bucket;
    private String path;
    private String name;
    /**
     * Size, content type, cache control and custom entries have no getters here, unlike the
     * library's getSizeBytes, getContentType, getCacheControl and getCustomMetadata.
     */
    private long sizeBytes;
    private String contentType;
    private String cacheControl;
    private final Map<String, String> customMetadata = new HashMap<>();

    StorageMetadata() {
    }

    StorageMetadata copy() {
        StorageMetadata copy = new StorageMetadata();
        copy.bucket = bucket;
        copy.path = path;
        copy.name = name;
        copy.sizeBytes = sizeBytes;
        copy.contentType = contentType;
        copy.cacheControl = cacheControl;
        copy.customMetadata.putAll(customMetadata);
        return copy;
    }

    /** This metadata as stored for an object: the given one's settable fields plus the object's own. */
    static StorageMetadata forObject(StorageMetadata given, String bucket, String path, long sizeBytes) {
        StorageMetadata stored = given == null ? new StorageMetadata() : given.copy();
        stored.bucket = bucket;
        stored.path = path;
        stored.name = path.substring(path.lastIndexOf('/') + 1);
        stored.sizeBytes = sizeBytes;
        return stored;
    }

    public String getBucket() {
        return bucket;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
