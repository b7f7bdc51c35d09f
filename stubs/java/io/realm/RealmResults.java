// Stand-in for Realm Java's io.realm.RealmResults (in-memory io.realm stand-in, see RealmStore):
// the managed objects a query matched, as a snapshot taken when the query ran.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E extends RealmModel> extends ArrayList<E> {

    RealmResults(Collection<E> matches) {
        super(matches);
    }
}
