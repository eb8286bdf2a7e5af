// Realm-generated accessor interface of com.belnelio.schema.recording.Note (written in the form Realm's
// annotation processor gives it; no processor runs in this build).
package io.realm;

/**
 * Accessor pairs for Note's stored fields: content, created, updated, id, positionInRecording and
 * an owner.
 */
public interface com_belnelio_schema_recording_NoteRealmProxyInterface {
    public String realmGet$content();
    public long realmGet$created();
    public String realmGet$id();
    /**
     * As on Highlight, the owner accessor works with RealmResults, not with a single parent
     * object.
     */
    public RealmResults realmGet$notesListOwner();
    public int realmGet$positionInRecording();
    public long realmGet$updated();
    public void realmSet$content(String content);
    public void realmSet$created(long created);
    public void realmSet$id(String id);
    public void realmSet$notesListOwner(RealmResults notesListOwner);
    public void realmSet$positionInRecording(int positionInRecording);
    public void realmSet$updated(long updated);
}
