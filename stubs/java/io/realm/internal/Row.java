// Stand-in for Realm Java's io.realm.internal.Row, as the generated DChapterRealmProxy uses it.
package io.realm.internal;

import java.util.Date;

public interface Row {

    long getIndex();

    Table getTable();

    long getLong(long columnIndex);

    void setLong(long columnIndex, long value);

    String getString(long columnIndex);

    void setString(long columnIndex, String value);

    Date getDate(long columnIndex);

    void setDate(long columnIndex, Date date);

    boolean isNull(long columnIndex);

    void setNull(long columnIndex);

    boolean isNullLink(long columnIndex);

    long getLink(long columnIndex);

    void setLink(long columnIndex, long value);

    void nullifyLink(long columnIndex);
}
