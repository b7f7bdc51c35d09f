// Stand-in for Realm Java's (1.x) io.realm.internal.Table: the members the generated DChapterRealmProxy calls.
// The in-memory io.realm stand-in keeps model objects, not native tables, so no table is ever made and the
// static native writers refuse.
package io.realm.internal;

import io.realm.RealmFieldType;

/**
 * Abstract here, where Realm's Table is a concrete class backed by native code, so nothing here
 * can create one.
 */
public abstract class Table {

    public static final long NO_MATCH = -1;

    public abstract long addColumn(RealmFieldType type, String name, boolean isNullable);

    public abstract long addColumnLink(RealmFieldType type, String name, Table table);

    public abstract void addSearchIndex(long columnIndex);

    public abstract boolean hasSearchIndex(long columnIndex);

    public abstract void setPrimaryKey(String columnName);

    public abstract long getPrimaryKey();

    public abstract long getColumnIndex(String columnName);

    public abstract long getColumnCount();

    public abstract String getColumnName(long columnIndex);

    public abstract RealmFieldType getColumnType(long columnIndex);

    public abstract boolean isColumnNullable(long columnIndex);

    public abstract Table getLinkTarget(long columnIndex);

    public abstract boolean hasSameSchema(Table table);

    public abstract String getName();

    public abstract long findFirstLong(long columnIndex, long value);

    public abstract long findFirstNull(long columnIndex);

    public abstract UncheckedRow getUncheckedRow(long index);

    public abstract long getNativeTablePointer();

    public abstract void setLink(long columnIndex, long rowIndex, long value);

    /**
     * Each static native writer here only throws UnsupportedOperationException, where Realm writes
     * into the native table behind the pointer.
     */
    public static long nativeAddEmptyRow(long nativeTablePtr, long rows) {
        throw noNativeTables();
    }

    public static void nativeSetLong(long nativeTablePtr, long columnIndex, long rowIndex, long value) {
        throw noNativeTables();
    }

    public static void nativeSetString(long nativeTablePtr, long columnIndex, long rowIndex, String value) {
        throw noNativeTables();
    }

    public static void nativeSetNull(long nativeTablePtr, long columnIndex, long rowIndex) {
        throw noNativeTables();
    }

    public static void nativeSetTimestamp(long nativeTablePtr, long columnIndex, long rowIndex, long dateTimeValue) {
        throw noNativeTables();
    }

    public static void nativeSetLink(long nativeTablePtr, long columnIndex, long rowIndex, long value) {
        throw noNativeTables();
    }

    public static void nativeNullifyLink(long nativeTablePtr, long columnIndex, long rowIndex) {
        throw noNativeTables();
    }

    private static UnsupportedOperationException noNativeTables() {
        return new UnsupportedOperationException("the in-memory io.realm stand-in keeps model objects, not native tables");
    }
}
