// Realm-generated accessor interface of com.belnelio.schema.recording.Edit (written in the form Realm's
// annotation processor gives it; no processor runs in this build).
package io.realm;

/**
 * One getter and setter pair for each stored field of Edit: the start and end positions, both int.
 */
public interface com_belnelio_schema_recording_EditRealmProxyInterface {
    public int realmGet$endPosition();
    public int realmGet$startPosition();
    public void realmSet$endPosition(int endPosition);
    public void realmSet$startPosition(int startPosition);
}
