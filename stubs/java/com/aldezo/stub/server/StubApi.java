// Stand-in for the app's backend: the /rest/... endpoints of StubServer. Every answer is the ReturnInfo envelope
// {"data": ..., "option": {"status", "message", "errorCode"}} ("0" = success), except the bare list of get-area.
package com.aldezo.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import static com.aldezo.stub.server.StubStore.num;
import static com.aldezo.stub.server.StubStore.str;

class StubApi {

    static class Upload {
        final String filename;
        final byte[] data;

        Upload(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    private static class Failure extends RuntimeException {
        Failure(String message) {
            super(message);
        }
    }

    /** Request parameters, looked up by name; "null" counts as absent. */
    private static class P {
        final Map<String, String> map;

        P(Map<String, String> map) {
            this.map = map;
        }

        String s(String key) {
            String v = map.get(key);
            return v == null || v.equals("null") ? "" : v.trim();
        }

        long l(String key) {
            String v = s(key);
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(v);
                } catch (NumberFormatException e2) {
                    return 0;
                }
            }
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        List<Long> ids(String key) {
            List<Long> ids = new ArrayList<Long>();
            for (String part : s(key).split(",")) {
                try {
                    ids.add(Long.parseLong(part.trim()));
                } catch (NumberFormatException e) {
                    // not an id
                }
            }
            return ids;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final StubStore db;
    private final Map<String, String> mSmsCodes = new ConcurrentHashMap<String, String>();
    private final Map<String, byte[]> mUploads = new ConcurrentHashMap<String, byte[]>();
    private final Random mRandom = new SecureRandom();

    StubApi(StubStore store) {
        db = store;
    }

    String getSmsCode(String phone) {
        return mSmsCodes.get(phone);
    }

    byte[] getUpload(String path) {
        return mUploads.get(path);
    }

    synchronized String getDeviceToken(String phone) {
        return str(db.userByPhone(phone), "_device_token");
    }

    synchronized String handle(String path, Map<String, String> params, Upload upload, String base) {
        db.base = base;
        try {
            JsonElement answer = route(path, new P(params), upload);
            return answer == null ? fail("no such endpoint: " + path) : GSON.toJson(answer);
        } catch (Failure f) {
            return fail(f.getMessage());
        }
    }

    static JsonObject ok(JsonElement data) {
        JsonObject option = new JsonObject();
        option.addProperty("status", "0");
        option.addProperty("message", "ok");
        option.addProperty("errorCode", "0");
        JsonObject envelope = new JsonObject();
        envelope.add("data", data == null ? JsonNull.INSTANCE : data);
        envelope.add("option", option);
        return envelope;
    }

    static String fail(String message) {
        JsonObject option = new JsonObject();
        option.addProperty("status", "1");
        option.addProperty("message", message);
        option.addProperty("errorCode", "1");
        JsonObject envelope = new JsonObject();
        envelope.add("data", JsonNull.INSTANCE);
        envelope.add("option", option);
        return GSON.toJson(envelope);
    }

    private JsonElement route(String path, P p, Upload upload) {
        switch (path) {
            // account
            case "/rest/user/send-phone-verify-code": return sendCode(p);
            case "/rest/user/login": return login(p);
            case "/rest/user/logout": return ok(null);
            case "/rest/user/get-user-info": return userInfo(p);
            case "/rest/user/update-device-token": return deviceToken(p);
            case "/rest/user/upload-image": return upload(p, upload);
            case "/rest/user-follow/post-follow": return follow(p, true);
            case "/rest/user-follow/del-follow": return follow(p, false);
            case "/rest/user-follow/get-follow-list": return followList(p);
            case "/rest/subscription/post-subscription": return subscribe(p, true);
            case "/rest/subscription/del-subscription": return subscribe(p, false);
            case "/rest/subscription/get-subscription-list": return subscriptions(p);
            case "/rest/subscription/get-subscription-chapter": return subscriptionChapters(p);
            case "/rest/user/get-unread-count": return unread(p);
            case "/rest/user/update-notify": return notifySetting(p);
            // home tabs and courses
            case "/rest/course-v3/get-banner-list": return banners(p.l("banner_type"));
            case "/rest/gallery/get-banner-list": return banners(4);
            case "/rest/category-v2/get-category-list": return categories(p);
            case "/rest/category/get-category-list": return channels(p.l("type"));
            case "/rest/evaluation/get-evaluation-category": return channels(2);
            case "/rest/keyword-v2/get-keyword-list": return keywords(p);
            case "/rest/user/get-studio-list": return usersOfRole(3, 0, 1000);
            case "/rest/course/get-course-filter": return courseFilterV1(p);
            case "/rest/course-v2/get-course-filter": return courseFilterV2(p);
            case "/rest/course-v2/get-course": return course(p);
            case "/rest/course-v2/get-course-search": return courseSearch(p);
            case "/rest/search/get-seach-list": return hotSearch();
            case "/rest/course-chapter/get-course-chapter": return chapters(p);
            case "/rest/comment/post-comment": return postComment(p);
            case "/rest/comment/get-comment-list": return comments(p);
            case "/rest/comment/get-my-comment-list": return seen(p, "course_comment", myComments(p));
            case "/rest/chapter-stat/post-chapter-stat": return postPlay(p);
            case "/rest/chapter-stat/get-chapter-stat": return playHistory(p);
            // gallery
            case "/rest/gallery/get-gallery": return gallery(p);
            case "/rest/gallery/get-gallery-one": return galleryOne(p);
            case "/rest/gallery/add-read": return galleryRead(p);
            case "/rest/gallery/get-myphoto": return myGallery(p);
            case "/rest/gallery/del-myphoto": return delMyGallery(p);
            case "/rest/gallery/set-myphoto": return collect(p);
            // shop
            case "/rest/commodity/get-publishing-company-list": return usersOfRole(4, p.l("page"), p.l("limit"));
            case "/rest/commodity/get-main-list": return goodsList(p);
            case "/rest/commodity/get-commodity-one": return goodsDetail(p);
            case "/rest/commodity/get-in-pack": return packGoods(p);
            case "/rest/commodity/get-pack-list": return packs(p);
            case "/rest/commodity/add-bookmark": return addBookmark(p);
            case "/rest/commodity/get-bookmark-list": return bookmarks(p);
            case "/rest/commodity/del-bookmark": return delBookmark(p);
            case "/rest/commodity/add-shopping-cart": return addCart(p);
            case "/rest/commodity/add-shopping-cart-list": return addCartList(p);
            case "/rest/commodity/get-shopping-cart-list": return cart(p);
            case "/rest/commodity/del-shopping-cart": return delCart(p);
            case "/rest/commodity/order-check": return orderCheck(p);
            case "/rest/commodity/add-order": return addOrder(p);
            case "/rest/commodity/look-order-list": return orders(p);
            case "/rest/commodity/upd-order": return updateOrder(p);
            case "/rest/commodity/del-order": return delOrder(p);
            case "/rest/commodity/get-area": return areas();
            case "/rest/commodity/get-myphoto": return myPaintings(p);
            case "/rest/commodity/del-myphoto": return delMyPainting(p);
            // statuses (evaluations)
            case "/rest/evaluation-v2/get-evaluation-list": return statusFeed(p);
            case "/rest/evaluation/get-my-evaluation": return myStatuses(p);
            case "/rest/evaluation/post-evaluation": return postStatus(p);
            case "/rest/evaluation-comment/post-comment": return postStatusComment(p);
            case "/rest/evaluation-comment/get-instructor-comment-list": return teacherThreads(p);
            case "/rest/evaluation-comment/get-student-comment-list": return studentComments(p);
            case "/rest/user-like/post-user-like": return like(p);
            case "/rest/evaluation-comment/get-instructor-ranking": return teacherRanking(p);
            case "/rest/evaluation/get-recent-invited-instructor": return recentTeachers(p);
            case "/rest/evaluation/get-evaluation-filter": return filterStatuses(p);
            case "/rest/evaluation/get-invitation-evaluation": return seen(p, "invitation", invitations(p));
            case "/rest/evaluation-comment/get-evaluation-comment": return seen(p, "comment", replies(p));
            case "/rest/user-like/get-comment-user-like": return seen(p, "userlike", supports(p));
            // lives, vip, news, discovery
            case "/rest/cc-live/get-cc-list": return lives(p);
            case "/rest/cc-live/post-update-live": return createLive(p);
            case "/rest/gensee-live/get-gensee-id": return liveInfo(p);
            case "/rest/gensee-live/get-class-hour": return lessons();
            case "/rest/gensee-live/post-add-live": return addTrailer(p);
            case "/rest/gensee-live/look-live": return canWatch(p);
            case "/rest/gensee-live/create-live-true": return ok(null);
            case "/rest/gensee-live/create-herald-true": return canCreateTrailer(p);
            case "/rest/gensee-live/post-start-or-end-live": return liveState(p);
            case "/cc/live/login": return ccLogin(p);
            case "/rest/user-vip-price/get-vip-price": return ok(outList(db.table("prices")));
            case "/rest/user/validate-invite-code": return inviteCode(p);
            case "/rest/user-vip-sales/get-user-vip-sales": return vipSales(p);
            case "/rest/headline/get-headline-list": return newsList(p);
            case "/rest/headline/get-headline": return news(p);
            case "/rest/found/get-found-list": return ok(outList(db.table("discovery")));
            // payment
            case "/rest/pay/alipay-sign": return aliPaySign(p);
            case "/rest/pay/wechat-prepay-vip": return weChatPrepay(vipTrade(requireUser(p), parseJson(p.s("attach"))));
            case "/rest/pay/wechat-prepay-shop": return weChatPrepay(shopTrade(requireUser(p), p.s("order_code")));
            case "/rest/pay/notify": return payNotify(p);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private JsonArray outList(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(db.out(row));
        }
        return array;
    }

    private JsonObject requireUser(P p) {
        JsonObject user = db.userRow(p.l("user_id"));
        if (user == null) {
            throw new Failure("请先登录");
        }
        return user;
    }

    private static JsonObject parseJson(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Failure("bad JSON parameter");
        }
    }

    // ---------------------------------------------------------------- account

    private JsonElement sendCode(P p) {
        String phone = p.s("phone_number");
        if (phone.isEmpty()) {
            throw new Failure("请输入手机号");
        }
        int digits = 4 + mRandom.nextInt(3);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            sb.append(mRandom.nextInt(10));
        }
        String code = sb.toString();
        mSmsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return ok(null);
    }

    /** Phone number plus the SMS code last sent to it, which this uses up; an unknown number becomes a new student. */
    private JsonElement login(P p) {
        String phone = p.s("phone_number");
        String code = mSmsCodes.get(phone);
        if (phone.isEmpty() || code == null || !code.equals(p.s("code")) || !mSmsCodes.remove(phone, code)) {
            throw new Failure("验证码错误");
        }
        JsonObject user = db.userByPhone(phone);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
            user.addProperty("phone_number", phone);
            user.addProperty("user_role", 1);
            user.addProperty("studio_id", 0);
            user.addProperty("province", "");
            user.addProperty("gender", 0);
            user.addProperty("is_vip", 0);
            user.addProperty("create_time", StubStore.now());
            db.insert("users", "id", user);
            user.addProperty("profile_pic", "/img/avatar-" + num(user, "id") + ".png");
            user.addProperty("invite_code", String.format(Locale.US, "U%05d", num(user, "id")));
        }
        return ok(db.me(user));
    }

