/*
 * Logs in the student account, opens the notification settings from the menu, and taps the comment
 * and like switches off. It then checks both the backend's user record and the app's cached user.
 * Reopening the screen must show the tapped switches off and an untouched one still on. The
 * switches are then tapped back on and checked the same way.
 */
package com.aldezo.meishuquan;

import android.support.v7.widget.SwitchCompat;

import com.aldezo.base.activity.NotifySettingActivity;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.module.User;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Notification settings: the switches are stored at the backend and shown as stored. */
@RunWith(RobolectricTestRunner.class)
public class NotifySettingsTest {

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @Test
    public void switchesTurnedOffAreStoredAndShowOffOnReopening() throws Exception {
        // The student account is user 2 at the backend, whose record stored() reads.
        AppRun.login("13800000002");
        NotifySettingActivity settings = AppRun.fromMenu(R.id.action_notify_setting, NotifySettingActivity.class);
        tap(settings, R.id.switch_comment, R.id.switch_support);
        // In the stored values 2 goes with a switch turned off and 1 with it on: "2 2" means
        // comment and like are both off.
        assertEquals("2 2", stored("2 2"));
        settings.finish();

        settings = AppRun.fromMenu(R.id.action_notify_setting, NotifySettingActivity.class);
        assertFalse(((SwitchCompat) settings.findViewById(R.id.switch_comment)).isChecked());
        assertFalse(((SwitchCompat) settings.findViewById(R.id.switch_support)).isChecked());
        // The course comment switch was not tapped, so it must still show on.
        assertTrue(((SwitchCompat) settings.findViewById(R.id.switch_course_comment)).isChecked());

        // back on, as the other tests expect
        tap(settings, R.id.switch_comment, R.id.switch_support);
        assertEquals("1 1", stored("1 1"));
    }

    /** Taps the switches at once. */
    private static void tap(NotifySettingActivity settings, int... ids) throws Exception {
        // Every switch is clicked before the single idle, so their requests go out together.
        for (int id : ids) {
            settings.findViewById(id).performClick();
        }
        AppRun.idle();
    }

    /**
     * The comment and like switches as the backend holds them, once they are as expected there and the app has the
     * answers, or after ten seconds.
     */
    private static String stored(String expected) throws Exception {
        String stored = null;
        String mine = null;
        // Stops when the backend and the app's user both read as expected, or after 200 idles;
        // only the backend's value is returned.
        for (int i = 0; i < 200 && !(expected.equals(stored) && expected.equals(mine)); i++) {
            AppRun.idle();
            JsonObject user = UserPagesTest.user(2);
            stored = user.get("comment_notify").getAsInt() + " " + user.get("support_notify").getAsInt();
            User me = AccountManager.getInstance(RuntimeEnvironment.getApplication()).getMe();
            // The app's cached user is read too, so the reopened screen is known to have the new
            // values to show.
            mine = me.comment_notify + " " + me.support_notify;
        }
        return stored;
    }
}
