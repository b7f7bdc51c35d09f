/*
 * Checks comments on one status through both detail screens, switching between a student account
 * and a teacher account. Each step writes a comment with send or recordVoice, asserts that it
 * appears on screen, and queries the backend's comment lists for status 1 to confirm it was
 * stored. The second test points the app at an address where nothing listens and expects the
 * reply-failed toast. Shared row taps come from UserPagesTest.tapInRow, and the work's title comes
 * from MessagesTest.WORK.
 */
package com.aldezo.meishuquan;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.aldezo.base.activity.me.MessageActivity;
import com.aldezo.base.activity.me.MyStatusActivity;
import com.aldezo.base.activity.status.StatusDetailActivity;
import com.aldezo.base.manager.AbsManager;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.commentpart.activity.StatusDetailNewActivity;
import com.aldezo.commentpart.fragment.TeacherCommentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Statuses: a student's comment and a teacher's text and voice comments are stored and shown on both detail screens;
 * a comment that cannot be sent says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class StatusCommentsTest {

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        // Starting logged out lets each test choose its account with a fresh login.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @Test
    public void commentsAreStoredAndShownOnBothDetailScreens() throws Exception {
        // The nanoTime suffix makes both texts unique, so the assertions cannot match a comment
        // left by an earlier run or test.
        String studentText = "学生评论" + System.nanoTime(), teacherText = "老师点评" + System.nanoTime();
        // 小明 comments on his work from his statuses; an empty comment is refused
        AppRun.login("13800000002");
        // The student reaches the comment screen from the comment button in the work's row on
        // their own status list.
        MyStatusActivity mine = AppRun.fromMenu(R.id.action_my_status, MyStatusActivity.class);
        assertTrue(AppRun.waitForText(mine, MessagesTest.WORK));
        UserPagesTest.tapInRow(mine, MessagesTest.WORK, R.id.status_comment_btn);
        // the screen rebuilt, as on rotation, works on the pages it shows
        StatusDetailNewActivity detail = Robolectric.buildActivity(StatusDetailNewActivity.class,
                AppRun.started(mine, StatusDetailNewActivity.class)).setup().recreate().get();
        // An empty comment is refused on the device with a "content cannot be empty" toast, before
        // any text is stored.
        send(detail, R.id.student_input_container, "");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        send(detail, R.id.student_input_container, studentText);
        assertTrue(AppRun.texts(detail).toString(), AppRun.waitForText(detail, studentText));
        // The stored student comment list for status 1 must hold the new text, not just the
        // screen.
        assertTrue(AppRun.backend("/rest/evaluation-comment/get-student-comment-list?evaluation_id=1")
                .toString().contains(studentText));

        // 王老师 opens the work from the invitation, sees the student's comment and comments in text and voice
        switchTo("13800000001");
        // The teacher reaches the same work through the invitations tab of the messages screen, by
        // tapping the whole row (id 0).
        MessageActivity messages = AppRun.fromMenu(R.id.action_messages, MessageActivity.class);
        AppRun.tap(messages, "邀请");
        assertTrue(AppRun.waitForText(messages, MessagesTest.WORK));
        UserPagesTest.tapInRow(messages, MessagesTest.WORK, 0);
        StatusDetailActivity work = AppRun.next(messages, StatusDetailActivity.class);
        // The student's comment has to be visible to the teacher on the work's screen before the
        // teacher comments.
        assertTrue(AppRun.texts(work).toString(), AppRun.waitForText(work, studentText));
        UserPagesTest.tapInRow(work, MessagesTest.WORK, R.id.status_comment_btn);
        detail = AppRun.next(work, StatusDetailNewActivity.class);
        assertTrue(AppRun.texts(detail).toString(), AppRun.waitForText(detail, studentText));
        send(detail, R.id.teacher_input_container, teacherText);
        assertTrue(AppRun.texts(detail).toString(), AppRun.waitForText(detail, teacherText));
        recordVoice(detail, 3);
        // A 3-second recording is shown as the voice label followed by 3".
        assertTrue(AppRun.texts(detail).toString(), AppRun.waitForText(detail, "[语音] 3\""));
        String threads = AppRun.backend("/rest/evaluation-comment/get-instructor-comment-list?evaluation_id=1")
                .toString();
        // Both comments must be in the stored teacher thread, the voice one with a stored length
        // of 3 seconds.
        assertTrue(threads, threads.contains(teacherText) && threads.contains("\"voice_length\":3"));

        // 小明 sees both on the work's detail screens
        switchTo("13800000002");
        mine = AppRun.fromMenu(R.id.action_my_status, MyStatusActivity.class);
        assertTrue(AppRun.waitForText(mine, MessagesTest.WORK));
        UserPagesTest.tapInRow(mine, MessagesTest.WORK, 0);
        work = AppRun.next(mine, StatusDetailActivity.class);
        assertTrue(AppRun.texts(work).toString(), AppRun.waitForText(work, teacherText));
        assertTrue(AppRun.texts(work).toString(), AppRun.texts(work).contains("[语音] 3\""));
        UserPagesTest.tapInRow(work, MessagesTest.WORK, R.id.status_comment_btn);
        detail = AppRun.next(work, StatusDetailNewActivity.class);
        assertTrue(AppRun.texts(detail).toString(), AppRun.waitForText(detail, teacherText));
        assertTrue(AppRun.texts(detail).toString(), AppRun.texts(detail).contains("[语音] 3\""));
    }

    @Test
    public void aCommentThatCannotBeSentSaysSo() throws Exception {
        AppRun.login("13800000002");
        MyStatusActivity mine = AppRun.fromMenu(R.id.action_my_status, MyStatusActivity.class);
        assertTrue(AppRun.waitForText(mine, MessagesTest.WORK));
        UserPagesTest.tapInRow(mine, MessagesTest.WORK, R.id.status_comment_btn);
        StatusDetailNewActivity detail = AppRun.next(mine, StatusDetailNewActivity.class);
        // Idling here lets the comment screen finish loading from the working backend before the
        // address is changed.
        AppRun.idle();
        // the connection is lost: nothing answers at the backend's address
        int port;
        // Port 0 binds a free local port; closing the socket right away leaves that port with
        // nothing listening, so the send below cannot connect.
        try (ServerSocket gone = new ServerSocket(0)) {
            port = gone.getLocalPort();
        }
        // The app reads its backend address from this system property, so later requests go to the
        // closed port.
        System.setProperty(AbsManager.PROPERTY_BASE_URL, "http://127.0.0.1:" + port);
        send(detail, R.id.student_input_container, "学生评论");
        // The expected text is read from the app's resources, so the check follows whatever the
        // string resource holds.
        String failed = detail.getString(R.string.toast_reply_failed);
        // The loop waits for this exact text, not just any toast, and gives up after 200 idle
        // rounds.
        for (int i = 0; i < 200 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppRun.idle();
        }
        // The backend is restarted before the assertion so that this step still runs when the
        // assertion fails.
        AppRun.server();
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    private static void switchTo(String phone) throws Exception {
        // Logging out first keeps the previous account's session from mixing with the next login.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        AppRun.login(phone);
    }

    /** Types the text into the comment input in this container and taps send. */
    private static void send(Activity activity, int inputContainer, String text) {
        // The student and teacher inputs share hint and button texts, so the container id picks
        // which input is used.
        View input = activity.findViewById(inputContainer);
        ((EditText) AppRun.find(input, "说点什么…")).setText(text);
        AppRun.find(input, "发送").performClick();
    }

    /** Records a voice comment of this many seconds in the teacher's input and uses it. */
    private static void recordVoice(FragmentActivity activity, int seconds) throws Exception {
        // The record-audio permission is granted up front, so the app is not stopped by a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View send = AppRun.find(activity.findViewById(R.id.teacher_input_container), "发送");
        ((ViewGroup) send.getParent()).getChildAt(0).performClick();
        // Idling lets the dialog opened by the first tap show before it is looked up as the latest
        // dialog.
        AppRun.idle();
        View use = AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The record control is found by its position beside the dialog's confirm button: the
        // second child of that button's grandparent.
        View record = ((ViewGroup) use.getParent().getParent()).getChildAt(1);
        // The first tap starts recording and the second tap, after the clock moves, stops it.
        record.performClick();
        // the file the recorder writes, at the path the app gave it
        Fragment voice = voiceFragment(activity);
        // The path the app gave the recorder is read through reflection from the fragment's mPath
        // field, since the test has no other handle on it.
        Field path = voice.getClass().getDeclaredField("mPath");
        path.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream(new File((String) path.get(voice)))) {
            // A few fixed bytes are written so that a file exists at that path when the recording
            // is used.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // Advancing the main looper's clock by the given seconds sets the recorded length: 3
        // seconds here shows as 3" and is stored as a voice length of 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        record.performClick();
        use.performClick();
    }

    private static Fragment voiceFragment(FragmentActivity activity) {
        // The voice fragment is nested two levels deep, inside the teacher input fragment of the
        // TeacherCommentFragment page, under the tag "voice".
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof TeacherCommentFragment) {
                return page.getChildFragmentManager().findFragmentById(R.id.teacher_input_fragment)
                        .getChildFragmentManager().findFragmentByTag("voice");
            }
        }
        // Returns null when none of the activity's fragments is a TeacherCommentFragment.
        return null;
    }
}
