/*
 * Runs the course browsing screens through the UI and checks what their lists show: a category
 * screen with its tabs and keyword filters, the main video tab under two refreshes in a row, the
 * filter tab with its category and charge choices, and sharing a course from a list. Each list
 * fills from an asynchronous backend answer, so the tests poll with AppRun.idle between steps.
 * They compare the shown texts as whole strings.
 */
package com.aldezo.meishuquan;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.aldezo.base.activity.VideoCateActivity;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.delegate.CarouselDelegate;
import com.aldezo.base.fragment.course.VideoSubFragment;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.module.User;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.impl.LayoutImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browse and filter: a category's tabs list only their courses and filter by keyword; the Filter tab narrows; a course
 * shared from the list links with the sharer's id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CourseBrowseTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from CourseRun.user(null); the sharing test switches to a phone
        // number's user itself.
        CourseRun.user(null);
    }

    @Test
    public void aCategoryTabListsOnlyItsCoursesAndItsKeywordsFilter() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.tap(main.findViewById(R.id.main_view_pager), "素描");
        VideoCateActivity cate = AppRun.next(main, VideoCateActivity.class);
        ViewPager pager = (ViewPager) cate.findViewById(R.id.video_cate_vp);
        assertTrue(AppRun.waitForText(cate, "几何体结构"));
        // the keywords come in their own answer
        for (int i = 0; i < 100 && !AppRun.texts(CourseRun.page(pager)).contains("几何体"); i++) {
            AppRun.idle();
        }
        List<String> shown = AppRun.texts(CourseRun.page(pager));
        assertTrue(shown.toString(), shown.contains("石膏头像精讲") && shown.contains("头像") && shown.contains("几何体"));
        // Courses that belong to other tabs must not appear on the first tab.
        assertFalse(shown.toString(), shown.contains("素描静物组合") || shown.contains("色彩静物：水果"));

        // Tapping the 头像 keyword must drop 几何体结构, so the loop idles up to 100 times until it is
        // gone.
        AppRun.tap(CourseRun.page(pager), "头像");
        View page = CourseRun.page(pager);
        for (int i = 0; i < 100 && AppRun.texts(page).contains("几何体结构"); i++) {
            AppRun.idle();
        }
        shown = AppRun.texts(page);
        // the group header of the category heads the filtered list too
        assertTrue(shown.toString(), shown.contains("石膏头像精讲") && !shown.contains("几何体结构")
                && shown.contains("石膏像"));

        // Switching to the 静物 tab must show that tab's own courses and not the 头像 course.
        AppRun.tap(cate.findViewById(R.id.video_cate_tl), "静物");
        assertTrue(AppRun.waitForText(cate, "素描静物组合"));
        shown = AppRun.texts(CourseRun.page(pager));
        assertFalse(shown.toString(), shown.contains("石膏头像精讲"));
    }

    @Test
    public void theVideoTabPulledTwiceShowsOneHeader() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoSubFragment videos = null;
        // Keeps the last VideoSubFragment among the main screen's fragments.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            videos = page instanceof VideoSubFragment ? (VideoSubFragment) page : videos;
        }
        DelegateAdapter list = (DelegateAdapter) videos.getRecyclerView().getAdapter();
        // Both refreshes start before any answer is idled, so their answers overlap; the list must
        // still hold a single carousel header.
        videos.onRefresh();
        videos.onRefresh();
        // The loop ends once the last item is a footer with a source state above 1, or after 200
        // idles. The header count is read only then.
        for (int i = 0; i < 200 && !(list.get(list.getItemCount() - 1) instanceof FooterDelegate
                && ((FooterDelegate) list.get(list.getItemCount() - 1)).getSource().getState() > 1); i++) {
            AppRun.idle();
        }
        int headers = 0;
        for (LayoutImpl item : list.getList()) {
            headers += item instanceof CarouselDelegate ? 1 : 0;
        }
        assertEquals(1, headers);
    }

    @Test
    public void theFilterTabNarrowsByCategoryAndByFreeOrPaid() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the 筛选 tab of the main tab bar; 街景速写 shows there before any choice is made.
        AppRun.tap(main.findViewById(R.id.main_tab_layout), "筛选");
        assertTrue(AppRun.waitForText(main, "街景速写"));

        AppRun.tap(main.findViewById(R.id.video_filter_category), "色彩");
        View list = main.findViewById(R.id.video_filter_rv);
        // After 色彩 is chosen, idles up to 100 times until 街景速写 leaves the list, so the checks
        // below see the narrowed list.
        for (int i = 0; i < 100 && AppRun.texts(list).contains("街景速写"); i++) {
            AppRun.idle();
        }
        assertTrue(AppRun.waitForText(main, "色彩风景写生"));
        List<String> shown = AppRun.texts(list);
        assertTrue(shown.toString(), shown.contains("色彩静物：水果") && !shown.contains("石膏头像精讲"));

        AppRun.tap(main.findViewById(R.id.video_filter_charge), "免费");
        // Choosing 免费 must drop the paid 色彩风景写生 and show the free course's 29分钟 length; the loop
        // waits for both.
        for (int i = 0; i < 100 && (AppRun.texts(list).contains("色彩风景写生") || !AppRun.texts(list).contains("29分钟")); i++) {
            AppRun.idle();
        }
        shown = AppRun.texts(list);
        // 苹果与梨 15 分钟 + 衬布与背景 14 分钟
        assertTrue(shown.toString(), shown.contains("色彩静物：水果") && shown.contains("29分钟")
                && !shown.contains("色彩风景写生"));
    }

    @Test
    public void aSharedCourseLinkNamesTheSharerAndCarriesNoLoginToken() throws Exception {
        CourseRun.user("13800000002");
        User me = AccountManager.getInstance(RuntimeEnvironment.getApplication()).getMe();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // a notes app that takes shared text is installed
        ResolveInfo notes = new ResolveInfo();
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.packageName = "com.example.notes";
        notes.activityInfo.name = "com.example.notes.ShareActivity";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), notes);
        assertTrue(AppRun.waitForText(main, "人物速写入门"));
        // A long click on the course's row opens a list dialog; its first item leads to a share
        // dialog with 更多.
        AppRun.row(main.findViewById(R.id.main_view_pager), "人物速写入门").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AppRun.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更多");

        // The next started activity is a chooser that wraps the share intent in EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The text must be the course title, a blank and an http link ending in the sharer's user
        // id. The login token must appear nowhere in it.
        assertTrue(text, text.startsWith("人物速写入门 http") && text.endsWith("&user_id=" + me.id));
        assertFalse(text, text.contains(me.token_value));
    }
}
