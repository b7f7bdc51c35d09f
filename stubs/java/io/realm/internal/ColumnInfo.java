// Stand-in for Realm Java's io.realm.internal.ColumnInfo, as the generated DChapterRealmProxy uses it
// (its nested DChapterColumnInfo maps field names to the table's column indexes).
package io.realm.internal;

import io.realm.exceptions.RealmMigrationNeededException;

import java.util.Map;

public abstract class ColumnInfo {

    protected final long getValidColumnIndex(String realmPath, Table table, String className, String columnName) {
        long columnIndex = table.getColumnIndex(columnName);
        if (columnIndex == -1) {
            throw new RealmMigrationNeededException(realmPath,
                    "Field '" + columnName + "' not found for type " + className);
        }
        return columnIndex;
    }

    /**
     * Nothing looks columns up by name here, so the map is not kept.
     */
    protected final void setIndicesMap(Map<String, Long> indicesMap) {
    }
}
