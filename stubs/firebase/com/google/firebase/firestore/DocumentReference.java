// Stand-in for com.google.firebase.firestore.DocumentReference (firebase-firestore): a document path in the
// in-memory store; set/update/delete apply at once and return completed Tasks.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

/**
 * Unlike Firestore's DocumentReference, this stub has no getId, getPath, addSnapshotListener,
 * SetOptions merge or field-and-value update overloads.
 */
public class DocumentReference {

    private final String path;
    private final FirebaseFirestore firestore;

    DocumentReference(String path, FirebaseFirestore firestore) {
        this.path = path;
        this.firestore = firestore;
    }

    public CollectionReference collection(String collectionPath) {
        if (collectionPath == null) {
            throw new NullPointerException("Provided collection path must not be null.");
        }
        return new CollectionReference(ResourcePaths.collectionPath(ResourcePaths.child(path, collectionPath)), firestore);
    }

    /** Replaces the whole document with the fields of data (a Map or a POJO). */
    public Task<Void> set(Object data) {
        if (data == null) {
            throw new NullPointerException("Provided data must not be null.");
        }
        Object converted = CustomClassMapper.convertToPlainJavaTypes(data);
        if (!(converted instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO "
                    + "object, but it was of type: " + data.getClass().getName());
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> fields = (Map<String, Object>) converted;
        firestore.write(path, fields);
        // The Task is already complete, whereas Firestore's write Task completes only once the
        // server confirms the write and stays pending while offline.
        return Tasks.forResult(null);
    }

    /** Changes the given fields (keys may be dotted paths); fails with NOT_FOUND when there is no document. */
    public Task<Void> update(Map<String, Object> data) {
        if (data == null) {
            throw new NullPointerException("Provided update data must not be null.");
        }
        synchronized (firestore.lock) {
            Map<String, Object> current = firestore.read(path);
            if (current == null) {
                return Tasks.forException(new FirebaseFirestoreException("No document to update: " + path,
                        FirebaseFirestoreException.Code.NOT_FOUND));
            }
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                ValueUtil.setField(current, entry.getKey(), CustomClassMapper.convertToPlainJavaTypes(entry.getValue()));
            }
            firestore.write(path, current);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        firestore.write(path, null);
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(firestore, path, firestore.read(path),
                new SnapshotMetadata(false)));
    }
}