    private JsonElement userInfo(P p) {
        JsonObject user = db.userRow(p.l("user_id"));
        if (user == null) {
            throw new Failure("用户不存在");
        }
        long me = p.l("my_id");
        if (me == 0 || me == num(user, "id")) {
            return ok(db.me(user));
        }
        JsonObject u = db.user(num(user, "id")).getAsJsonObject();
        u.addProperty("follow_status", db.followStatus(me, num(user, "id")));
        return ok(u);
    }

    private JsonElement deviceToken(P p) {
        JsonObject user = requireUser(p);
        user.addProperty("_device_token", p.s("device_token"));
        return ok(null);
    }

    private JsonElement upload(P p, Upload upload) {
        if (upload == null || upload.data.length == 0) {
            throw new Failure("没有文件");
        }
        String source = p.s("source").replaceAll("[^A-Za-z0-9_/-]", "").replaceAll("^/+", "");
        if (!source.isEmpty() && !source.endsWith("/")) {
            source += "/";
        }
        String name = upload.filename.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/uploads/" + source + (mUploads.size() + 1) + "_" + name;
        mUploads.put(path, upload.data);
        JsonObject attachment = new JsonObject();
        attachment.addProperty("file", db.base + path);
        return ok(attachment);
    }

    private JsonElement follow(P p, boolean on) {
        JsonObject user = requireUser(p);
        long me = num(user, "id"), other = p.l("follow_user_id");
        if (db.userRow(other) == null || other == me) {
            throw new Failure("用户不存在");
        }
        List<JsonObject> follows = db.table("follows");
        for (int i = follows.size() - 1; i >= 0; i--) {
            if (num(follows.get(i), "user_id") == me && num(follows.get(i), "follow_user_id") == other) {
                if (on) {
                    return ok(null);
                }
                follows.remove(i);
            }
        }
        if (on) {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", me);
            row.addProperty("follow_user_id", other);
            row.addProperty("create_time", StubStore.now());
            db.insert("follows", "id", row);
        }
        return ok(null);
    }

    /** type 1: whom user_id follows; type 2: user_id's fans. status is relative to user_id. */
    private JsonElement followList(P p) {
        long userId = p.l("user_id");
        boolean fans = p.l("type") == 2;
        List<JsonObject> rows = db.where("follows", fans ? "follow_user_id" : "user_id", userId);
        StubStore.sortBy(rows, "id", "id");
        JsonArray array = new JsonArray();
        for (JsonObject row : StubStore.after(rows, "id", p.l("last_id"), p.l("limit"))) {
            JsonObject d = db.outObj(row);
            long other = num(row, fans ? "user_id" : "follow_user_id");
            d.addProperty("status", db.followStatus(userId, other));
            d.add("display_user_id", db.user(other));
            array.add(d);
        }
        return ok(array);
    }

    private JsonElement subscribe(P p, boolean on) {
        JsonObject user = requireUser(p);
        long me = num(user, "id"), studio = p.l("studio_id");
        List<JsonObject> rows = db.table("subscriptions");
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (num(rows.get(i), "user_id") == me && num(rows.get(i), "studio_id") == studio) {
                if (on) {
                    return ok(null);
                }
                rows.remove(i);
            }
        }
        if (on) {
            if (db.userRow(studio) == null) {
                throw new Failure("画室不存在");
            }
            JsonObject row = new JsonObject();
            row.addProperty("user_id", me);
            row.addProperty("studio_id", studio);
            row.addProperty("status", 1);
            row.addProperty("create_time", StubStore.now());
            db.insert("subscriptions", "id", row);
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- home tabs and courses

    private JsonElement banners(long bannerType) {
        return ok(outList(db.where("banners", "_banner_type", bannerType)));
    }

    private JsonElement categories(P p) {
        JsonArray array = new JsonArray();
        for (JsonObject c : db.where("categories", "type", p.l("type"))) {
            if (num(c, "parent_id") == p.l("parent_id")) {
                array.add(db.out(c));
            }
        }
        return ok(array);
    }

    /** ChannelItem {id, name}: the top-level categories of a type. */
    private JsonElement channels(long type) {
        JsonArray array = new JsonArray();
        for (JsonObject c : db.where("categories", "type", type)) {
            if (num(c, "parent_id") == 0) {
                JsonObject item = new JsonObject();
                item.addProperty("id", num(c, "id"));
                item.addProperty("name", str(c, "name"));
                array.add(item);
            }
        }
        return ok(array);
    }

    private JsonElement keywords(P p) {
        long type = p.l("type"), category = p.l("category_id");
        JsonArray array = new JsonArray();
        for (JsonObject k : db.table("keywords")) {
            if ((type == 0 || num(k, "type") == type) && db.inCategory(num(k, "category_id"), category)) {
                array.add(db.out(k));
            }
        }
        return ok(array);
    }

    private JsonElement usersOfRole(int role, long page, long limit) {
        JsonArray array = new JsonArray();
        for (JsonObject u : StubStore.page(db.where("users", "user_role", role), page, limit)) {
            array.add(db.user(num(u, "id")));
        }
        return ok(array);
    }

    private JsonArray courses(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(db.course(row));
        }
        return array;
    }

    /** type 0 default (priority), 1 newest, 2 hottest, 3 recommended first. */
    private static void sortCourses(List<JsonObject> rows, long type) {
        if (type == 1) {
            StubStore.sortNewest(rows, "id");
        } else if (type == 2) {
            StubStore.sortBy(rows, "play_count", "id");
        } else if (type == 3) {
            StubStore.sortBy(rows, "is_recommend", "id");
        } else {
            StubStore.sortBy(rows, "priority", "id");
        }
    }

    private JsonElement courseFilterV1(P p) {
        long category = p.l("category"), charge = p.l("charging_option"), studio = p.l("studio_id");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : db.table("courses")) {
            JsonObject owner = db.userRow(num(c, "_studio"));
            if (db.inCategory(num(c, "_category"), category)
                    && (charge == 0 || num(c, "charging_option") == charge)
                    && (studio == 0 || (owner != null && num(owner, "studio_id") == studio))) {
                rows.add(c);
            }
        }
        sortCourses(rows, p.l("type"));
        return ok(courses(StubStore.after(rows, "id", p.l("course_id"), p.l("limit"))));
    }

