// Stand-in for Realm Java's io.realm.exceptions.RealmPrimaryKeyConstraintException (thrown by copyToRealm/createObject on a taken key).
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RuntimeException {
    public RealmPrimaryKeyConstraintException(String detailMessage) {
        super(detailMessage);
    }
}
