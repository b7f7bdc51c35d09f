// Stand-in for Realm Java's io.realm.DynamicRealmObject: a stored object's fields by name (see RealmStore).
package io.realm;

public class DynamicRealmObject {

    private final RealmModel object;

    DynamicRealmObject(RealmModel object) {
        this.object = object;
    }

    public void set(String fieldName, Object value) {
        RealmStore.setField(object, RealmStore.field(object.getClass(), fieldName), value);
    }
}
