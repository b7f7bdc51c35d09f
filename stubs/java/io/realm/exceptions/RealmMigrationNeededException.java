// Stand-in for Realm Java's io.realm.exceptions.RealmMigrationNeededException.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        // Realm's message omits this path.
        super(detailMessage + " (" + canonicalRealmPath + ")");
    }
}
