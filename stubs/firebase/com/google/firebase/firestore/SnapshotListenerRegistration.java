// Part of the Firestore stand-in (com.google.firebase.firestore): a registered query snapshot listener. It keeps
// the last result it delivered, and after each write to the store delivers a new snapshot (with the document
// changes) when the result changed. Documents written by this process carry hasPendingWrites in that snapshot.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

final class SnapshotListenerRegistration implements ListenerRegistration {

    private final FirebaseFirestore firestore;
    private final Query query;
    private final Executor executor;
    private final EventListener<QuerySnapshot> listener;

    private volatile boolean active = true;
    private boolean delivered;
    private Map<String, Map<String, Object>> lastResults = new LinkedHashMap<>();

    SnapshotListenerRegistration(FirebaseFirestore firestore, Query query, Executor executor,
                                 EventListener<QuerySnapshot> listener) {
        this.firestore = firestore;
        this.query = query;
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void remove() {
        active = false;
        firestore.removeListener(this);
    }

    /** Called with the store locked, once on registration (nothing written) and after every write. */
    void onStoreChanged(Set<String> writtenPaths) {
        if (!active) {
            return;
        }
        Map<String, Map<String, Object>> results = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Object>> entry : query.run()) {
            results.put(entry.getKey(), entry.getValue());
        }
        List<DocumentChange> changes = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> old : lastResults.entrySet()) {
            if (!results.containsKey(old.getKey())) {
                changes.add(new DocumentChange(new QueryDocumentSnapshot(firestore, old.getKey(), old.getValue(),
                        new SnapshotMetadata(writtenPaths.contains(old.getKey()))), DocumentChange.Type.REMOVED));
            }
        }
        List<DocumentSnapshot> documents = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : results.entrySet()) {
            QueryDocumentSnapshot snapshot = new QueryDocumentSnapshot(firestore, entry.getKey(), entry.getValue(),
                    new SnapshotMetadata(writtenPaths.contains(entry.getKey())));
            documents.add(snapshot);
            Map<String, Object> before = lastResults.get(entry.getKey());
            if (before == null) {
                changes.add(new DocumentChange(snapshot, DocumentChange.Type.ADDED));
            } else if (!before.equals(entry.getValue())) {
                changes.add(new DocumentChange(snapshot, DocumentChange.Type.MODIFIED));
            }
        }
        boolean orderChanged = !new ArrayList<>(lastResults.keySet()).equals(new ArrayList<>(results.keySet()));
        if (delivered && changes.isEmpty() && !orderChanged) {
            return;
        }
        delivered = true;
        lastResults = results;
        final QuerySnapshot snapshot = new QuerySnapshot(documents, changes);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    listener.onEvent(snapshot, null);
                }
            }
        });
    }
}
