/*
 * Drives the top-up screen, opened with the member's balance in the "user_money" extra. Picking a
 * preset and a payment way records a recharge on the server, and tapping pay with no amount
 * records none. The member's balance must not change, since the recharge stays unpaid.
 */
package com.bradevik.shopmarket;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.WantPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import shopserver.MoneyRoutes;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Topping up the balance: the request is recorded, the payment side leaves it unpaid. */
public class WantPayTest extends ShopTestCase {

    private WantPayActivity open(User user) {
        // Builds the intent by hand with the balance extra, so the screen can be tested without
        // going through the wallet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WantPayActivity.class);
        intent.putExtra("user_money", user.user_money);
        return Robolectric.buildActivity(WantPayActivity.class, intent).setup().get();
    }

    @Test
    public void topUpByPresetIsRecordedUnpaid() {
        User user = newUser();
        user.user_money = "12.50";
        logIn(user);
        WantPayActivity screen = open(user);
        assertEquals("12.50", ((TextView) screen.findViewById(R.id.tv_user_money)).getText().toString());

        GridView presets = (GridView) screen.findViewById(R.id.gv_money);
        // Clicks the second preset (position 1); the recorded recharge shows it as 100.00.
        presets.performItemClick(presets.getChildAt(1), 1, 1);
        click(screen, R.id.rb_alipay);
        click(screen, R.id.btn_pay);
        TextView result = (TextView) screen.findViewById(R.id.tv_result);
        waitFor(() -> result.getText().length() > 0);

        // The newest recharge is the last in the server's list; status "0" and the result text
        // mark it unpaid, and the balance stays 12.50.
        MoneyRoutes.Recharge r = server.money.recharges.get(server.money.recharges.size() - 1);
        assertEquals(user.member_id, r.member_id);
        assertEquals("100.00", r.money);
        assertEquals("alipay", r.pay_type);
        assertEquals("0", r.status);
        assertTrue(result.getText().toString().contains("尚未支付"));
        assertEquals("12.50", user.user_money);
    }

    @Test
    public void emptyAmountSendsNothing() {
        User user = newUser();
        logIn(user);
        WantPayActivity screen = open(user);
        // Counting before the tap proves that nothing was added, whatever earlier tests recorded.
        int before = server.money.recharges.size();
        click(screen, R.id.btn_pay);
        waitForToast("请输入充值金额");
        assertEquals(before, server.money.recharges.size());
    }
}
