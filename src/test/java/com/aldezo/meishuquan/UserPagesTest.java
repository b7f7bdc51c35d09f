package com.aldezo.meishuquan;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldezo.base.activity.UserDetailActivity;
import com.aldezo.base.manager.AccountManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** User pages: following another user from their page, and unfollowing. */
@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @Test
    public void followingAUserRaisesTheirFansAndListsThemInMyFollows() throws Exception {
        // 王老师 opens their page; 小明 (a fan) is in the fans list, the follow button is hidden
        AppRun.login("13800000001");
        UserDetailActivity mine = fromMenu(R.id.action_my_page, UserDetailActivity.class);
        assertTrue(AppRun.texts(mine).toString(), AppRun.waitForText(mine, "小明"));
        assertEquals(View.GONE, mine.findViewById(R.id.user_detail_focus_btn).getVisibility());

        tapInRow(mine, "小明", R.id.display_user_profile);
        UserDetailActivity his = next(mine, UserDetailActivity.class);
        TextView focus = (TextView) his.findViewById(R.id.user_detail_focus_btn);
        assertTrue(AppRun.texts(his).toString(), AppRun.waitForText(his, "1关注 0粉丝"));
        assertEquals("关注", focus.getText().toString());

        focus.performClick();
        assertTrue(AppRun.texts(his).toString(), AppRun.waitForText(his, "1关注 1粉丝"));
        assertEquals("已关注", focus.getText().toString());
        assertEquals(1, user(2).get("user_fans").getAsInt());
        assertTrue(AppRun.waitForText(mine, "1关注 1粉丝"));
        assertEquals(2, Collections.frequency(AppRun.texts(mine), "小明"));

        focus.performClick();
        assertTrue(AppRun.texts(his).toString(), AppRun.waitForText(his, "1关注 0粉丝"));
        assertEquals("关注", focus.getText().toString());
        assertEquals(0, user(2).get("user_fans").getAsInt());
        assertTrue(AppRun.waitForText(mine, "0关注 1粉丝"));
        assertEquals(1, Collections.frequency(AppRun.texts(mine), "小明"));
    }

    /** Opens the launcher, taps its menu item and builds the screen it starts. */
    static <T extends Activity> T fromMenu(int menuItem, Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(menuItem);
        return next(main, type);
    }

    /** Builds the activity that the last tap started, checking that it is of this type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the view with this id, or with id 0 the row itself, in the list row that shows the text. */
    static void tapInRow(Activity activity, String text, int id) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        (id == 0 ? view : view.findViewById(id)).performClick();
    }

    /** Taps the view that shows the text, or the nearest clickable view around it. */
    static void tapText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The view under this one that shows the text or, for an empty input, the hint. */
    static View find(View view, String text) {
        if (view instanceof TextView && (((TextView) view).getText().toString().equals(text)
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The data of the backend's answer to a GET. */
    static JsonElement backend(String pathAndQuery) throws IOException {
        URL url = new URL(AppRun.server().getBaseUrl() + pathAndQuery);
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().get("data");
        }
    }

    /** The user as the backend holds it. */
    static JsonObject user(long id) throws IOException {
        return backend("/rest/user/get-user-info?my_id=0&user_id=" + id).getAsJsonObject();
    }
}
