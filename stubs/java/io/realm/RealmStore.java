// Part of the in-memory io.realm stand-in (Realm itself needs native code no desktop JVM loads); not a Realm class.
// One store per configuration path lives as long as the process. It keeps the managed model objects themselves,
// per class and in insertion order, and reads and writes their fields by reflection. Writes are serialized by a
// lock held from beginTransaction to commitTransaction.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    /**
     * The store of this configuration, made on first use. A later configuration with a higher schema
     * version runs its migration over the objects kept so far, as Realm does for an older file.
     */
    static synchronized RealmStore open(RealmConfiguration configuration) {
        RealmStore store = STORES.get(configuration.getPath());
        if (store == null) {
            store = new RealmStore(configuration.getSchemaVersion());
            STORES.put(configuration.getPath(), store);
        } else if (store.schemaVersion < configuration.getSchemaVersion()) {
            DynamicRealm realm = new DynamicRealm(configuration, store);
            realm.beginTransaction();
            try {
                configuration.getMigration().migrate(realm, store.schemaVersion, configuration.getSchemaVersion());
            } finally {
                realm.commitTransaction();
            }
            store.schemaVersion = configuration.getSchemaVersion();
        }
        return store;
    }

    /**
     * The generated proxy code (io.realm.DChapterRealmProxy, DAlbumRealmProxy) works on native tables and rows;
     * this stand-in keeps objects instead, so that code path is not available.
     */
    static UnsupportedOperationException noTables() {
        return new UnsupportedOperationException("the in-memory io.realm stand-in keeps model objects, not tables and rows");
    }

    final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, List<RealmModel>> objects = new LinkedHashMap<>();
    private long schemaVersion;

    private RealmStore(long schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    synchronized List<RealmModel> all(Class<?> clazz) {
        List<RealmModel> list = objects.get(clazz);
        return list == null ? new ArrayList<RealmModel>() : new ArrayList<>(list);
    }

    synchronized Class<?> findClass(String simpleName) {
        for (Class<?> clazz : objects.keySet()) {
            if (clazz.getSimpleName().equals(simpleName)) {
                return clazz;
            }
        }
        return null;
    }

    <E extends RealmModel> E create(Class<E> clazz, Object primaryKey) {
        E object = newInstance(clazz);
        Field key = primaryKey(clazz);
        if (key != null && primaryKey != null) {
            setField(object, key, primaryKey);
        }
        // An object with a primary key already stored is added again; Realm throws
        // RealmPrimaryKeyConstraintException instead.
        add(object);
        return object;
    }

    /**
     * Copies an object and everything it links to into the store. An object with the primary key of a
     * stored one updates that one in place (so references to it see the change); the stored object is returned.
     * {@code copies} maps each object seen to its stored counterpart, which keeps cycles (album - chapters) finite.
     */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmModel> E copyOrUpdate(E object, Map<RealmModel, RealmModel> copies) {
        RealmModel target = copies.get(object);
        if (target != null) {
            return (E) target;
        }
        Class<?> clazz = object.getClass();
        Field key = primaryKey(clazz);
        if (((RealmObject) object).store == this) {
            target = object;
        } else if (key != null) {
            target = find(clazz, getField(object, key));
        }
        if (target == null) {
            target = (RealmModel) newInstance(clazz);
            if (key != null) {
                setField(target, key, getField(object, key));
            }
            add(target);
        }
        copies.put(object, target);
        for (Field field : fields(clazz)) {
            Object value = getField(object, field);
            if (value instanceof RealmModel) {
                value = copyOrUpdate((RealmModel) value, copies);
            } else if (value instanceof RealmList) {
                List<RealmModel> stored = new ArrayList<>();
                for (Object element : (RealmList<?>) value) {
                    stored.add(copyOrUpdate((RealmModel) element, copies));
                }
                RealmList<RealmModel> list = (RealmList<RealmModel>) getField(target, field);
                if (list == null) {
                    list = new RealmList<>();
                }
                list.clear();
                list.addAll(stored);
                value = list;
            }
            setField(target, field, value);
        }
        return (E) target;
    }

    /**
     * Removes the object, and every link and list entry pointing at it, as Realm does.
     */
    synchronized void delete(RealmModel object) {
        removeSame(objects.get(object.getClass()), object);
        for (List<RealmModel> others : objects.values()) {
            for (RealmModel other : others) {
                for (Field field : fields(other.getClass())) {
                    Object value = getField(other, field);
                    if (value == object) {
                        setField(other, field, null);
                    } else if (value instanceof RealmList) {
                        removeSame((RealmList<?>) value, object);
                    }
                }
            }
        }
        ((RealmObject) object).store = null;
        ((RealmObject) object).deleted = true;
    }

    private RealmModel find(Class<?> clazz, Object primaryKey) {
        Field key = primaryKey(clazz);
        for (RealmModel stored : all(clazz)) {
            if (primaryKey.equals(getField(stored, key))) {
                return stored;
            }
        }
        return null;
    }

    private synchronized void add(RealmModel object) {
        List<RealmModel> list = objects.get(object.getClass());
        if (list == null) {
            list = new ArrayList<>();
            objects.put(object.getClass(), list);
        }
        list.add(object);
        ((RealmObject) object).store = this;
    }

    private static void removeSame(List<?> list, Object object) {
        for (Iterator<?> iterator = list.iterator(); iterator.hasNext(); ) {
            if (iterator.next() == object) {
                iterator.remove();
            }
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create an instance of " + clazz.getName(), e);
        }
    }

    // ---- fields, by reflection ----

    /**
     * The persisted fields of a model class: its own and inherited ones below RealmObject,
     * except static and @Ignore fields.
     */
    static synchronized List<Field> fields(Class<?> clazz) {
        List<Field> fields = FIELDS.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName() + ".");
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object getField(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets a field; a boxed number goes into a wider primitive field (an Integer into a long).
     */
    static void setField(Object object, Field field, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The values at a field path such as "downloadState" or "chapters.downloadState"; a path through
     * a link list gives the values of every element.
     */
    static void collect(Object object, String[] path, int index, List<Object> out) {
        Object value = getField(object, field(object.getClass(), path[index]));
        if (index == path.length - 1) {
            out.add(value);
        } else {
            for (Object element : (List<?>) value) {
                collect(element, path, index + 1, out);
            }
        }
    }
}
