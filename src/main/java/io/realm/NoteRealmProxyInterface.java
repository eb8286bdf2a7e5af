/*
 * Declares the get and set pair for each of the five stored Note fields, which the proxy's copy,
 * update and detached-copy code uses to read and write Note objects.
 */
package io.realm;

public interface NoteRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String value);
    int realmGet$positionInRecording();
    void realmSet$positionInRecording(int value);
    String realmGet$content();
    void realmSet$content(String value);
    long realmGet$updated();
    void realmSet$updated(long value);
    long realmGet$created();
    void realmSet$created(long value);
}
