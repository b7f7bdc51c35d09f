// Stand-in for the io.realm.DAlbumRealmProxy that Realm's annotation processor generates for DAlbum: only the
// static entry points the generated DChapterRealmProxy calls. They work on native tables and rows, which the
// in-memory stand-in does not have (see RealmStore.noTables); nothing in the app reaches them.
package io.realm;

import android.util.JsonReader;

import com.aldezo.base.download.realm.DAlbum;

import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import org.json.JSONObject;

import java.util.Map;

public class DAlbumRealmProxy {

    public static Table initTable(ImplicitTransaction transaction) {
        throw RealmStore.noTables();
    }

    public static DAlbum createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) {
        throw RealmStore.noTables();
    }

    public static DAlbum createUsingJsonStream(Realm realm, JsonReader reader) {
        throw RealmStore.noTables();
    }

    public static DAlbum copyOrUpdate(Realm realm, DAlbum object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        throw RealmStore.noTables();
    }

    public static long insert(Realm realm, DAlbum object, Map<RealmModel, Long> cache) {
        throw RealmStore.noTables();
    }

    public static long insertOrUpdate(Realm realm, DAlbum object, Map<RealmModel, Long> cache) {
        throw RealmStore.noTables();
    }

    public static DAlbum createDetachedCopy(DAlbum realmObject, int currentDepth, int maxDepth,
                                            Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        throw RealmStore.noTables();
    }
}
