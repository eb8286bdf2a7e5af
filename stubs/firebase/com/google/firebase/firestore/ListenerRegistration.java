// Stand-in for com.google.firebase.firestore.ListenerRegistration (firebase-firestore): the handle returned by
// addSnapshotListener; remove() stops further events.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
