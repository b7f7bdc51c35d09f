/*
 * Drives a seeded paid order through two status changes in the app's screens and checks each
 * change against the backend's stored row. It also checks that the buyer's order list fills again
 * after a logout and a new login. Each test logs in through orders, which opens a list from the
 * launcher's menu and waits for the order's row. changeStatus then opens the order's detail
 * screen, taps a status button and waits for a success toast. status reads the stored order by its
 * code, so the asserted numbers come from the backend and not from the screen.
 */
package com.aldezo.meishuquan;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldezo.base.activity.OrderListPublishActivity;
import com.aldezo.base.activity.course.OrderDetailActivity;
import com.aldezo.base.activity.course.OrderListActivity;
import com.aldezo.base.manager.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The publisher ships the paid order and the buyer confirms it, each step stored by the backend; the buyer's order list
 * shows the orders again after a new login.
 */
@RunWith(RobolectricTestRunner.class)
public class ShipAndConfirmTest {
    /**
     * Code of the seeded order: changeStatus checks that the detail screen shows it, and status
     * looks up the stored row by it.
     */
    private static final String ORDER_CODE = "MSQ201703200930001";

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        // Each test starts logged out, so each login in orders begins with no account in place.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @Test
    public void thePublisherShipsThePaidOrderAndTheBuyerConfirmsIt() throws Exception {
        OrderListPublishActivity publisher = orders("13800000004", R.id.action_publisher_orders,
                OrderListPublishActivity.class);
        // The publisher's list is the first page of a ViewPager, and inside the pager the list's
        // own toolbar is expected to be hidden.
        View page = ((ViewPager) publisher.findViewById(R.id.order_list_publish_vp)).getChildAt(0);
        assertEquals(View.GONE, page.findViewById(R.id.toolbar).getVisibility());
        // The publisher's button marks the order as shipped, and the backend then holds status 4
        // for it.
        changeStatus(publisher, page.findViewById(R.id.order_list_rv), "标记为已发货");
        assertEquals(4, status());

        // Logging out before the buyer logs in keeps the publisher's account from carrying over
        // into the buyer's list.
        AccountManager.getInstance(publisher).logout();
        OrderListActivity buyer = orders("13800000002", R.id.action_orders, OrderListActivity.class);
        changeStatus(buyer, buyer.findViewById(R.id.order_list_rv), "确认收货");
        assertEquals(5, status());
    }

    @Test
    public void theOrderListScrolledToItsEndShowsTheOrdersAgainAfterANewLogin() throws Exception {
        OrderListActivity list = orders("13800000002", R.id.action_orders, OrderListActivity.class);
        AppRun.scrollToEnd((RecyclerView) list.findViewById(R.id.order_list_rv));
        // Scrolled to its end, the list shows its "no more" footer text.
        assertTrue(AppRun.waitForText(list, "没有更多了"));
        // The same list activity stays open across the logout and the new login, so the order has
        // to reappear in it without the screen being reopened.
        AccountManager.getInstance(list).logout();
        AppRun.login("13800000002");
        assertTrue(AppRun.texts(list).toString(), AppRun.waitForText(list, "美术出版社"));
    }

    /** Logs in and opens the order list of the launcher's menu item once it shows the order. */
    private static <T extends Activity> T orders(String phone, int item, Class<T> type) throws Exception {
        AppRun.login(phone);
        T list = AppRun.fromMenu(item, type);
        assertTrue(AppRun.texts(list).toString(), AppRun.waitForText(list, "美术出版社"));
        return list;
    }

    /** Opens the order of the list in its detail screen and taps its status button. */
    private static void changeStatus(Activity list, View rv, String button) throws Exception {
        AppRun.row(rv, "美术出版社").performClick();
        OrderDetailActivity detail = AppRun.next(list, OrderDetailActivity.class);
        assertTrue(AppRun.texts(detail).toString(), AppRun.texts(detail).contains("订单号：" + ORDER_CODE));
        // Clearing toasts first makes the loop below wait for the toast of this tap, not for one
        // left from an earlier step.
        ShadowToast.reset();
        AppRun.find(detail.findViewById(R.id.activity_order_detail), button).performClick();
        // Up to 200 idle rounds give the backend call time to answer, and the loop stops at the
        // first toast that appears.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            AppRun.idle();
        }
        // The toast text means the operation succeeded; a failed call leaves another text or none,
        // and the assertion fails.
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    private static int status() throws Exception {
        return AppRun.stored("orders", "order_code", ORDER_CODE).get("status").getAsInt();
    }
}
