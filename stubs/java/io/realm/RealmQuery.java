// Stand-in for Realm Java's io.realm.RealmQuery: filters the stored objects of one class (see RealmStore).
// Conditions are ANDed; or() starts a new group of ANDed conditions, so "a.b.or().c" is "(a and b) or c".
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmModel> {

    private final RealmStore store;
    private final Class<E> clazz;
    private final List<List<Condition>> groups = new ArrayList<>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
        groups.add(new ArrayList<Condition>());
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return add(fieldName, value, false);
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<Condition>());
        return this;
    }

    public long count() {
        return findAll().size();
    }

    public E findFirst() {
        List<E> matches = matches();
        return matches.isEmpty() ? null : matches.get(0);
    }

    public RealmResults<E> findAll() {
        // The list is a snapshot taken now, where Realm's RealmResults are live and reflect later
        // writes.
        return new RealmResults<>(matches());
    }

    private RealmQuery<E> add(String fieldName, Object value, boolean equal) {
        groups.get(groups.size() - 1).add(new Condition(fieldName.split("\\."), value, equal));
        return this;
    }

    @SuppressWarnings("unchecked")
    private List<E> matches() {
        List<E> matches = new ArrayList<>();
        for (RealmModel object : store.all(clazz)) {
            for (List<Condition> group : groups) {
                if (matches(object, group)) {
                    matches.add((E) object);
                    break;
                }
            }
        }
        return matches;
    }

    private static boolean matches(RealmModel object, List<Condition> group) {
        for (Condition condition : group) {
            if (!condition.test(object)) {
                return false;
            }
        }
        return true;
    }

    private static final class Condition {
        private final String[] path;
        private final Object value;
        private final boolean equal;

        Condition(String[] path, Object value, boolean equal) {
            this.path = path;
            this.value = value;
            this.equal = equal;
        }

        /**
         * Through a link list ("chapters.downloadState") equality holds when any element matches.
         */
        boolean test(RealmModel object) {
            List<Object> values = new ArrayList<>();
            RealmStore.collect(object, path, 0, values);
            boolean any = false;
            for (Object v : values) {
                // A null field value or null argument throws a NullPointerException here, where
                // Realm compares null as a value.
                any |= ((Number) v).longValue() == ((Number) value).longValue();
            }
            return equal == any;
        }
    }
}
