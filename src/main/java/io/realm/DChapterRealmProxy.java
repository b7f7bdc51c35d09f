/*
 * Maps the DChapter model onto a Realm table: each managed instance is a proxy whose getters and
 * setters read and write one table row through a shared ProxyState, using column indexes cached in
 * DChapterColumnInfo. Static helpers create the table (initTable) or check an existing file
 * against the expected thirteen-column layout (validateTable), and build rows from a JSONObject or
 * a streaming JsonReader. They also copy unmanaged objects in (copyOrUpdate, copy, update), write
 * them straight through native table calls (insert, insertOrUpdate), and copy managed rows back
 * out (createDetachedCopy). The single album link is handled by delegating to DAlbumRealmProxy at
 * each of these steps, with identity caches so a shared or cyclic DAlbum is processed once.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.aldezo.base.download.realm.DAlbum;
import com.aldezo.base.download.realm.DChapter;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DChapterRealmProxy extends DChapter
        implements RealmObjectProxy, DChapterRealmProxyInterface {

    /**
     * Holds the column index of each of the thirteen DChapter fields, resolved once for a given
     * table so accessors can address columns by number instead of by name on every call.
     */
    static final class DChapterColumnInfo extends ColumnInfo {

        public final long idIndex;
        public final long course_idIndex;
        public final long cc_idIndex;
        public final long titleIndex;
        public final long charging_optionIndex;
        public final long preview_imageIndex;
        public final long video_lengthIndex;
        public final long chapter_titleIndex;
        public final long dateIndex;
        public final long albumIndex;
        public final long totalLengthIndex;
        public final long downloadStateIndex;
        public final long msgIndex;

        /**
         * Each index is resolved by field name against the given table, and the same value is
         * stored both in the typed field and in the name-to-index map handed to the base class.
         * Adding a model field needs a new entry here, in FIELD_NAMES, in initTable and in
         * validateTable, all with the same name.
         */
        DChapterColumnInfo(String path, Table table) {
            // Capacity 13 matches the number of entries put below.
            Map<String, Long> indicesMap = new HashMap<String, Long>(13);
            indicesMap.put("id", idIndex = getValidColumnIndex(path, table, "DChapter", "id"));
            indicesMap.put("course_id", course_idIndex = getValidColumnIndex(path, table, "DChapter", "course_id"));
            indicesMap.put("cc_id", cc_idIndex = getValidColumnIndex(path, table, "DChapter", "cc_id"));
            indicesMap.put("title", titleIndex = getValidColumnIndex(path, table, "DChapter", "title"));
            indicesMap.put("charging_option", charging_optionIndex = getValidColumnIndex(path, table, "DChapter", "charging_option"));
            indicesMap.put("preview_image", preview_imageIndex = getValidColumnIndex(path, table, "DChapter", "preview_image"));
            indicesMap.put("video_length", video_lengthIndex = getValidColumnIndex(path, table, "DChapter", "video_length"));
            indicesMap.put("chapter_title", chapter_titleIndex = getValidColumnIndex(path, table, "DChapter", "chapter_title"));
            indicesMap.put("date", dateIndex = getValidColumnIndex(path, table, "DChapter", "date"));
            indicesMap.put("album", albumIndex = getValidColumnIndex(path, table, "DChapter", "album"));
            indicesMap.put("totalLength", totalLengthIndex = getValidColumnIndex(path, table, "DChapter", "totalLength"));
            indicesMap.put("downloadState", downloadStateIndex = getValidColumnIndex(path, table, "DChapter", "downloadState"));
            indicesMap.put("msg", msgIndex = getValidColumnIndex(path, table, "DChapter", "msg"));
            // Publishes the name-to-index map through the ColumnInfo base class, so lookups by
            // field name resolve to the same indexes as the typed fields above.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Column indexes shared with every other proxy built from the same schema; cast from the
     * generic ColumnInfo in the constructor, so a ColumnInfo of another class fails with
     * ClassCastException there.
     */
    private final DChapterColumnInfo columnInfo;
    /**
     * Carries the owning Realm and the backing row; every accessor reads both from here, so they
     * must be set before first use.
     */
    private final ProxyState proxyState;
    /**
     * Field names in the same order as the columns added by initTable, exposed read-only through
     * getFieldNames.
     */
    private static final List<String> FIELD_NAMES;

    static {
        // Order here mirrors the column order in initTable and the checks in validateTable.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("course_id");
        fieldNames.add("cc_id");
        fieldNames.add("title");
        fieldNames.add("charging_option");
        fieldNames.add("preview_image");
        fieldNames.add("video_length");
        fieldNames.add("chapter_title");
        fieldNames.add("date");
        fieldNames.add("album");
        fieldNames.add("totalLength");
        fieldNames.add("downloadState");
        fieldNames.add("msg");
        // Wrapped unmodifiable so callers of getFieldNames cannot alter the shared list.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Only stores column info and an empty ProxyState; the Realm and row are attached afterwards
     * by the caller, as in createOrUpdateUsingJsonObject and copyOrUpdate.
     */
    DChapterRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (DChapterColumnInfo) columnInfo;
        this.proxyState = new ProxyState(DChapter.class, this);
    }

    @SuppressWarnings("cast")
    public long realmGet$id() {
        // Each accessor first calls checkIfValid on the owning Realm, so a read through a closed
        // Realm fails before touching the row.
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.idIndex);
    }

    /**
     * Writes go straight to the row, so they need an open write transaction on the owning Realm;
     * id is also the primary key column set up in initTable.
     */
    public void realmSet$id(long value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.idIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public long realmGet$course_id() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.course_idIndex);
    }

    public void realmSet$course_id(long value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.course_idIndex, (long) value);
    }

    public String realmGet$cc_id() {
        proxyState.getRealm$realm().checkIfValid();
        return (String) proxyState.getRow$realm().getString(columnInfo.cc_idIndex);
    }

    public void realmSet$cc_id(String value) {
        proxyState.getRealm$realm().checkIfValid();
        // A null string clears the column with setNull instead of passing null to setString; the
        // column is created nullable in initTable and validateTable insists it stays nullable.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.cc_idIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.cc_idIndex, (String) value);
    }

    public String realmGet$title() {
        proxyState.getRealm$realm().checkIfValid();
        return (String) proxyState.getRow$realm().getString(columnInfo.titleIndex);
    }

    public void realmSet$title(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.titleIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.titleIndex, (String) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$charging_option() {
        proxyState.getRealm$realm().checkIfValid();
        // The column stores a long; the int cast keeps only the low 32 bits, so a stored
        // 4294967297 would read back as 1.
        return (int) proxyState.getRow$realm().getLong(columnInfo.charging_optionIndex);
    }

    /**
     * The int is widened to long for storage, so every int value round-trips unchanged.
     */
    public void realmSet$charging_option(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.charging_optionIndex, (long) value);
    }

    public String realmGet$preview_image() {
        proxyState.getRealm$realm().checkIfValid();
        return (String) proxyState.getRow$realm().getString(columnInfo.preview_imageIndex);
    }

    public void realmSet$preview_image(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.preview_imageIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.preview_imageIndex, (String) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$video_length() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.video_lengthIndex);
    }

    public void realmSet$video_length(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.video_lengthIndex, (long) value);
    }

    public String realmGet$chapter_title() {
        proxyState.getRealm$realm().checkIfValid();
        return (String) proxyState.getRow$realm().getString(columnInfo.chapter_titleIndex);
    }

    public void realmSet$chapter_title(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chapter_titleIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.chapter_titleIndex, (String) value);
    }

    public java.util.Date realmGet$date() {
        proxyState.getRealm$realm().checkIfValid();
        // The null flag is checked first so a cleared date column maps to a Java null rather than
        // being passed to getDate.
        if (proxyState.getRow$realm().isNull(columnInfo.dateIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.dateIndex);
    }

    public void realmSet$date(java.util.Date value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dateIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.dateIndex, value);
    }

    public DAlbum realmGet$album() {
        proxyState.getRealm$realm().checkIfValid();
        // An unset link means no album; the getter returns null without touching the DAlbum table.
        if (proxyState.getRow$realm().isNullLink(columnInfo.albumIndex)) {
            return null;
        }
        // getLink yields the row index in the DAlbum table, and realm.get wraps that row in a
        // DAlbum proxy; a new proxy object is built on every call.
        return (DAlbum) proxyState.getRealm$realm().get(DAlbum.class, proxyState.getRow$realm().getLink(columnInfo.albumIndex));
    }

    /**
     * Setting null clears the link; a non-null value must already be a managed DAlbum in this same
     * Realm, since only its row index is stored, so an unmanaged DAlbum has to be copied in first.
     */
    public void realmSet$album(DAlbum value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.albumIndex);
            return;
        }
        // A deleted or closed target would leave nothing to link to, so it is rejected with
        // IllegalArgumentException.
        if (!RealmObject.isValid((RealmModel) value)) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        // Compared by instance: a DAlbum from another Realm instance is rejected even when both
        // refer to the same file.
        if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        // The link stores only the target's row index, taken from the target proxy's own row.
        proxyState.getRow$realm().setLink(columnInfo.albumIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }

    @SuppressWarnings("cast")
    public long realmGet$totalLength() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.totalLengthIndex);
    }

    public void realmSet$totalLength(long value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.totalLengthIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$downloadState() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.downloadStateIndex);
    }

    public void realmSet$downloadState(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.downloadStateIndex, (long) value);
    }

    public String realmGet$msg() {
        proxyState.getRealm$realm().checkIfValid();
        return (String) proxyState.getRow$realm().getString(columnInfo.msgIndex);
    }

    public void realmSet$msg(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.msgIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.msgIndex, (String) value);
    }

    /**
     * Creates the DChapter table with all thirteen columns when the transaction does not have it
     * yet, otherwise returns the existing table untouched. String and date columns are created
     * nullable, the integer columns not; no existing table is checked here, which is left to
     * validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_DChapter")) {
            Table table = transaction.getTable("class_DChapter");
            table.addColumn(RealmFieldType.INTEGER, "id", false);
            table.addColumn(RealmFieldType.INTEGER, "course_id", false);
            table.addColumn(RealmFieldType.STRING, "cc_id", true);
            table.addColumn(RealmFieldType.STRING, "title", true);
            table.addColumn(RealmFieldType.INTEGER, "charging_option", false);
            table.addColumn(RealmFieldType.STRING, "preview_image", true);
            table.addColumn(RealmFieldType.INTEGER, "video_length", false);
            table.addColumn(RealmFieldType.STRING, "chapter_title", true);
            table.addColumn(RealmFieldType.DATE, "date", true);
            // The link column needs its target table to exist, so the DAlbum table is created
            // first when missing.
            if (!transaction.hasTable("class_DAlbum")) {
                DAlbumRealmProxy.initTable(transaction);
            }
            // Added after date and before totalLength, keeping column order aligned with
            // FIELD_NAMES and DChapterColumnInfo.
            table.addColumnLink(RealmFieldType.OBJECT, "album", transaction.getTable("class_DAlbum"));
            table.addColumn(RealmFieldType.INTEGER, "totalLength", false);
            table.addColumn(RealmFieldType.INTEGER, "downloadState", false);
            table.addColumn(RealmFieldType.STRING, "msg", true);
            // id is given a search index and then made the primary key; validateTable later
            // requires both, so removing either here makes every later open fail validation.
            table.addSearchIndex(table.getColumnIndex("id"));
            table.setPrimaryKey("id");
            return table;
        }
        return transaction.getTable("class_DChapter");
    }

    /**
     * Compares an existing DChapter table with the expected layout and returns the resolved column
     * indexes when everything matches. Any difference, whether the class is missing, the column
     * count differs or a field has the wrong type, nullability, index or link target, throws
     * RealmMigrationNeededException with the file path; the one exception is null data in a
     * nullable id column, which throws IllegalStateException.
     */
    public static DChapterColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_DChapter")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The DChapter class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_DChapter");
        // Exactly 13 columns are required, so both an extra and a dropped column are reported here
        // before any single field is examined.
        if (table.getColumnCount() != 13) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 13 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Builds a name-to-type map over columns 0 to 12, so each field below is found by name
        // regardless of its position in the file.
        for (long i = 0; i < 13; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Column indexes are resolved before the per-field checks so nullability and index checks
        // below can address columns by number.
        final DChapterColumnInfo columnInfo = new DChapterColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("id") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'id' in existing Realm file.");
        }
        // A nullable id column is accepted only if no row holds null in it; findFirstNull
        // returning NO_MATCH means none does.
        if (table.isColumnNullable(columnInfo.idIndex) && table.findFirstNull(columnInfo.idIndex) != Table.NO_MATCH) {
            throw new IllegalStateException("Cannot migrate an object with null value in field 'id'. Either maintain the same type for primary key field 'id', or remove the object with null value before migration.");
        }
        // The table's primary key column must be the one named id, not merely a column with that
        // name.
        if (table.getPrimaryKey() != table.getColumnIndex("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
        }
        // The search index on id is required as well, matching what initTable sets up.
        if (!table.hasSearchIndex(table.getColumnIndex("id"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("course_id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'course_id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("course_id") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'course_id' in existing Realm file.");
        }
        // Primitive fields (long and int) must map to non-nullable columns, since a null could not
        // be returned from a primitive getter.
        if (table.isColumnNullable(columnInfo.course_idIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'course_id' does support null values in the existing Realm file. Use corresponding boxed type for field 'course_id' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("cc_id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'cc_id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("cc_id") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'cc_id' in existing Realm file.");
        }
        // Reference-typed fields (String and Date) must map to nullable columns, matching the
        // nullable flag used in initTable.
        if (!table.isColumnNullable(columnInfo.cc_idIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'cc_id' is required. Either set @Required to field 'cc_id' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("title")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'title' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("title") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'title' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.titleIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'title' is required. Either set @Required to field 'title' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("charging_option")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'charging_option' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("charging_option") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'charging_option' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.charging_optionIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'charging_option' does support null values in the existing Realm file. Use corresponding boxed type for field 'charging_option' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("preview_image")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'preview_image' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("preview_image") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'preview_image' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.preview_imageIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'preview_image' is required. Either set @Required to field 'preview_image' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("video_length")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'video_length' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("video_length") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'video_length' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.video_lengthIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'video_length' does support null values in the existing Realm file. Use corresponding boxed type for field 'video_length' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chapter_title")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'chapter_title' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chapter_title") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'chapter_title' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chapter_titleIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'chapter_title' is required. Either set @Required to field 'chapter_title' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("date")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'date' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("date") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'date' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.dateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'date' is required. Either set @Required to field 'date' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("album")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'album' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // The album column must be an object link; its target is checked separately below.
        if (columnTypes.get("album") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'DAlbum' for field 'album'");
        }
        // The link target class must exist in this file before its schema can be compared.
        if (!transaction.hasTable("class_DAlbum")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_DAlbum' for field 'album'");
        }
        Table table_1 = transaction.getTable("class_DAlbum");
        // Compares the schema of the table the album column actually points at with the DAlbum
        // table found by name; a mismatch means the link targets some other class.
        if (!table.getLinkTarget(columnInfo.albumIndex).hasSameSchema(table_1)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'album': '" + table.getLinkTarget(columnInfo.albumIndex).getName() + "' expected - was '" + table_1.getName() + "'");
        }
        if (!columnTypes.containsKey("totalLength")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'totalLength' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("totalLength") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'totalLength' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.totalLengthIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'totalLength' does support null values in the existing Realm file. Use corresponding boxed type for field 'totalLength' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("downloadState")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'downloadState' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("downloadState") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'downloadState' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.downloadStateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'downloadState' does support null values in the existing Realm file. Use corresponding boxed type for field 'downloadState' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("msg")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'msg' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("msg") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'msg' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.msgIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'msg' is required. Either set @Required to field 'msg' or migrate using RealmObjectSchema.setNullable().");
        }
        // Returned only after every field has passed; callers use it as the column info for all
        // DChapter proxies of this Realm.
        return columnInfo;

    }

    /**
     * Name of the backing table; the class_ prefix matches the name used in initTable and
     * validateTable.
     */
    public static String getTableName() {
        return "class_DChapter";
    }

    /**
     * Returns the shared unmodifiable list built in the static block.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or updates one DChapter from a JSONObject and returns it managed. With update set, an
     * existing row with the same id is reused; otherwise a new object is created with the JSON id
     * as its primary key. Only keys present in the JSON are written, so absent keys leave existing
     * values or defaults. A JSON null for a primitive field throws IllegalArgumentException after
     * the row has already been obtained, so the caller's transaction holds a partly written
     * object.
     */
    @SuppressWarnings("cast")
    public static DChapter createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        DChapter obj = null;
        // The lookup only runs when updating; with update false every call creates a new object.
        if (update) {
            Table table = realm.getTable(DChapter.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // An explicit null id skips the lookup, leaving rowIndex at NO_MATCH so a new object
            // is created below.
            if (!json.isNull("id")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
            }
            // A match is wrapped in a fresh proxy whose Realm and row are set directly, so no new
            // row is added; the row is taken unchecked because the index came straight from the
            // table lookup.
            if (rowIndex != Table.NO_MATCH) {
                obj = new DChapterRealmProxy(realm.schema.getColumnInfo(DChapter.class));
                ((RealmObjectProxy) obj).realmGet$proxyState().setRealm$realm(realm);
                ((RealmObjectProxy) obj).realmGet$proxyState().setRow$realm(table.getUncheckedRow(rowIndex));
            }
        }
        // Reached when not updating or when no row has this id; for example update true with id 42
        // absent from the table creates a new object keyed 42.
        if (obj == null) {
            // The createObject call used depends on whether the id key is present, present but
            // null, or absent, so the primary key value is supplied at creation when the JSON has
            // one.
            if (json.has("id")) {
                if (json.isNull("id")) {
                    obj = (DChapterRealmProxy) realm.createObject(DChapter.class, null);
                } else {
                    obj = (DChapterRealmProxy) realm.createObject(DChapter.class, json.getLong("id"));
                }
            } else {
                obj = (DChapterRealmProxy) realm.createObject(DChapter.class);
            }
        }
        // id is written again even when it was used as the creation key; a null id reaching here
        // throws, including after the null-key createObject above.
        if (json.has("id")) {
            if (json.isNull("id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
            } else {
                ((DChapterRealmProxyInterface) obj).realmSet$id((long) json.getLong("id"));
            }
        }
        if (json.has("course_id")) {
            if (json.isNull("course_id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field course_id to null.");
            } else {
                ((DChapterRealmProxyInterface) obj).realmSet$course_id((long) json.getLong("course_id"));
            }
        }
        if (json.has("cc_id")) {
            if (json.isNull("cc_id")) {
                ((DChapterRealmProxyInterface) obj).realmSet$cc_id(null);
            } else {
                ((DChapterRealmProxyInterface) obj).realmSet$cc_id((String) json.getString("cc_id"));
            }
        }
        if (json.has("title")) {
            if (json.isNull("title")) {
                ((DChapterRealmProxyInterface) obj).realmSet$title(null);
            } else {
                ((DChapterRealmProxyInterface) obj).realmSet$title((String) json.getString("title"));
            }
        }
        if (json.has("charging_option")) {
            if (json.isNull("charging_option")) {
                throw new IllegalArgumentException("Trying to set non-nullable field charging_option to null.");
            } else {
                ((DChapterRealmProxyInterface) obj).realmSet$charging_option((int) json.getInt("charging_option"));
            }
        }
        if (json.has("preview_image")) {
            if (json.isNull("preview_image")) {
                ((DChapterRealmProxyInterface) obj).realmSet$preview_image(null);
            } else {
                ((DChapterRealmProxyInterface) obj).realmSet$preview_image((String) json.getString("preview_image"));
            }
        }
        if (json.has("video_length")) {
            if (json.isNull("video_length")) {
                throw new IllegalArgumentException("Trying to set non-nullable field video_length to null.");
            } else {
                ((DChapterRealmProxyInterface) obj).realmSet$video_length((int) json.getInt("video_length"));
            }
        }
        if (json.has("chapter_title")) {
            if (json.isNull("chapter_title")) {
                ((DChapterRealmProxyInterface) obj).realmSet$chapter_title(null);
            } else {
                ((DChapterRealmProxyInterface) obj).realmSet$chapter_title((String) json.getString("chapter_title"));
            }
        }
        if (json.has("date")) {
            if (json.isNull("date")) {
                ((DChapterRealmProxyInterface) obj).realmSet$date(null);
            } else {
                // The date may arrive as a string, parsed by JsonUtils.stringToDate, or as a
                // number taken as milliseconds since the epoch, e.g. 1000 becomes one second past
                // 1970-01-01T00:00:00Z.
                Object timestamp = json.get("date");
                if (timestamp instanceof String) {
                    ((DChapterRealmProxyInterface) obj).realmSet$date(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((DChapterRealmProxyInterface) obj).realmSet$date(new Date(json.getLong("date")));
                }
            }
        }
        // A nested album object is built by DAlbumRealmProxy with the same update flag, so with
        // update true an album with a matching key is reused rather than duplicated.
        if (json.has("album")) {
            if (json.isNull("album")) {
                ((DChapterRealmProxyInterface) obj).realmSet$album(null);
            } else {
                // getJSONObject requires the album value to be a JSON object; any other type
                // throws JSONException.
                DAlbum albumObj = DAlbumRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("album"), update);
                ((DChapterRealmProxyInterface) obj).realmSet$album(albumObj);
            }
        }
        if (json.has("totalLength")) {
            if (json.isNull("totalLength")) {
                throw new IllegalArgumentException("Trying to set non-nullable field totalLength to null.");
            } else {
                ((DChapterRealmProxyInterface) obj).realmSet$totalLength((long) json.getLong("totalLength"));
            }
        }
        if (json.has("downloadState")) {
            if (json.isNull("downloadState")) {
                throw new IllegalArgumentException("Trying to set non-nullable field downloadState to null.");
            } else {
                ((DChapterRealmProxyInterface) obj).realmSet$downloadState((int) json.getInt("downloadState"));
            }
        }
        if (json.has("msg")) {
            if (json.isNull("msg")) {
                ((DChapterRealmProxyInterface) obj).realmSet$msg(null);
            } else {
                ((DChapterRealmProxyInterface) obj).realmSet$msg((String) json.getString("msg"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a newly created DChapter, always adding a new
     * row; there is no update path here. The reader must be positioned at the start of an object
     * and is left just past its end. A null for a primitive field throws IllegalArgumentException
     * with the row already created.
     */
    @SuppressWarnings("cast")
    public static DChapter createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // Created without a primary key argument; id is written only if the stream later contains
        // it.
        DChapter obj = realm.createObject(DChapter.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // The null token is consumed before throwing so the reader is not left pointing at
                // it.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
                } else {
                    ((DChapterRealmProxyInterface) obj).realmSet$id((long) reader.nextLong());
                }
            } else if (name.equals("course_id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field course_id to null.");
                } else {
                    ((DChapterRealmProxyInterface) obj).realmSet$course_id((long) reader.nextLong());
                }
            } else if (name.equals("cc_id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DChapterRealmProxyInterface) obj).realmSet$cc_id(null);
                } else {
                    ((DChapterRealmProxyInterface) obj).realmSet$cc_id((String) reader.nextString());
                }
            } else if (name.equals("title")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DChapterRealmProxyInterface) obj).realmSet$title(null);
                } else {
                    ((DChapterRealmProxyInterface) obj).realmSet$title((String) reader.nextString());
                }
            } else if (name.equals("charging_option")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field charging_option to null.");
                } else {
                    ((DChapterRealmProxyInterface) obj).realmSet$charging_option((int) reader.nextInt());
                }
            } else if (name.equals("preview_image")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DChapterRealmProxyInterface) obj).realmSet$preview_image(null);
                } else {
                    ((DChapterRealmProxyInterface) obj).realmSet$preview_image((String) reader.nextString());
                }
            } else if (name.equals("video_length")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field video_length to null.");
                } else {
                    ((DChapterRealmProxyInterface) obj).realmSet$video_length((int) reader.nextInt());
                }
            } else if (name.equals("chapter_title")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DChapterRealmProxyInterface) obj).realmSet$chapter_title(null);
                } else {
                    ((DChapterRealmProxyInterface) obj).realmSet$chapter_title((String) reader.nextString());
                }
            } else if (name.equals("date")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DChapterRealmProxyInterface) obj).realmSet$date(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((DChapterRealmProxyInterface) obj).realmSet$date(new Date(timestamp));
                    }
                } else {
                    ((DChapterRealmProxyInterface) obj).realmSet$date(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("album")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DChapterRealmProxyInterface) obj).realmSet$album(null);
                } else {
                    // The nested object is read from the same reader, so DAlbumRealmProxy consumes
                    // the album's braces before this loop asks for the next name.
                    DAlbum albumObj = DAlbumRealmProxy.createUsingJsonStream(realm, reader);
                    ((DChapterRealmProxyInterface) obj).realmSet$album(albumObj);
                }
            } else if (name.equals("totalLength")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field totalLength to null.");
                } else {
                    ((DChapterRealmProxyInterface) obj).realmSet$totalLength((long) reader.nextLong());
                }
            } else if (name.equals("downloadState")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field downloadState to null.");
                } else {
                    ((DChapterRealmProxyInterface) obj).realmSet$downloadState((int) reader.nextInt());
                }
            } else if (name.equals("msg")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DChapterRealmProxyInterface) obj).realmSet$msg(null);
                } else {
                    ((DChapterRealmProxyInterface) obj).realmSet$msg((String) reader.nextString());
                }
            } else {
                // Names not matching any field are skipped with their whole value, so extra JSON
                // keys do not fail the import.
                reader.skipValue();
            }
        }
        // Consumes the closing brace so the caller can keep reading after this object.
        reader.endObject();
        return obj;
    }

    /**
     * Entry point for bringing a DChapter into this Realm. With update true and an existing row
     * holding the same id, that row is overwritten through update; otherwise a new row is created
     * through copy. The cache maps source objects to their managed counterparts and is shared with
     * nested calls, so an object reachable twice becomes one row.
     */
    public static DChapter copyOrUpdate(Realm realm, DChapter object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A proxy bound to a Realm on another thread is rejected with IllegalArgumentException
        // before any lookup.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // A proxy already managed by a Realm with the same file path is returned as it is; nothing
        // is copied.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        // The same source object seen earlier in this operation maps to the managed object already
        // produced for it.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (DChapter) cachedRealmObject;
        }
        DChapter realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(DChapter.class);
            long pkColumnIndex = table.getPrimaryKey();
            // The id is read from the source object; for example update true with id 42 already
            // stored finds that row and goes to update.
            long rowIndex = table.findFirstLong(pkColumnIndex, ((DChapterRealmProxyInterface) object).realmGet$id());
            if (rowIndex != Table.NO_MATCH) {
                realmObject = new DChapterRealmProxy(realm.schema.getColumnInfo(DChapter.class));
                ((RealmObjectProxy) realmObject).realmGet$proxyState().setRealm$realm(realm);
                ((RealmObjectProxy) realmObject).realmGet$proxyState().setRow$realm(table.getUncheckedRow(rowIndex));
                // Cached before update runs so a path leading back to this chapter through album
                // reuses the same managed object.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No row with this id exists, so the call falls through to copy even though update
                // was requested.
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new managed DChapter keyed by newObject's id and copies every field across. The
     * cache is checked first and filled before the album is followed, so shared or cyclic
     * references resolve to one managed object. Creating a row with an id that already exists is
     * left to createObject.
     */
    public static DChapter copy(Realm realm, DChapter newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (DChapter) cachedRealmObject;
        } else {
            // The primary key is given at creation; the realmSet$id call just below writes the
            // same value again.
            DChapter realmObject = realm.createObject(DChapter.class, ((DChapterRealmProxyInterface) newObject).realmGet$id());
            // Registered before the album is handled so a DAlbum that leads back to this chapter
            // finds it in the cache.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((DChapterRealmProxyInterface) realmObject).realmSet$id(((DChapterRealmProxyInterface) newObject).realmGet$id());
            ((DChapterRealmProxyInterface) realmObject).realmSet$course_id(((DChapterRealmProxyInterface) newObject).realmGet$course_id());
            ((DChapterRealmProxyInterface) realmObject).realmSet$cc_id(((DChapterRealmProxyInterface) newObject).realmGet$cc_id());
            ((DChapterRealmProxyInterface) realmObject).realmSet$title(((DChapterRealmProxyInterface) newObject).realmGet$title());
            ((DChapterRealmProxyInterface) realmObject).realmSet$charging_option(((DChapterRealmProxyInterface) newObject).realmGet$charging_option());
            ((DChapterRealmProxyInterface) realmObject).realmSet$preview_image(((DChapterRealmProxyInterface) newObject).realmGet$preview_image());
            ((DChapterRealmProxyInterface) realmObject).realmSet$video_length(((DChapterRealmProxyInterface) newObject).realmGet$video_length());
            ((DChapterRealmProxyInterface) realmObject).realmSet$chapter_title(((DChapterRealmProxyInterface) newObject).realmGet$chapter_title());
            ((DChapterRealmProxyInterface) realmObject).realmSet$date(((DChapterRealmProxyInterface) newObject).realmGet$date());
            // The album is taken from the cache when it was already copied in this operation,
            // otherwise copied or updated through DAlbumRealmProxy with the same update flag; a
            // null album clears the link.
            DAlbum albumObj = ((DChapterRealmProxyInterface) newObject).realmGet$album();
            if (albumObj != null) {
                DAlbum cachealbum = (DAlbum) cache.get(albumObj);
                if (cachealbum != null) {
                    ((DChapterRealmProxyInterface) realmObject).realmSet$album(cachealbum);
                } else {
                    ((DChapterRealmProxyInterface) realmObject).realmSet$album(DAlbumRealmProxy.copyOrUpdate(realm, albumObj, update, cache));
                }
            } else {
                ((DChapterRealmProxyInterface) realmObject).realmSet$album(null);
            }
            ((DChapterRealmProxyInterface) realmObject).realmSet$totalLength(((DChapterRealmProxyInterface) newObject).realmGet$totalLength());
            ((DChapterRealmProxyInterface) realmObject).realmSet$downloadState(((DChapterRealmProxyInterface) newObject).realmGet$downloadState());
            ((DChapterRealmProxyInterface) realmObject).realmSet$msg(((DChapterRealmProxyInterface) newObject).realmGet$msg());
            return realmObject;
        }
    }

    /**
     * Writes one DChapter as a new row using native table calls, without creating proxies, and
     * returns the new row index. Null strings, a null date and a null album are not written, so
     * those columns keep whatever a fresh row holds. The cache maps each written object to its row
     * index and is shared with DAlbumRealmProxy.insert.
     */
    public static long insert(Realm realm, DChapter object, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(DChapter.class);
        long tableNativePtr = table.getNativeTablePointer();
        DChapterColumnInfo columnInfo = (DChapterColumnInfo) realm.schema.getColumnInfo(DChapter.class);
        // One empty row is appended; its index is the target of every write below.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
        // Cached right after the row exists so a nested album insert that refers back to this
        // chapter can reuse the index.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.idIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$id());
        Table.nativeSetLong(tableNativePtr, columnInfo.course_idIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$course_id());
        String realmGet$cc_id = ((DChapterRealmProxyInterface) object).realmGet$cc_id();
        if (realmGet$cc_id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cc_idIndex, rowIndex, realmGet$cc_id);
        }
        String realmGet$title = ((DChapterRealmProxyInterface) object).realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.charging_optionIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$charging_option());
        String realmGet$preview_image = ((DChapterRealmProxyInterface) object).realmGet$preview_image();
        if (realmGet$preview_image != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.preview_imageIndex, rowIndex, realmGet$preview_image);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.video_lengthIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$video_length());
        String realmGet$chapter_title = ((DChapterRealmProxyInterface) object).realmGet$chapter_title();
        if (realmGet$chapter_title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chapter_titleIndex, rowIndex, realmGet$chapter_title);
        }
        java.util.Date realmGet$date = ((DChapterRealmProxyInterface) object).realmGet$date();
        if (realmGet$date != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.dateIndex, rowIndex, realmGet$date.getTime());
        }
        DAlbum albumObj = ((DChapterRealmProxyInterface) object).realmGet$album();
        if (albumObj != null) {
            // A DAlbum already written in this operation is linked by its cached row index instead
            // of being inserted a second time.
            Long cacheItemIndexalbum = cache.get(albumObj);
            if (cacheItemIndexalbum == null) {
                cacheItemIndexalbum = DAlbumRealmProxy.insert(realm, albumObj, cache);
            }
            // Only a row index is stored, so the album row must exist in the DAlbum table before
            // this call.
            Table.nativeSetLink(tableNativePtr, columnInfo.albumIndex, rowIndex, cacheItemIndexalbum);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.totalLengthIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$totalLength());
        Table.nativeSetLong(tableNativePtr, columnInfo.downloadStateIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$downloadState());
        String realmGet$msg = ((DChapterRealmProxyInterface) object).realmGet$msg();
        if (realmGet$msg != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.msgIndex, rowIndex, realmGet$msg);
        }
        return rowIndex;
    }

    /**
     * Same row writing as the single-object insert, applied to each object of the iterator; each
     * object must be a DChapter or the cast fails. Column info and the table pointer are looked up
     * once for the whole batch.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(DChapter.class);
        long tableNativePtr = table.getNativeTablePointer();
        DChapterColumnInfo columnInfo = (DChapterColumnInfo) realm.schema.getColumnInfo(DChapter.class);
        DChapter object = null;
        while (objects.hasNext()) {
            object = (DChapter) objects.next();
            // Objects already in the cache, such as duplicates in the iterator or chapters written
            // through an album, are skipped, so each object yields at most one row.
            if(!cache.containsKey(object)) {
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.idIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$id());
                Table.nativeSetLong(tableNativePtr, columnInfo.course_idIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$course_id());
                String realmGet$cc_id = ((DChapterRealmProxyInterface) object).realmGet$cc_id();
                if (realmGet$cc_id != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cc_idIndex, rowIndex, realmGet$cc_id);
                }
                String realmGet$title = ((DChapterRealmProxyInterface) object).realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.charging_optionIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$charging_option());
                String realmGet$preview_image = ((DChapterRealmProxyInterface) object).realmGet$preview_image();
                if (realmGet$preview_image != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.preview_imageIndex, rowIndex, realmGet$preview_image);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.video_lengthIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$video_length());
                String realmGet$chapter_title = ((DChapterRealmProxyInterface) object).realmGet$chapter_title();
                if (realmGet$chapter_title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chapter_titleIndex, rowIndex, realmGet$chapter_title);
                }
                java.util.Date realmGet$date = ((DChapterRealmProxyInterface) object).realmGet$date();
                if (realmGet$date != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.dateIndex, rowIndex, realmGet$date.getTime());
                }
                DAlbum albumObj = ((DChapterRealmProxyInterface) object).realmGet$album();
                if (albumObj != null) {
                    Long cacheItemIndexalbum = cache.get(albumObj);
                    if (cacheItemIndexalbum == null) {
                        cacheItemIndexalbum = DAlbumRealmProxy.insert(realm, albumObj, cache);
                    }
                    // Here the link is set through the Table object rather than the native static
                    // call used in the single-object insert.
                    table.setLink(columnInfo.albumIndex, rowIndex, cacheItemIndexalbum);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.totalLengthIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$totalLength());
                Table.nativeSetLong(tableNativePtr, columnInfo.downloadStateIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$downloadState());
                String realmGet$msg = ((DChapterRealmProxyInterface) object).realmGet$msg();
                if (realmGet$msg != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.msgIndex, rowIndex, realmGet$msg);
                }
            }
        }
    }

    /**
     * Writes one DChapter by primary key: the row with the same id is overwritten if found,
     * otherwise a new row is appended with that id. Unlike insert, null strings, a null date and a
     * null album are written explicitly as null, so stale values in an existing row are cleared.
     * Returns the row index used, which is also cached for the object.
     */
    public static long insertOrUpdate(Realm realm, DChapter object, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(DChapter.class);
        long tableNativePtr = table.getNativeTablePointer();
        DChapterColumnInfo columnInfo = (DChapterColumnInfo) realm.schema.getColumnInfo(DChapter.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        // The primitive id is boxed here, so the value is always non-null and the lookup below
        // always runs.
        Long primaryKeyValue = ((DChapterRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = table.findFirstLong(pkColumnIndex, ((DChapterRealmProxyInterface) object).realmGet$id());
        }
        // No row has this id, so a new row is appended and its primary key written before the
        // other columns.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
            if (primaryKeyValue != null) {
                Table.nativeSetLong(tableNativePtr, pkColumnIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$id());
            }
        }
        // Cached before the album is written so a cycle back to this chapter resolves to this row.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.idIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$id());
        Table.nativeSetLong(tableNativePtr, columnInfo.course_idIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$course_id());
        String realmGet$cc_id = ((DChapterRealmProxyInterface) object).realmGet$cc_id();
        if (realmGet$cc_id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cc_idIndex, rowIndex, realmGet$cc_id);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cc_idIndex, rowIndex);
        }
        String realmGet$title = ((DChapterRealmProxyInterface) object).realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.charging_optionIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$charging_option());
        String realmGet$preview_image = ((DChapterRealmProxyInterface) object).realmGet$preview_image();
        if (realmGet$preview_image != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.preview_imageIndex, rowIndex, realmGet$preview_image);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.preview_imageIndex, rowIndex);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.video_lengthIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$video_length());
        String realmGet$chapter_title = ((DChapterRealmProxyInterface) object).realmGet$chapter_title();
        if (realmGet$chapter_title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chapter_titleIndex, rowIndex, realmGet$chapter_title);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chapter_titleIndex, rowIndex);
        }
        java.util.Date realmGet$date = ((DChapterRealmProxyInterface) object).realmGet$date();
        if (realmGet$date != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.dateIndex, rowIndex, realmGet$date.getTime());
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dateIndex, rowIndex);
        }
        DAlbum albumObj = ((DChapterRealmProxyInterface) object).realmGet$album();
        if (albumObj != null) {
            Long cacheItemIndexalbum = cache.get(albumObj);
            if (cacheItemIndexalbum == null) {
                // A missing album is written with DAlbumRealmProxy.insertOrUpdate, so an album
                // with a matching key is overwritten rather than added again.
                cacheItemIndexalbum = DAlbumRealmProxy.insertOrUpdate(realm, albumObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.albumIndex, rowIndex, cacheItemIndexalbum);
        } else {
            // A null album removes any link the existing row already had.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.albumIndex, rowIndex);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.totalLengthIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$totalLength());
        Table.nativeSetLong(tableNativePtr, columnInfo.downloadStateIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$downloadState());
        String realmGet$msg = ((DChapterRealmProxyInterface) object).realmGet$msg();
        if (realmGet$msg != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.msgIndex, rowIndex, realmGet$msg);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.msgIndex, rowIndex);
        }
        return rowIndex;
    }

    /**
     * Applies the single-object insertOrUpdate logic to each object of the iterator, looking up
     * the table, column info and primary key column once for the batch.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(DChapter.class);
        long tableNativePtr = table.getNativeTablePointer();
        DChapterColumnInfo columnInfo = (DChapterColumnInfo) realm.schema.getColumnInfo(DChapter.class);
        long pkColumnIndex = table.getPrimaryKey();
        DChapter object = null;
        while (objects.hasNext()) {
            object = (DChapter) objects.next();
            // Objects already processed in this operation are skipped, so a repeated chapter is
            // written only once per call.
            if(!cache.containsKey(object)) {
                long rowIndex = Table.NO_MATCH;
                Long primaryKeyValue = ((DChapterRealmProxyInterface) object).realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = table.findFirstLong(pkColumnIndex, ((DChapterRealmProxyInterface) object).realmGet$id());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
                    if (primaryKeyValue != null) {
                        Table.nativeSetLong(tableNativePtr, pkColumnIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$id());
                    }
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.idIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$id());
                Table.nativeSetLong(tableNativePtr, columnInfo.course_idIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$course_id());
                String realmGet$cc_id = ((DChapterRealmProxyInterface) object).realmGet$cc_id();
                if (realmGet$cc_id != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cc_idIndex, rowIndex, realmGet$cc_id);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.cc_idIndex, rowIndex);
                }
                String realmGet$title = ((DChapterRealmProxyInterface) object).realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.charging_optionIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$charging_option());
                String realmGet$preview_image = ((DChapterRealmProxyInterface) object).realmGet$preview_image();
                if (realmGet$preview_image != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.preview_imageIndex, rowIndex, realmGet$preview_image);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.preview_imageIndex, rowIndex);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.video_lengthIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$video_length());
                String realmGet$chapter_title = ((DChapterRealmProxyInterface) object).realmGet$chapter_title();
                if (realmGet$chapter_title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chapter_titleIndex, rowIndex, realmGet$chapter_title);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.chapter_titleIndex, rowIndex);
                }
                java.util.Date realmGet$date = ((DChapterRealmProxyInterface) object).realmGet$date();
                if (realmGet$date != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.dateIndex, rowIndex, realmGet$date.getTime());
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dateIndex, rowIndex);
                }
                DAlbum albumObj = ((DChapterRealmProxyInterface) object).realmGet$album();
                if (albumObj != null) {
                    Long cacheItemIndexalbum = cache.get(albumObj);
                    if (cacheItemIndexalbum == null) {
                        cacheItemIndexalbum = DAlbumRealmProxy.insertOrUpdate(realm, albumObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.albumIndex, rowIndex, cacheItemIndexalbum);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.albumIndex, rowIndex);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.totalLengthIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$totalLength());
                Table.nativeSetLong(tableNativePtr, columnInfo.downloadStateIndex, rowIndex, ((DChapterRealmProxyInterface) object).realmGet$downloadState());
                String realmGet$msg = ((DChapterRealmProxyInterface) object).realmGet$msg();
                if (realmGet$msg != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.msgIndex, rowIndex, realmGet$msg);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.msgIndex, rowIndex);
                }
            }
        }
    }

    /**
     * Copies a managed DChapter into a new unmanaged DChapter, following the album link up to
     * maxDepth levels. currentDepth counts links followed so far from the root; past maxDepth, and
     * for a null object, the result is null. The cache maps each managed object to its copy and
     * the shallowest depth it was copied at, so shared objects share one copy.
     */
    public static DChapter createDetachedCopy(DChapter realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // For example with maxDepth 0 the chapter itself is copied at depth 0, but its album is
        // requested at depth 1 and comes back null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        DChapter unmanagedObject;
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse the cached object, refilling it when it is now reached at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (DChapter) cachedObject.object;
            } else {
                // The existing copy is reused and refilled, and minDepth lowered so later visits
                // at this depth or deeper return it as is.
                unmanagedObject = (DChapter) cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            // A first visit creates the copy and caches it before following the album, so a cycle
            // back to this chapter returns this copy.
            unmanagedObject = new DChapter();
            cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((DChapterRealmProxyInterface) unmanagedObject).realmSet$id(((DChapterRealmProxyInterface) realmObject).realmGet$id());
        ((DChapterRealmProxyInterface) unmanagedObject).realmSet$course_id(((DChapterRealmProxyInterface) realmObject).realmGet$course_id());
        ((DChapterRealmProxyInterface) unmanagedObject).realmSet$cc_id(((DChapterRealmProxyInterface) realmObject).realmGet$cc_id());
        ((DChapterRealmProxyInterface) unmanagedObject).realmSet$title(((DChapterRealmProxyInterface) realmObject).realmGet$title());
        ((DChapterRealmProxyInterface) unmanagedObject).realmSet$charging_option(((DChapterRealmProxyInterface) realmObject).realmGet$charging_option());
        ((DChapterRealmProxyInterface) unmanagedObject).realmSet$preview_image(((DChapterRealmProxyInterface) realmObject).realmGet$preview_image());
        ((DChapterRealmProxyInterface) unmanagedObject).realmSet$video_length(((DChapterRealmProxyInterface) realmObject).realmGet$video_length());
        ((DChapterRealmProxyInterface) unmanagedObject).realmSet$chapter_title(((DChapterRealmProxyInterface) realmObject).realmGet$chapter_title());
        ((DChapterRealmProxyInterface) unmanagedObject).realmSet$date(((DChapterRealmProxyInterface) realmObject).realmGet$date());

        // Deep copy of album
        ((DChapterRealmProxyInterface) unmanagedObject).realmSet$album(DAlbumRealmProxy.createDetachedCopy(((DChapterRealmProxyInterface) realmObject).realmGet$album(), currentDepth + 1, maxDepth, cache));

        ((DChapterRealmProxyInterface) unmanagedObject).realmSet$totalLength(((DChapterRealmProxyInterface) realmObject).realmGet$totalLength());
        ((DChapterRealmProxyInterface) unmanagedObject).realmSet$downloadState(((DChapterRealmProxyInterface) realmObject).realmGet$downloadState());
        ((DChapterRealmProxyInterface) unmanagedObject).realmSet$msg(((DChapterRealmProxyInterface) realmObject).realmGet$msg());
        // Every field has been set, with album null when it was unset or beyond maxDepth.
        return unmanagedObject;
    }

    /**
     * Overwrites every field of the managed realmObject with newObject's values, except id, which
     * is the key both were matched on in copyOrUpdate. Returns the same managed object.
     */
    static DChapter update(Realm realm, DChapter realmObject, DChapter newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((DChapterRealmProxyInterface) realmObject).realmSet$course_id(((DChapterRealmProxyInterface) newObject).realmGet$course_id());
        ((DChapterRealmProxyInterface) realmObject).realmSet$cc_id(((DChapterRealmProxyInterface) newObject).realmGet$cc_id());
        ((DChapterRealmProxyInterface) realmObject).realmSet$title(((DChapterRealmProxyInterface) newObject).realmGet$title());
        ((DChapterRealmProxyInterface) realmObject).realmSet$charging_option(((DChapterRealmProxyInterface) newObject).realmGet$charging_option());
        ((DChapterRealmProxyInterface) realmObject).realmSet$preview_image(((DChapterRealmProxyInterface) newObject).realmGet$preview_image());
        ((DChapterRealmProxyInterface) realmObject).realmSet$video_length(((DChapterRealmProxyInterface) newObject).realmGet$video_length());
        ((DChapterRealmProxyInterface) realmObject).realmSet$chapter_title(((DChapterRealmProxyInterface) newObject).realmGet$chapter_title());
        ((DChapterRealmProxyInterface) realmObject).realmSet$date(((DChapterRealmProxyInterface) newObject).realmGet$date());
        // The album reuses a managed object from the cache when there is one, otherwise goes
        // through DAlbumRealmProxy.copyOrUpdate with update forced to true; a null album clears
        // the link.
        DAlbum albumObj = ((DChapterRealmProxyInterface) newObject).realmGet$album();
        if (albumObj != null) {
            DAlbum cachealbum = (DAlbum) cache.get(albumObj);
            if (cachealbum != null) {
                ((DChapterRealmProxyInterface) realmObject).realmSet$album(cachealbum);
            } else {
                ((DChapterRealmProxyInterface) realmObject).realmSet$album(DAlbumRealmProxy.copyOrUpdate(realm, albumObj, true, cache));
            }
        } else {
            ((DChapterRealmProxyInterface) realmObject).realmSet$album(null);
        }
        ((DChapterRealmProxyInterface) realmObject).realmSet$totalLength(((DChapterRealmProxyInterface) newObject).realmGet$totalLength());
        ((DChapterRealmProxyInterface) realmObject).realmSet$downloadState(((DChapterRealmProxyInterface) newObject).realmGet$downloadState());
        ((DChapterRealmProxyInterface) realmObject).realmSet$msg(((DChapterRealmProxyInterface) newObject).realmGet$msg());
        // The managed instance passed in, now holding newObject's values.
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid proxy yields a fixed text instead of reading fields, since every getter would
        // fail its checkIfValid call.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Produces text of the form DChapter = [{id:1},{course_id:2},...]; null references are
        // printed as the word null.
        StringBuilder stringBuilder = new StringBuilder("DChapter = [");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{course_id:");
        stringBuilder.append(realmGet$course_id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cc_id:");
        stringBuilder.append(realmGet$cc_id() != null ? realmGet$cc_id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{title:");
        stringBuilder.append(realmGet$title() != null ? realmGet$title() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{charging_option:");
        stringBuilder.append(realmGet$charging_option());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{preview_image:");
        stringBuilder.append(realmGet$preview_image() != null ? realmGet$preview_image() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{video_length:");
        stringBuilder.append(realmGet$video_length());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chapter_title:");
        stringBuilder.append(realmGet$chapter_title() != null ? realmGet$chapter_title() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{date:");
        stringBuilder.append(realmGet$date() != null ? realmGet$date() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{album:");
        // The album is shown only as DAlbum or null; its fields are not printed.
        stringBuilder.append(realmGet$album() != null ? "DAlbum" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{totalLength:");
        stringBuilder.append(realmGet$totalLength());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{downloadState:");
        stringBuilder.append(realmGet$downloadState());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{msg:");
        stringBuilder.append(realmGet$msg() != null ? realmGet$msg() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Gives Realm access to this proxy's Realm and row.
     */
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes on the Realm file path, table name and row index, so two proxies for the same row of
     * the same file give the same hash.
     */
    @Override
    public int hashCode() {
        // Reads the path and row without a validity check, so the proxy must have both set before
        // hashing.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The long index is folded to an int by XORing its halves; for example 5 contributes 5,
        // while 4294967297 folds to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }
}
