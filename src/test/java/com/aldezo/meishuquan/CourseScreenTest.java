/*
 * Robolectric tests that drive the course player screen and the course detail screen, using the
 * CourseRun and AppRun helpers, then check what the screens show against what the backend holds.
 * setUp resets the session and logs one user in before each test, and a test can switch user or
 * log out again first. Waiting happens in two ways: bounded loops of up to 200 AppRun.idle rounds
 * until a condition holds, or advancing the main looper's virtual clock with idleFor. Playback
 * progress and recorded watch time therefore follow virtual time. push builds the course push
 * intent from backend JSON, and playCount reads a chapter's play count the same way.
 */
package com.aldezo.meishuquan;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.aldezo.base.activity.CourseDetailActivity;
import com.aldezo.base.activity.course.AnyPlayActivity;
import com.aldezo.base.manager.AbsManager;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.module.CourseAlbum;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course screen: another chapter plays and the backend records the watched one; a user who becomes VIP after the
 * free part plays on; the course push's screen; after a login its comment box takes input and its share link names
 * the sharer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CourseScreenTest {

    /**
     * CourseRun.user connects the app to the server, logs out and then logs this phone in. Tests
     * that need another user or a guest must call it again themselves.
     */
    @Before
    public void setUp() throws Exception {
        CourseRun.user("13800000002");
    }

    @Test
    public void anotherChapterPlaysAndTheBackendRecordsTheWatchedOne() throws Exception {
        // The count is taken before anything plays, so the check below looks for one more than the
        // backend held at the start, not a fixed number. If course 3 has no chapter 301, this is
        // -1.
        int played = playCount(3, 301);
        AnyPlayActivity play = CourseRun.openCourse("色彩静物：水果").get();
        View chapters = CourseRun.page((ViewPager) play.findViewById(R.id.any_play_vp));
        assertTrue(AppRun.waitForText(play, "播放中"));
        assertTrue(AppRun.texts(AppRun.row(chapters, "苹果与梨")).contains("播放中"));
        // Thirty seconds of virtual time pass while the first chapter plays. That elapsed time is
        // what the backend must later hold as stop_length 30 for chapter 301.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        AppRun.tap(chapters, "衬布与背景");
        // Switching chapters reports the watched one asynchronously, so the loop polls the backend
        // until its count moves or 200 idle rounds run out.
        for (int i = 0; i < 200 && playCount(3, 301) == played; i++) {
            AppRun.idle();
        }
        assertEquals(played + 1, playCount(3, 301));
        // history is newest first, so index 0 is the record written by the chapter switch above.
        JsonObject watched = CourseRun.history().get(0).getAsJsonObject().getAsJsonObject("course");
        assertEquals(301, watched.get("chapter_id").getAsLong());
        assertEquals(30, watched.get("stop_length").getAsInt());
        // The "播放中" label moves to the new row only after that chapter loads, so the test waits
        // for it before checking both rows.
        for (int i = 0; i < 200 && !AppRun.texts(AppRun.row(chapters, "衬布与背景")).contains("播放中"); i++) {
            AppRun.idle();
        }
        assertTrue(AppRun.texts(AppRun.row(chapters, "衬布与背景")).contains("播放中"));
        assertFalse(AppRun.texts(AppRun.row(chapters, "苹果与梨")).contains("播放中"));
    }

    @Test
    public void aUserWhoBecomesVipAfterTheFreePartPlaysTheChapterOn() throws Exception {
        // This user logs in in place of the one from setUp. After three minutes of play the VIP
        // mask must be showing for them.
        CourseRun.user("13900002102");
        AnyPlayActivity play = CourseRun.openCourse("色彩风景写生").get();
        View chapters = CourseRun.page((ViewPager) play.findViewById(R.id.any_play_vp));
        assertTrue(AppRun.waitForText(play, "播放中"));
        // Three virtual minutes of playback run past the free part, and the assertion below
        // requires the VIP mask to cover the player at that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        View vipMask = play.findViewById(R.id.any_play_vip_mask);
        assertEquals(View.VISIBLE, vipMask.getVisibility());

        // The server grants VIP first. The app only sees the change after updateMyInfo refreshes
        // the account, so isVip is polled for up to 200 idle rounds.
        AppRun.server().makeVipForTest("13900002102");
        AccountManager account = AccountManager.getInstance(play);
        account.updateMyInfo();
        for (int i = 0; i < 200 && !account.isVip(); i++) {
            AppRun.idle();
        }
        // The stopped chapter's row now carries "已暂停". Clicking it must resume playback and hide
        // the mask, now that the account is VIP.
        AppRun.row(chapters, "已暂停").performClick();
        assertTrue(AppRun.waitForText(play, "播放中"));
        assertEquals(View.GONE, vipMask.getVisibility());
    }

    @Test
    public void theCoursePushOpensTheCourseAndItsCommentBoxPosts() throws Exception {
        // get-course returns an array, and its first element is turned into a CourseAlbum by the
        // app's own Gson. It is put in the push action intent the same way push() does it.
        JsonElement course = AppRun.backend("/rest/course-v2/get-course?course_id=5").getAsJsonArray().get(0);
        Intent push = new Intent("com.aldezo.base.action.course_detail")
                .putExtra("course_album", AbsManager.getGson().fromJson(course, CourseAlbum.class));
        // The package manager must resolve the push action to CourseDetailActivity, so the
        // manifest mapping is checked before the screen is built directly from the same intent.
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(push, 0);
        assertEquals(CourseDetailActivity.class.getName(), screen.activityInfo.name);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, push).setup().get();
        assertTrue(AppRun.waitForText(detail, "人物速写入门"));
        assertTrue(AppRun.waitForText(detail, "衣纹处理"));

        EditText box = (EditText) detail.findViewById(R.id.course_detail_control_input);
        // Calling onEditorAction with IME_ACTION_SEND acts like the keyboard's send key. The
        // comment must then show on screen and be first in the backend's comment list for source
        // 5.
        box.setText("动态线讲得好");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(AppRun.waitForText(detail, "动态线讲得好"));
        // In the comment record, user_id is a nested object, and its nickname must belong to the
        // logged-in user.
        JsonObject held = AppRun.backend("/rest/comment/get-comment-list?source_id=5&limit=20").getAsJsonArray()
                .get(0).getAsJsonObject();
        assertEquals("动态线讲得好", held.get("content").getAsString());
        assertEquals("小明", held.getAsJsonObject("user_id").get("nickname").getAsString());
    }

    @Test
    public void afterLoginTheCommentBoxTakesFocusAndTheShareLinkCarriesNoToken() throws Exception {
        // The detail screen is built for a guest, and the login happens only after the screen
        // exists. The assertions then show that the screen reacts to a login that arrives later.
        CourseRun.user(null);
        JsonElement course = AppRun.backend("/rest/course-v2/get-course?course_id=5").getAsJsonArray().get(0);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, new Intent()
                .putExtra("course_album", AbsManager.getGson().fromJson(course, CourseAlbum.class))).setup().get();
        AppRun.login("13800000002");
        EditText box = (EditText) detail.findViewById(R.id.course_detail_control_input);
        // After the login, the comment box must accept touch focus and already hold focus.
        assertTrue(box.isFocusableInTouchMode());
        assertTrue(box.isFocused());

        // One app is registered for plain-text ACTION_SEND, so the share dialog's "更多" entry has a
        // target. The started chooser intent carries the share text in its EXTRA_INTENT.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.android.messaging";
        app.activityInfo.name = "Share";
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(send, app);
        detail.findViewById(R.id.course_detail_control_share).performClick();
        AppRun.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更多");
        String text = ((Intent) shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_TEXT);
        // The link must end with course 5 and the sharer's own id and must not contain "token".
        // The text is the failure message, so a wrong link is shown in the report.
        long me = AccountManager.getInstance(detail).getMe().id;
        assertTrue(text, text.endsWith("/web/course?id=5&user_id=" + me) && !text.contains("token"));
    }

    @Test
    public void theCoursePushsPlayerReplaysAFinishedChapterFromItsStart() throws Exception {
        // Every MediaPlayer that gets created is collected, so the test can tell whether a replay
        // builds a new player. Every source reports a 60-second length.
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Wi-Fi is set here by hand, because this screen is not opened through CourseRun.play,
        // which would otherwise set it.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, push(5)).setup().get();
        // The size check comes first, so get(0) is never called on an empty list while the first
        // player has not been created yet.
        for (int i = 0; i < 200 && (players.isEmpty() || shadowOf(players.get(0)).getState() != ShadowMediaPlayer.State.STARTED); i++) {
            AppRun.idle();
        }
        // The player is the child fragment tagged "cc_play" inside the video fragment. Its view's
        // third child is used as the play button, so this depends on the order of that layout's
        // children.
        Fragment player = detail.getSupportFragmentManager().findFragmentById(R.id.course_detail_video_fragment)
                .getChildFragmentManager().findFragmentByTag("cc_play");
        View playButton = ((ViewGroup) player.getView()).getChildAt(2);
        // After 10 seconds the two clicks pause and resume. The next 60 seconds then run past the
        // 60-second length, so the chapter finishes while the same single player is still in use.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        playButton.performClick();
        playButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, players.size());

        // A click after the end must create a second player. Its start position of 0 shows the
        // chapter replays from the beginning rather than resuming at the end.
        playButton.performClick();
        for (int i = 0; i < 200 && (players.size() < 2 || shadowOf(players.get(1)).getState() != ShadowMediaPlayer.State.STARTED); i++) {
            AppRun.idle();
        }
        assertEquals(0, players.get(1).getCurrentPosition());
    }

    /** The intent of the course push for the course. */
    private static Intent push(long course) throws Exception {
        // Only the first course of the get-course array is used. It is put under the
        // "course_album" extra, the key the detail screen is given in every test here.
        JsonElement album = AppRun.backend("/rest/course-v2/get-course?course_id=" + course).getAsJsonArray().get(0);
        return new Intent("com.aldezo.base.action.course_detail")
                .putExtra("course_album", AbsManager.getGson().fromJson(album, CourseAlbum.class));
    }

    /**
     * Scans course's chapter rows and returns the play_count of the row whose id matches chapter,
     * or -1 when none matches, so a missing chapter makes any count comparison fail.
     */
    private static int playCount(long course, long chapter) throws Exception {
        for (JsonElement row : AppRun.backend("/rest/course-chapter/get-course-chapter?course_id=" + course)
                .getAsJsonArray()) {
            if (row.getAsJsonObject().get("id").getAsLong() == chapter) {
                return row.getAsJsonObject().get("play_count").getAsInt();
            }
        }
        return -1;
    }
}
