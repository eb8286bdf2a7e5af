// Realm-generated accessor interface of com.belnelio.schema.recording.SpeechToText (written in the form Realm's
// annotation processor gives it; no processor runs in this build).
package io.realm;

/**
 * Only one stored field, dummy, a String, with its single getter and setter.
 */
public interface com_belnelio_schema_recording_SpeechToTextRealmProxyInterface {
    public String realmGet$dummy();
    public void realmSet$dummy(String dummy);
}
