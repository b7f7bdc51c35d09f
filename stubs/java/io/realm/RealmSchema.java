// Stand-in for Realm Java's io.realm.RealmSchema (in-memory io.realm stand-in, see RealmStore).
package io.realm;

import io.realm.internal.ColumnInfo;

public class RealmSchema {

    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    /**
     * The schema of a stored class by its simple name ("DChapter"), or null when the store holds no such class.
     */
    public RealmObjectSchema get(String className) {
        // This gives null also for a model class of which no object was ever stored.
        Class<?> clazz = store.findClass(className);
        return clazz == null ? null : new RealmObjectSchema(store, clazz);
    }

    ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        throw RealmStore.noTables();
    }
}
