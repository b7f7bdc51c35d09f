package com.aldezo.meishuquan;

import android.widget.EditText;

import com.aldezo.base.activity.LoginActivity;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.module.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Log in with a phone number and the code the SMS brings. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AccountManager mAccount;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        mAccount = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        mAccount.logout();
    }

    @Test
    public void theCodeFromTheSmsLogsTheUserIn() throws Exception {
        LoginActivity login = AppRun.login("13800000001");

        assertTrue(login.isFinishing());
        User me = mAccount.getMe();
        assertEquals("王老师", me.nickname);
        assertEquals(2, me.user_role);
    }

    @Test
    public void aWrongCodeSendsNothing() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppRun.askForCode(login, "13800000002");
        ((EditText) login.findViewById(R.id.login_code)).setText("wrong");
        login.findViewById(R.id.login_btn).performClick();
        AppRun.idle();

        assertFalse(login.isFinishing());
        assertFalse(mAccount.hasUser());
        assertEquals(login.getString(R.string.toast_login_code_wrong), ShadowToast.getTextOfLatestToast());
    }
}
