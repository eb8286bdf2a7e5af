// Realm-generated accessor interface of com.belnelio.schema.recording.Share (written in the form Realm's
// annotation processor gives it; no processor runs in this build).
package io.realm;

/**
 * Getter and setter pairs for the eight stored fields of Share: six are String, and two, sharedOn
 * and views, are long. Each setter takes exactly the type its getter returns.
 */
public interface com_belnelio_schema_recording_ShareRealmProxyInterface {
    public String realmGet$comment();
    public String realmGet$creadtedBy();
    public String realmGet$id();
    public String realmGet$password();
    public long realmGet$sharedOn();
    public String realmGet$type();
    public long realmGet$views();
    public String realmGet$webUrl();
    public void realmSet$comment(String comment);
    public void realmSet$creadtedBy(String creadtedBy);
    public void realmSet$id(String id);
    public void realmSet$password(String password);
    public void realmSet$sharedOn(long sharedOn);
    public void realmSet$type(String type);
    public void realmSet$views(long views);
    public void realmSet$webUrl(String webUrl);
}
