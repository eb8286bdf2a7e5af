// Stand-in for com.google.firebase.firestore.DocumentChange (firebase-firestore): one document added to, changed
// in, or removed from a query's result between two snapshots.
package com.google.firebase.firestore;

/**
 * Lacks the getOldIndex and getNewIndex of Firestore's DocumentChange.
 */
public class DocumentChange {

    public enum Type {
        ADDED,
        MODIFIED,
        REMOVED
    }

    private final QueryDocumentSnapshot document;
    private final Type type;

    DocumentChange(QueryDocumentSnapshot document, Type type) {
        this.document = document;
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public QueryDocumentSnapshot getDocument() {
        return document;
    }

    @Override
    public String toString() {
        return "DocumentChange{type=" + type + ", document=" + document + '}';
    }
}
