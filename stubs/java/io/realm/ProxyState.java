// Stand-in for Realm Java's io.realm.ProxyState, which the generated DChapterRealmProxy keeps: the Realm and row
// behind a proxy object. This stand-in never makes proxies (see RealmStore.noTables), so it is only a holder.
package io.realm;

import io.realm.internal.Row;

public final class ProxyState {

    private BaseRealm realm;
    private Row row;

    /**
     * Realm keeps the class and object for change listeners, which this stand-in has none of.
     */
    public ProxyState(Class<? extends RealmModel> clazz, Object model) {
    }

    public BaseRealm getRealm$realm() {
        return realm;
    }

    public void setRealm$realm(BaseRealm realm) {
        this.realm = realm;
    }

    public Row getRow$realm() {
        return row;
    }

    public void setRow$realm(Row row) {
        this.row = row;
    }
}
