package com.aldezo.meishuquan;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.aldezo.base.activity.me.MessageActivity;
import com.aldezo.base.activity.status.StatusDetailActivity;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.UnreadInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Messages: a teacher invited to review a work sees the invitation and opens the work. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * The student's work that other tests, StatusCommentsTest among them, find by this text in
     * their rows.
     */
    static final String WORK = "请老师点评我的头像作业";

    @Before
    public void setUp() throws Exception {
        // Every test starts with the backend running and no user logged in, so the login below is
        // the only one.
        AppRun.server();
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @Test
    public void anInvitedTeacherSeesTheInvitationAndOpensIt() throws Exception {
        AppRun.login("13800000001");
        MessageActivity messages = AppRun.fromMenu(R.id.action_messages, MessageActivity.class);
        AppRun.tap(messages, "邀请");
        assertTrue(AppRun.texts(messages).toString(), AppRun.waitForText(messages, "小明邀请您点评作品"));

        UserPagesTest.tapInRow(messages, WORK, 0);
        StatusDetailActivity work = AppRun.next(messages, StatusDetailActivity.class);
        assertTrue(AppRun.texts(work).toString(), AppRun.waitForText(work, WORK));

        // the invitation seen, the unread count has none left
        final List<ReturnInfo<UnreadInfo>> answers = new ArrayList<>();
        // The answer comes back through the callback, so it is collected in a list the wait loop
        // below can check.
        AccountManager.getInstance(messages).getUnreadCount(new RequestCallback<UnreadInfo>() {
            @Override
            public void callback(ReturnInfo<UnreadInfo> returnInfo, String callbackId) {
                answers.add(returnInfo);
            }
        });
        // This waits at most 100 idle rounds. If no answer comes, get(0) throws and the test
        // fails.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            AppRun.idle();
        }
        assertEquals(0, answers.get(0).getData().invitation);
    }

    @Test
    public void aRefreshWhileTheNextPageLoadsShowsTheFirstPageOnly() throws Exception {
        // 王老师 answers 小明's course comment once more than a page holds
        for (int i = 0; i <= 20; i++) {
            // 21 replies, 答疑0 to 答疑20, which is one more than the 20 rows of a page. The content
            // is URL-encoded because it is not ASCII.
            AppRun.backend("/rest/comment/post-comment?user_id=1&source_id=1&chapter_id=101&parent_id=1&content="
                    + URLEncoder.encode("答疑" + i, "UTF-8"));
        }
        AppRun.login("13800000002");
        MessageActivity messages = AppRun.fromMenu(R.id.action_messages, MessageActivity.class);
        AppRun.tap(messages, "课程回复");
        // The newest reply is 答疑20, so seeing it means the first page has loaded.
        assertTrue(AppRun.waitForText(messages, "答疑20"));

        // at the bottom the next page is asked; the user pulls to refresh before it comes
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.message_rv);
        // The bottom drag and the refresh both happen while the backend lock is held, so the next
        // page cannot arrive between them.
        synchronized (AppRun.backendLock()) {
            AppRun.dragToEnd(list);
            messages.onRefresh();
        }
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) messages.findViewById(R.id.message_srl);
        for (int i = 0; i < 100 && refresh.isRefreshing(); i++) {
            AppRun.idle();
        }
        // 20 is one page. 21 would mean the late second page was added to the refreshed list.
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        AppRun.idle();
        // After scrolling to position 0 and idling, child 0 is the top row.
        String first = AppRun.texts(list.getChildAt(0)).toString();
        assertTrue(first, first.contains("答疑20"));
    }
}
