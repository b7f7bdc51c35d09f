package com.aldezo.meishuquan;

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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Messages: a teacher invited to review a work sees the invitation and opens the work. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    static final String WORK = "请老师点评我的头像作业";

    @Before
    public void setUp() throws Exception {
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
        AccountManager.getInstance(messages).getUnreadCount(new RequestCallback<UnreadInfo>() {
            @Override
            public void callback(ReturnInfo<UnreadInfo> returnInfo, String callbackId) {
                answers.add(returnInfo);
            }
        });
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            AppRun.idle();
        }
        assertEquals(0, answers.get(0).getData().invitation);
    }
}
