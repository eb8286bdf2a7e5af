// Stand-in for com.google.firebase.firestore.FirebaseFirestore (firebase-firestore): an in-memory document
// store per FirebaseApp. Documents live under slash paths (users/{uid}/AudioRecordings/{id}); writes apply at
// once and notify the snapshot listeners whose results they change, on the listeners' executors.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Unlike Firestore, documents live only in this process's memory, with no server, persistence or
 * offline cache, and there is no document(path), batch() or runTransaction().
 */
public class FirebaseFirestore {

    private static final Map<FirebaseApp, FirebaseFirestore> INSTANCES = new WeakHashMap<>();

    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();
    private boolean started;

    final Object lock = new Object();
    /** Document path to its data, as plain values (Long, Double, Boolean, String, Date, List, Map). */
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<SnapshotListenerRegistration> listeners = new ArrayList<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseFirestore getInstance(FirebaseApp app) {
        synchronized (INSTANCES) {
            FirebaseFirestore firestore = INSTANCES.get(app);
            if (firestore == null) {
                firestore = new FirebaseFirestore();
                INSTANCES.put(app, firestore);
            }
            return firestore;
        }
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        synchronized (lock) {
            if (started) {
                throw new IllegalStateException("FirebaseFirestore has already been started and its settings "
                        + "can no longer be changed. You can only call setFirestoreSettings() before calling "
                        + "any other methods on a FirebaseFirestore object.");
            }
            // The stored settings are never read here, whereas Firestore applies them to its
            // client.
            this.settings = settings;
        }
    }

    public CollectionReference collection(String collectionPath) {
        if (collectionPath == null) {
            throw new NullPointerException("Provided collection path must not be null.");
        }
        markStarted();
        return new CollectionReference(ResourcePaths.collectionPath(collectionPath), this);
    }

    private void markStarted() {
        synchronized (lock) {
            started = true;
        }
    }

    // ---- store, used by the references and queries of this package ----

    /** A copy of the stored data, or null when no document exists at the path. */
    Map<String, Object> read(String documentPath) {
        synchronized (lock) {
            Map<String, Object> data = documents.get(documentPath);
            return data == null ? null : ValueUtil.deepCopyMap(data);
        }
    }

    /** Copies of the documents directly inside the collection, ordered by document path. */
    List<Map.Entry<String, Map<String, Object>>> readCollection(String collectionPath) {
        synchronized (lock) {
            List<Map.Entry<String, Map<String, Object>>> result = new ArrayList<>();
            String prefix = collectionPath + "/";
            for (Map.Entry<String, Map<String, Object>> entry : documents.tailMap(prefix, true).entrySet()) {
                String path = entry.getKey();
                if (!path.startsWith(prefix)) {
                    break;
                }
                if (path.indexOf('/', prefix.length()) < 0) {
                    result.add(new java.util.AbstractMap.SimpleImmutableEntry<>(path,
                            ValueUtil.deepCopyMap(entry.getValue())));
                }
            }
            return result;
        }
    }

    /** Replaces (data non-null) or removes (data null) a document and tells the listeners. */
    void write(String documentPath, Map<String, Object> data) {
        synchronized (lock) {
            if (data == null) {
                documents.remove(documentPath);
            } else {
                documents.put(documentPath, data);
            }
            Set<String> written = java.util.Collections.singleton(documentPath);
            for (SnapshotListenerRegistration listener : new ArrayList<>(listeners)) {
                listener.onStoreChanged(written);
            }
        }
    }

    void addListener(SnapshotListenerRegistration listener) {
        synchronized (lock) {
            listeners.add(listener);
            listener.onStoreChanged(java.util.Collections.<String>emptySet());
        }
    }

    void removeListener(SnapshotListenerRegistration listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }
}
