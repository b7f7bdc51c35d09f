/*
 * Drives the cart flow end to end through the UI and then checks the rows the backend stored.
 * fillCart logs a phone in and fills the cart from a topic pack, orderForm opens one cart group's
 * order form and fills its fields, and storedOrder polls for the buyer's order. Every test logs in
 * its own phone number, because the backend is started once and kept across tests and storedOrder
 * returns a buyer's first order row. The pay flags are set through static calls on PayTask and
 * WXAPIFactory, so tearDown resets both after every test.
 */
package com.aldezo.meishuquan;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.base.activity.course.CartActivity;
import com.aldezo.base.activity.course.CourseShopActivity;
import com.aldezo.base.activity.course.OrderDetailActivity;
import com.aldezo.base.activity.course.OrderFillActivity;
import com.aldezo.base.activity.course.OrderListActivity;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.meishuquan.wxapi.WXPayEntryActivity;
import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The cart: the order holds exactly the ticked lines at the cart's total; a removed line leaves its group; an order
 * paid by WeChat is paid at the backend and waits to be shipped; a WeChat payment left unpaid is shown as failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CartOrderTest {

    @Before
    public void setUp() throws Exception {
        // Starts the backend on first use, resets the WeChat pay manager and points the app's base
        // URL at the backend.
        AppRun.server();
        // Logs out, so no account from an earlier test carries over.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @After
    public void tearDown() {
        // Both flags go back to false, so a payment marked paid here does not leak into the next
        // test.
        PayTask.setPaidForTest(false);
        WXAPIFactory.setPaidForTest(false);
    }

    @Test
    public void theOrderHoldsExactlyTheTickedLinesAtTheCartsTotal() throws Exception {
        // With all goods ticked the cart shows ¥45.00, and unticking 几何体范画 must leave ¥30.00, so
        // that line counts for 15.
        CartActivity cart = fillCart("13900000802");
        View unticked = AppRun.row(cart.findViewById(R.id.cart_rv), "几何体范画");
        unticked.findViewById(R.id.simple_goods_cb).performClick();
        assertTrue(AppRun.texts(cart).toString(), AppRun.waitForText(cart, "合计：¥30.00"));

        // The group is found by the total its footer now shows.
        OrderFillActivity fill = orderForm(cart, "合计：¥30.00", "13900000802");
        fill.findViewById(R.id.order_fill_payment_btn).performClick();

        // The order is created by an asynchronous request, so storedOrder polls the backend rather
        // than reading it once.
        JsonObject order = storedOrder("13900000802");
        JsonArray lines = order.getAsJsonArray("commodity_list");
        assertEquals(1, lines.size());
        assertEquals("素描头像范画", lines.get(0).getAsJsonObject().get("title").getAsString());
        assertEquals(30, order.get("total_fee").getAsDouble(), 0.001);
        assertEquals(2, order.get("status").getAsInt());
    }

    @Test
    public void anOrderPaidByWeChatIsHeldPaidAndWaitsToBeShipped() throws Exception {
        CartActivity cart = fillCart("13900000806");
        OrderFillActivity fill = orderForm(cart, "合计：¥45.00", "13900000806");
        fill.findViewById(R.id.order_fill_payment_wechat).performClick();
        WXAPIFactory.setPaidForTest(true);
        fill.findViewById(R.id.order_fill_payment_btn).performClick();
        // Sets up WXPayEntryActivity with the intent the form started; its onCreate hands the
        // intent to the WeChat API, and onResp broadcasts the result code back.
        AppRun.next(fill, WXPayEntryActivity.class);
        AlertDialog paid = null;
        // Idles up to 200 times, until the newest dialog is showing.
        for (int i = 0; i < 200 && (paid == null || !paid.isShowing()); i++) {
            AppRun.idle();
            paid = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        // The order list is expected to start from the form once this dialog is confirmed.
        paid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        OrderListActivity list = AppRun.next(fill, OrderListActivity.class);
        assertTrue(AppRun.texts(list).toString(), AppRun.waitForText(list, "待发货"));
        // The test pairs status 3 with the 待发货 label the list shows.
        assertEquals(3, storedOrder("13900000806").get("status").getAsInt());
    }

    @Test
    public void anOrderLeftUnpaidAndPaidAgainByWeChatFromItsDetailsShowsThePaymentFailed() throws Exception {
        CartActivity cart = fillCart("13900002101");
        OrderFillActivity fill = orderForm(cart, "合计：¥45.00", "13900002101");
        fill.findViewById(R.id.order_fill_payment_wechat).performClick();
        // Pays without setting the paid flag, which tearDown left false.
        fill.findViewById(R.id.order_fill_payment_btn).performClick();
        // The activity is only set up and not kept: creating it is enough to run the WeChat
        // callback and its broadcast.
        Robolectric.buildActivity(WXPayEntryActivity.class, AppRun.started(fill, WXPayEntryActivity.class)).setup();
        OrderListActivity list = AppRun.next(fill, OrderListActivity.class);
        // The unpaid order is listed as 待付款, and tapping its row opens its details.
        assertTrue(AppRun.texts(list).toString(), AppRun.waitForText(list, "待付款"));
        AppRun.row(list.findViewById(R.id.order_list_rv), "待付款").performClick();
        OrderDetailActivity detail = AppRun.next(list, OrderDetailActivity.class);
        detail.findViewById(R.id.order_detail_pay).performClick();
        Robolectric.buildActivity(WXPayEntryActivity.class, AppRun.started(detail, WXPayEntryActivity.class)).setup();
        AppRun.idle();
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("支付失败", ((TextView) failed.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aRemovedLineLeavesItsGroupAndTheTotal() throws Exception {
        CartActivity cart = fillCart("13900000803");
        // Tapping the row of 几何体范画 opens a list dialog. The first item is picked, and then the
        // follow-up dialog is confirmed.
        AppRun.row(cart.findViewById(R.id.cart_rv), "几何体范画").performClick();
        AppRun.idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(0), 0, 0);
        AppRun.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // With the line gone, the group's total falls from ¥45.00 to ¥30.00.
        assertTrue(AppRun.texts(cart).toString(), AppRun.waitForText(cart, "合计：¥30.00"));
        assertFalse(AppRun.texts(cart).contains("几何体范画"));
        long buyer = AppRun.stored("users", "phone_number", "13900000803").get("id").getAsLong();
        for (JsonObject line : AppRun.server().rows("cart")) {
            assertFalse(line.get("_user").getAsLong() == buyer && line.get("commodity_id").getAsInt() == 2);
        }
    }

    /** Logs in, opens the gallery's topic banner, ticks every goods of the pack and adds them to the cart. */
    private static CartActivity fillCart(String phone) throws Exception {
        // Each call logs in and waits up to 200 idles for the login screen to finish.
        AppRun.login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(1);
        assertTrue(AppRun.waitForText(main, "专题"));
        View topic = AppRun.find(main.getWindow().getDecorView(), "专题");
        // Climbs from the 专题 text to the banner page that is a direct child of the ViewPager; that
        // page is the view tapped.
        while (!(topic.getParent() instanceof ViewPager)) {
            topic = (View) topic.getParent();
        }
        topic.performClick();
        CourseShopActivity shop = AppRun.next(main, CourseShopActivity.class);
        assertTrue(AppRun.waitForText(shop, "色彩风景范画"));
        // Selects every goods of the pack; the action button then adds them and opens the cart.
        shop.findViewById(R.id.course_shop_select_all).performClick();
        shop.findViewById(R.id.course_shop_action_btn).performClick();
        CartActivity cart = AppRun.next(shop, CartActivity.class);
        assertTrue(AppRun.texts(cart).toString(), AppRun.waitForText(cart, "合计：¥45.00"));
        return cart;
    }

    /** Taps the pay button of the cart's group with this total and fills the order form it opens. */
    private static OrderFillActivity orderForm(CartActivity cart, String total, String phone) throws Exception {
        // Each cart group's footer shows its own total, so the row holding that text is the group,
        // and the pay button inside that row is the one tapped.
        AppRun.row(cart.findViewById(R.id.cart_rv), total).findViewById(R.id.cart_footer_pay).performClick();
        OrderFillActivity fill = AppRun.next(cart, OrderFillActivity.class);
        assertTrue(AppRun.texts(fill).toString(), AppRun.texts(fill).contains(total));
        fill.findViewById(R.id.order_fill_province).performClick();
        AppRun.idle();
        ListView provinces = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        provinces.performItemClick(provinces.getChildAt(1), 1, 1);
        input(fill, R.id.order_fill_address, "徐汇区漕溪北路1号");
        input(fill, R.id.order_fill_name, "王同学");
        input(fill, R.id.order_fill_contact, phone);
        input(fill, R.id.order_fill_post_code, "200030");
        return fill;
    }

    /** The backend's order of the buyer of this phone number, once it has one. */
    private static JsonObject storedOrder(String phone) throws Exception {
        String buyer = AppRun.stored("users", "phone_number", phone).get("id").getAsString();
        JsonObject order = null;
        // Polls up to 200 idles, at least ten seconds of sleeps, for the order row whose _buyer is
        // this buyer's id.
        for (int i = 0; i < 200 && order == null; i++) {
            AppRun.idle();
            order = AppRun.stored("orders", "_buyer", buyer);
        }
        assertNotNull(order);
        return order;
    }

    /** Taps a field of the order form and types the value into its input dialog. */
    private static void input(Activity fill, int field, String value) throws Exception {
        fill.findViewById(field).performClick();
        AppRun.idle();
        // Takes the newest dialog, so the tap on the field must be what opened it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
    }
}
