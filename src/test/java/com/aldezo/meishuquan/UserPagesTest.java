/*
 * Checks the follow button on a user's page and the page's own lists against the backend's user
 * records. The first test follows and unfollows the student from the teacher's account. Each tap
 * is checked in three places: the student's follow and fan counts, the stored fan count, and the
 * teacher's own page, where the student's name appears once or twice. The second test refreshes
 * each status and follow list on the student's page and compares how often entries appear.
 * tapInRow and user are package-visible and are used by other tests as well.
 */
package com.aldezo.meishuquan;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.aldezo.base.activity.UserDetailActivity;
import com.aldezo.base.fragment.ListFragment;
import com.aldezo.base.fragment.me.SimpleFfFragment;
import com.aldezo.base.fragment.me.SimpleStatusFragment;
import com.aldezo.base.manager.AccountManager;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** User pages: following another user from their page, and unfollowing. */
@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        // Each test starts logged out, so the login inside the test sets the only account in use.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @Test
    public void followingAUserRaisesTheirFansAndListsThemInMyFollows() throws Exception {
        // 王老师 opens their page; 小明 (a fan) is in the fans list, the follow button is hidden
        AppRun.login("13800000001");
        UserDetailActivity mine = AppRun.fromMenu(R.id.action_my_page, UserDetailActivity.class);
        assertTrue(AppRun.texts(mine).toString(), AppRun.waitForText(mine, "小明"));
        // On the viewer's own page the follow button is hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.user_detail_focus_btn).getVisibility());

        // Tapping the profile picture in the student's row opens the student's page on top of the
        // teacher's.
        tapInRow(mine, "小明", R.id.display_user_profile);
        UserDetailActivity his = AppRun.next(mine, UserDetailActivity.class);
        TextView focus = (TextView) his.findViewById(R.id.user_detail_focus_btn);
        // Before the follow, the student's counts read 1 follow and 0 fans, and the button reads
        // "follow".
        assertTrue(AppRun.texts(his).toString(), AppRun.waitForText(his, "1关注 0粉丝"));
        assertEquals("关注", focus.getText().toString());

        focus.performClick();
        // After the tap, the fan count goes to 1 and the button label changes to "following".
        assertTrue(AppRun.texts(his).toString(), AppRun.waitForText(his, "1关注 1粉丝"));
        assertEquals("已关注", focus.getText().toString());
        // User 2 is the student's record; the stored fan count has to match the screen.
        assertEquals(1, user(2).get("user_fans").getAsInt());
        assertTrue(AppRun.waitForText(mine, "1关注 1粉丝"));
        // The teacher's page behind, still open, refreshes too: the student's name now shows
        // twice, once as a fan and once as a follow.
        assertEquals(2, Collections.frequency(AppRun.texts(mine), "小明"));

        focus.performClick();
        assertTrue(AppRun.texts(his).toString(), AppRun.waitForText(his, "1关注 0粉丝"));
        assertEquals("关注", focus.getText().toString());
        assertEquals(0, user(2).get("user_fans").getAsInt());
        // After unfollowing, the teacher's page shows 0 follows and the student's name once again.
        assertTrue(AppRun.waitForText(mine, "0关注 1粉丝"));
        assertEquals(1, Collections.frequency(AppRun.texts(mine), "小明"));
    }

    @Test
    public void pullingMyListsToRefreshShowsEachEntryOnce() throws Exception {
        AppRun.login("13800000002");
        UserDetailActivity mine = AppRun.fromMenu(R.id.action_my_page, UserDetailActivity.class);
        // Both lists on the student's page must be loaded before the "before" texts are taken.
        assertTrue(AppRun.waitForText(mine, MessagesTest.WORK) && AppRun.waitForText(mine, "王老师"));
        List<String> before = AppRun.texts(mine);
        for (Fragment page : mine.getSupportFragmentManager().getFragments()) {
            if (page instanceof SimpleStatusFragment || page instanceof SimpleFfFragment) {
                SwipeRefreshLayout pull = ((ListFragment) page).getSwipeRefreshLayout();
                // Setting the spinner on and then calling onRefresh copies a pull gesture; the
                // loop below ends when the fragment turns the spinner off, or after 200 idle
                // rounds.
                pull.setRefreshing(true);
                ((ListFragment) page).onRefresh();
                for (int i = 0; i < 200 && pull.isRefreshing(); i++) {
                    AppRun.idle();
                }
            }
        }
        AppRun.idle();
        List<String> after = AppRun.texts(mine);
        // Equal counts before and after mean a refresh replaced the entries; a refresh that added
        // to the old page would raise them.
        assertEquals(Collections.frequency(before, MessagesTest.WORK), Collections.frequency(after, MessagesTest.WORK));
        assertEquals(Collections.frequency(before, "王老师"), Collections.frequency(after, "王老师"));
    }

    /** Taps the view with this id, or with id 0 the row itself, in the list row that shows the text. */
    static void tapInRow(Activity activity, String text, int id) {
        // The row is searched for in the whole window, so the text has to appear in exactly the
        // row meant.
        View view = AppRun.row(activity.getWindow().getDecorView(), text);
        (id == 0 ? view : view.findViewById(id)).performClick();
    }

    /** The user as the backend holds it. */
    static JsonObject user(long id) throws IOException {
        // Reads the user record through the backend's info endpoint, so the counts are the stored
        // ones and not the app's.
        return AppRun.backend("/rest/user/get-user-info?my_id=0&user_id=" + id).getAsJsonObject();
    }
}
