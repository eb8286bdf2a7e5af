// Stand-in for com.google.firebase.firestore.FirebaseFirestoreSettings (firebase-firestore): the settings an
// app applies to FirebaseFirestore before its first use. The in-memory store keeps dates as java.util.Date either
// way.
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings {

    /**
     * Unlike Firestore's Builder, this one has no host, SSL or persistence setters.
     */
    public static final class Builder {
        private boolean timestampsInSnapshotsEnabled = false;

        public Builder() {
        }

        public Builder setTimestampsInSnapshotsEnabled(boolean value) {
            this.timestampsInSnapshotsEnabled = value;
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(timestampsInSnapshotsEnabled);
        }
    }

    private final boolean timestampsInSnapshotsEnabled;

    private FirebaseFirestoreSettings(boolean timestampsInSnapshotsEnabled) {
        this.timestampsInSnapshotsEnabled = timestampsInSnapshotsEnabled;
    }
}
