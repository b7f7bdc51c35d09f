/*
 * Calls manager methods directly with a RequestCallback, as a screen would, and compares what
 * comes back with what the backend holds at the matching REST path, read through AppRun.backend.
 * Answer turns each asynchronous callback into a value by idling the main looper until it arrives.
 * Some calls take no callback: collectToGallery, deleteFromGallery, addReadCount, getMyGalleryList
 * and setLiveStatus. For these the test polls the backend or the manager's cache until the change
 * shows. The last test parses JSON with the managers' own Gson and sends models through a Parcel
 * to check that ids, dates and equality survive the round trip.
 */
package com.aldezo.meishuquan;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.aldezo.base.manager.AbsManager;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.CourseManager;
import com.aldezo.base.manager.DiscoveryManager;
import com.aldezo.base.manager.GalleryManager;
import com.aldezo.base.manager.LiveManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.ShopManager;
import com.aldezo.base.manager.StatusManager;
import com.aldezo.base.module.ChannelItem;
import com.aldezo.base.module.Chapter;
import com.aldezo.base.module.DiscoveryItem;
import com.aldezo.base.module.GalleryItem;
import com.aldezo.base.module.Live;
import com.aldezo.base.module.LiveNew;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.course.Banner;
import com.aldezo.base.module.course.Cart;
import com.aldezo.base.module.course.CartItem;
import com.aldezo.base.module.course.Category;
import com.aldezo.base.module.course.OrderFeedback;
import com.aldezo.base.module.status.Status;
import com.aldezo.base.module.status.Teacher;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Public manager calls that no screen makes, called as their caller would, against the stand-in backend; models as the
 * backend sends them, passed on in a parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerCallsTest {
    /**
     * Order list path for the first page; the user id is appended per test because the list is per
     * user.
     */
    private static final String ORDERS = "/rest/commodity/look-order-list?last_id=0&limit=20";
    /**
     * Own-gallery path for page 0; the user id is appended per test as with ORDERS.
     */
    private static final String MY_GALLERY = "/rest/gallery/get-myphoto?page=0&limit=20";
    /**
     * The managers are singletons fetched with this context in each test.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AccountManager.getInstance(mContext).logout();
    }

    @Test
    public void galleryBanners() throws Exception {
        Answer<List<Banner>> banners = new Answer<>();
        CourseManager.getInstance(mContext).getGalleryBannerList(banners);
        assertEquals(1, banners.get().getData().size());
        assertEquals("画廊推荐", banners.get().getData().get(0).title);
    }

    @Test
    public void cartLineBecomesAnOrderThatIsRemoved() throws Exception {
        AppRun.login("13900001401");
        ShopManager shop = ShopManager.getInstance(mContext);
        Answer<Object> added = new Answer<>();
        // Of the arguments, the first comes back from the cart as commodity_id 3 and the third as
        // in_cart_num 2, as asserted below.
        shop.addCart(3, 8, 2, 20f, added);
        assertTrue(added.get().isSuccess());
        Answer<Cart> cart = new Answer<>();
        shop.getCartList(cart);
        // The cart groups its lines by publishing_company; the test takes the first group and its
        // first line.
        CartItem publisher = cart.get().getData().publishing_company.get(0);
        assertEquals(3, publisher.commodity_list.get(0).commodity_id);
        assertEquals(2, publisher.commodity_list.get(0).in_cart_num);

        Answer<OrderFeedback> order = new Answer<>();
        // The order is built from the whole group and its lines plus address and contact fields;
        // the returned commodity_order_id is what removeOrder takes.
        shop.fillOrder(publisher, publisher.commodity_list, "上海", "上海", "徐汇区1号", "小明", "13900001401",
                "200000", 1, "", order);
        int id = order.get().getData().commodity_order_id;
        String orders = ORDERS + "&user_id=" + AccountManager.getInstance(mContext).getMe().id;
        // One order after fillOrder and none after removeOrder shows the removal reached the
        // backend, not just the callback.
        assertEquals(1, AppRun.backend(orders).getAsJsonArray().size());
        Answer<Object> removed = new Answer<>();
        shop.removeOrder(id, removed);
        assertTrue(removed.get().isSuccess());
        assertEquals(0, AppRun.backend(orders).getAsJsonArray().size());
    }

    @Test
    public void packages() throws Exception {
        Answer<List<Category>> packs = new Answer<>();
        ShopManager.getInstance(mContext).getPackageList(0, 20, packs);
        assertEquals(1, packs.get().getData().size());
        assertEquals("联考冲刺", packs.get().getData().get(0).name);
    }

    @Test
    public void myGalleryCollectsListsAndDeletes() throws Exception {
        AppRun.login("13900001402");
        long me = AccountManager.getInstance(mContext).getMe().id;
        GalleryManager gallery = GalleryManager.getInstance(mContext);
        // Neither collect call has a callback, so idsUntil polls the backend until both pictures
        // show.
        gallery.collectToGallery(me, 1);
        gallery.collectToGallery(me, 2);
        assertEquals(Arrays.asList(1L, 2L), idsUntil(MY_GALLERY + "&user_id=" + me, 2));

        // The listing lands in the manager's cache under the key "my"; each pass clears listed so
        // it holds only the latest cache contents, stopping once two items show.
        gallery.getMyGalleryList("my", 0);
        List<Integer> listed = new ArrayList<>();
        for (int i = 0; i < 200 && listed.size() < 2; i++) {
            AppRun.idle();
            listed.clear();
            for (GalleryItem item : gallery.getGallery("my")) {
                listed.add(item.id);
            }
        }
        // Sorted because the test does not fix the order in which the manager lists them.
        Collections.sort(listed);
        assertEquals(Arrays.asList(1, 2), listed);

        gallery.deleteFromGallery(me, 1);
        // After deleting picture 1 the backend list must shrink to exactly the one remaining id,
        // 2.
        assertEquals(Arrays.asList(2L), idsUntil(MY_GALLERY + "&user_id=" + me, 1));
    }

    @Test
    public void readCountGrows() throws Exception {
        // The count is read from the backend before the call, and the loop below waits for it to
        // change.
        int before = galleryOne(4).get("read_count").getAsInt();
        GalleryManager.getInstance(mContext).addReadCount(4);
        for (int i = 0; i < 200 && galleryOne(4).get("read_count").getAsInt() == before; i++) {
            AppRun.idle();
        }
        // Exactly one more, so a single addReadCount must not count twice.
        assertEquals(before + 1, galleryOne(4).get("read_count").getAsInt());
    }

    @Test
    public void galleryItemByIdAndTheErrorOfAnUnknownId() throws Exception {
        Answer<GalleryItem> item = new Answer<>();
        GalleryManager.getInstance(mContext).getGalleryItemById(3, item);
        // The title is compared with the backend's own record of picture 3, so the check holds
        // whatever the fixture title is.
        assertEquals(galleryOne(3).get("title").getAsString(), item.get().getData().title);

        Answer<GalleryItem> unknown = new Answer<>();
        GalleryManager.getInstance(mContext).getGalleryItemById(999, unknown);
        // For an id the backend lacks, the callback still comes, with isSuccess() false and the
        // backend's message.
        assertFalse(unknown.get().isSuccess());
        assertEquals("图片不存在", unknown.get().getMessage());
    }

    @Test
    public void publishedWorkNamesItsTeacherAndAnEmptyWorkIsRefused() throws Exception {
        AppRun.login("13900001403");
        long me = AccountManager.getInstance(mContext).getMe().id;
        StatusManager statuses = StatusManager.getInstance(mContext);
        Answer<Object> published = new Answer<>();
        // Arrays.asList(1L) names the teacher that getRecentTeacher lists afterwards; the empty
        // publish below passes null there.
        statuses.publishAssess(me, "我的第一张素描", "1", Arrays.asList(1L), null, published);
        assertTrue(published.get().isSuccess());
        Answer<Object> empty = new Answer<>();
        statuses.publishAssess(me, "", "1", null, null, empty);
        assertEquals("内容为空", empty.get().getMessage());
        JsonArray mine = AppRun.backend("/rest/evaluation/get-my-evaluation?last_id=0&limit=20&user_id=" + me)
                .getAsJsonArray();
        // Exactly one stored evaluation shows the empty one was refused without storing anything.
        assertEquals(1, mine.size());
        assertEquals("我的第一张素描", mine.get(0).getAsJsonObject().get("description").getAsString());

        Answer<List<Teacher>> recent = new Answer<>();
        statuses.getRecentTeacher(me, recent);
        assertEquals(1, recent.get().getData().size());
        assertEquals("王老师", recent.get().getData().get(0).user_id.nickname);
    }

    @Test
    public void teachersToAsk() throws Exception {
        Answer<List<Teacher>> teachers = new Answer<>();
        // Page 0 of 20 is compared with the instructor ranking of type 0 and number 20; every
        // listed teacher must have user_role 2, the role the teacher account has in LoginTest.
        StatusManager.getInstance(mContext).getAssessTeacher(0, 0, 0, 20, teachers);
        JsonArray held = AppRun.backend("/rest/evaluation-comment/get-instructor-ranking?type=0&number=20")
                .getAsJsonArray();
        assertEquals(held.size(), teachers.get().getData().size());
        for (Teacher teacher : teachers.get().getData()) {
            assertEquals(2, teacher.user_id.user_role);
        }
    }

    @Test
    public void statusPagesAndChannels() throws Exception {
        Answer<List<Status>> page = new Answer<>();
        StatusManager.getInstance(mContext).getStatusListByPage(0, 0, 20, page);
        JsonArray held = AppRun.backend("/rest/evaluation-v2/get-evaluation-list?page=0&limit=20")
                .getAsJsonArray();
        // Size and first id are both taken from the backend, so the check follows its ordering
        // rather than a fixed list.
        assertEquals(held.size(), page.get().getData().size());
        assertEquals(held.get(0).getAsJsonObject().get("id").getAsLong(), page.get().getData().get(0).id);

        Answer<List<ChannelItem>> channels = new Answer<>();
        StatusManager.getInstance(mContext).getStatusChannelList(channels);
        JsonArray categories = AppRun.backend("/rest/evaluation/get-evaluation-category?").getAsJsonArray();
        assertEquals(categories.size(), channels.get().getData().size());
        assertEquals("素描", channels.get().getData().get(0).name);
    }

    @Test
    public void statusesFilteredByTheirAuthorsProvince() throws Exception {
        Answer<List<Status>> shanghai = new Answer<>();
        // The province argument filters by the author's province; the success check prints the
        // backend's message if the call fails.
        StatusManager.getInstance(mContext).getFilterStatus(0, 0, -1, "上海", 0, 20, shanghai);
        assertTrue(shanghai.get().getMessage(), shanghai.get().isSuccess());
        assertFalse(shanghai.get().getData().isEmpty());
        for (Status status : shanghai.get().getData()) {
            assertEquals("上海", status.user_id.province);
        }
        Answer<List<Status>> zhejiang = new Answer<>();
        StatusManager.getInstance(mContext).getFilterStatus(0, 0, -1, "浙江", 0, 20, zhejiang);
        // A province with no authors gives an empty list rather than an error.
        assertTrue(zhejiang.get().getData().isEmpty());
    }

    @Test
    public void discoveryItems() throws Exception {
        Answer<List<DiscoveryItem>> items = new Answer<>();
        DiscoveryManager.getInstance(mContext).getWebModule(0, items);
        DiscoveryItem first = items.get().getData().get(0);
        assertEquals(2, items.get().getData().size());
        assertEquals(1, first.id);
        assertEquals("院校查询", first.title);
        // The expected URLs are built from getBaseUrl, so they match whatever address the server
        // runs on; icon and link_url come back as full URLs.
        assertEquals(AppRun.server().getBaseUrl() + "/img/found-1.png", first.icon);
        assertEquals(AppRun.server().getBaseUrl() + "/web/schools", first.link_url);
    }

    @Test
    public void onlyTeachersCreateTrailersThatAreWatchedAndStarted() throws Exception {
        AppRun.login("13800000002");
        Answer<Object> student = new Answer<>();
        LiveManager.getInstance(mContext).canCreateTrailer(student);
        // The student account is refused with the backend's message, while the teacher account
        // below passes.
        assertEquals("只有老师和画室可以创建直播预告", student.get().getMessage());

        AppRun.login("13800000001");
        Answer<Object> teacher = new Answer<>();
        LiveManager.getInstance(mContext).canCreateTrailer(teacher);
        assertTrue(teacher.get().isSuccess());
        Answer<Live> trailer = new Answer<>();
        LiveManager.getInstance(mContext).addTrailer("石膏像答疑", "", "", "2031-03-14", "21:00", 1f, false, 0, "",
                trailer);
        Live live = trailer.get().getData();
        Answer<LiveManager.AccessState> watch = new Answer<>();
        // The room is looked up by room_id, and its creator must be let in.
        LiveManager.getInstance(mContext).canWatch(live.room_id, watch);
        assertTrue(watch.get().getData().access());

        // This call has no callback, so the loop below polls the backend until connections reads
        // 7.
        LiveManager.getInstance(mContext).setLiveStatus(live.room_id, 7, true);
        // The backend path takes the trailer's id and the user id, not its room_id.
        String path = "/rest/gensee-live/get-gensee-id?id=" + live.id + "&user_id="
                + AccountManager.getInstance(mContext).getMe().id;
        for (int i = 0; i < 200 && AppRun.backend(path).getAsJsonObject().get("connections").getAsInt() != 7; i++) {
            AppRun.idle();
        }
        assertEquals(7, AppRun.backend(path).getAsJsonObject().get("connections").getAsInt());
        // After the status call the backend also reports type 1 for this trailer.
        assertEquals(1, AppRun.backend(path).getAsJsonObject().get("type").getAsInt());
    }

    @Test
    public void modelsKeepTheirIdsAndDatesThroughAParcel() throws Exception {
        // Uses the managers' Gson, so dates parse with the same format the app uses.
        Gson gson = AbsManager.getGson();
        Chapter chapter = gson.fromJson("{\"id\": 7, \"course_id\": 3, \"create_time\": \"2024-03-01 10:00:00\","
                + " \"parent_course\": {\"id\": 3, \"title\": \"几何体结构\"}}", Chapter.class);
        Chapter chapterCopy = parcelled(chapter, Chapter.CREATOR);
        assertEquals(Long.valueOf(7), chapterCopy.id);
        assertEquals(chapter.create_time, chapterCopy.create_time);
        assertEquals("几何体结构", chapterCopy.parent_course.title);
        // The copy must be found in a set holding the original, so equals and hashCode must agree
        // across the parcel round trip.
        assertTrue(new HashSet<>(Collections.singletonList(chapter)).contains(chapterCopy));

        GalleryItem item = gson.fromJson("{\"id\": 2, \"course_id\": 3, \"chapter_id\": 7}", GalleryItem.class);
        item = parcelled(item, GalleryItem.CREATOR);
        // course_id and chapter_id must survive the parcel, not just id.
        assertEquals(3, item.course_id);
        assertEquals(7, item.chapter_id);

        Live live = gson.fromJson("{\"id\": 1, \"start_date\": \"2031-03-14 21:00:00\","
                + " \"end_date\": \"2031-03-14 22:00:00\", \"invalid_date\": \"2031-03-15 21:00:00\"}", Live.class);
        Live liveCopy = parcelled(live, Live.CREATOR);
        assertEquals(Arrays.asList(live.start_date, live.end_date, live.invalid_date),
                Arrays.asList(liveCopy.start_date, liveCopy.end_date, liveCopy.invalid_date));

        LiveNew liveNew = gson.fromJson("{\"id\": 1, \"start_time\": \"2031-03-14 21:00:00\", \"end_time\":"
                + " \"2031-03-14 22:00:00\", \"create_time\": \"2031-03-01 09:00:00\"}", LiveNew.class);
        LiveNew liveNewCopy = parcelled(liveNew, LiveNew.CREATOR);
        assertEquals(Arrays.asList(liveNew.start_time, liveNew.end_time, liveNew.create_time),
                Arrays.asList(liveNewCopy.start_time, liveNewCopy.end_time, liveNewCopy.create_time));
    }

    private static JsonObject galleryOne(int id) throws Exception {
        // The backend answers with an array even for one id; the first element is taken, so the id
        // must exist.
        return AppRun.backend("/rest/gallery/get-gallery-one?id=" + id).getAsJsonArray().get(0).getAsJsonObject();
    }

    /** Idles until the backend's list at the path holds the count of items, and returns their ids in order. */
    private static List<Long> idsUntil(String path, int count) throws Exception {
        // At most 200 idles; if the count never matches, whatever the list holds is returned and
        // the caller's assertion fails.
        for (int i = 0; i < 200 && AppRun.backend(path).getAsJsonArray().size() != count; i++) {
            AppRun.idle();
        }
        List<Long> ids = new ArrayList<>();
        for (JsonElement e : AppRun.backend(path).getAsJsonArray()) {
            ids.add(e.getAsJsonObject().get("id").getAsLong());
        }
        // Sorted so that callers can compare with a fixed list regardless of backend order.
        Collections.sort(ids);
        return ids;
    }

    /** Writes the object to a parcel and reads it back, as passing it in an intent or a saved state does. */
    private static <T extends Parcelable> T parcelled(T object, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        object.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before reading, or the creator would start reading at
        // the end of the written data.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // Recycled only after the copy is built, since reading needs the parcel's data.
        parcel.recycle();
        return copy;
    }

    /** A call's answer: get() idles the main looper until it comes. */
    private static class Answer<T> implements RequestCallback<T> {
        /**
         * Stays null until the manager answers; get() treats null as "not yet".
         */
        private ReturnInfo<T> mInfo;

        @Override
        public void callback(ReturnInfo<T> returnInfo, String requestId) {
            // Only the latest answer is kept; requestId is not used.
            mInfo = returnInfo;
        }

        ReturnInfo<T> get() throws InterruptedException {
            // At most 200 idles; if no answer comes, assertNotNull fails the test instead of
            // returning null.
            for (int i = 0; i < 200 && mInfo == null; i++) {
                AppRun.idle();
            }
            assertNotNull(mInfo);
            return mInfo;
        }
    }
}
