// Stand-in for com.google.firebase.storage.OnProgressListener (firebase-storage): called with a task snapshot as
// an upload or download moves on.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT state);
}
