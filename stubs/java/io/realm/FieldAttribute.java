// Stand-in for Realm Java's io.realm.FieldAttribute (in-memory io.realm stand-in, see RealmStore).
package io.realm;

public enum FieldAttribute {
    INDEXED
}
