/*
 * Checks the launcher's toolbar menu under Robolectric. A guest who taps the cart is sent to
 * LoginActivity, and a logged-in user can open the screen of each other menu item without an
 * exception. setUp logs out before each test, so the guest case starts with no user.
 */
package com.aldezo.meishuquan;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.aldezo.base.activity.LoginActivity;
import com.aldezo.base.manager.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's menu: each item opens its screen, and the user's own screens ask for a login first. */
@RunWith(RobolectricTestRunner.class)
public class LauncherMenuTest {

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @Test
    public void theUsersScreensAskForALoginFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cart is the user's own screen used to check the guest case.
        shadowOf(main).clickMenuItem(R.id.action_cart);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void everyMenuItemOpensItsScreen() throws Exception {
        AppRun.login("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        StringBuilder failures = new StringBuilder();
        // Each item's screen is built, given ten idle rounds and then torn down through pause,
        // stop and destroy, so faults while loading or closing are caught. Failures are collected
        // instead of asserted at once, so one run names every broken item. The login item is
        // skipped here and tapped at the end.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.action_login) {
                continue;
            }
            main.onOptionsItemSelected(menu.getItem(i));
            Intent next = shadow.getNextStartedActivity();
            if (next == null) {
                failures.append(menu.getItem(i).getTitle()).append(": nothing started\n");
                continue;
            }
            try {
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                for (int k = 0; k < 10; k++) {
                    AppRun.idle();
                }
                screen.pause().stop().destroy();
            } catch (Exception e) {
                e.printStackTrace();
                failures.append(menu.getItem(i).getTitle()).append(": ").append(e).append('\n');
            }
        }
        assertTrue(failures.toString(), failures.length() == 0);

        // With a user logged in, the login item signs the user out, which leaves AccountManager
        // with no user.
        shadow.clickMenuItem(R.id.action_login);
        assertFalse(AccountManager.getInstance(main).hasUser());
    }
}
