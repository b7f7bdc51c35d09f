// Stand-in for Realm Java's io.realm.RealmMigration (in-memory io.realm stand-in, see RealmStore).
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
