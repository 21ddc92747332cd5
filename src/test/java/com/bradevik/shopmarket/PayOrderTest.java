/*
 * Pays an unpaid order through OrdersSureActivity against the test server. memberWithOrder creates
 * a logged-in member with pay password 123456 and a chosen balance, and stores an order of 71.80
 * through MyOrdersTest.storeOrder. openPayScreen waits until that amount is shown. Balance payment
 * goes through the pay-password dialog, filled by enterPayPassword or submitPayPasswordTwice. The
 * tests then read the order status and the user's balance straight from the server objects. WeChat
 * Pay is only checked to be recorded in the server's pay requests, with the order left unpaid.
 */
package com.bradevik.shopmarket;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.OrdersSureActivity;
import com.bradevik.shopmarket.activity.WantPayActivity;
import com.bradevik.shopmarket.view.GridPasswordView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.OrderRoutes;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying a placed order: from the balance with the pay password; WeChat Pay is only recorded. */
public class PayOrderTest extends ShopTestCase {

    /** A member with a pay password and a balance, logged in, with an unpaid order of 71.80 as checkout places it (CheckoutTest drives that). */
    private static OrderRoutes.Order memberWithOrder(String balance) {
        User user = newUser();
        user.password_pay = "123456";
        user.user_money = balance;
        logIn(user);
        return MyOrdersTest.storeOrder(user, OrderRoutes.WAIT_FOR_PAY);
    }

    private static OrdersSureActivity openPayScreen(OrderRoutes.Order o) {
        OrdersSureActivity screen = Robolectric.buildActivity(OrdersSureActivity.class,
                new Intent().putExtra("id", o.order_id)).setup().get();
        // Waiting for the shown total makes sure the order details have loaded before any pay
        // button is pressed.
        waitFor(() -> ((TextView) screen.findViewById(R.id.tv_pay_money)).getText().toString().equals("¥71.80"));
        return screen;
    }

    /** A finger's tap: down and up on the view; a disabled view takes no click, as on a device. */
    static void tap(View view) {
        // Both events share the down time t, and the up comes 50 ms later at the same point (1,1)
        // inside the view. Idling the main looper afterwards runs the click that View posts on
        // ACTION_UP.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the six digits into the pay-password dialog on show and taps its submit button twice. */
    static void submitPayPasswordTwice(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((GridPasswordView) dialog.findViewById(R.id.edit_pay_psd)).setPassword(password);
        // The two taps come with no wait between them. aSecondTapOnSubmitSendsNothingMore checks
        // that only one payment is taken.
        tap(dialog.findViewById(R.id.edit_sub));
        tap(dialog.findViewById(R.id.edit_sub));
    }

    @Test
    public void memberPaysOrderFromBalance() {
        OrderRoutes.Order order = memberWithOrder("100.00");
        // The server-side User for the order's member is looked up so its balance can be read
        // after payment.
        User user = server.store.users.stream().filter(u -> u.member_id.equals(order.member_id)).findFirst().get();
        OrdersSureActivity screen = openPayScreen(order);
        assertEquals("¥100.00", ((TextView) screen.findViewById(R.id.tv_user_money)).getText().toString());

        // WeChat Pay is billing: recorded, still unpaid.
        click(screen, R.id.rb_wxpay);
        click(screen, R.id.btn_pay);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("尚未支付"));
        // The last pay request records the payname "wxpay", yet the order stays 待付款.
        assertEquals("wxpay", server.orders.payRequests.get(server.orders.payRequests.size() - 1).payname);
        assertEquals("待付款", order.order_status);

        // Switching to the balance option makes the pay button open the pay-password dialog.
        click(screen, R.id.rb_yttpay);
        click(screen, R.id.btn_pay);
        enterPayPassword("123456");
        waitFor(screen::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已付款，待发货", order.order_status);
        // 100.00 − 71.80 = 28.20 is left in the balance.
        assertEquals("28.20", user.user_money);
    }

    @Test
    public void wrongPayPasswordLeavesOrderUnpaid() {
        OrderRoutes.Order order = memberWithOrder("100.00");
        OrdersSureActivity screen = openPayScreen(order);
        click(screen, R.id.btn_pay);
        // enterPayPassword returns the dialog. A wrong password keeps both the dialog and the
        // screen open.
        Dialog dialog = enterPayPassword("654321");
        waitForToast("支付密码错误");
        assertTrue(dialog.isShowing());
        assertFalse(screen.isFinishing());
        assertEquals("待付款", order.order_status);
    }

    @Test
    public void balanceTooSmallOffersTopUp() {
        OrderRoutes.Order order = memberWithOrder("10.00");
        OrdersSureActivity screen = openPayScreen(order);
        click(screen, R.id.btn_pay);
        Dialog pay = enterPayPassword("123456");
        // 10.00 is below 71.80, so a second dialog replaces the pay dialog as the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() != pay);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("余额不足，请先充值", ((TextView) info.findViewById(R.id.textView_content)).getText().toString());
        // "Go now" starts the top-up screen, WantPayActivity, and the order stays unpaid.
        info.findViewById(R.id.tv_go_now).performClick();
        Intent topUp = shadowOf(screen).getNextStartedActivity();
        assertEquals(WantPayActivity.class.getName(), topUp.getComponent().getClassName());
        assertEquals("待付款", order.order_status);
    }

    @Test
    public void aSecondTapOnSubmitSendsNothingMore() {
        OrderRoutes.Order order = memberWithOrder("200.00");
        User user = server.store.users.stream().filter(u -> u.member_id.equals(order.member_id)).findFirst().get();
        OrdersSureActivity screen = openPayScreen(order);
        click(screen, R.id.btn_pay);
        submitPayPasswordTwice("123456");
        // The wait also covers pending replies, so a second request, had one been sent, would be
        // answered before the balance is read.
        waitFor(() -> screen.isFinishing() && !WithdrawalRecordsTest.repliesPending());
        assertEquals("已付款，待发货", order.order_status);
        // 200.00 − 71.80 = 128.20 shows a single charge, and no info dialog appears.
        assertEquals("128.20", user.user_money);
        assertNull(dialogWith(R.id.textView_content));
    }
}
