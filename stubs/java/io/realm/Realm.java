// Stand-in for Realm Java's io.realm.Realm: an in-memory Realm (see RealmStore). Every instance of one
// configuration shares the same objects; objects handed back by queries and copyToRealmOrUpdate are the stored ones.
package io.realm;

import android.os.Handler;

import io.realm.internal.Table;

import java.util.IdentityHashMap;

public class Realm extends BaseRealm {

    private static RealmConfiguration defaultConfiguration;

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        return new Realm(defaultConfiguration);
    }

    final RealmSchema schema;

    private Realm(RealmConfiguration configuration) {
        super(configuration, RealmStore.open(configuration));
        schema = new RealmSchema(store);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(store, clazz);
    }

    /**
     * Like insertOrUpdate and createObject, this works outside a write transaction, where Realm
     * throws IllegalStateException.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkIfValid();
        return store.copyOrUpdate(object, new IdentityHashMap<RealmModel, RealmModel>());
    }

    public void insertOrUpdate(RealmModel object) {
        checkIfValid();
        store.copyOrUpdate(object, new IdentityHashMap<RealmModel, RealmModel>());
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        return createObject(clazz, null);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkIfValid();
        return store.create(clazz, primaryKeyValue);
    }

    /**
     * Runs the transaction, then posts {@code onSuccess} to this thread's Looper as Realm does. The
     * transaction itself runs right away on this thread (the store is in memory, so it is quick), which
     * keeps the order of events fixed for a test that idles the main Looper.
     */
    public void executeTransactionAsync(Transaction transaction, final Transaction.OnSuccess onSuccess) {
        checkIfValid();
        Handler handler = new Handler();
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            commitTransaction();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess.onSuccess();
            }
        });
    }

    /**
     * No change listeners can be added to this stand-in, so there are none to remove.
     */
    public void removeAllChangeListeners() {
        checkIfValid();
    }

    Table getTable(Class<? extends RealmModel> clazz) {
        throw RealmStore.noTables();
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }
    }
}
