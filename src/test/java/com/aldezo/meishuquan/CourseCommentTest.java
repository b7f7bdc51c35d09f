/*
 * Posts comments on a course through the play screen's input and checks both the screen and the
 * backend's comment list for source 3. A third test opens a course's details from a push intent
 * and checks that its newest comment survives recreation. send fills the input and fires the
 * keyboard's send action, the path a user takes.
 */
package com.aldezo.meishuquan;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.aldezo.base.activity.CourseDetailActivity;
import com.aldezo.base.activity.course.AnyPlayActivity;
import com.aldezo.base.manager.AbsManager;
import com.aldezo.base.module.CourseAlbum;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Comment on a course: the comment shows and the backend holds it; an empty comment gives the toast. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CourseCommentTest {

    /**
     * The tests read get(0) of this list as the newest comment, and compare the whole list before
     * and after an empty send.
     */
    private static final String COMMENTS = "/rest/comment/get-comment-list?source_id=3&limit=50";

    @Before
    public void setUp() throws Exception {
        // The user of this phone is expected to post as 小明.
        CourseRun.user("13800000002");
    }

    @Test
    public void theCommentShowsAndTheBackendHoldsIt() throws Exception {
        AnyPlayActivity play = CourseRun.openCourse("色彩静物：水果").get();
        ViewPager tabs = (ViewPager) play.findViewById(R.id.any_play_vp);
        // The comment is sent after switching to the 讨论 tab, whose page then shows the new
        // comment.
        AppRun.tap(play.findViewById(R.id.any_play_tb), "讨论");
        send(play, "水果的固有色讲得很细");
        View discussion = CourseRun.page(tabs);
        for (int i = 0; i < 200 && AppRun.find(discussion, "水果的固有色讲得很细") == null; i++) {
            AppRun.idle();
        }
        assertTrue(AppRun.texts(discussion).toString(), AppRun.texts(discussion).contains("水果的固有色讲得很细"));
        // The backend's first comment must be this one, with the poster's nickname nested in
        // user_id.
        JsonObject held = AppRun.backend(COMMENTS).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("水果的固有色讲得很细", held.get("content").getAsString());
        assertEquals("小明", held.getAsJsonObject("user_id").get("nickname").getAsString());
    }

    @Test
    public void anEmptyCommentGivesTheToast() throws Exception {
        AnyPlayActivity play = CourseRun.openCourse("色彩静物：水果").get();
        JsonArray before = AppRun.backend(COMMENTS).getAsJsonArray();
        send(play, "");
        assertEquals(play.getString(R.string.toast_content_should_not_be_empty), ShadowToast.getTextOfLatestToast());
        // An unchanged list proves the empty comment was never sent.
        assertEquals(before, AppRun.backend(COMMENTS).getAsJsonArray());
    }

    @Test
    public void theCoursePushsCommentsStayWhenTheScreenIsRecreated() throws Exception {
        JsonElement course = AppRun.backend("/rest/course-v2/get-course?course_id=1").getAsJsonArray().get(0);
        // Builds the push the screen receives, carrying course 1 as a CourseAlbum parsed with the
        // app's own Gson.
        Intent push = new Intent("com.aldezo.base.action.course_detail")
                .putExtra("course_album", AbsManager.getGson().fromJson(course, CourseAlbum.class));
        ActivityController<CourseDetailActivity> detail = Robolectric.buildActivity(CourseDetailActivity.class, push)
                .setup();
        // the course's newest comment, whatever other tests have posted on it
        String newest = AppRun.backend("/rest/comment/get-comment-list?source_id=1&limit=1").getAsJsonArray().get(0)
                .getAsJsonObject().get("content").getAsString();
        // Comments load after setup, so the text is waited for before the screen is recreated.
        assertTrue(AppRun.waitForText(detail.get(), newest));
        detail.recreate();
        // After recreate, the new instance must show the same comment again.
        assertTrue(AppRun.texts(detail.get()).toString(), AppRun.waitForText(detail.get(), newest));
    }

    /** Types the comment and presses the keyboard's send key. */
    private static void send(AnyPlayActivity play, String comment) throws InterruptedException {
        EditText box = (EditText) play.findViewById(R.id.any_play_input);
        box.setText(comment);
        // Fires the send editor action on the box directly, as the keyboard's send key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppRun.idle();
    }
}
