// Stand-in for Realm Java's io.realm.internal.UncheckedRow (a Row handed out by Table.getUncheckedRow).
// The in-memory io.realm stand-in keeps objects, not tables, so no row is ever made.
package io.realm.internal;

public abstract class UncheckedRow implements Row {
}
