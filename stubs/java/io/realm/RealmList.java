// Stand-in for Realm Java's io.realm.RealmList (in-memory io.realm stand-in, see RealmStore):
// a plain list; a managed object's list holds managed objects.
package io.realm;

import java.util.ArrayList;

public class RealmList<E extends RealmModel> extends ArrayList<E> {
}
