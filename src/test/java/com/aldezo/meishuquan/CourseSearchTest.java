/*
 * Robolectric tests of the course search, the search opened from the main pager's second page, and
 * the shop search. Each screen is opened from a menu item, and its toolbar SearchView is driven
 * with setQuery, where passing true submits the query. Results are read as on-screen texts
 * filtered down to TITLES, and the backend's search list gives how often a keyword was submitted.
 * Waits are bounded AppRun.idle loops or AppRun.waitForText.
 */
package com.aldezo.meishuquan;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.aldezo.base.activity.CourseSearchActivity;
import com.aldezo.base.activity.course.ShopSearchActivity;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search: a Chinese keyword finds the matching courses and nothing else; an empty keyword searches nothing; only the
 * last search's courses show, once each; a gallery search repeated after clearing finds its pictures again; a shop
 * search drops the chosen publisher and the last search's place, and a publisher's goods page on after a search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CourseSearchTest {

    /**
     * These are the course titles the searches may show. retainAll with this list strips every
     * other text off the screen, and keeps the remaining titles in their on-screen order for
     * comparison.
     */
    private static final List<String> TITLES = Arrays.asList("石膏头像精讲", "几何体结构", "色彩静物：水果",
            "色彩风景写生", "人物速写入门", "素描静物组合", "街景速写");

    @Before
    public void setUp() throws Exception {
        // Every search test runs logged out.
        CourseRun.user(null);
    }

    @Test
    public void keywordsFindTheirCoursesAndAnEmptyOneSearchesNothing() throws Exception {
        CourseSearchActivity search = AppRun.fromMenu(R.id.action_search, CourseSearchActivity.class);
        SearchView box = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        View results = search.findViewById(R.id.video_search_data_rv);
        // The count is read before searching, so the test checks for exactly one more submission
        // of "速写" whatever the backend held before.
        int times = timesSearched("速写");

        // Each keyword must yield exactly these titles in this order, so a course matching the
        // other keyword, or a leftover row from the previous search, fails the test.
        assertEquals(Arrays.asList("色彩风景写生", "色彩静物：水果"), found(search, box, "色彩"));
        assertEquals(Arrays.asList("人物速写入门", "街景速写"), found(search, box, "速写"));
        assertEquals(times + 1, timesSearched("速写"));

        // An empty query is submitted. It must hide the results list, show no course title
        // anywhere, and leave the backend count unchanged, which shows nothing was sent.
        box.setQuery("", true);
        AppRun.idle();
        assertEquals(View.GONE, results.getVisibility());
        List<String> titles = AppRun.texts(search);
        titles.retainAll(TITLES);
        assertEquals(0, titles.size());
        assertEquals(times + 1, timesSearched("速写"));
    }

    @Test
    public void aSearchOrScrollWhileOneIsPendingShowsOnlyTheLastSearchsCoursesOnce() throws Exception {
        CourseSearchActivity search = AppRun.fromMenu(R.id.action_search, CourseSearchActivity.class);
        SearchView box = box(search);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.video_search_data_rv);
        // Two searches are submitted and a load-more is triggered before any reply is handled. The
        // loop keeps idling until titles have shown in 20 rounds, which gives stale or repeated
        // rows time to appear before the final list is compared.
        box.setQuery("色彩", true);
        box.setQuery("速写", true);
        AppRun.scrollToEnd(results);
        List<String> titles = new ArrayList<>();
        for (int i = 0, shown = 0; i < 200 && shown < 20; i++) {
            AppRun.idle();
            titles = AppRun.texts(results);
            titles.retainAll(TITLES);
            shown += titles.isEmpty() ? 0 : 1;
        }
        assertEquals(Arrays.asList("人物速写入门", "街景速写"), titles);
    }

    @Test
    public void aGallerySearchClearedAndRepeatedFindsItsPicturesAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(1);
        shadowOf(main).clickMenuItem(R.id.action_search);
        CourseSearchActivity search = AppRun.next(main, CourseSearchActivity.class);
        SearchView box = box(search);
        box.setQuery("静物", true);
        assertTrue(AppRun.waitForText(search, "水果静物"));
        // Clearing the text without submitting and then submitting the same keyword again must
        // still bring back its result. On failure, the message lists everything the screen showed.
        box.setQuery("", false);
        box.setQuery("静物", true);
        assertTrue(AppRun.texts(search).toString(), AppRun.waitForText(search, "水果静物"));
    }

    @Test
    public void aShopSearchDropsTheChosenPublisherAndStartsAfresh() throws Exception {
        ShopSearchActivity shop = AppRun.fromMenu(R.id.action_shop_search, ShopSearchActivity.class);
        SearchView box = box(shop);
        RecyclerView results = (RecyclerView) shop.findViewById(R.id.shop_search_result_rv);
        // Tapping the publisher row limits the list to that publisher's goods. A later keyword
        // search must ignore that choice.
        AppRun.tap(results, "美术出版社");
        assertTrue(AppRun.waitForText(shop, "老人头像范画"));
        box.setQuery("静物", true);
        assertTrue(AppRun.waitForText(shop, "花卉静物范画"));
        // The load-more advances the "静物" results by a page. The "色彩" search after it must start
        // again from the first page and replace the list, so no "静物" item may remain.
        loadMore(shop, results);
        box.setQuery("色彩", true);
        assertTrue(AppRun.waitForText(shop, "色彩风景范画"));
        assertFalse(AppRun.texts(results).toString().contains("花卉静物范画"));
    }

    @Test
    public void aPublishersGoodsPageOnAfterASearch() throws Exception {
        ShopSearchActivity shop = AppRun.fromMenu(R.id.action_shop_search, ShopSearchActivity.class);
        SearchView box = box(shop);
        RecyclerView results = (RecyclerView) shop.findViewById(R.id.shop_search_result_rv);
        // After a keyword search, the text is cleared without submitting and a publisher is
        // chosen. Loading more must then continue that publisher's list rather than the earlier
        // search's list.
        box.setQuery("范画", true);
        assertTrue(AppRun.waitForText(shop, "石膏几何体范画"));
        box.setQuery("", false);
        AppRun.tap(results, "艺术出版社");
        assertTrue(AppRun.waitForText(shop, "山村风景范画"));
        loadMore(shop, results);
        String shown = AppRun.texts(results).toString();
        assertTrue(shown, shown.contains("色彩静物范画") && !shown.contains("素描头像范画"));
    }

    /** Scrolls the list to its end and waits until its footer offers more again. */
    private static void loadMore(Activity screen, RecyclerView list) throws Exception {
        // One idle round lets the scroll's load request start before the wait. If the footer never
        // returns, the assertion fails the test.
        AppRun.scrollToEnd(list);
        AppRun.idle();
        assertTrue(AppRun.waitForText(screen, "加载更多"));
    }

    /**
     * The SearchView is the action view of the action_search item in the screen's toolbar menu.
     * The shop screen uses the same ids, so both kinds of screen use this helper.
     */
    private static SearchView box(Activity search) {
        return (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
    }

    /** Types the keyword, searches and returns the course titles that the results list shows, newest first. */
    private static List<String> found(CourseSearchActivity search, SearchView box, String keyword) throws Exception {
        // Submits the query, then idles up to 200 rounds and returns the first non-empty filtered
        // list. An empty list means no course title appeared within that time.
        box.setQuery(keyword, true);
        View results = search.findViewById(R.id.video_search_data_rv);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 200 && titles.isEmpty(); i++) {
            AppRun.idle();
            titles = AppRun.texts(results);
            titles.retainAll(TITLES);
        }
        return titles;
    }

    /**
     * Looks up the keyword in the backend's search list and returns its number field. A keyword
     * never submitted returns 0.
     */
    private static int timesSearched(String keyword) throws Exception {
        for (JsonElement term : AppRun.backend("/rest/search/get-seach-list").getAsJsonArray()) {
            if (term.getAsJsonObject().get("content").getAsString().equals(keyword)) {
                return term.getAsJsonObject().get("number").getAsInt();
            }
        }
        return 0;
    }
}
