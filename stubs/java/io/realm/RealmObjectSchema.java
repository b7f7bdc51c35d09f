// Stand-in for Realm Java's io.realm.RealmObjectSchema (in-memory io.realm stand-in, see RealmStore).
package io.realm;

public class RealmObjectSchema {

    private final RealmStore store;
    private final Class<?> clazz;

    RealmObjectSchema(RealmStore store, Class<?> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    /**
     * The stored objects are instances of the model class, which already declares every field,
     * so there is nothing to add.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        for (RealmModel object : store.all(clazz)) {
            function.apply(new DynamicRealmObject(object));
        }
        return this;
    }

    public interface Function {
        void apply(DynamicRealmObject obj);
    }
}
