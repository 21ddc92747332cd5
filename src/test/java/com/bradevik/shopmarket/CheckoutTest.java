/*
 * Drives the submit-order screen under Robolectric against the in-process test server, checking
 * both what the screen shows and what the server records. The first test seeds an address, a
 * balance, points and four cart rows. It reads the totals, applies express, a coupon and small
 * change, pays, and then reads back from the server the stored order, the user's balance and
 * points, the stock and the cart. The second test buys from a goods detail with no address stored
 * and checks that paying is refused and that no order exists.
 */
package com.bradevik.shopmarket;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.DetailActivity;
import com.bradevik.shopmarket.activity.OrdersSureActivity;
import com.bradevik.shopmarket.activity.SubmitOrdersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopserver.OrderRoutes;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout: confirming the chosen cart rows and placing the order. */
public class CheckoutTest extends ShopTestCase {

    /** A delivery address stored as the address screens store it (AddressTest drives those). */
    static void giveAddress(User user) {
        // The address is written straight into the server's list with a fresh store id, so
        // checkout finds it without the address screens running.
        OrderRoutes.Address a = new OrderRoutes.Address();
        a.id = String.valueOf(server.store.nextId());
        a.member_id = user.member_id;
        a.address_name = "张三";
        a.address_phone = "13800000000";
        // The city field joins province, city and district with "|".
        a.address_city = "广东省|深圳市|南山区";
        a.address_detail = "科技路8号";
        a.address_post = "000000";
        // "1" makes it the default, which is why checkout shows its name at once (see the
        // sure_address_name check below).
        a.is_default = "1";
        server.orders.addresses.add(a);
    }

    @Test
    public void memberPlacesOrderWithCouponSmallChangeAndPoints() {
        User user = newUser();
        logIn(user);
        giveAddress(user);
        // Balance and points are set on the server-side User after login, so checkout reads these
        // values and payment writes back to them.
        user.count_money = "5.00";
        user.integral = "600";
        List<Integer> ids = new ArrayList<>();
        // Each id is collected so the "ids" extra can carry them all as List.toString, e.g. "[1,
        // 2, 3, 4]".
        ids.add(putInCart(user, "105", "money", 1).id);
        ids.add(putInCart(user, "101", "money", 1).id);
        ids.add(putInCart(user, "202", "limit", 1).id);
        ids.add(putInCart(user, "301", "gold", 1).id);
        // Stock is read before checkout so the end of the test can check that the limited goods
        // lost exactly one piece.
        int stock = server.shop.goods("202").get("stock").getAsInt();

        Intent start = new Intent().putExtra("type", "1").putExtra("ids", ids.toString());
        SubmitOrdersActivity screen = Robolectric.buildActivity(SubmitOrdersActivity.class, start).setup().get();
        // ￥143.90 is the goods subtotal before freight, coupon and small change are applied.
        waitFor(() -> text(screen, R.id.tv_total_price).equals("￥143.90"));
        assertEquals("张三", text(screen, R.id.sure_address_name));
        // 500 is what payment later takes from the 600 points, leaving the 100 checked at the end.
        assertEquals("500", text(screen, R.id.gold_total));
        assertEquals("2张可用", text(screen, R.id.tv_coupon));

        // EMS, the first coupon (opening the chooser picks it), and the small change.
        click(screen, R.id.express_RadioButton06);
        // A layout pass (a resize, the keyboard) before the reply draws the list from what it holds.
        View orders = screen.findViewById(R.id.listView_orders);
        // Measures the orders list at its current exact width with an unspecified height.
        orders.measure(View.MeasureSpec.makeMeasureSpec(orders.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        waitFor(() -> text(screen, R.id.tv_total_freight).equals("￥10.00"));
        click(screen, R.id.Linear_vouchers);
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView coupons = (ListView) chooser.getContentView().findViewById(R.id.lv_choose_coupon);
        // A one-element array lets the anonymous observer increment a counter owned by the method,
        // because captured locals must be effectively final.
        int[] changes = {0};
        coupons.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // The observer is registered before the rows appear, so any change notification fired
        // while drawing them is counted.
        waitFor(() -> coupons.getChildCount() > 0);
        // Drawing the coupons is no change of the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, changes[0]);
        // Closing the chooser keeps the coupon that opening it picked, and the screen then shows
        // its ￥10 off.
        chooser.getContentView().findViewById(R.id.iv_close_choose).performClick();
        waitFor(() -> text(screen, R.id.tv_activity).equals("-￥10.00"));
        click(screen, R.id.tb_lq);
        waitFor(() -> text(screen, R.id.tv_lingqian).equals("-￥5.00"));
        // 143.90 + 10.00 freight − 10.00 coupon − 5.00 small change = 138.90.
        assertEquals("￥138.90", text(screen, R.id.tv_total));
        type(screen, R.id.edit_buyer_message, "请下午送");

        click(screen, R.id.tv_pay);
        // Paying finishes the screen and starts the order confirmation with the new order's id as
        // the "id" extra.
        waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrdersSureActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(broadcastSent("refresh_incart"));

        // The order is read back by that id, so each check below is against what the server
        // stored.
        OrderRoutes.Order order = server.orders.order(user, next.getStringExtra("id"));
        assertEquals("待付款", order.order_status);
        assertEquals(138.90, order.payable_money, 0.001);
        assertEquals("5.00", order.balance);
        assertEquals("10.00", order.coupon_money);
        assertEquals("请下午送", order.postscript);
        // Four cart rows give three goods rows; the row put in as "gold" appears in list_gold with
        // its 500 instead.
        assertEquals(3, order.list_goods.size());
        assertEquals("500", order.list_gold.get(0).order_gold);
        // The whole 5.00 balance was spent as small change, and 600 − 500 points leaves 100.
        assertEquals("0.00", user.count_money);
        assertEquals("100", user.integral);
        assertEquals(stock - 1, server.shop.goods("202").get("stock").getAsInt());
        // Every row that was bought has left the server cart.
        assertTrue(server.shop.cartRows.stream().noneMatch(r -> ids.contains(r.id)));
    }

    @Test
    public void checkoutWithoutAddressPlacesNoOrder() {
        User user = newUser();
        logIn(user);
        // Buy now on the goods detail.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("goods_id", "102")).setup().get();
        // Waiting for a title ensures the goods have loaded before buy-now is tapped.
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_title)).getText().length() > 0);
        click(detail, R.id.tv_buy_now);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // The submit screen is built from the intent the detail started, so it gets exactly the
        // extras buy-now sent.
        SubmitOrdersActivity screen = Robolectric.buildActivity(SubmitOrdersActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        waitFor(() -> text(screen, R.id.tv_total_price).equals("￥19.80"));
        // With no stored address, the consignee line shows the prompt instead of a name.
        assertEquals("请选择并确认您的收货地址", text(screen, R.id.tv_consignee_all));

        click(screen, R.id.tv_pay);
        waitForToast("请选择收货地址");
        // The refused payment leaves the screen open.
        assertFalse(screen.isFinishing());
        assertTrue(server.orders.ordersOf(user).isEmpty());
    }
}