    private JsonElement courseFilterV2(P p) {
        long category = p.l("category"), charge = p.l("charging_option");
        List<Long> keywords = p.ids("keyword");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : db.table("courses")) {
            if (db.inCategory(num(c, "_category"), category)
                    && (charge == 0 || num(c, "charging_option") == charge)
                    && StubStore.anyKeyword(c, keywords)) {
                rows.add(c);
            }
        }
        sortCourses(rows, p.l("type"));
        return ok(courses(StubStore.page(rows, p.l("page"), p.l("limit"))));
    }

    private JsonElement course(P p) {
        JsonObject row = db.find("courses", "id", p.l("course_id"));
        if (row == null) {
            throw new Failure("课程不存在");
        }
        JsonArray array = new JsonArray();
        array.add(db.course(row));
        return ok(array);
    }

    private JsonElement courseSearch(P p) {
        String q = p.s("search_input").toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : db.table("courses")) {
            JsonObject full = db.course(c);
            String text = (str(full, "title") + " " + str(full, "keyword") + " " + str(full, "category") + " "
                    + str(full, "studio_id") + " " + str(full.getAsJsonObject("instructor"), "nickname")).toLowerCase(Locale.ROOT);
            if (text.contains(q)) {
                rows.add(c);
            }
        }
        if (!q.isEmpty() && p.l("page") == 0) {
            JsonObject term = null;
            for (JsonObject s : db.table("search")) {
                if (str(s, "content").equalsIgnoreCase(q)) {
                    term = s;
                }
            }
            if (term == null) {
                term = new JsonObject();
                term.addProperty("content", p.s("search_input"));
                db.insert("search", "id", term);
            }
            StubStore.inc(term, "number", 1);
        }
        StubStore.sortNewest(rows, "id");
        return ok(courses(StubStore.page(rows, p.l("page"), p.l("limit"))));
    }

    private JsonElement hotSearch() {
        List<JsonObject> rows = new ArrayList<JsonObject>(db.table("search"));
        StubStore.sortBy(rows, "number", "id");
        return ok(outList(StubStore.page(rows, 0, 10)));
    }

    private JsonElement chapters(P p) {
        if (db.find("courses", "id", p.l("course_id")) == null) {
            throw new Failure("课程不存在");
        }
        JsonArray array = new JsonArray();
        for (JsonObject ch : db.chapters(p.l("course_id"))) {
            array.add(db.chapter(ch, p.l("user_id")));
        }
        return ok(array);
    }

    private JsonObject comment(JsonObject row) {
        JsonObject c = db.outObj(row);
        c.add("user_id", db.user(num(row, "_user")));
        JsonObject parent = db.find("comments", "id", num(row, "parent_id"));
        c.add("replied_user", parent == null ? JsonNull.INSTANCE : db.user(num(parent, "_user")));
        JsonObject course = db.find("courses", "id", num(row, "source_id"));
        c.add("course_data", course == null ? JsonNull.INSTANCE : db.course(course));
        return c;
    }

    private JsonElement postComment(P p) {
        JsonObject user = requireUser(p);
        JsonObject course = db.find("courses", "id", p.l("source_id"));
        if (course == null) {
            throw new Failure("课程不存在");
        }
        if (p.s("content").isEmpty()) {
            throw new Failure("评论内容为空");
        }
        JsonObject parent = db.find("comments", "id", p.l("parent_id"));
        JsonObject row = new JsonObject();
        row.addProperty("source_id", num(course, "id"));
        row.addProperty("chapter_id", p.l("chapter_id"));
        row.addProperty("_user", num(user, "id"));
        row.addProperty("parent_id", parent == null ? 0 : num(parent, "id"));
        row.addProperty("type", 2);
        row.addProperty("content", p.s("content"));
        row.addProperty("level", parent == null ? 0 : Math.min(3, num(parent, "level") + 1));
        row.addProperty("like_num", 0);
        row.addProperty("status", 1);
        row.addProperty("comment_time", StubStore.now());
        db.insert("comments", "id", row);
        StubStore.inc(course, "comment_num", 1);
        return ok(comment(row));
    }

    private JsonElement comments(P p) {
        List<JsonObject> rows = db.where("comments", "source_id", p.l("source_id"));
        StubStore.sortBy(rows, "id", "id");
        JsonArray array = new JsonArray();
        for (JsonObject row : StubStore.after(rows, "id", p.l("last_id"), p.l("limit"))) {
            array.add(comment(row));
        }
        return ok(array);
    }

    /** Replies to the user's course comments, newest first. */
    private List<JsonObject> courseReplies(long me) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : db.table("comments")) {
            JsonObject parent = db.find("comments", "id", num(c, "parent_id"));
            if (parent != null && num(parent, "_user") == me && num(c, "_user") != me) {
                rows.add(c);
            }
        }
        StubStore.sortBy(rows, "id", "id");
        return rows;
    }

    private JsonArray myComments(P p) {
        long me = num(requireUser(p), "id");
        JsonArray array = new JsonArray();
        for (JsonObject row : StubStore.after(courseReplies(me), "id", p.l("last_id"), p.l("limit"))) {
            array.add(comment(row));
        }
        return array;
    }

    private JsonElement postPlay(P p) {
        JsonObject user = requireUser(p);
        JsonObject chapter = db.find("chapters", "id", p.l("chapter_id"));
        if (chapter == null) {
            throw new Failure("章节不存在");
        }
        long courseId = num(chapter, "course_id");
        JsonObject history = null;
        for (JsonObject h : db.where("history", "_user", num(user, "id"))) {
            if (num(h, "course_id") == courseId) {
                history = h;
            }
        }
        if (history == null) {
            history = new JsonObject();
            history.addProperty("_user", num(user, "id"));
            history.addProperty("course_id", courseId);
            db.insert("history", "id", history);
        }
        history.addProperty("chapter_id", num(chapter, "id"));
        history.addProperty("chapter_title", str(chapter, "title"));
        history.addProperty("stop_length", p.l("stop_length"));
        history.addProperty("update_time", StubStore.now());
        StubStore.inc(chapter, "play_count", 1);
        JsonObject course = db.find("courses", "id", courseId);
        if (course != null) {
            StubStore.inc(course, "play_count", 1);
        }
        return ok(null);
    }

    private JsonElement playHistory(P p) {
        List<JsonObject> rows = db.where("history", "_user", p.l("user_id"));
        java.util.Collections.sort(rows, new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "update_time").compareTo(str(a, "update_time"));
            }
        });
        JsonArray array = new JsonArray();
        for (JsonObject h : rows) {
            JsonObject course = db.find("courses", "id", num(h, "course_id"));
            if (course == null) {
                continue;
            }
            JsonObject c = db.course(course);
            c.addProperty("chapter_id", num(h, "chapter_id"));
            c.addProperty("chapter_title", str(h, "chapter_title"));
            c.addProperty("stop_length", num(h, "stop_length"));
            JsonObject item = new JsonObject();
            item.add("course", c);
            item.addProperty("update_time", str(h, "update_time"));
            array.add(item);
        }
        return ok(array);
    }

    // ---------------------------------------------------------------- gallery

    private boolean galleryCollected(long user, long id) {
        for (JsonObject row : db.where("gallery_collect", "_user", user)) {
            if (num(row, "_gallery") == id) {
                return true;
            }
        }
        return false;
    }

    private JsonObject galleryItem(JsonObject row, long user) {
        JsonObject g = db.outObj(row);
        g.addProperty("like_status", 2);
        g.addProperty("collection_status", user != 0 && galleryCollected(user, num(row, "id")) ? 1 : 2);
        return g;
    }

    private JsonElement gallery(P p) {
        long category = p.l("category"), charge = p.l("charging_option");
        List<Long> keywords = p.ids("keyword");
        String q = p.s("search_input").toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject g : db.table("gallery")) {
            if (db.inCategory(num(g, "_category"), category)
                    && (charge == 0 || num(g, "charging_option") == charge)
                    && StubStore.anyKeyword(g, keywords)
                    && (str(g, "title") + " " + str(g, "description")).toLowerCase(Locale.ROOT).contains(q)) {
                rows.add(g);
            }
        }
        StubStore.sortBy(rows, "id", "id");
        JsonArray array = new JsonArray();
        for (JsonObject row : StubStore.page(rows, p.l("page"), p.l("limit"))) {
            array.add(galleryItem(row, p.l("user_id")));
        }
        return ok(array);
    }

    private JsonElement galleryOne(P p) {
        JsonObject row = db.find("gallery", "id", p.l("id"));
        if (row == null) {
            throw new Failure("图片不存在");
        }
        JsonArray array = new JsonArray();
        array.add(galleryItem(row, p.l("user_id")));
        return ok(array);
    }

    private JsonElement galleryRead(P p) {
        JsonObject row = db.find("gallery", "id", p.l("id"));
        if (row != null) {
            StubStore.inc(row, "read_count", 1);
        }
        return ok(null);
    }

    private JsonElement myGallery(P p) {
        long me = num(requireUser(p), "id");
        List<JsonObject> collected = db.where("gallery_collect", "_user", me);
        StubStore.sortBy(collected, "id", "id");
        JsonArray array = new JsonArray();
        for (JsonObject c : StubStore.page(collected, p.l("page"), p.l("limit"))) {
            JsonObject row = db.find("gallery", "id", num(c, "_gallery"));
            if (row != null) {
                array.add(galleryItem(row, me));
            }
        }
        return ok(array);
    }

    private JsonElement delMyGallery(P p) {
        long me = num(requireUser(p), "id");
        List<Long> ids = p.ids("gallery_id");
        List<JsonObject> rows = db.table("gallery_collect");
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (num(rows.get(i), "_user") == me && ids.contains(num(rows.get(i), "_gallery"))) {
                rows.remove(i);
            }
        }
        return ok(null);
    }

    /** category=commodity: a goods painting by pic_id; otherwise a gallery image by id. */
    private JsonElement collect(P p) {
        long me = num(requireUser(p), "id");
        if (p.s("category").equals("commodity")) {
            JsonObject painting = painting(p.s("id"));
            if (painting == null) {
                throw new Failure("图片不存在");
            }
            if (!paintingCollected(me, num(painting, "id"))) {
                JsonObject row = new JsonObject();
                row.addProperty("_user", me);
                row.addProperty("_painting", num(painting, "id"));
                db.insert("photos", "id", row);
            }
            return ok(null);
        }
        long id = p.l("id");
        if (db.find("gallery", "id", id) == null) {
            throw new Failure("图片不存在");
        }
        if (!galleryCollected(me, id)) {
            JsonObject row = new JsonObject();
            row.addProperty("_user", me);
            row.addProperty("_gallery", id);
            db.insert("gallery_collect", "id", row);
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- shop

    private JsonObject painting(String picId) {
        for (JsonObject g : db.table("goods")) {
            for (JsonElement e : g.getAsJsonArray("pic_list")) {
                if (str(e.getAsJsonObject(), "pic_id").equals(picId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject paintingById(long id) {
        for (JsonObject g : db.table("goods")) {
            for (JsonElement e : g.getAsJsonArray("pic_list")) {
                if (num(e.getAsJsonObject(), "id") == id) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private boolean paintingCollected(long user, long paintingId) {
        for (JsonObject row : db.where("photos", "_user", user)) {
            if (num(row, "_painting") == paintingId) {
                return true;
            }
        }
        return false;
    }

    private boolean liked(long user, int type, long source) {
        for (JsonObject row : db.where("likes", "_user", user)) {
            if (num(row, "type") == type && num(row, "source_id") == source) {
                return true;
            }
        }
        return false;
    }

    private boolean bookmarked(long user, long commodityId) {
        for (JsonObject row : db.where("bookmarks", "_user", user)) {
            if (num(row, "commodity_id") == commodityId) {
                return true;
            }
        }
        return false;
    }

    private JsonObject goods(JsonObject row, long user) {
        JsonObject g = db.outObj(row);
        long id = num(row, "commodity_id");
        boolean like = user != 0 && liked(user, 5, id), bookmark = user != 0 && bookmarked(user, id);
        g.add("user_id", db.user(num(row, "_publisher")));
        g.add("publishing_company", db.user(num(row, "_publisher")));
        g.addProperty("is_like", like ? 1 : 0);
        g.addProperty("is_bookmark", bookmark ? 1 : 0);
        g.addProperty("share_link", db.base + "/web/goods?id=" + id);
        for (JsonElement e : g.getAsJsonArray("pic_list")) {
            JsonObject painting = e.getAsJsonObject();
            painting.addProperty("is_like", like);
            painting.addProperty("is_bookmark", bookmark);
            painting.addProperty("in_myphoto", user != 0 && paintingCollected(user, num(painting, "id")) ? 1 : 0);
        }
        return g;
    }

    /** type 1 newest, 2 hottest, 0 default (id desc). */
    private static void sortGoods(List<JsonObject> rows, long type) {
        if (type == 1) {
            StubStore.sortNewest(rows, "commodity_id");
        } else if (type == 2) {
            for (JsonObject row : rows) {
                row.addProperty("_heat", num(row, "look_num") + num(row, "like_num"));
            }
            StubStore.sortBy(rows, "_heat", "commodity_id");
        } else {
            StubStore.sortBy(rows, "commodity_id", "commodity_id");
        }
    }

    private List<JsonObject> filterGoods(long category, List<Long> keywords, long publisher, String search) {
        String q = search.toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject g : db.table("goods")) {
            if (db.inCategory(num(g, "_category"), category)
                    && StubStore.anyKeyword(g, keywords)
                    && (publisher == 0 || num(g, "_publisher") == publisher)
                    && (str(g, "title") + " " + str(g, "desc") + " " + str(g, "keyword")).toLowerCase(Locale.ROOT).contains(q)) {
                rows.add(g);
            }
        }
        return rows;
    }

    private JsonElement goodsList(P p) {
        List<JsonObject> rows = filterGoods(p.l("category"), p.ids("keyword"), p.l("publishing_company_id"), p.s("search_input"));
        sortGoods(rows, p.l("type"));
        long lastId = p.l("last_id"), limit = p.l("limit") > 0 ? p.l("limit") : 20;
        int index = -1;
        for (int i = 0; i < rows.size() && lastId > 0; i++) {
            if (num(rows.get(i), "commodity_id") == lastId) {
                index = i;
            }
        }
        int from, to;
        if (p.s("turning_type").equals("up")) {
            to = Math.max(index, 0);
            from = (int) Math.max(0, to - limit);
        } else {
            from = index < 0 ? 0 : p.s("for_bookmark").equals("true") ? index : index + 1;
            to = (int) Math.min(rows.size(), from + limit);
        }
        JsonArray array = new JsonArray();
        for (JsonObject row : rows.subList(from, Math.max(from, to))) {
            array.add(goods(row, p.l("user_id")));
        }
        return ok(array);
    }

    private JsonElement goodsDetail(P p) {
        JsonObject row = db.find("goods", "commodity_id", p.l("commodity_id"));
        if (row == null) {
            throw new Failure("商品不存在");
        }
        StubStore.inc(row, "look_num", 1);
        return ok(goods(row, p.l("user_id")));
    }

    private JsonElement packGoods(P p) {
        JsonArray array = new JsonArray();
        for (JsonObject g : db.table("goods")) {
            if (StubStore.has(g, "_packs", p.l("id"))) {
                array.add(goods(g, p.l("user_id")));
            }
        }
        return ok(array);
    }

    private JsonElement packs(P p) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : db.where("categories", "type", 3)) {
            if (num(c, "action") == 3 || num(c, "action") == 4) {
                rows.add(c);
            }
        }
        return ok(outList(StubStore.page(rows, p.l("page"), p.l("limit"))));
    }

    private JsonElement addBookmark(P p) {
        JsonObject user = requireUser(p);
        if (db.find("goods", "commodity_id", p.l("commodity_id")) == null) {
            throw new Failure("商品不存在");
        }
        JsonObject row = new JsonObject();
        row.addProperty("_user", num(user, "id"));
        row.addProperty("_category", p.l("category"));
        row.add("_keywords", StubStore.ids(p.ids("keyword")));
        row.addProperty("_publisher", p.l("publishing_company_id"));
        row.addProperty("search_input", p.s("search_input"));
        row.addProperty("type", p.l("type"));
        row.addProperty("commodity_id", p.l("commodity_id"));
        row.addProperty("create_time", StubStore.now());
        db.insert("bookmarks", "bookmark_id", row);
        return ok(null);
    }

    private JsonElement bookmarks(P p) {
        long me = num(requireUser(p), "id");
        List<JsonObject> rows = db.where("bookmarks", "_user", me);
        StubStore.sortBy(rows, "bookmark_id", "bookmark_id");
        JsonArray array = new JsonArray();
        for (JsonObject row : StubStore.page(rows, p.l("page"), p.l("limit"))) {
            JsonObject b = db.outObj(row);
            JsonArray category = new JsonArray();
            if (num(row, "_category") != 0 && !db.category(num(row, "_category")).isJsonNull()) {
                category.add(db.category(num(row, "_category")));
            }
            b.add("category", category);
            JsonArray keywords = new JsonArray();
            for (JsonElement k : row.getAsJsonArray("_keywords")) {
                JsonObject kw = db.find("keywords", "id", k.getAsLong());
                if (kw != null) {
                    keywords.add(db.out(kw));
                }
            }
            b.add("keyword", keywords);
            b.add("publishing_company", db.user(num(row, "_publisher")));
            JsonObject goods = db.find("goods", "commodity_id", num(row, "commodity_id"));
            b.addProperty("title", goods == null ? "" : str(goods, "title"));
            array.add(b);
        }
        return ok(array);
    }

    private JsonElement delBookmark(P p) {
        long me = num(requireUser(p), "id");
        JsonObject row = db.find("bookmarks", "bookmark_id", p.l("bookmark_id"));
        if (row == null || num(row, "_user") != me) {
            throw new Failure("书签不存在");
        }
        db.table("bookmarks").remove(row);
        return ok(null);
    }

    /** Unit price of the goods in that size, or -1 if the size is not offered. */
    private static double price(JsonObject goods, long size) {
        if (size != 4 && size != 8 && size != 16 || num(goods, "is_" + size) != 1) {
            return -1;
        }
        return StubStore.dbl(goods, "money_" + size);
    }

    private void addToCart(long user, long commodityId, long size, long count) {
        JsonObject goods = db.find("goods", "commodity_id", commodityId);
        if (goods == null) {
            throw new Failure("商品不存在");
        }
        if (price(goods, size) < 0) {
            throw new Failure("《" + str(goods, "title") + "》没有" + size + "开");
        }
        for (JsonObject line : db.where("cart", "_user", user)) {
            if (num(line, "commodity_id") == commodityId && num(line, "size") == size) {
                StubStore.inc(line, "in_cart_num", (int) Math.max(1, count));
                return;
            }
        }
        JsonObject line = new JsonObject();
        line.addProperty("_user", user);
        line.addProperty("commodity_id", commodityId);
        line.addProperty("size", size);
        line.addProperty("in_cart_num", Math.max(1, count));
        line.addProperty("create_time", StubStore.now());
        db.insert("cart", "shopping_cart_id", line);
    }

    private JsonElement addCart(P p) {
        addToCart(num(requireUser(p), "id"), p.l("commodity_id"), p.l("size"), p.l("commodity_num"));
        return ok(null);
    }

    /** params = {"commodity_list": [{commodity_count, size (string, may be absent), commodity_id}]} */
    private JsonElement addCartList(P p) {
        long me = num(requireUser(p), "id");
        if (!p.s("params").isEmpty()) {
            for (JsonElement e : parseJson(p.s("params")).getAsJsonArray("commodity_list")) {
                JsonObject item = e.getAsJsonObject();
                long size = num(item, "size");
                if (size == 0) {
                    JsonObject goods = db.find("goods", "commodity_id", num(item, "commodity_id"));
                    size = goods == null ? 0 : num(goods, "is_16") == 1 ? 16 : num(goods, "is_8") == 1 ? 8 : 4;
                }
                addToCart(me, num(item, "commodity_id"), size, num(item, "commodity_count"));
            }
        }
        return ok(null);
    }

    private JsonElement cart(P p) {
        long me = num(requireUser(p), "id");
        Map<Long, JsonObject> byPublisher = new LinkedHashMap<Long, JsonObject>();
        double total = 0;
        List<JsonObject> lines = db.where("cart", "_user", me);
        StubStore.sortBy(lines, "shopping_cart_id", "shopping_cart_id");
        for (JsonObject line : lines) {
            JsonObject goods = db.find("goods", "commodity_id", num(line, "commodity_id"));
            if (goods == null) {
                continue;
            }
            long publisherId = num(goods, "_publisher");
            JsonObject item = byPublisher.get(publisherId);
            if (item == null) {
                JsonObject publisher = db.userRow(publisherId);
                item = new JsonObject();
                item.addProperty("id", publisherId);
                item.addProperty("is_discount", 0);
                item.addProperty("nickname", publisher == null ? "" : str(publisher, "nickname"));
                item.add("pic_url", db.out(publisher == null ? null : publisher.get("profile_pic")));
                item.addProperty("desc", publisher == null ? "" : str(publisher, "desc"));
                item.addProperty("discount_type", "");
                item.add("commodity_list", new JsonArray());
                item.addProperty("com_fee", 0);
                item.addProperty("discount_fee", 0);
                byPublisher.put(publisherId, item);
            }
            double price = Math.max(0, price(goods, num(line, "size")));
            double fee = price * num(line, "in_cart_num");
            JsonObject g = db.outObj(line);
            g.add("user_id", db.user(me));
            g.addProperty("title", str(goods, "title"));
            g.addProperty("desc", str(goods, "desc"));
            g.add("thumb_url", db.out(goods.get("thumb_url")));
            g.addProperty("is_discount", 0);
            g.addProperty("price", price);
            g.addProperty("discount_price", price);
            g.addProperty("total_fee", fee);
            item.getAsJsonArray("commodity_list").add(g);
            item.addProperty("com_fee", StubStore.dbl(item, "com_fee") + fee);
            item.addProperty("discount_fee", StubStore.dbl(item, "com_fee"));
            total += fee;
        }
        JsonObject cart = new JsonObject();
        JsonArray items = new JsonArray();
        for (JsonObject item : byPublisher.values()) {
            items.add(item);
        }
        cart.add("publishing_company", items);
        cart.addProperty("total_fee", total);
        return ok(cart);
    }

    private JsonElement delCart(P p) {
        long me = num(requireUser(p), "id");
        JsonObject line = db.find("cart", "shopping_cart_id", p.l("shopping_cart_id"));
        if (line == null || num(line, "_user") != me) {
            throw new Failure("购物车里没有这件商品");
        }
        db.table("cart").remove(line);
        return ok(null);
    }

    /** Checks every line of {"commodity_list": [{commodity_id, commodity_count, size}]} of that publisher; returns the fee. */
    private double checkLines(JsonArray list, long publisher) {
        if (list == null || list.size() == 0) {
            throw new Failure("没有选择商品");
        }
        double fee = 0;
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            JsonObject goods = db.find("goods", "commodity_id", num(item, "commodity_id"));
            if (goods == null || (publisher != 0 && num(goods, "_publisher") != publisher)) {
                throw new Failure("商品不存在");
            }
            double price = price(goods, num(item, "size"));
            if (price < 0) {
                throw new Failure("《" + str(goods, "title") + "》没有" + num(item, "size") + "开");
            }
            if (num(item, "commodity_count") <= 0) {
                throw new Failure("商品数量不正确");
            }
            fee += price * num(item, "commodity_count");
        }
        return fee;
    }

    private JsonElement orderCheck(P p) {
        requireUser(p);
        JsonObject params = parseJson(p.s("params"));
        double fee = checkLines(params.getAsJsonArray("commodity_list"), num(params, "publisher_id"));
        JsonObject cart = new JsonObject();
        cart.addProperty("com_fee", fee);
        cart.addProperty("discount_fee", fee);
        cart.addProperty("discount_type", "");
        cart.addProperty("is_discount", 0);
        return ok(cart);
    }

    private JsonElement addOrder(P p) {
        long me = num(requireUser(p), "id");
        JsonObject params = parseJson(p.s("params"));
        JsonObject add = parseJson(p.s("add"));
        long publisher = num(params, "company_id");
        if (db.userRow(publisher) == null) {
            throw new Failure("出版社不存在");
        }
        JsonArray list = params.getAsJsonArray("commodity_list");
        double fee = checkLines(list, publisher);
        for (String field : new String[]{"province", "street", "addressee", "addressee_phone_number"}) {
            if (str(add, field).isEmpty()) {
                throw new Failure("请填写收货信息");
            }
        }
        String now = StubStore.now();
        JsonObject order = new JsonObject();
        order.addProperty("_buyer", me);
        order.addProperty("_publisher", publisher);
        db.insert("orders", "commodity_order_id", order);
        long orderId = num(order, "commodity_order_id");
        order.addProperty("order_code", "MSQ" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + orderId);
        JsonArray goodsList = new JsonArray();
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            JsonObject goods = db.find("goods", "commodity_id", num(item, "commodity_id"));
            JsonObject g = new JsonObject();
            g.addProperty("coms_id", goodsList.size() + 1);
            g.addProperty("size", num(item, "size"));
            g.addProperty("commodity_order_id", orderId);
            g.addProperty("commodity_id", num(item, "commodity_id"));
            g.addProperty("commodity_count", num(item, "commodity_count"));
            g.addProperty("status", 2);
            g.addProperty("total_fee", price(goods, num(item, "size")) * num(item, "commodity_count"));
            g.addProperty("title", str(goods, "title"));
            g.addProperty("thumb_url", str(goods, "thumb_url"));
            g.addProperty("create_time", now);
            goodsList.add(g);
            List<JsonObject> cart = db.table("cart");
            for (int i = cart.size() - 1; i >= 0; i--) {
                JsonObject line = cart.get(i);
                if (num(line, "_user") == me && num(line, "commodity_id") == num(item, "commodity_id")
                        && num(line, "size") == num(item, "size")) {
                    cart.remove(i);
                }
            }
        }
        order.add("commodity_list", goodsList);
        order.addProperty("total_fee", fee);
        order.addProperty("com_fee", fee);
        order.addProperty("discount_fee", fee);
        order.addProperty("is_discount", 0);
        order.addProperty("discount_type", "");
        for (String field : new String[]{"province", "city", "street", "addressee", "addressee_phone_number", "postcode", "desc"}) {
            order.addProperty(field, str(add, field));
        }
        order.addProperty("pay_type", num(add, "pay_type"));
        order.addProperty("type", 1);
        order.addProperty("status", 2);
        order.addProperty("publishing_company_phone_number", str(db.userRow(publisher), "phone_number"));
        order.addProperty("meishuquan_phone_number", "400-000-0000");
        order.addProperty("meishuquan_weixin", "meishuquan");
        order.addProperty("create_time", now);
        JsonObject feedback = new JsonObject();
        for (String field : new String[]{"commodity_order_id", "order_code", "province", "city", "street", "addressee",
                "addressee_phone_number", "postcode", "pay_type", "total_fee", "desc", "create_time", "status"}) {
            feedback.add(field, order.get(field));
        }
        feedback.addProperty("user_id", me);
        feedback.addProperty("publishing_company", publisher);
        return ok(feedback);
    }

    private JsonObject order(JsonObject row) {
        JsonObject o = db.outObj(row);
        o.add("publishing_company", db.user(num(row, "_publisher")));
        o.add("user_id", db.user(num(row, "_buyer")));
        return o;
    }

    /** A publisher sees the orders placed with it, anyone else the orders they placed. */
    private JsonElement orders(P p) {
        JsonObject user = requireUser(p);
        boolean publisher = num(user, "user_role") == 4;
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : db.where("orders", publisher ? "_publisher" : "_buyer", num(user, "id"))) {
            if (p.l("status") <= 0 || num(o, "status") == p.l("status")) {
                rows.add(o);
            }
        }
        StubStore.sortBy(rows, "commodity_order_id", "commodity_order_id");
        JsonArray array = new JsonArray();
        for (JsonObject row : StubStore.after(rows, "commodity_order_id", p.l("last_id"), p.l("limit"))) {
            array.add(order(row));
        }
        return ok(array);
    }

    /** Publisher: 3 -> 4 (sent). Buyer: 4 -> 5 (received), 2 -> 0 (cancel). */
    private JsonElement updateOrder(P p) {
        long me = num(requireUser(p), "id");
        JsonObject order = db.find("orders", "commodity_order_id", p.l("commodity_order_id"));
        if (order == null) {
            throw new Failure("订单不存在");
        }
        long from = num(order, "status"), to = p.l("status");
        boolean allowed = num(order, "_publisher") == me ? from == 3 && to == 4
                : num(order, "_buyer") == me && (from == 4 && to == 5 || from == 2 && to == 0);
        if (!allowed) {
            throw new Failure("不能修改订单状态");
        }
        setOrderStatus(order, to);
        return ok(order(order));
    }

    private static void setOrderStatus(JsonObject order, long to) {
        order.addProperty("status", to);
        for (JsonElement g : order.getAsJsonArray("commodity_list")) {
            g.getAsJsonObject().addProperty("status", to);
        }
    }

    private JsonElement delOrder(P p) {
        JsonObject order = db.find("orders", "commodity_order_id", p.l("commodity_order_id"));
        if (order == null) {
            throw new Failure("订单不存在");
        }
        db.table("orders").remove(order);
        return ok(null);
    }

    private JsonElement areas() {
        JsonArray array = new JsonArray();
        for (JsonElement e : db.areas) {
            array.add(e);
        }
        return array;
    }

    private JsonElement myPaintings(P p) {
        long me = num(requireUser(p), "id");
        List<JsonObject> rows = db.where("photos", "_user", me);
        StubStore.sortBy(rows, "id", "id");
        JsonArray array = new JsonArray();
        for (JsonObject row : StubStore.page(rows, p.l("page"), p.l("limit"))) {
            JsonObject painting = paintingById(num(row, "_painting"));
            if (painting != null) {
                JsonObject out = db.outObj(painting);
                out.addProperty("in_myphoto", 1);
                array.add(out);
            }
        }
        return ok(array);
    }

    private JsonElement delMyPainting(P p) {
        long me = num(requireUser(p), "id");
        List<JsonObject> rows = db.table("photos");
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (num(rows.get(i), "_user") == me && num(rows.get(i), "_painting") == p.l("id")) {
                rows.remove(i);
            }
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- statuses (evaluations)

    private JsonObject status(JsonObject row, long viewer) {
        JsonObject s = db.outObj(row);
        s.add("user_id", db.user(num(row, "_user")));
        JsonObject category = new JsonObject();
        JsonObject c = db.find("categories", "id", num(row, "_category"));
        category.addProperty("id", num(row, "_category"));
        category.addProperty("name", c == null ? "" : str(c, "name"));
        s.add("category", category);
        s.addProperty("like_status", viewer != 0 && liked(viewer, 3, num(row, "id")) ? 1 : 2);
        return s;
    }

    private JsonArray statuses(List<JsonObject> rows, long viewer) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(status(row, viewer));
        }
        return array;
    }

    private JsonElement statusFeed(P p) {
        List<JsonObject> rows = new ArrayList<JsonObject>(db.table("statuses"));
        StubStore.sortBy(rows, "id", "id");
        return ok(statuses(StubStore.page(rows, p.l("page"), p.l("limit")), p.l("user_id")));
    }

    private JsonElement myStatuses(P p) {
        List<JsonObject> rows = db.where("statuses", "_user", p.l("user_id"));
        StubStore.sortBy(rows, "id", "id");
        return ok(statuses(StubStore.after(rows, "id", p.l("last_id"), p.l("limit")), p.l("user_id")));
    }

    private JsonElement postStatus(P p) {
        JsonObject user = requireUser(p);
        if (p.s("description").isEmpty() && p.s("image").isEmpty()) {
            throw new Failure("内容为空");
        }
        JsonObject row = new JsonObject();
        row.addProperty("_user", num(user, "id"));
        List<Long> categories = p.ids("category");
        row.addProperty("_category", categories.isEmpty() ? 0 : categories.get(0));
        row.add("_instructors", StubStore.ids(p.ids("instructor_id")));
        row.addProperty("description", p.s("description"));
        String image = p.s("image");
        row.addProperty("image", image.startsWith(db.base) ? image.substring(db.base.length()) : image);
        row.addProperty("image_width", image.isEmpty() ? 0 : 600);
        row.addProperty("image_height", image.isEmpty() ? 0 : 800);
        row.addProperty("like_num", 0);
        row.addProperty("instructor_comment_num", 0);
        row.addProperty("student_comment_num", 0);
        row.addProperty("evaluation_status", 0);
        row.addProperty("create_time", StubStore.now());
        db.insert("statuses", "id", row);
        return ok(null);
    }

    private JsonObject statusComment(JsonObject row) {
        JsonObject c = db.outObj(row);
        c.add("user_id", db.user(num(row, "_user")));
        return c;
    }

    /** The first comment of the reply chain. */
    private JsonObject root(JsonObject comment) {
        JsonObject c = comment;
        for (int i = 0; i < 100 && num(c, "parent_id") != 0; i++) {
            JsonObject parent = db.find("status_comments", "id", num(c, "parent_id"));
            if (parent == null) {
                break;
            }
            c = parent;
        }
        return c;
    }

    private JsonElement postStatusComment(P p) {
        JsonObject user = requireUser(p);
        JsonObject status = db.find("statuses", "id", p.l("evaluation_id"));
        if (status == null) {
            throw new Failure("点评不存在");
        }
        long type = p.l("type") == 1 ? 1 : 2, contentType = p.l("content_type") == 2 ? 2 : 1;
        if (contentType == 1 ? p.s("text_content").isEmpty() : p.s("voice_content").isEmpty()) {
            throw new Failure("评论内容为空");
        }
        JsonObject row = new JsonObject();
        row.addProperty("_user", num(user, "id"));
        row.addProperty("evaluation_id", num(status, "id"));
        row.addProperty("parent_id", db.find("status_comments", "id", p.l("parent_id")) == null ? 0 : p.l("parent_id"));
        row.addProperty("type", type);
        row.addProperty("content_type", contentType);
        row.addProperty("text_content", p.s("text_content"));
        String voice = p.s("voice_content");
        row.addProperty("voice_content", voice.startsWith(db.base) ? voice.substring(db.base.length()) : voice);
        row.addProperty("voice_length", p.l("voice_length"));
        row.addProperty("comment_time", StubStore.now());
        db.insert("status_comments", "id", row);
        StubStore.inc(status, type == 1 ? "instructor_comment_num" : "student_comment_num", 1);
        if (type == 1 && num(status, "evaluation_status") == 0) {
            status.addProperty("evaluation_status", 1);
        }
        JsonArray array = new JsonArray();
        array.add(statusComment(row));
        return ok(array);
    }

    /** One chronological list per thread started by a teacher comment, with the replies in it. */
    private JsonElement teacherThreads(P p) {
        Map<Long, JsonArray> threads = new LinkedHashMap<Long, JsonArray>();
        List<JsonObject> rows = db.where("status_comments", "evaluation_id", p.l("evaluation_id"));
        StubStore.sortBy(rows, "id", "id");
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject root = root(rows.get(i));
            if (num(root, "type") != 1) {
                continue;
            }
            JsonArray thread = threads.get(num(root, "id"));
            if (thread == null) {
                thread = new JsonArray();
                threads.put(num(root, "id"), thread);
            }
            thread.add(statusComment(rows.get(i)));
        }
        JsonArray array = new JsonArray();
        for (JsonArray thread : threads.values()) {
            array.add(thread);
        }
        return ok(array);
    }

    private JsonElement studentComments(P p) {
        List<JsonObject> rows = db.where("status_comments", "evaluation_id", p.l("evaluation_id"));
        StubStore.sortBy(rows, "id", "id");
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            if (num(root(row), "type") == 2) {
                array.add(statusComment(row));
            }
        }
        return ok(array);
    }

    /** type 3 evaluation, 5 commodity; once per user. */
    private JsonElement like(P p) {
        long me = num(requireUser(p), "id");
        int type = (int) p.l("type");
        long source = p.l("source_id");
        JsonObject target = type == 3 ? db.find("statuses", "id", source)
                : type == 5 ? db.find("goods", "commodity_id", source) : null;
        if (target == null) {
            throw new Failure("内容不存在");
        }
        if (liked(me, type, source)) {
            throw new Failure("已经赞过了");
        }
        JsonObject row = new JsonObject();
        row.addProperty("_user", me);
        row.addProperty("type", type);
        row.addProperty("source_id", source);
        row.addProperty("create_time", StubStore.now());
        db.insert("likes", "id", row);
        StubStore.inc(target, "like_num", 1);
        return ok(null);
    }

    private JsonObject teacher(long teacherId, long viewer) {
        int comments = 0, likes = 0;
        String last = "";
        List<Long> statuses = new ArrayList<Long>();
        for (JsonObject c : db.where("status_comments", "_user", teacherId)) {
            if (num(c, "type") == 1) {
                comments++;
                last = str(c, "comment_time").compareTo(last) > 0 ? str(c, "comment_time") : last;
                JsonObject status = db.find("statuses", "id", num(c, "evaluation_id"));
                if (status != null && !statuses.contains(num(status, "id"))) {
                    statuses.add(num(status, "id"));
                    likes += num(status, "like_num");
                }
            }
        }
        JsonObject t = new JsonObject();
        t.add("user_id", db.user(teacherId));
        t.addProperty("follow_status", db.followStatus(viewer, teacherId));
        t.addProperty("comment_number", comments);
        t.addProperty("like_num", likes);
        t.addProperty("_last", last);
        t.addProperty("_id", teacherId);
        return t;
    }

    /** type 0 most comments, 1 best (likes on the commented evaluations), 2 most recently commenting. */
    private JsonElement teacherRanking(P p) {
        List<JsonObject> teachers = new ArrayList<JsonObject>();
        for (JsonObject u : db.where("users", "user_role", 2)) {
            teachers.add(teacher(num(u, "id"), p.l("user_id")));
        }
        long type = p.l("type");
        if (type == 2) {
            java.util.Collections.sort(teachers, new java.util.Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return str(b, "_last").compareTo(str(a, "_last"));
                }
            });
        } else {
            StubStore.sortBy(teachers, type == 1 ? "like_num" : "comment_number", "_id");
        }
        return ok(db.out(toArray(StubStore.after(teachers, "_id", p.l("last_id"), p.l("number")))));
    }

    private JsonElement recentTeachers(P p) {
        long me = num(requireUser(p), "id");
        List<JsonObject> rows = db.where("statuses", "_user", me);
        StubStore.sortBy(rows, "id", "id");
        List<Long> seen = new ArrayList<Long>();
        List<JsonObject> teachers = new ArrayList<JsonObject>();
        for (JsonObject s : rows) {
            for (JsonElement e : s.getAsJsonArray("_instructors")) {
                if (!seen.contains(e.getAsLong()) && db.userRow(e.getAsLong()) != null) {
                    seen.add(e.getAsLong());
                    teachers.add(teacher(e.getAsLong(), me));
                }
            }
        }
        return ok(db.out(toArray(teachers)));
    }

    private static JsonArray toArray(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }

    // ---------------------------------------------------------------- lives

    private JsonObject live(JsonObject row) {
        JsonObject l = db.outObj(row);
        l.add("user_id", db.user(num(row, "_user")));
        l.addProperty("share_link", db.base + "/web/live?id=" + num(row, "id"));
        return l;
    }

    private JsonElement lives(P p) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject l : db.table("lives")) {
            if (p.s("type").isEmpty() || str(l, "live_type").equals(p.s("type"))) {
                rows.add(l);
            }
        }
        StubStore.sortNewest(rows, "id");
        JsonArray array = new JsonArray();
        for (JsonObject row : StubStore.page(rows, p.l("page"), p.l("limit"))) {
            array.add(live(row));
        }
        return ok(array);
    }

    /** param = {"title", "user_id", "pic_url", "description", "play_type", "is_sideways"} */
    private JsonElement createLive(P p) {
        JsonObject param = parseJson(p.s("param"));
        JsonObject user = db.userRow(num(param, "user_id"));
        if (user == null) {
            throw new Failure("请先登录");
        }
        if (str(param, "title").isEmpty()) {
            throw new Failure("请填写直播标题");
        }
        JsonObject row = new JsonObject();
        row.addProperty("_user", num(user, "id"));
        for (String field : new String[]{"title", "description", "play_type"}) {
            row.addProperty(field, str(param, field));
        }
        String pic = str(param, "pic_url");
        row.addProperty("pic_url", pic.startsWith(db.base) ? pic.substring(db.base.length()) : pic);
        row.addProperty("is_sideways", num(param, "is_sideways"));
        row.addProperty("live_type", "live");
        row.addProperty("status", 1);
        row.addProperty("play_status", 1);
        row.addProperty("connections", 0);
        row.addProperty("start_time", StubStore.now());
        row.addProperty("create_time", StubStore.now());
        db.insert("lives", "id", row);
        long id = num(row, "id");
        row.addProperty("cc_id", String.format(Locale.US, "CCROOM%04d", id));
        row.addProperty("publisherpass", "pub" + id);
        row.addProperty("playpass", "play" + id);
        row.addProperty("assistantpass", "ast" + id);
        return ok(live(row));
    }

    /** With id: the training live (Live); with cc_id / live_id: the LiveNew, counting the viewer. */
    private JsonElement liveInfo(P p) {
        requireUser(p);
        if (!p.s("id").isEmpty()) {
            JsonObject row = db.find("trailers", "id", p.l("id"));
            if (row == null) {
                throw new Failure("直播不存在");
            }
            return ok(trailer(row));
        }
        for (JsonObject l : db.table("lives")) {
            if (str(l, "cc_id").equals(p.s("cc_id")) || (!p.s("live_id").isEmpty() && str(l, "live_id").equals(p.s("live_id")))) {
                StubStore.inc(l, "connections", 1);
                return ok(live(l));
            }
        }
        throw new Failure("直播不存在");
    }

    private JsonObject trailer(JsonObject row) {
        JsonObject l = db.outObj(row);
        l.add("user_id", db.user(num(row, "_user")));
        l.add("back_list", new JsonArray());
        return l;
    }

    private static final String[] SLOTS = {"09:00", "11:00", "14:00", "16:00", "19:00", "21:00"};

    private boolean slotTaken(String start) {
        for (JsonObject t : db.table("trailers")) {
            if (str(t, "start_date").equals(start)) {
                return true;
            }
        }
        return false;
    }

    /** The next 7 days with their time slots; a slot booked by post-add-live is not free. */
    private JsonElement lessons() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        JsonArray array = new JsonArray();
        for (int i = 0; i < 7; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            String date = day.format(calendar.getTime());
            JsonObject lesson = new JsonObject();
            lesson.addProperty("dateday", date + " 00:00:00");
            lesson.addProperty("week", calendar.get(Calendar.DAY_OF_WEEK));
            JsonArray hours = new JsonArray();
            for (String slot : SLOTS) {
                JsonObject time = new JsonObject();
                time.addProperty("time", slot);
                time.addProperty("status", !slotTaken(date + " " + slot + ":00"));
                hours.add(time);
            }
            lesson.add("hour", hours);
            array.add(lesson);
        }
        return ok(array);
    }

    private JsonElement addTrailer(P p) {
        JsonObject user = requireUser(p);
        if (p.s("subject").isEmpty()) {
            throw new Failure("请填写主题");
        }
        String start = p.s("dateday") + " " + p.s("start_date") + ":00";
        SimpleDateFormat format = new SimpleDateFormat(StubStore.DATE_FORMAT, Locale.US);
        Date startDate;
        try {
            startDate = format.parse(start);
        } catch (ParseException e) {
            throw new Failure("时间不正确");
        }
        if (slotTaken(start)) {
            throw new Failure("该时段已被预约");
        }
        double hours = p.d("hour_num") > 0 ? p.d("hour_num") : 1;
        JsonObject row = new JsonObject();
        row.addProperty("_user", num(user, "id"));
        row.addProperty("subject", p.s("subject"));
        String pic = p.s("pic_url");
        row.addProperty("pic_url", pic.startsWith(db.base) ? pic.substring(db.base.length()) : pic);
        row.addProperty("description", p.s("description"));
        row.addProperty("start_date", start);
        row.addProperty("invalid_date", format.format(new Date(startDate.getTime() + (long) (hours * 3600000))));
        row.addProperty("end_date", str(row, "invalid_date"));
        row.addProperty("is_private", p.l("is_private") == 1 ? 1 : 2);
        row.addProperty("private_type", p.l("private_type"));
        row.addProperty("private_code", p.s("private_code"));
        row.addProperty("type", 2);
        row.addProperty("connections", 0);
        db.insert("trailers", "id", row);
        long id = num(row, "id");
        row.addProperty("room_id", "ROOM" + id);
        row.addProperty("number", String.format(Locale.US, "%08d", id));
        row.addProperty("teacher_token", "t" + id);
        row.addProperty("student_token", "s" + id);
        row.addProperty("assistant_token", "a" + id);
        row.addProperty("student_client_token", "c" + id);
        row.addProperty("share_link", "/web/live?trailer=" + id);
        row.addProperty("live_link", "/web/live?trailer=" + id);
        return ok(trailer(row));
    }

    /** CC's live service: a viewer joins a room with its play password, or a replay by live and record id. */
    private JsonElement ccLogin(P p) {
        for (JsonObject l : db.table("lives")) {
            if (str(l, "cc_id").equals(p.s("roomid"))) {
                if (!str(l, "playpass").equals(p.s("viewertoken"))) {
                    throw new Failure("密码错误");
                }
                String stream = db.base.replaceFirst("^http", "rtmp") + "/live/" + p.s("roomid");
                if (!p.s("recordid").isEmpty()) {
                    if (!str(l, "live_id").equals(p.s("liveid")) || !str(l, "playback_id").equals(p.s("recordid"))) {
                        throw new Failure("回放不存在");
                    }
                    stream += "/" + p.s("recordid");
                }
                JsonObject room = new JsonObject();
                room.addProperty("stream", stream);
                return ok(room);
            }
        }
        throw new Failure("直播间不存在");
    }

    // ---------------------------------------------------------------- vip, news

    private JsonElement inviteCode(P p) {
        if (inviter(p.s("invite_code")) != null) {
            return ok(null);
        }
        throw new Failure("邀请码不存在");
    }

    /** The user whose invite code this is, or null. */
    private JsonObject inviter(String code) {
        for (JsonObject u : db.table("users")) {
            if (!code.isEmpty() && str(u, "invite_code").equalsIgnoreCase(code)) {
                return u;
            }
        }
        return null;
    }

    private JsonElement vipSales(P p) {
        List<JsonObject> rows = db.where("vip_sales", "_owner", p.l("user_id"));
        StubStore.sortBy(rows, "id", "id");
        double total = 0;
        for (JsonObject row : rows) {
            total += StubStore.dbl(row, "price");
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : StubStore.page(rows, p.l("page"), p.l("limit"))) {
            JsonObject item = db.outObj(row);
            item.add("user_id", db.user(num(row, "_buyer")));
            list.add(item);
        }
        JsonObject promotion = new JsonObject();
        promotion.addProperty("total_price", String.format(Locale.US, "%.2f", total));
        promotion.addProperty("total_entry", rows.size());
        promotion.add("list", list);
        return ok(promotion);
    }

    // ---------------------------------------------------------------- payment

    /** A VIP trade: the plan of body's vip_price_id at the store's price, for the user. */
    private JsonObject vipTrade(JsonObject user, JsonObject body) {
        JsonObject price = db.find("prices", "id", num(body, "vip_price_id"));
        if (price == null) {
            throw new Failure("会员套餐不存在");
        }
        JsonObject trade = new JsonObject();
        trade.addProperty("out_trade_no", "VIP" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + num(user, "id") + String.format(Locale.US, "%04d", mRandom.nextInt(10000)));
        trade.addProperty("total_amount", StubStore.dbl(price, "price"));
        trade.addProperty("subject", "VIP会员" + str(price, "membership_type") + "个月");
        JsonObject kept = keep(trade, user);
        kept.addProperty("_price", num(price, "id"));
        kept.addProperty("invite_code", str(body, "invite_code"));
        return trade;
    }

    /** A shop trade: the user's unpaid order of that code, at the order's total. */
    private JsonObject shopTrade(JsonObject user, String orderCode) {
        JsonObject order = unpaidOrder(user, orderCode);
        if (order == null) {
            throw new Failure("没有待支付的订单");
        }
        JsonObject trade = new JsonObject();
        trade.addProperty("out_trade_no", orderCode);
        trade.addProperty("total_amount", StubStore.dbl(order, "total_fee"));
        trade.addProperty("subject", "美术圈订单" + orderCode);
        keep(trade, user);
        return trade;
    }

    private JsonObject unpaidOrder(JsonObject user, String orderCode) {
        for (JsonObject order : db.where("orders", "_buyer", num(user, "id"))) {
            if (str(order, "order_code").equals(orderCode) && num(order, "status") == 2) {
                return order;
            }
        }
        return null;
    }

    /** type 1: VIP (body is the plan's JSON), 2: shop order out_trade_no. Answers the signed Alipay order string. */
    private JsonElement aliPaySign(P p) {
        JsonObject user = requireUser(p);
        JsonObject trade = p.l("type") == 1 ? vipTrade(user, parseJson(p.s("body"))) : shopTrade(user, p.s("out_trade_no"));
        // Alipay's order string for alipay.trade.app.pay carries the merchant's own app_id, a
        // sign_type and an RSA signature made with the merchant's private key. Here app_id is the
        // fixed text "stub", no sign_type is added, and the appended sign is only the keyless
        // SHA-256 hex digest from sign().
        String order = "app_id=stub&biz_content=" + GSON.toJson(trade) + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&notify_url=" + db.base + "/rest/pay/notify&timestamp=" + StubStore.now();
        JsonObject signed = new JsonObject();
        signed.addProperty("order_string", order + "&sign=" + sign(order));
        return ok(signed);
    }

    /** WeChat's APP pay parameters of a prepay order for the trade. */
    private JsonElement weChatPrepay(JsonObject trade) {
        JsonObject prepay = new JsonObject();
        // WeChat Pay's APP parameters give appid and partnerid as the merchant's registered app
        // and merchant numbers. Here both are the fixed text "stub".
        prepay.addProperty("appid", "stub");
        prepay.addProperty("partnerid", "stub");
        // A real prepayid is returned by WeChat Pay's unified order call. Here it is "wx" plus the
        // first 30 hex digits of the SHA-256 of the trade JSON, so the same trade JSON always
        // yields the same id.
        prepay.addProperty("prepayid", "wx" + sign(GSON.toJson(trade)).substring(0, 30));
        kept("out_trade_no", str(trade, "out_trade_no")).addProperty("prepayid", str(prepay, "prepayid"));
        prepay.addProperty("package", "Sign=WXPay");
        prepay.addProperty("noncestr", Long.toHexString(mRandom.nextLong()));
        prepay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // WeChat Pay computes this sign over the sorted key=value pairs together with the
        // merchant's API key, using MD5 or HMAC-SHA256. Here it is a keyless SHA-256 of the JSON
        // built so far.
        prepay.addProperty("sign", sign(GSON.toJson(prepay)));
        return ok(prepay);
    }

    /** Keeps a signed or prepaid trade until the payment services' notice of it. */
    private JsonObject keep(JsonObject trade, JsonObject user) {
        JsonObject kept = new JsonObject();
        kept.addProperty("out_trade_no", str(trade, "out_trade_no"));
        kept.addProperty("_user", num(user, "id"));
        return db.insert("trades", "id", kept);
    }

    /** The latest kept trade with this value, or null. */
    private JsonObject kept(String field, String value) {
        List<JsonObject> trades = db.table("trades");
        for (int i = trades.size() - 1; i >= 0; i--) {
            if (!value.isEmpty() && str(trades.get(i), field).equals(value)) {
                return trades.get(i);
            }
        }
        return null;
    }

    /**
     * Stands in for Alipay's and WeChat's notice of a paid trade (out_trade_no or prepayid): a VIP trade makes the
     * buyer VIP for the plan's months and counts a sale for the invite code's owner; a shop trade pays the order.
     */
    private JsonElement payNotify(P p) {
        // Alipay and WeChat Pay sign their payment notices, and the receiver checks that signature
        // and the paid amount. This accepts any request that names a kept, unpaid trade by
        // out_trade_no or prepayid, with no signature or amount check.
        JsonObject trade = p.s("prepayid").isEmpty() ? kept("out_trade_no", p.s("out_trade_no"))
                : kept("prepayid", p.s("prepayid"));
        if (trade == null || num(trade, "paid") == 1) {
            throw new Failure("交易不存在或已支付");
        }
        JsonObject buyer = db.find("users", "id", num(trade, "_user"));
        JsonObject price = db.find("prices", "id", num(trade, "_price"));
        if (price == null) {
            JsonObject order = unpaidOrder(buyer, str(trade, "out_trade_no"));
            if (order == null) {
                throw new Failure("交易不存在或已支付");
            }
            setOrderStatus(order, 3);
        } else {
            extendVip(buyer, (int) num(price, "membership_type"));
            JsonObject owner = inviter(str(trade, "invite_code"));
            if (owner != null) {
                JsonObject sale = new JsonObject();
                sale.addProperty("_owner", num(owner, "id"));
                sale.addProperty("_buyer", num(buyer, "id"));
                sale.addProperty("source", 1);
                sale.addProperty("membership_type", num(price, "membership_type"));
                sale.addProperty("price", String.format(Locale.US, "%.2f", StubStore.dbl(price, "price")));
                sale.addProperty("is_withdrawal", 0);
                sale.addProperty("create_time", StubStore.now());
                db.insert("vip_sales", "id", sale);
            }
        }
        trade.addProperty("paid", 1);
        return ok(null);
    }

    /** Makes the user VIP for these months more, from now or from the end of a running membership. */
    void extendVip(JsonObject user, int months) {
        SimpleDateFormat format = new SimpleDateFormat(StubStore.DATE_FORMAT, Locale.US);
        Calendar end = Calendar.getInstance();
        try {
            Date current = format.parse(str(user, "vip_end_time"));
            if (num(user, "is_vip") == 1 && current.after(end.getTime())) {
                end.setTime(current);
            }
        } catch (ParseException e) {
            // never VIP
        }
        end.add(Calendar.MONTH, months);
        user.addProperty("is_vip", 1);
        user.addProperty("vip_end_time", format.format(end.getTime()));
    }

    /**
     * Alipay signs with RSA keys and WeChat Pay with the merchant's API key. This is a plain
     * SHA-256 hex digest with no key, left-padded to 64 digits, so its output would not pass
     * either service's verification.
     */
    private static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonElement newsList(P p) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject n : db.table("news")) {
            if (p.l("category") == 0 || num(n, "category") == p.l("category")) {
                rows.add(n);
            }
        }
        StubStore.sortNewest(rows, "id");
        return ok(outList(StubStore.after(rows, "id", p.l("headline_id"), p.l("limit"))));
    }

    private JsonElement news(P p) {
        JsonObject row = db.find("news", "id", p.l("headline_id"));
        if (row == null) {
            throw new Failure("资讯不存在");
        }
        JsonArray array = new JsonArray();
        array.add(db.out(row));
        return ok(array);
    }

    // ---------------------------------------------------------------- messages, subscriptions, notify

    /** Evaluations the user was invited to comment on, newest first. */
    private List<JsonObject> invitedStatuses(long me) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject s : db.table("statuses")) {
            if (StubStore.has(s, "_instructors", me)) {
                rows.add(s);
            }
        }
        StubStore.sortBy(rows, "id", "id");
        return rows;
    }

    /** Comments by others that reply to the user or are on the user's evaluations, newest first. */
    private List<JsonObject> statusReplies(long me) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : db.table("status_comments")) {
            JsonObject parent = db.find("status_comments", "id", num(c, "parent_id"));
            JsonObject status = db.find("statuses", "id", num(c, "evaluation_id"));
            if (num(c, "_user") != me && (parent != null && num(parent, "_user") == me
                    || status != null && num(status, "_user") == me)) {
                rows.add(c);
            }
        }
        StubStore.sortBy(rows, "id", "id");
        return rows;
    }

    /** Likes on the user's evaluations, newest first. */
    private List<JsonObject> statusLikes(long me) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject like : db.where("likes", "type", 3)) {
            JsonObject status = db.find("statuses", "id", num(like, "source_id"));
            if (status != null && num(status, "_user") == me && num(like, "_user") != me) {
                rows.add(like);
            }
        }
        StubStore.sortBy(rows, "id", "id");
        return rows;
    }

    private JsonArray invitations(P p) {
        long me = num(requireUser(p), "id");
        return statuses(StubStore.after(invitedStatuses(me), "id", p.l("last_id"), p.l("limit")), me);
    }

    private JsonArray replies(P p) {
        long me = num(requireUser(p), "id");
        JsonArray array = new JsonArray();
        for (JsonObject row : StubStore.after(statusReplies(me), "id", p.l("last_id"), p.l("limit"))) {
            JsonObject c = statusComment(row);
            JsonObject status = db.find("statuses", "id", num(row, "evaluation_id"));
            c.add("evaluation_data", status == null ? JsonNull.INSTANCE : status(status, me));
            array.add(c);
        }
        return array;
    }

    private JsonArray supports(P p) {
        long me = num(requireUser(p), "id");
        JsonArray array = new JsonArray();
        for (JsonObject row : StubStore.after(statusLikes(me), "id", p.l("last_id"), p.l("limit"))) {
            JsonObject item = db.outObj(row);
            item.add("evaluation_data", status(db.find("statuses", "id", num(row, "source_id")), me));
            item.add("user_id", db.user(num(row, "_user")));
            item.addProperty("status", 1);
            array.add(item);
        }
        return array;
    }

    /** Answers a message list; the first page marks that kind of message as read. */
    private JsonElement seen(P p, String kind, JsonArray list) {
        if (p.l("last_id") == 0 && list.size() > 0) {
            JsonObject user = db.userRow(p.l("user_id"));
            user.addProperty("_seen_" + kind, Math.max(num(user, "_seen_" + kind), list.get(0).getAsJsonObject().get("id").getAsLong()));
        }
        return ok(list);
    }

    private static int newer(List<JsonObject> rows, long seen) {
        int n = 0;
        for (JsonObject row : rows) {
            n += num(row, "id") > seen ? 1 : 0;
        }
        return n;
    }

    private JsonElement unread(P p) {
        JsonObject user = requireUser(p);
        long me = num(user, "id");
        JsonObject info = new JsonObject();
        info.addProperty("invitation", newer(invitedStatuses(me), num(user, "_seen_invitation")));
        info.addProperty("userlike", newer(statusLikes(me), num(user, "_seen_userlike")));
        info.addProperty("comment", newer(statusReplies(me), num(user, "_seen_comment")));
        info.addProperty("course_comment", newer(courseReplies(me), num(user, "_seen_course_comment")));
        return ok(info);
    }

    /** notify_type main / invited / course_comment / comment / support, value 1 on / 2 off. */
    private JsonElement notifySetting(P p) {
        JsonObject user = requireUser(p);
        String type = p.s("notify_type");
        if (!type.matches("main|invited|course_comment|comment|support")) {
            throw new Failure("unknown notify_type");
        }
        user.addProperty(type + "_notify", p.l("value") == 2 ? 2 : 1);
        return ok(db.me(user));
    }

    /** evaluation_status -1 any, 0 waiting, 1 commented, 2 in selection; province of the author; cursor evaluation_id. */
    private JsonElement filterStatuses(P p) {
        long category = p.l("category"), state = p.s("evaluation_status").isEmpty() ? -1 : p.l("evaluation_status");
        String province = p.s("province");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject s : db.table("statuses")) {
            JsonObject author = db.userRow(num(s, "_user"));
            if ((category == 0 || num(s, "_category") == category)
                    && (state < 0 || num(s, "evaluation_status") == state)
                    && (province.isEmpty() || author != null && str(author, "province").equals(province))) {
                rows.add(s);
            }
        }
        StubStore.sortBy(rows, "id", "id");
        return ok(statuses(StubStore.after(rows, "id", p.l("evaluation_id"), p.l("limit")), p.l("user_id")));
    }

    private JsonElement subscriptions(P p) {
        long me = num(requireUser(p), "id");
        List<JsonObject> rows = db.where("subscriptions", "user_id", me);
        StubStore.sortBy(rows, "id", "id");
        JsonArray array = new JsonArray();
        for (JsonObject row : StubStore.after(rows, "id", p.l("last_id"), p.l("limit"))) {
            JsonObject sub = db.outObj(row);
            JsonObject studio = db.userRow(num(row, "studio_id"));
            sub.addProperty("studio_name", studio == null ? "" : str(studio, "nickname"));
            sub.add("studio_profile_pic", db.out(studio == null ? null : studio.get("profile_pic")));
            sub.addProperty("studio_chapter_count", studioChapters(num(row, "studio_id")).size());
            array.add(sub);
        }
        return ok(array);
    }

    private List<JsonObject> studioChapters(long studio) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : db.where("courses", "_studio", studio)) {
            rows.addAll(db.chapters(num(c, "id")));
        }
        StubStore.sortNewest(rows, "id");
        return rows;
    }

    private JsonElement subscriptionChapters(P p) {
        long me = num(requireUser(p), "id");
        JsonArray array = new JsonArray();
        for (JsonObject row : StubStore.page(studioChapters(p.l("studio_id")), p.l("page"), p.l("limit"))) {
            JsonObject ch = db.chapter(row, me);
            ch.add("parent_course", db.course(db.find("courses", "id", num(row, "course_id"))));
            array.add(ch);
        }
        return ok(array);
    }

    private JsonObject trailerByRoom(String roomId) {
        for (JsonObject t : db.table("trailers")) {
            if (str(t, "room_id").equals(roomId)) {
                return t;
            }
        }
        throw new Failure("直播不存在");
    }

    /** A private room may be watched only by its owner. */
    private JsonElement canWatch(P p) {
        JsonObject room = trailerByRoom(p.s("room_id"));
        boolean allowed = num(room, "is_private") != 1 || num(room, "_user") == p.l("user_id");
        JsonObject state = new JsonObject();
        state.addProperty("is_look", allowed ? 1 : 0);
        state.addProperty("message", allowed ? "ok" : "这是私密直播");
        return ok(state);
    }

    /** Teachers and studios may create trailers. */
    private JsonElement canCreateTrailer(P p) {
        JsonObject user = db.userRow(p.l("user_id"));
        if (user == null || num(user, "user_role") != 2 && num(user, "user_role") != 3) {
            throw new Failure("只有老师和画室可以创建直播预告");
        }
        return ok(null);
    }

    /** type start: the trailer becomes a live (1); end: a playback (3). */
    private JsonElement liveState(P p) {
        JsonObject room = trailerByRoom(p.s("room_id"));
        room.addProperty("type", p.s("type").equals("end") ? 3 : 1);
        room.addProperty("connections", p.l("connections"));
        return ok(null);
    }
}
