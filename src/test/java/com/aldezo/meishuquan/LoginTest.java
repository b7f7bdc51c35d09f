/*
 * Each test starts the backend with AppRun.server() and logs out of the shared AccountManager, so
 * no account carries over into the next test. The tests drive LoginActivity through its phone and
 * code fields. They then check three things: whether the activity is finishing, what user the
 * account manager holds, and the latest toast. logIn waits for either outcome, so a refused code
 * ends the wait as soon as its toast appears.
 */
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
    /**
     * The application's AccountManager; each test reads the logged-in user and hasUser() from it
     * after the screen has acted.
     */
    private AccountManager mAccount;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        mAccount = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        // Runs after the server call, so hasUser() starts false in every test, which the refusal
        // tests rely on.
        mAccount.logout();
    }

    @Test
    public void theCodeFromTheSmsLogsTheUserIn() throws Exception {
        // AppRun.login goes through the whole flow for the number and returns the screen, which
        // must already be finishing.
        LoginActivity login = AppRun.login("13800000001");

        assertTrue(login.isFinishing());
        User me = mAccount.getMe();
        assertEquals("王老师", me.nickname);
        assertEquals(2, me.user_role);
    }

    @Test
    public void aWrongCodeIsRefusedByTheServer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppRun.askForCode(login, "13800000002");
        // The server rejects the typed word, so the screen stays open and the toast is
        // toast_login_failed formatted with the server's message.
        logIn(login, "wrong");

        assertFalse(login.isFinishing());
        assertFalse(mAccount.hasUser());
        assertEquals(login.getString(R.string.toast_login_failed, "验证码错误"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUsedCodeDoesNotLogInAgain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The code the server actually sent is kept, so the second attempt below reuses a code
        // that once worked.
        String code = AppRun.askForCode(login, "13900002201");
        logIn(login, code);
        assertTrue(mAccount.hasUser());
        mAccount.logout();

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.login_phone)).setText("13900002201");
        logIn(again, code);

        assertFalse(again.isFinishing());
        assertFalse(mAccount.hasUser());
        assertEquals(again.getString(R.string.toast_login_failed, "验证码错误"), ShadowToast.getTextOfLatestToast());
    }

    /** Types the code, taps log in and waits until the screen closes or a toast tells why not. */
    private static void logIn(LoginActivity login, String code) throws Exception {
        // Counting toasts before the tap means only a toast shown in answer to this tap ends the
        // wait.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) login.findViewById(R.id.login_code)).setText(code);
        login.findViewById(R.id.login_btn).performClick();
        // At most 200 idles; if neither outcome happens the method just returns, and the caller's
        // assertions report the failure.
        for (int i = 0; i < 200 && !login.isFinishing() && ShadowToast.shownToastCount() == toasts; i++) {
            AppRun.idle();
        }
    }
}
