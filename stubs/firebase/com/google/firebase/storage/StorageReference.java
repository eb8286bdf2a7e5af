// Stand-in for com.google.firebase.storage.StorageReference (firebase-storage): a path inside a bucket kept as a
// local folder; uploads, downloads, metadata and download URLs run on the storage executor.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;

public class StorageReference {

    private final FirebaseStorage storage;
    /** Path inside the bucket without leading slash; empty for the root. */
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        if (pathString == null || pathString.isEmpty()) {
            throw new IllegalArgumentException("childName cannot be null or empty");
        }
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                if (joined.length() > 0) {
                    joined.append('/');
                }
                joined.append(segment);
            }
        }
        return new StorageReference(storage, joined.toString());
    }

    public String getPath() {
        return "/" + path;
    }

    public String getBucket() {
        return storage.getBucket();
    }

    public FirebaseStorage getStorage() {
        return storage;
    }

    String objectPath() {
        return path;
    }

    File localFile() {
        return storage.fileFor(path);
    }

    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        if (uri == null) {
            throw new IllegalArgumentException("uri cannot be null");
        }
        UploadTask task = new UploadTask(this, uri, metadata);
        task.start();
        return task;
    }

    public FileDownloadTask getFile(File destinationFile) {
        FileDownloadTask task = new FileDownloadTask(this, destinationFile);
        task.start();
        return task;
    }

    public Task<StorageMetadata> getMetadata() {
        return Tasks.call(StorageTask.TRANSFER_EXECUTOR, () -> {
            File file = existingFile();
            StorageMetadata stored = storage.metadata.get(path);
            return StorageMetadata.forObject(stored, getBucket(), path, file.length());
        });
    }

    public Task<Uri> getDownloadUrl() {
        // Gives a file Uri of the local copy, unlike Firebase Storage, which gives an https
        // download URL.
        return Tasks.call(StorageTask.TRANSFER_EXECUTOR, () -> Uri.fromFile(existingFile()));
    }

    File existingFile() throws StorageException {
        File file = localFile();
        if (path.isEmpty() || !file.isFile()) {
            throw new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND,
                    "Object does not exist at location.", null);
        }
        return file;
    }
}
