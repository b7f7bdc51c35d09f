/*
 * Checks buying VIP from the launcher's menu with the Alipay and WeChat flows, the invite-code
 * field, and the promotion list of sales. Each purchase test opens the VIP screen, picks the
 * one-month plan, pays, reads the result dialog, and then checks both the app's account flag and
 * the stored user row. Payment results come from the flags set through PayTask.setPaidForTest and
 * WXAPIFactory.setPaidForTest, which tearDown clears after each test. Sales are counted through
 * the backend for the invite code of user 1.
 */
package com.aldezo.meishuquan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldezo.base.activity.VipActivity;
import com.aldezo.base.activity.me.PromotionActivity;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.meishuquan.wxapi.WXPayEntryActivity;
import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * VIP purchase: unpaid, the user stays non-VIP; paid with an invite code, the user becomes VIP and the code's owner
 * has the sale; the invite code is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {
    /**
     * Account of the unpaid tests; assertNotVip checks the stored row of this phone number.
     */
    private static final String PHONE = "13900000801";

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @After
    public void tearDown() {
        // Clearing both paid flags keeps a paid result from one test out of the next.
        PayTask.setPaidForTest(false);
        WXAPIFactory.setPaidForTest(false);
    }

    @Test
    public void alipayEndsUnpaid() throws Exception {
        VipActivity vip = openVipAndChoosePlan(PHONE);
        vip.findViewById(R.id.vip_pay_ali).performClick();

        // With the paid flag off, the Alipay flow ends in a dialog saying the user cancelled
        // midway.
        assertEquals("支付失败：用户中途取消", dialogMessage());
        assertNotVip();
    }

    @Test
    public void weChatEndsUnpaid() throws Exception {
        VipActivity vip = openVipAndChoosePlan(PHONE);
        vip.findViewById(R.id.vip_pay_wechat).performClick();
        Intent wechat = null;
        // The WeChat flow hands off by starting an activity, so the loop takes the next started
        // intent, for up to 200 idle rounds.
        for (int i = 0; i < 200 && wechat == null; i++) {
            AppRun.idle();
            wechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The failure message carries the latest toast and the screen texts, to show why no intent
        // was started.
        assertNotNull(ShadowToast.getTextOfLatestToast() + AppRun.texts(vip), wechat);
        assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
        // The entry activity is built from the captured intent, as if the WeChat app had returned
        // to it.
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup().get();

        // The entry screen finishes itself right away and leaves the failure dialog to the VIP
        // screen.
        assertTrue(entry.isFinishing());
        assertEquals("支付失败", dialogMessage());
        assertNotVip();
    }

    @Test
    public void alipayPaidWithAnInviteCodeMakesTheBuyerVipAndCountsTheSale() throws Exception {
        int sales = teacherSales();
        // A separate account is used, so the purchase leaves PHONE, which the unpaid tests expect
        // to stay non-VIP, untouched.
        VipActivity vip = openVipAndChoosePlan("13900000805");
        ShadowToast.reset();
        ((EditText) vip.findViewById(R.id.vip_invite_code_et)).setText("TCH001");
        // The code has to be accepted before paying, so that the sale is credited to the code's
        // owner.
        assertEquals("邀请码可用", waitForToast());
        PayTask.setPaidForTest(true);
        vip.findViewById(R.id.vip_pay_ali).performClick();

        assertEquals("恭喜，您已成为VIP会员！", dialogMessage());
        AccountManager account = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        // The account flag is updated after the dialog, so the loop idles up to 200 rounds until
        // it turns true.
        for (int i = 0; i < 200 && !account.isVip(); i++) {
            AppRun.idle();
        }
        assertTrue(account.isVip());
        assertEquals(1, AppRun.stored("users", "phone_number", "13900000805").get("is_vip").getAsInt());
        // The purchase with the code TCH001 adds exactly one to the teacher's sales count taken
        // before it.
        assertEquals(sales + 1, teacherSales());
    }

    @Test
    public void anInvalidInviteCodeIsRefusedAndAValidOneAccepted() throws Exception {
        VipActivity vip = openVipAndChoosePlan(PHONE);
        EditText code = (EditText) vip.findViewById(R.id.vip_invite_code_et);

        // Toasts are cleared before each entry, because waitForToast returns as soon as any toast
        // exists and would otherwise return the previous text.
        ShadowToast.reset();
        code.setText("ZZZ999");
        assertEquals("邀请码无效", waitForToast());
        ShadowToast.reset();
        code.setText("TCH001");
        assertEquals("邀请码可用", waitForToast());
    }

    @Test
    public void aDragWhileTheSalesLoadListsEachSaleOnce() throws Exception {
        AppRun.login("13800000001");
        int sales = teacherSales();
        PromotionActivity promotion;
        RecyclerView list;
        // the backend answers late: the user drags the list before the first page comes
        synchronized (AppRun.backendLock()) {
            promotion = AppRun.fromMenu(R.id.action_promotion, PromotionActivity.class);
            list = (RecyclerView) promotion.findViewById(R.id.promotion_rv);
            AppRun.dragToEnd(list);
        }
        // The "invited" count that appears once the lock is released must equal the sales read
        // before.
        assertTrue(AppRun.waitForText(promotion, "已邀请：" + sales));
        // Twenty more idle rounds let any page load started by the drag finish before the rows are
        // counted.
        for (int i = 0; i < 20; i++) {
            AppRun.idle();
        }
        assertEquals(sales + 1, list.getAdapter().getItemCount()); // each sale and the footer
    }

    /** Logs in, opens VIP from the launcher's menu and taps the one-month plan. */
    private VipActivity openVipAndChoosePlan(String phone) throws Exception {
        AppRun.login(phone);
        VipActivity vip = AppRun.fromMenu(R.id.action_vip, VipActivity.class);
        // The twelve-month plan showing means the plan list has loaded; the first child is then
        // checked to be the one-month plan before it is tapped.
        assertTrue(AppRun.texts(vip).toString(), AppRun.waitForText(vip, "12个月"));
        ViewGroup plans = (ViewGroup) vip.findViewById(R.id.vip_pay_price_container);
        assertEquals("1个月", ((TextView) plans.getChildAt(0).findViewById(R.id.vip_pay_item_duration)).getText());
        plans.getChildAt(0).performClick();
        return vip;
    }

    /** The message of the next dialog that shows one. */
    private static String dialogMessage() throws InterruptedException {
        // Each of up to 200 rounds idles and then looks at the latest dialog; only a showing
        // dialog with a non-empty message counts.
        for (int i = 0; i < 200; i++) {
            AppRun.idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
            if (message != null && dialog.isShowing() && message.length() > 0) {
                return message.getText().toString();
            }
        }
        throw new AssertionError("no dialog");
    }

    /**
     * Returns the latest toast's text after at most 200 idle rounds; if no toast has appeared by
     * then, the text read here is not a toast's message, and the caller's comparison fails.
     */
    private static String waitForToast() throws InterruptedException {
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            AppRun.idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The sales counted for the invite code TCH001 of the seeded teacher (user 1). */
    private static int teacherSales() throws Exception {
        // total_entry of the sales query for user 1 is taken as the number of sales.
        return ((JsonObject) AppRun.backend("/rest/user-vip-sales/get-user-vip-sales?user_id=1"))
                .get("total_entry").getAsInt();
    }

    private void assertNotVip() throws Exception {
        // Both the app's account flag and the stored row have to show non-VIP, so a state held
        // only on the device or only on the backend fails the check.
        assertFalse(AccountManager.getInstance(RuntimeEnvironment.getApplication()).isVip());
        assertEquals(0, AppRun.stored("users", "phone_number", PHONE).get("is_vip").getAsInt());
    }
}
