// Stand-in for Realm Java's (1.x) io.realm.internal.ImplicitTransaction, as the generated DChapterRealmProxy uses it.
// The in-memory io.realm stand-in keeps objects, not tables, so no transaction of this kind is ever made.
package io.realm.internal;

public abstract class ImplicitTransaction {

    public abstract boolean hasTable(String name);

    public abstract Table getTable(String name);

    public abstract String getPath();
}
