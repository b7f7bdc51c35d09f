// Stand-in for Realm Java's io.realm.BaseRealm (in-memory io.realm stand-in, see RealmStore).
package io.realm;

public abstract class BaseRealm {

    final long threadId;
    final RealmConfiguration configuration;
    final RealmStore store;
    private boolean closed;

    BaseRealm(RealmConfiguration configuration, RealmStore store) {
        this.threadId = Thread.currentThread().getId();
        this.configuration = configuration;
        this.store = store;
    }

    /**
     * Starts a write transaction; another thread's transaction waits until this one is committed.
     */
    public void beginTransaction() {
        checkIfValid();
        store.writeLock.lock();
    }

    public void commitTransaction() {
        checkIfValid();
        store.writeLock.unlock();
    }

    public String getPath() {
        return configuration.getPath();
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Checks only whether this instance is closed, unlike Realm, which also throws when an
     * instance is used from another thread.
     */
    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    <E extends RealmModel> E get(Class<E> clazz, long rowIndex) {
        throw RealmStore.noTables();
    }
}
