/*
 * Stores an edit range as start and end positions, both int and kept as given, with no ordering
 * enforced between them. Accessors go through realmGet$/realmSet$ so a Realm proxy can back them
 * with the database.
 */
package com.belnelio.schema.recording;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.com_belnelio_schema_recording_EditRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class Edit implements RealmModel, com_belnelio_schema_recording_EditRealmProxyInterface {
    private int startPosition;

    private int endPosition;

    /**
     * Only a managed proxy gets its Realm context attached; a directly constructed Edit stays a
     * plain object.
     */
    public Edit() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getStartPosition() {
        return realmGet$startPosition();
    }

    public void setStartPosition(int startPosition) {
        realmSet$startPosition(startPosition);
    }

    public int getEndPosition() {
        return realmGet$endPosition();
    }

    public void setEndPosition(int endPosition) {
        realmSet$endPosition(endPosition);
    }

    @Override
    public int realmGet$endPosition() {
        return endPosition;
    }

    @Override
    public int realmGet$startPosition() {
        return startPosition;
    }

    @Override
    public void realmSet$endPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    @Override
    public void realmSet$startPosition(int startPosition) {
        this.startPosition = startPosition;
    }
}
