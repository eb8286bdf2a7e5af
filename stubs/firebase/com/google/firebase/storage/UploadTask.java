// Stand-in for com.google.firebase.storage.UploadTask (firebase-storage): copies a file or content Uri into the
// bucket folder in chunks, reporting progress, then stores the object's metadata.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    private static final int CHUNK_SIZE = 256 * 1024;

    public class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;
        private final Uri uploadSessionUri;
        private final StorageMetadata metadata;

        TaskSnapshot(long bytesTransferred, long totalByteCount, Uri uploadSessionUri, StorageMetadata metadata) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
            this.uploadSessionUri = uploadSessionUri;
            this.metadata = metadata;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        /** The size of the upload, or -1 when it is not known. */
        public long getTotalByteCount() {
            return totalByteCount;
        }

        public Uri getUploadSessionUri() {
            return uploadSessionUri;
        }

        /** The stored object's metadata once the upload has finished; null before. */
        public StorageMetadata getMetadata() {
            return metadata;
        }

        public StorageReference getStorage() {
            return reference;
        }
    }

    private final StorageReference reference;
    private final Uri source;
    private final StorageMetadata metadata;

    UploadTask(StorageReference reference, Uri source, StorageMetadata metadata) {
        this.reference = reference;
        this.source = source;
        this.metadata = metadata;
    }

    @Override
    TaskSnapshot run() throws Exception {
        File target = reference.localFile();
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new StorageException(StorageException.ERROR_UNKNOWN, "Could not create " + parent, null);
        }
        File partial = new File(parent, target.getName() + ".upload");
        // The session Uri is a file Uri of the partial local file, unlike Firebase Storage, where
        // it is the https URI of a resumable upload session.
        Uri sessionUri = Uri.fromFile(partial);
        long total = "file".equals(source.getScheme()) ? new File(source.getPath()).length() : -1;
        long transferred = 0;
        try (InputStream in = open(); OutputStream out = new FileOutputStream(partial)) {
            reportProgress(new TaskSnapshot(0, total, sessionUri, null));
            byte[] buffer = new byte[CHUNK_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                transferred += read;
                reportProgress(new TaskSnapshot(transferred, total, sessionUri, null));
            }
        }
        if (target.exists() && !target.delete() || !partial.renameTo(target)) {
            throw new StorageException(StorageException.ERROR_UNKNOWN, "Could not store " + reference.getPath(), null);
        }
        StorageMetadata stored = StorageMetadata.forObject(metadata, reference.getBucket(), reference.objectPath(),
                target.length());
        reference.getStorage().metadata.put(reference.objectPath(), stored);
        return new TaskSnapshot(transferred, transferred, sessionUri, stored);
    }

    private InputStream open() throws Exception {
        if ("file".equals(source.getScheme()) || source.getScheme() == null) {
            return new FileInputStream(new File(source.getPath()));
        }
        return reference.getStorage().getApp().getApplicationContext().getContentResolver().openInputStream(source);
    }
}
