// Realm-generated accessor interface of com.belnelio.schema.recording.Highlight (written in the form Realm's
// annotation processor gives it; no processor runs in this build).
package io.realm;

/**
 * Accessor pairs for the stored fields of Highlight: the getter is realmGet$ plus the field name,
 * and the setter is realmSet$ plus the same name.
 */
public interface com_belnelio_schema_recording_HighlightRealmProxyInterface {
    public long realmGet$createdON();
    public int realmGet$duration();
    /**
     * The owner is typed as RealmResults, a Realm query result, rather than as a single object,
     * and the setter takes the same type.
     */
    public RealmResults realmGet$highlightsListOwner();
    public String realmGet$id();
    public int realmGet$startTimeInRecording();
    public String realmGet$type();
    public long realmGet$updatedOn();
    public void realmSet$createdON(long createdON);
    public void realmSet$duration(int duration);
    public void realmSet$highlightsListOwner(RealmResults highlightsListOwner);
    public void realmSet$id(String id);
    public void realmSet$startTimeInRecording(int startTimeInRecording);
    public void realmSet$type(String type);
    public void realmSet$updatedOn(long updatedOn);
}
