// Stand-in for com.google.firebase.firestore.QueryDocumentSnapshot (firebase-firestore): a document snapshot
// that is part of a query result, so it always exists.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(FirebaseFirestore firestore, String path, Map<String, Object> data,
                          SnapshotMetadata metadata) {
        super(firestore, path, data, metadata);
    }
}
