/*
 * Buys an agent package end to end. The member gets a pay password, a balance, an address and the
 * package in the cart. The agent order screen is started with that cart row's id, as the apply
 * screen would. Submitting it creates an order on the server and opens the pay screen. Paying with
 * the balance marks the order paid, debits the member and raises the member to agent grade 1.
 */
package com.bradevik.shopmarket;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.AgentOrdersActivity;
import com.bradevik.shopmarket.activity.OrdersSureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import shopserver.OrderRoutes;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Buying an agent level: the level's package is ordered and paid, and the member becomes that agent. */
public class AgentOrderTest extends ShopTestCase {

    @Test
    public void memberOrdersAndPaysAgentPackage() {
        User user = newUser();
        // The pay password and balance are set before logging in, because the pay step below
        // checks both.
        user.password_pay = "123456";
        user.user_money = "200.00";
        logIn(user);
        // The address given here is the one expected on the order screen, with the name "张三".
        CheckoutTest.giveAddress(user);
        int row = putInCart(user, "401", "money", 1).id;

        // The apply screen passes the package's cart row.
        Intent start = new Intent().putExtra("ids", Collections.singletonList(row).toString());
        ActivityController<AgentOrdersActivity> controller = Robolectric.buildActivity(AgentOrdersActivity.class, start).setup();
        AgentOrdersActivity screen = controller.get();
        ExpandableListView orders = (ExpandableListView) screen.findViewById(R.id.listView_orders);
        // The total and the list's two children both come from the server reply, so the test waits
        // for both together.
        waitFor(() -> ((TextView) screen.findViewById(R.id.tv_total_price)).getText().toString().equals("￥99.00")
                && orders.getChildCount() == 2);
        // Back on the screen, a layout pass before the reply draws the list from what it holds.
        controller.pause().resume();
        // The width is measured EXACTLY at the current width and the height is UNSPECIFIED, so the
        // list measures all its rows from the data it already holds.
        orders.measure(View.MeasureSpec.makeMeasureSpec(orders.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals("张三", ((TextView) screen.findViewById(R.id.sure_address_name)).getText().toString());
        type(screen, R.id.edit_buyer_message, "尽快发货");
        // This radio button picks the balance payment, which the server records as payname
        // "yttpay".
        click(screen, R.id.pay_RadioButton04);
        click(screen, R.id.tv_pay);
        waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrdersSureActivity.class.getName(), next.getComponent().getClassName());
        // The order is looked up by the id that the order screen passed to the pay screen.
        OrderRoutes.Order order = server.orders.order(user, next.getStringExtra("id"));
        assertEquals("401", order.list_goods.get(0).goods_id);
        assertEquals("尽快发货", order.postscript);
        assertEquals("yttpay", order.payname);

        OrdersSureActivity pay = Robolectric.buildActivity(OrdersSureActivity.class, next).setup().get();
        // The pay screen's amount is what gets debited: 200.00 minus 111.00 leaves the 89.00
        // checked below.
        waitFor(() -> ((TextView) pay.findViewById(R.id.tv_pay_money)).getText().toString().equals("¥111.00"));
        click(pay, R.id.btn_pay);
        enterPayPassword("123456");
        waitFor(pay::isFinishing);
        assertEquals("已付款，待发货", order.order_status);
        assertEquals("89.00", user.user_money);
        // Paying for package 401 makes the member an agent of grade 1.
        assertEquals("1", user.is_agent);
        assertEquals("1", user.grade);
    }
}
