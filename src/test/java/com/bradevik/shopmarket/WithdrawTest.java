/*
 * Drives the withdrawal screen under Robolectric against the in-process shop server. It checks
 * that a confirmed request lowers the balance and records a pending withdrawal, and that bad input
 * changes neither. It also covers a failed limits request and a member without a profile. The open
 * and askWithCode helpers share the setup path: seed the balance and payout account, wait until
 * the balance shows, enter an amount, open the SMS dialog and request a code, which the tests then
 * read from the server's store.
 */
package com.bradevik.shopmarket;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.UpdateUserInfoActivity;
import com.bradevik.shopmarket.activity.WithdrawActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import shopserver.MoneyRoutes;
import shopserver.Reply;
import shopserver.ShopServer;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Asking for a withdrawal: amount, SMS code, and the amount moves to a pending request. */
public class WithdrawTest extends ShopTestCase {

    private static WithdrawActivity open(User user, String balance) {
        // Balance and payout account go in before the activity is built, so its first load can
        // show them.
        user.user_money = balance;
        WithdrawAccountsTest.storeAlipay(user, "pay@example.com", "1");
        WithdrawActivity screen = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        TextView total = (TextView) screen.findViewById(R.id.tv_total);
        // Returns only after tv_total shows the balance, so the load reply has arrived before any
        // typing.
        waitFor(() -> total.getText().toString().equals(balance));
        return screen;
    }

    /** Asks for the amount, which opens the SMS dialog, and has a code sent. */
    private static Dialog askWithCode(WithdrawActivity screen, User user, String amount) {
        type(screen, R.id.et_withdraw_money, amount);
        click(screen, R.id.btn_withdraw);
        // The dialog appears after the click, so it must be present and showing before its views
        // are used.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_getcode).performClick();
        sentSmsCode(user.mobile);
        return dialog;
    }

    @Test
    public void movesTheAmountToAPendingRequest() {
        User user = WithdrawAccountsTest.memberWithPayPassword();
        WithdrawActivity screen = open(user, "100.00");
        assertEquals("pay@example.com", ((TextView) screen.findViewById(R.id.tv_account)).getText().toString());

        Dialog dialog = askWithCode(screen, user, "30");
        // The code is read from the server's store, and it is typed into the dialog's decor view
        // because the field belongs to the dialog, not the activity.
        type(dialog.getWindow().getDecorView(), R.id.ed_code, server.store.smsCodes.get(user.mobile));
        dialog.findViewById(R.id.btn_sure).performClick();
        // The screen finishes on success, and waiting for that means the server has handled the
        // request before anything is checked.
        waitFor(screen::isFinishing);

        // 100.00 minus 30 leaves 70.00, and the request is stored with two decimals, so "30"
        // becomes "30.00".
        assertEquals("70.00", user.user_money);
        // The newest withdrawal is the last in the list; status "1" is the pending state.
        MoneyRoutes.Withdrawal w = server.money.withdrawals.get(server.money.withdrawals.size() - 1);
        assertEquals(user.member_id, w.member_id);
        assertEquals("30.00", w.money);
        assertEquals("1", w.status);
    }

    @Test
    public void refusesAnEmptyAmountOneAboveTheBalanceAndAWrongCode() {
        User user = WithdrawAccountsTest.memberWithPayPassword();
        WithdrawActivity screen = open(user, "20.00");
        // The count is kept so the end can show that none of the three refusals added a request.
        int before = server.money.withdrawals.size();

        click(screen, R.id.btn_withdraw);
        waitForToast("请输入提现金额");
        type(screen, R.id.et_withdraw_money, "50");
        click(screen, R.id.btn_withdraw);
        waitForToast("余额不足");

        Dialog dialog = askWithCode(screen, user, "15");
        String sent = server.store.smsCodes.get(user.mobile);
        // The typed code always differs from the sent one: if 000000 was sent, 111111 is typed
        // instead.
        type(dialog.getWindow().getDecorView(), R.id.ed_code, sent.equals("000000") ? "111111" : "000000");
        dialog.findViewById(R.id.btn_sure).performClick();
        waitForToast("短信验证码错误");

        assertEquals("20.00", user.user_money);
        assertEquals(before, server.money.withdrawals.size());
    }

    @Test
    public void aTapBeforeTheLimitsArriveOrOnALonePointSendsNothing() {
        User user = WithdrawAccountsTest.memberWithPayPassword();
        user.user_money = "100.00";
        WithdrawAccountsTest.storeAlipay(user, "pay@example.com", "1");
        // The real route is kept so the finally block can restore it, while the 500 reply makes
        // the limits load fail.
        ShopServer.Route settings = server.route("index/withadd");
        server.route("index/withadd", req -> Reply.status(500, "text/plain", "busy"));
        ActivityController<WithdrawActivity> screen;
        try {
            screen = Robolectric.buildActivity(WithdrawActivity.class).setup();
            // This waits until no request is in flight, so the failed reply has been handled
            // before the tap.
            waitFor(() -> !WithdrawalRecordsTest.repliesPending());
            type(screen.get(), R.id.et_withdraw_money, "30");
            click(screen.get(), R.id.btn_withdraw);
            waitForToast("网络连接失败，请检查网络");
        } finally {
            // Restoring in finally keeps a failed assertion from leaving later tests with the
            // broken route.
            server.route("index/withadd", settings);
        }
        // Pausing and resuming makes the screen load again from the restored route, and tv_total
        // showing 100.00 means that load is done.
        screen.pause().resume();
        waitFor(() -> text(screen.get(), R.id.tv_total).equals("100.00"));
        // A lone decimal point counts as no amount and gets the same toast as an empty field.
        type(screen.get(), R.id.et_withdraw_money, ".");
        click(screen.get(), R.id.btn_withdraw);
        waitForToast("请输入提现金额");
    }

    @Test
    public void withoutAProfileItHandsOverToTheProfileScreenOnce() {
        User user = newUser();
        logIn(user);
        WithdrawActivity screen = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        // This waits until no request is in flight, so every activity the screen starts has been
        // started before counting.
        waitFor(() -> !WithdrawalRecordsTest.repliesPending());
        int opened = 0;
        // The loop drains all started intents and counts those for the profile screen; exactly one
        // means the hand-over is not repeated.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(UpdateUserInfoActivity.class.getName())) opened++;
        }
        assertEquals(1, opened);
        assertTrue(screen.isFinishing());
    }
}
