// Stand-in for the app's backend: the in-memory store of StubServer, seeded from /stub-seed.json.
// Rows are Gson JsonObjects; keys starting with "_" are internal links that are never sent, and
// values starting with /img/, /uploads/ or /web/ are sent as absolute URLs of the server itself.
package com.aldezo.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class StubStore {

    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final Map<String, List<JsonObject>> mTables = new HashMap<String, List<JsonObject>>();
    final List<JsonElement> areas = new ArrayList<JsonElement>();
    /** Base URL of the current request, used to make absolute URLs. */
    String base = "";

    StubStore() {
        JsonObject root = JsonParser.parseReader(new InputStreamReader(
                StubStore.class.getResourceAsStream("/stub-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            if (!entry.getValue().isJsonArray()) {
                continue;
            }
            if (entry.getKey().equals("areas")) {
                for (JsonElement e : entry.getValue().getAsJsonArray()) {
                    areas.add(e);
                }
                continue;
            }
            List<JsonObject> rows = table(entry.getKey());
            for (JsonElement e : entry.getValue().getAsJsonArray()) {
                rows.add(e.getAsJsonObject());
            }
        }
    }

    List<JsonObject> table(String name) {
        List<JsonObject> rows = mTables.get(name);
        if (rows == null) {
            rows = new ArrayList<JsonObject>();
            mTables.put(name, rows);
        }
        return rows;
    }

    JsonObject find(String table, String idField, long id) {
        for (JsonObject row : table(table)) {
            if (num(row, idField) == id) {
                return row;
            }
        }
        return null;
    }

    List<JsonObject> where(String table, String field, long value) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : table(table)) {
            if (num(row, field) == value) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Adds the row with the next free id in idField. */
    JsonObject insert(String table, String idField, JsonObject row) {
        long max = 0;
        for (JsonObject r : table(table)) {
            max = Math.max(max, num(r, idField));
        }
        row.addProperty(idField, max + 1);
        table(table).add(row);
        return row;
    }

    static long num(JsonObject row, String field) {
        JsonElement e = row.get(field);
        if (e == null || !e.isJsonPrimitive()) {
            return 0;
        }
        try {
            return e.getAsLong();
        } catch (NumberFormatException ex) {
            return (long) e.getAsDouble();
        }
    }

    static double dbl(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || !e.isJsonPrimitive() ? 0 : e.getAsDouble();
    }

    static String str(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean has(JsonObject row, String arrayField, long value) {
        JsonElement e = row.get(arrayField);
        if (e != null && e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) {
                if (v.getAsLong() == value) {
                    return true;
                }
            }
        }
        return false;
    }

    static void inc(JsonObject row, String field, int by) {
        row.addProperty(field, num(row, field) + by);
    }

    static String now() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    static JsonArray ids(List<Long> ids) {
        JsonArray array = new JsonArray();
        for (Long id : ids) {
            array.add(id);
        }
        return array;
    }

    /** The client's copy of a row: internal keys dropped, server paths made absolute. */
    JsonElement out(JsonElement e) {
        if (e == null) {
            return JsonNull.INSTANCE;
        }
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                if (!entry.getKey().startsWith("_")) {
                    copy.add(entry.getKey(), out(entry.getValue()));
                }
            }
            return copy;
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                copy.add(out(item));
            }
            return copy;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/img/") || s.startsWith("/uploads/") || s.startsWith("/web/")) {
                return new JsonPrimitive(base + s);
            }
        }
        return e;
    }

    JsonObject outObj(JsonObject row) {
        return out(row).getAsJsonObject();
    }

    // ---- users

    JsonObject userRow(long id) {
        return find("users", "id", id);
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : table("users")) {
            if (str(u, "phone_number").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** The User object as nested everywhere, or JSON null for an unknown id. */
    JsonElement user(long id) {
        JsonObject row = userRow(id);
        if (row == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject u = outObj(row);
        u.addProperty("user_fans", where("follows", "follow_user_id", id).size());
        u.addProperty("user_follow", where("follows", "user_id", id).size());
        int courses = 0;
        for (JsonObject c : table("courses")) {
            if (num(c, "_studio") == id || num(c, "_instructor") == id) {
                courses++;
            }
        }
        u.addProperty("course_num", courses);
        for (String flag : new String[]{"main_notify", "invited_notify", "course_comment_notify", "comment_notify", "support_notify"}) {
            if (!u.has(flag)) {
                u.addProperty(flag, 1);
            }
        }
        return u;
    }

    /** The user with the private token_value, for the user themself. */
    JsonObject me(JsonObject row) {
        if (str(row, "_token").isEmpty()) {
            row.addProperty("_token", UUID.randomUUID().toString().replace("-", ""));
        }
        JsonObject u = user(num(row, "id")).getAsJsonObject();
        u.addProperty("token_value", str(row, "_token"));
        return u;
    }

    boolean follows(long userId, long otherId) {
        for (JsonObject f : table("follows")) {
            if (num(f, "user_id") == userId && num(f, "follow_user_id") == otherId) {
                return true;
            }
        }
        return false;
    }

    /** 1 I follow, 2 not, 3 mutual, 4 they follow me. */
    int followStatus(long me, long other) {
        boolean a = follows(me, other), b = follows(other, me);
        return a && b ? 3 : a ? 1 : b ? 4 : 2;
    }

    // ---- categories and keywords

    JsonElement category(long id) {
        JsonObject row = find("categories", "id", id);
        return row == null ? JsonNull.INSTANCE : out(row);
    }

    /** True if the row's category is filter or one of its sub-categories (0 = all). */
    boolean inCategory(long category, long filter) {
        if (filter == 0 || category == filter) {
            return true;
        }
        JsonObject row = find("categories", "id", category);
        return row != null && num(row, "parent_id") == filter;
    }

    /** True if the row carries any of the keyword ids (an empty list matches all). */
    static boolean anyKeyword(JsonObject row, List<Long> keywords) {
        if (keywords.isEmpty()) {
            return true;
        }
        for (Long k : keywords) {
            if (has(row, "_keywords", k)) {
                return true;
            }
        }
        return false;
    }

    // ---- courses and chapters

    JsonObject course(JsonObject row) {
        JsonObject c = outObj(row);
        long id = num(row, "id");
        JsonObject cat = find("categories", "id", num(row, "_category"));
        c.add("category_object", cat == null ? JsonNull.INSTANCE : out(cat));
        c.addProperty("category", cat == null ? "" : str(cat, "name"));
        c.add("studio", user(num(row, "_studio")));
        c.add("instructor", user(num(row, "_instructor")));
        JsonObject studio = userRow(num(row, "_studio"));
        c.addProperty("studio_id", studio == null ? "" : str(studio, "nickname"));
        List<JsonObject> chapters = chapters(id);
        int length = 0;
        for (JsonObject ch : chapters) {
            length += num(ch, "video_length");
        }
        c.addProperty("chapter_num", chapters.size());
        c.addProperty("video_length", length);
        c.addProperty("play_length", length);
        if (!chapters.isEmpty()) {
            c.addProperty("last_chapter_id", num(chapters.get(chapters.size() - 1), "id"));
        }
        StringBuilder names = new StringBuilder();
        JsonElement kws = row.get("_keywords");
        if (kws != null) {
            for (JsonElement k : kws.getAsJsonArray()) {
                JsonObject kw = find("keywords", "id", k.getAsLong());
                if (kw != null) {
                    names.append(names.length() > 0 ? "," : "").append(str(kw, "name"));
                }
            }
        }
        c.addProperty("keyword", names.toString());
        c.addProperty("share_link", base + "/web/course?id=" + id);
        return c;
    }

    List<JsonObject> chapters(long courseId) {
        List<JsonObject> rows = where("chapters", "course_id", courseId);
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(num(a, "priority"), num(b, "priority"));
            }
        });
        return rows;
    }

    JsonObject chapter(JsonObject row, long userId) {
        JsonObject ch = outObj(row);
        JsonObject course = find("courses", "id", num(row, "course_id"));
        long studio = course == null ? 0 : num(course, "_studio");
        ch.addProperty("chapter_title", str(row, "title"));
        ch.add("studio_id", user(studio));
        ch.add("instructor_id", user(course == null ? 0 : num(course, "_instructor")));
        boolean subscribed = false;
        for (JsonObject s : where("subscriptions", "user_id", userId)) {
            subscribed |= num(s, "studio_id") == studio;
        }
        ch.addProperty("subscription_status", userId != 0 && subscribed ? 1 : 2);
        int played = 0;
        for (JsonObject h : where("history", "_user", userId)) {
            if (num(h, "chapter_id") == num(row, "id")) {
                played = (int) num(h, "stop_length");
            }
        }
        ch.addProperty("play_length", played);
        return ch;
    }

    // ---- ordering and paging

    /** Newest first by create_time (the format sorts as text), then by id. */
    static void sortNewest(List<JsonObject> rows, final String idField) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = str(b, "create_time").compareTo(str(a, "create_time"));
                return c != 0 ? c : Long.compare(num(b, idField), num(a, idField));
            }
        });
    }

    static void sortBy(List<JsonObject> rows, final String field, final String idField) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Double.compare(dbl(b, field), dbl(a, field));
                return c != 0 ? c : Long.compare(num(b, idField), num(a, idField));
            }
        });
    }

    /** items[page*limit : page*limit+limit] */
    static <T> List<T> page(List<T> rows, long page, long limit) {
        if (limit <= 0) {
            limit = 20;
        }
        int from = (int) Math.min(rows.size(), Math.max(0, page) * limit);
        int to = (int) Math.min(rows.size(), from + limit);
        return new ArrayList<T>(rows.subList(from, to));
    }

    /** The limit rows after the one whose idField is lastId (0, or an unknown id, = from the top). */
    static List<JsonObject> after(List<JsonObject> rows, String idField, long lastId, long limit) {
        int from = 0;
        if (lastId > 0) {
            for (int i = 0; i < rows.size(); i++) {
                if (num(rows.get(i), idField) == lastId) {
                    from = i + 1;
                    break;
                }
            }
        }
        if (limit <= 0) {
            limit = 20;
        }
        int to = (int) Math.min(rows.size(), from + limit);
        return new ArrayList<JsonObject>(rows.subList(Math.min(from, to), to));
    }
}
