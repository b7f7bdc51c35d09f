// Stand-in for Realm Java's io.realm.RealmObject (in-memory io.realm stand-in, see RealmStore).
package io.realm;

public abstract class RealmObject implements RealmModel {

    // set by RealmStore: the store that manages this object (null while unmanaged), and whether it was deleted
    transient RealmStore store;
    transient boolean deleted;

    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        ((RealmObject) object).store.delete(object);
    }

    /**
     * Unmanaged objects are always valid; managed ones until they are deleted.
     */
    public static <E extends RealmModel> boolean isValid(E object) {
        return !((RealmObject) object).deleted;
    }
}
