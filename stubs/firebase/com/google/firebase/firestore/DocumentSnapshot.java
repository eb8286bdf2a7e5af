// Stand-in for com.google.firebase.firestore.DocumentSnapshot (firebase-firestore): a copy of one document as read
// from the in-memory store (or its absence), with field access and mapping to a class.
package com.google.firebase.firestore;

import java.util.Map;

/**
 * Unlike Firestore's DocumentSnapshot, there is no getId, getData, getLong, getDouble or getDate,
 * and equality is by identity.
 */
public class DocumentSnapshot {

    private final FirebaseFirestore firestore;
    private final String path;
    private final Map<String, Object> data;
    private final SnapshotMetadata metadata;

    DocumentSnapshot(FirebaseFirestore firestore, String path, Map<String, Object> data, SnapshotMetadata metadata) {
        this.firestore = firestore;
        this.path = path;
        this.data = data;
        this.metadata = metadata;
    }

    public boolean exists() {
        return data != null;
    }

    public DocumentReference getReference() {
        return new DocumentReference(path, firestore);
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    /** The value at a field (dotted paths reach into maps), or null when the field or document is missing. */
    public Object get(String field) {
        if (field == null) {
            throw new NullPointerException("Provided field path must not be null.");
        }
        return data == null ? null : ValueUtil.deepCopy(ValueUtil.getField(data, field));
    }

    public String getString(String field) {
        return castTypedValue(get(field), field, String.class);
    }

    public Boolean getBoolean(String field) {
        return castTypedValue(get(field), field, Boolean.class);
    }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : CustomClassMapper.convertToCustomClass(data, valueType);
    }

    private static <T> T castTypedValue(Object value, String field, Class<T> clazz) {
        if (value == null) {
            return null;
        }
        if (!clazz.isInstance(value)) {
            throw new RuntimeException("Field '" + field + "' is not a " + clazz.getName());
        }
        return clazz.cast(value);
    }

    @Override
    public String toString() {
        return "DocumentSnapshot{key=" + path + ", metadata=" + metadata + ", doc=" + data + '}';
    }
}
