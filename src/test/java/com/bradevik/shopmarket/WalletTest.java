/*
 * Checks the wallet screen for a member whose balances are set on the server's user record. The
 * amounts must show as stored, each row must start its own screen, and a zero balance and a null
 * amount must show as "0" and an empty text. Each test logs in before it opens the wallet.
 */
package com.bradevik.shopmarket;

import android.content.Intent;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.BankCardActivity;
import com.bradevik.shopmarket.activity.CouponActivity;
import com.bradevik.shopmarket.activity.GoldExchange;
import com.bradevik.shopmarket.activity.MyWalletActivity;
import com.bradevik.shopmarket.activity.MyWithDrawalActivity;
import com.bradevik.shopmarket.activity.RecordActivity;
import com.bradevik.shopmarket.activity.WantPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The wallet shows the member's balances and leads to each money screen. */
public class WalletTest extends ShopTestCase {

    /**
     * Taps a row and returns the class name of the screen it started; each call takes that intent
     * off the queue, so consecutive calls check the rows one by one.
     */
    private static String opened(MyWalletActivity wallet, int row) {
        click(wallet, row);
        return shadowOf(wallet).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsBalancesAndLeadsOn() {
        User user = newUser();
        user.user_money = "88.50";
        user.count_money = "3.20";
        user.integral = "120";
        logIn(user);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView balance = (TextView) wallet.findViewById(R.id.tv_account_money);
        // The balance text stays empty until the server's reply fills it, so a non-empty text
        // means the amounts have arrived.
        waitFor(() -> balance.getText().length() > 0);
        assertEquals("88.50", balance.getText().toString());
        assertEquals("3.20", ((TextView) wallet.findViewById(R.id.tv_small_money)).getText().toString());
        assertEquals("120", ((TextView) wallet.findViewById(R.id.tv_point)).getText().toString());

        click(wallet, R.id.rl_rest_charge);
        Intent topUp = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WantPayActivity.class.getName(), topUp.getComponent().getClassName());
        // The top-up row passes the shown balance on as the "user_money" extra, here 88.50.
        assertEquals("88.50", topUp.getStringExtra("user_money"));
        assertEquals(MyWithDrawalActivity.class.getName(), opened(wallet, R.id.rl_get_money));
        assertEquals(GoldExchange.class.getName(), opened(wallet, R.id.rl_point));
        assertEquals(CouponActivity.class.getName(), opened(wallet, R.id.rl_coupon));
        assertEquals(RecordActivity.class.getName(), opened(wallet, R.id.tv_wallet_detail));
        assertEquals(BankCardActivity.class.getName(), opened(wallet, R.id.rl_bank_card));
    }

    @Test
    public void showsAOneDigitOrMissingAmount() {
        User user = newUser();
        user.user_money = "0";
        // A zero balance must stay "0", and a null taike_money must leave tv_tic empty.
        user.taike_money = null;
        logIn(user);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView balance = (TextView) wallet.findViewById(R.id.tv_account_money);
        waitFor(() -> balance.getText().length() > 0);
        assertEquals("0", balance.getText().toString());
        assertEquals("", ((TextView) wallet.findViewById(R.id.tv_tic)).getText().toString());
    }
}
