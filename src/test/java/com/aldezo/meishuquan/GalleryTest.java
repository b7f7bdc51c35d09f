/*
 * Drives the gallery screens under Robolectric on a tall 360dp by 1400dp screen. Each test checks
 * both what the user sees and what the backend reached through AppRun holds afterwards. setUp runs
 * before every test and logs the shared account out, and each test that needs a user logs in its
 * own phone number, so bookmarks and collected paintings stay apart between tests. The private
 * helpers chain together: galleryTab builds the launcher on its second page, galleryView finds the
 * gallery fragment's view there, tap clicks a text and builds the screen that the click started,
 * and held reads a user's list from the backend. Asynchronous loads are awaited with idle loops
 * that have a fixed bound; after the bound, the assertion that follows reports the failure.
 */
package com.aldezo.meishuquan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.aldezo.base.activity.LoginActivity;
import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.activity.VideoCateActivity;
import com.aldezo.base.activity.course.BookmarkDetailActivity;
import com.aldezo.base.activity.course.BookmarkListActivity;
import com.aldezo.base.activity.course.CourseListActivity;
import com.aldezo.base.activity.course.GalleryDetailActivity;
import com.aldezo.base.activity.me.MyGalleryActivity;
import com.aldezo.base.activity.me.MyGalleryItemActivity;
import com.aldezo.base.activity.VipActivity;
import com.aldezo.base.fragment.course.GallerySubFragment;
import com.aldezo.base.manager.AbsManager;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.module.GalleryItem;
import com.aldezo.base.module.course.Goods;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gallery: a category's pages of goods, a goods list paged to its end, a VIP's HD pictures in the viewer,
 * bookmarks added from the viewer and listed once, and managing my gallery.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class GalleryTest {
    /**
     * These paths already carry a query, because held appends the user id after an ampersand. Page
     * 0 with limit 20 is enough for the at most two bookmarks these tests create.
     */
    private static final String BOOKMARKS = "/rest/commodity/get-bookmark-list?page=0&limit=20";
    /**
     * Same shape as BOOKMARKS, for the paintings held in the user's gallery.
     */
    private static final String MY_PAINTINGS = "/rest/commodity/get-myphoto?page=0&limit=20";

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        // AccountManager is reached through getInstance, so its login state can outlast a single
        // test; logging out here makes every test start as a guest until it calls AppRun.login.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @Test
    public void aCategorysPagesListItsGoodsThatOpenInTheViewer() throws Exception {
        AppRun.login("13900000901");
        MainActivity main = galleryTab();
        // The tap is made inside the gallery fragment's view, not the whole window, so a matching
        // text elsewhere on the launcher cannot be hit; both titles must load before the first
        // page is inspected.
        VideoCateActivity cate = tap(main, galleryView(main), "素描范画", VideoCateActivity.class);
        assertTrue(AppRun.waitForText(cate, "石膏几何体范画") && AppRun.waitForText(cate, "老人头像范画"));
        // the list ends with its footer
        assertNotNull(CourseRun.page((ViewPager) cate.findViewById(R.id.video_cate_vp)).findViewById(R.id.footer_progress));
        String texts = AppRun.texts(cate).toString();
        // The first page of this category must not include a goods title that the gallery tab
        // lists under another category.
        assertTrue(texts, texts.contains("老人头像范画") && !texts.contains("花卉静物范画"));
        TabLayout tabs = (TabLayout) cate.findViewById(R.id.video_cate_tl);
        // This category has exactly two tabs, and the second one carries the sub-category title.
        assertEquals(2, tabs.getTabCount());
        assertEquals("结构范画", tabs.getTabAt(1).getText().toString());

        GalleryDetailActivity viewer = tap(cate, cate.getWindow().getDecorView(), "老人头像范画",
                GalleryDetailActivity.class);
        // This user is not a VIP, so asking for the HD picture shows a dialog with the VIP message
        // instead of loading, and its positive button leads to VipActivity.
        viewer.findViewById(R.id.check_hd_image).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("仅VIP会员可查看高清图",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertEquals(VipActivity.class.getName(),
                shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVipSeesThePageInHdAndCanAskForTheNextPagesToo() throws Exception {
        AppRun.login("13900002104");
        // The backend marks the number as VIP, but the app learns this only after updateMyInfo
        // answers, so isVip is polled for at most 200 idle rounds.
        AppRun.server().makeVipForTest("13900002104");
        AccountManager account = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        account.updateMyInfo();
        for (int i = 0; i < 200 && !account.isVip(); i++) {
            AppRun.idle();
        }
        // Opens the viewer on the picture list of commodity 1 as the backend returns it, starting
        // at index 0. The start is requested on the application, so the intent is read from the
        // application's shadow rather than from an activity.
        ActivityDispatcher.paintingDetailActivity(RuntimeEnvironment.getApplication(), AbsManager.getGson().fromJson(
                AppRun.backend("/rest/commodity/get-commodity-one?commodity_id=1"), Goods.class).pic_list, 0);
        GalleryDetailActivity viewer = Robolectric.buildActivity(GalleryDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View hd = viewer.findViewById(R.id.check_hd_image);
        hd.performClick();
        // Waits at most 200 idle rounds for the HD load of page 0 to hide the button.
        for (int i = 0; i < 200 && hd.getVisibility() == View.VISIBLE; i++) {
            AppRun.idle();
        }
        assertEquals(View.GONE, hd.getVisibility());
        ((ViewPager) viewer.findViewById(R.id.gallery_detail_vp)).setCurrentItem(1);
        // Moving to page 1 makes the button visible again, so the HD state belongs to each page
        // and the VIP can ask for the next pages as well.
        assertEquals(View.VISIBLE, hd.getVisibility());
    }

    @Test
    public void bookmarksFromTheViewerAreListedOpenedAndDeleted() throws Exception {
        AppRun.login("13900000902");
        // Bookmarks two different goods from their viewers, so the backend holds exactly two for
        // this user.
        tapInViewers(R.id.btn_add_bookmark);
        assertEquals(2, held(BOOKMARKS).size());

        BookmarkListActivity list = AppRun.fromMenu(R.id.action_bookmarks, BookmarkListActivity.class);
        assertTrue(AppRun.waitForText(list, "花卉静物范画"));
        assertTrue(AppRun.texts(list).toString().contains("山村风景范画"));
        RecyclerView marks = (RecyclerView) list.findViewById(R.id.bookmark_list_rv);
        // Scrolling to the end makes the list ask for the next page; the footer then reports that
        // there is nothing more. The first bookmark's title must still appear exactly once, which
        // shows that paging did not repeat it.
        AppRun.scrollToEnd(marks);
        assertTrue(AppRun.waitForText(list, "没有更多了"));
        assertEquals(1, AppRun.texts(marks).stream().filter(t -> t.contains("花卉静物范画")).count());
        // Opening a bookmark starts a new screen, but the list activity stays built, so its rows
        // can still be tapped below.
        BookmarkDetailActivity detail = tap(list, list.getWindow().getDecorView(), "山村风景范画",
                BookmarkDetailActivity.class);
        assertTrue(AppRun.waitForText(detail, "山村风景范画"));

        ((View) AppRun.find(list.getWindow().getDecorView(), "花卉静物范画").getParent())
                .findViewById(R.id.bookmark_remove).performClick();
        // Advances the main looper clock by five seconds so that any delayed step of the remove
        // can run. After that, the backend is polled for at most 100 rounds until one bookmark is
        // left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (int i = 0; i < 100 && held(BOOKMARKS).size() > 1; i++) {
            AppRun.idle();
        }
        JsonArray left = held(BOOKMARKS);
        assertEquals(1, left.size());
        // The bookmark that remains must be the one that was not removed.
        assertEquals("山村风景范画", left.get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void myGalleryDeletesTheUncheckedPaintingAndKeepsTheOther() throws Exception {
        AppRun.login("13900000903");
        MyGalleryActivity gallery = myGalleryOfTwo();
        RecyclerView rv = (RecyclerView) gallery.findViewById(R.id.my_gallery_rv);
        assertEquals(3, rv.getChildCount()); // two paintings and the footer
        // The test expects row 0 to match backend entry 0, so the title of entry 1 is the one that
        // must survive.
        String kept = held(MY_PAINTINGS).get(1).getAsJsonObject().get("title").getAsString();

        // The more menu opens a dialog, and its manage entry switches the list into the mode where
        // each row's button toggles a painting.
        gallery.onOptionsItemSelected(((Toolbar) gallery.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.my_gallery_more));
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_manage).performClick();
        // In manage mode, the button on the first row unchecks that painting, and the delete
        // button then removes the unchecked painting.
        rv.getChildAt(0).findViewById(R.id.gallery_uncollect_btn).performClick();
        gallery.findViewById(R.id.my_gallery_del_btn).performClick();
        for (int i = 0; i < 100 && held(MY_PAINTINGS).size() > 1; i++) {
            AppRun.idle();
        }
        JsonArray left = held(MY_PAINTINGS);
        assertEquals(1, left.size());
        assertEquals(kept, left.get(0).getAsJsonObject().get("title").getAsString());
        // Once the list has refreshed, it shows one painting plus the footer, and the delete
        // button is hidden again.
        for (int i = 0; i < 100 && rv.getChildCount() != 2; i++) {
            AppRun.idle();
        }
        assertEquals(2, rv.getChildCount());
        assertEquals(View.GONE, gallery.findViewById(R.id.my_gallery_del_btn).getVisibility());
    }

    @Test
    public void aGoodsOnSaleShowsItsPriceNotTheOriginal() throws Exception {
        MainActivity main = galleryTab();
        View gallery = galleryView(main);
        assertTrue(AppRun.waitForText(main, "山村风景范画"));
        // RecyclerView only lays out rows near the screen, so the list is scrolled by 200 pixels
        // per round, at most 50 times, until the wanted title has a view.
        for (int i = 0; i < 50 && AppRun.find(gallery, "几何体范画") == null; i++) {
            ((RecyclerView) gallery.findViewById(R.id.list_rv)).scrollBy(0, 200);
            AppRun.idle();
        }
        View row = AppRun.row(gallery, "几何体范画");
        assertEquals("￥15.0/9.0", ((TextView) row.findViewById(R.id.goods_price)).getText().toString());
    }

    @Test
    public void aCollectTapAfterLogoutAsksForLoginAndKeepsThePaintingCollected() throws Exception {
        AppRun.login("13900000904");
        MyGalleryActivity gallery = myGalleryOfTwo();
        RecyclerView rv = (RecyclerView) gallery.findViewById(R.id.my_gallery_rv);
        // The logout happens after the list has loaded, so the rows still show collected paintings
        // while no user is signed in.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        rv.getChildAt(0).findViewById(R.id.gallery_uncollect_btn).performClick();
        // With no user, the tap must lead to LoginActivity instead of removing the painting.
        AppRun.started(gallery, LoginActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Even after two seconds of looper time the button stays selected, so the painting remains
        // collected.
        assertTrue(rv.getChildAt(0).findViewById(R.id.gallery_uncollect_btn).isSelected());
    }

    @Test
    public void aPageOfMyGalleryThatFailedLoadsWhenAskedAgain() throws Exception {
        AppRun.login("13900002343");
        tapInViewers(R.id.btn_collect);
        // the network is down when my gallery opens, and back when the user drags the list again
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Points the base URL at a port where nothing answers. This is set before the menu click,
        // so the first load of the gallery fails and shows the failure text.
        System.setProperty("meishuquan.base_url", "http://127.0.0.1:1");
        shadowOf(main).clickMenuItem(R.id.action_my_gallery);
        MyGalleryActivity gallery = AppRun.next(main, MyGalleryActivity.class);
        assertTrue(AppRun.waitForText(gallery, "加载失败"));
        // Called before the drag, so the retry that dragToEnd starts meets an answering backend
        // and fills the list with the two paintings and the footer.
        AppRun.server();
        RecyclerView rv = (RecyclerView) gallery.findViewById(R.id.my_gallery_rv);
        AppRun.dragToEnd(rv);
        for (int i = 0; i < 100 && rv.getChildCount() < 3; i++) {
            AppRun.idle();
        }
        assertEquals(3, rv.getChildCount()); // two paintings and the footer
    }

    @Test
    public void anItemOfMyGalleryOffersSaveShareAndDeleteInItsMenu() throws Exception {
        // A bare item with id 7 and a preview served by the backend; this test needs no login.
        GalleryItem item = new GalleryItem();
        item.id = 7;
        item.preview = AppRun.server().getBaseUrl() + "/img/status-1.png";
        final List<Integer> deleted = new ArrayList<>();
        // Records the gallery_id of every local broadcast sent under the delete action. A value of
        // 0 would mean that the extra was missing.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                deleted.add(intent.getIntExtra("gallery_id", 0));
            }
        }, new IntentFilter("com.aldezo.base.delete_from_my_gallery"));
        // The item travels as a Parcelable extra under the key item.
        MyGalleryItemActivity shown = Robolectric.buildActivity(MyGalleryItemActivity.class, new Intent()
                .putExtra("item", (Parcelable) item)).setup().get();
        shown.onOptionsItemSelected(((Toolbar) shown.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.my_gallery_more));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppRun.texts(sheet).containsAll(Arrays.asList("保存图片", "分享", "删除")));
        // Tapping delete in the sheet must finish the screen and send exactly one delete
        // broadcast, carrying id 7.
        AppRun.tap(sheet, "删除");
        assertTrue(shown.isFinishing());
        assertEquals(Arrays.asList(7), deleted);
    }

    @Test
    public void aGoodsListShowsItsFooterBelowTheGoodsAndPagesToItsEnd() throws Exception {
        // Starts the goods list through the application, so its intent is taken from the
        // application's shadow.
        ActivityDispatcher.courseListActivity(RuntimeEnvironment.getApplication(), 0, 3, 0, 1, "范画");
        CourseListActivity list = Robolectric.buildActivity(CourseListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.video_free_rv);
        assertTrue(AppRun.waitForText(list, "山村风景范画"));
        AppRun.scrollToEnd(rv);
        assertTrue(AppRun.texts(rv).toString(), AppRun.waitForText(list, "没有更多了"));
        List<String> texts = AppRun.texts(rv);
        assertEquals("没有更多了", texts.get(texts.size() - 1));
        // Counts the goods on the first backend page for category 0 with limit 20. The adapter
        // must hold exactly those plus one footer row, so 12 goods would give 13 items; paging to
        // the end added no duplicates.
        int goods = AppRun.backend("/rest/commodity/get-main-list?type=0&category=0&last_id=0&limit=20")
                .getAsJsonArray().size();
        assertEquals(goods + 1, rv.getAdapter().getItemCount());
    }

    /** Opens two goods of the gallery tab in the viewer and taps the button in each. */
    private static void tapInViewers(int button) throws Exception {
        // A fresh launcher is built for each of the two goods. The idle after each tap lets the
        // button's work run before the loop moves on.
        for (String goods : new String[] {"山村风景范画", "花卉静物范画"}) {
            MainActivity main = galleryTab();
            tap(main, galleryView(main), goods, GalleryDetailActivity.class).findViewById(button).performClick();
            AppRun.idle();
        }
    }

    /** The launcher showing its gallery tab. */
    /** Collects two goods in the viewer, then opens my gallery and waits for its two paintings and footer. */
    private static MyGalleryActivity myGalleryOfTwo() throws Exception {
        // Needs a logged-in user. Collecting the two goods first gives the gallery exactly two
        // paintings.
        tapInViewers(R.id.btn_collect);
        MyGalleryActivity gallery = AppRun.fromMenu(R.id.action_my_gallery, MyGalleryActivity.class);
        RecyclerView rv = (RecyclerView) gallery.findViewById(R.id.my_gallery_rv);
        // Waits at most 100 idle rounds for three children. The method returns even if they never
        // appear, leaving the caller's assertions to fail.
        for (int i = 0; i < 100 && rv.getChildCount() < 3; i++) {
            AppRun.idle();
        }
        return gallery;
    }

    private static MainActivity galleryTab() {
        // Page 1 of the main pager is the gallery tab that galleryView looks for.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(1);
        return main;
    }

    private static View galleryView(MainActivity main) {
        // Searches the launcher's fragments for the gallery fragment and returns its view; if none
        // is attached, the test fails with an AssertionError.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GallerySubFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no gallery tab");
    }

    /** Taps the item showing the text inside root once it shows, and opens the screen that the tap starts. */
    private static <T extends Activity> T tap(Activity from, View root, String text, Class<T> screen)
            throws Exception {
        // The new screen is looked up from the activity in which the tap was made, so from must be
        // the screen that starts it; idle then lets the new screen begin loading.
        AppRun.tap(root, text);
        T activity = AppRun.next(from, screen);
        AppRun.idle();
        return activity;
    }

    /** The logged-in user's list that the stand-in backend answers to the path and its query. */
    private static JsonArray held(String path) throws Exception {
        // Needs a logged-in user, because the user id comes from getMe().id and is appended as the
        // last query parameter.
        return AppRun.backend(path + "&user_id=" + AccountManager.getInstance(RuntimeEnvironment.getApplication())
                .getMe().id).getAsJsonArray();
    }
}
