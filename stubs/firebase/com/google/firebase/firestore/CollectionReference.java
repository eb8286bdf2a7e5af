// Stand-in for com.google.firebase.firestore.CollectionReference (firebase-firestore): a collection path in the
// in-memory store, and the query over all its documents.
package com.google.firebase.firestore;

public class CollectionReference extends Query {

    CollectionReference(String path, FirebaseFirestore firestore) {
        super(path, firestore);
    }

    public DocumentReference document(String documentPath) {
        if (documentPath == null) {
            throw new NullPointerException("Provided document path must not be null.");
        }
        return new DocumentReference(ResourcePaths.documentPath(ResourcePaths.child(collectionPath, documentPath)),
                firestore);
    }
}
