// Stand-in for Realm Java's io.realm.RealmFieldType (in-memory io.realm stand-in, see RealmStore).
package io.realm;

public enum RealmFieldType {
    INTEGER,
    STRING,
    DATE,
    OBJECT
}
