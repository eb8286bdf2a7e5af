// Stand-in for com.google.firebase.storage.FirebaseStorage (firebase-storage): a bucket kept as a folder on this
// device (<app files dir>/firebase-storage/<bucket>), with the metadata set on each stored object.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseStorage {

    private static final Map<FirebaseApp, Map<String, FirebaseStorage>> INSTANCES = new WeakHashMap<>();

    private final FirebaseApp app;
    private final String bucket;
    /** Object path (no leading slash) to the metadata stored with it. */
    final Map<String, StorageMetadata> metadata = new ConcurrentHashMap<>();

    private FirebaseStorage(FirebaseApp app, String bucket) {
        this.app = app;
        this.bucket = bucket;
    }

    /** The storage of a bucket named by a gs:// URL, such as gs://my-bucket. */
    public static FirebaseStorage getInstance(String url) {
        return getInstance(FirebaseApp.getInstance(), url);
    }

    public static FirebaseStorage getInstance(FirebaseApp app, String url) {
        Uri uri = Uri.parse(url);
        if (!"gs".equalsIgnoreCase(uri.getScheme()) || uri.getAuthority() == null || uri.getAuthority().isEmpty()) {
            throw new IllegalArgumentException("Please use a gs:// URL for your Firebase Storage bucket.");
        }
        String bucket = uri.getAuthority();
        synchronized (INSTANCES) {
            Map<String, FirebaseStorage> buckets = INSTANCES.get(app);
            if (buckets == null) {
                buckets = new HashMap<>();
                INSTANCES.put(app, buckets);
            }
            FirebaseStorage storage = buckets.get(bucket);
            if (storage == null) {
                storage = new FirebaseStorage(app, bucket);
                buckets.put(bucket, storage);
            }
            return storage;
        }
    }

    public FirebaseApp getApp() {
        return app;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    String getBucket() {
        return bucket;
    }

    /** The local file that holds the object at the given path. */
    File fileFor(String path) {
        File root = new File(new File(app.getApplicationContext().getFilesDir(), "firebase-storage"), bucket);
        return path.isEmpty() ? root : new File(root, path);
    }
}
