// Stand-in for com.google.firebase.firestore.SnapshotMetadata (firebase-firestore): tells whether a snapshot
// carries local writes not yet committed.
package com.google.firebase.firestore;

public class SnapshotMetadata {

    /**
     * Unlike the library, no isFromCache flag is kept.
     */
    private final boolean hasPendingWrites;

    SnapshotMetadata(boolean hasPendingWrites) {
        this.hasPendingWrites = hasPendingWrites;
    }

    public boolean hasPendingWrites() {
        return hasPendingWrites;
    }

    @Override
    public String toString() {
        return "SnapshotMetadata{hasPendingWrites=" + hasPendingWrites + '}';
    }
}
