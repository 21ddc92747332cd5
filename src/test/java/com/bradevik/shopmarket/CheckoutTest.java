package com.bradevik.shopmarket;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.DetailActivity;
import com.bradevik.shopmarket.activity.OrdersSureActivity;
import com.bradevik.shopmarket.activity.SubmitOrdersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import shopserver.OrderRoutes;
import shopserver.ShopRoutes;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout: confirming the chosen cart rows and placing the order. */
public class CheckoutTest extends ShopTestCase {

    /**
     * Puts one piece of a goods into the member's cart through the cart endpoint, as the app's
     * add-to-cart does, and returns the cart row's id.
     */
    static int addToCart(User user, String goodsId, String type) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://shop.example/mobile.php/index/ajaxAddCar.html").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("id=" + goodsId + "&type=" + type + "&key=" + user.key + "&uuid=").getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                for (int b; (b = in.read()) >= 0; ) body.write(b);
                assertTrue(body.toString("UTF-8"), body.toString("UTF-8").contains("\"200\""));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        for (ShopRoutes.CartRow r : server.shop.cartRows) {
            if (r.owner.equals("user:" + user.member_id) && r.goods_id.equals(goodsId)) return r.id;
        }
        throw new AssertionError("no cart row for " + goodsId);
    }

    /** A delivery address stored as the address screens store it (AddressTest drives those). */
    static void giveAddress(User user) {
        OrderRoutes.Address a = new OrderRoutes.Address();
        a.id = String.valueOf(server.store.nextId());
        a.member_id = user.member_id;
        a.address_name = "张三";
        a.address_phone = "13800000000";
        a.address_city = "广东省|深圳市|南山区";
        a.address_detail = "科技路8号";
        a.address_post = "000000";
        a.is_default = "1";
        server.orders.addresses.add(a);
    }

    private static String text(SubmitOrdersActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void memberPlacesOrderWithCouponSmallChangeAndPoints() {
        User user = newUser();
        logIn(user);
        giveAddress(user);
        user.count_money = "5.00";
        user.integral = "600";
        List<Integer> ids = new ArrayList<>();
        ids.add(addToCart(user, "105", "money"));
        ids.add(addToCart(user, "101", "money"));
        ids.add(addToCart(user, "202", "limit"));
        ids.add(addToCart(user, "301", "gold"));
        int stock = server.shop.goods("202").get("stock").getAsInt();

        Intent start = new Intent().putExtra("type", "1").putExtra("ids", ids.toString());
        SubmitOrdersActivity screen = Robolectric.buildActivity(SubmitOrdersActivity.class, start).setup().get();
        waitFor(() -> text(screen, R.id.tv_total_price).equals("￥143.90"));
        assertEquals("张三", text(screen, R.id.sure_address_name));
        assertEquals("500", text(screen, R.id.gold_total));
        assertEquals("2张可用", text(screen, R.id.tv_coupon));

        // EMS, the first coupon (opening the chooser picks it), and the small change.
        screen.findViewById(R.id.express_RadioButton06).performClick();
        waitFor(() -> text(screen, R.id.tv_total_freight).equals("￥10.00"));
        click(screen, R.id.Linear_vouchers);
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor(() -> true);
        chooser.getContentView().findViewById(R.id.iv_close_choose).performClick();
        waitFor(() -> text(screen, R.id.tv_activity).equals("-￥10.00"));
        click(screen, R.id.tb_lq);
        waitFor(() -> text(screen, R.id.tv_lingqian).equals("-￥5.00"));
        assertEquals("￥138.90", text(screen, R.id.tv_total));
        type(screen, R.id.edit_buyer_message, "请下午送");

        click(screen, R.id.tv_pay);
        waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrdersSureActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "refresh_incart".equals(i.getAction())));

        OrderRoutes.Order order = server.orders.order(user, next.getStringExtra("id"));
        assertEquals("待付款", order.order_status);
        assertEquals(138.90, order.payable_money, 0.001);
        assertEquals("5.00", order.balance);
        assertEquals("10.00", order.coupon_money);
        assertEquals("请下午送", order.postscript);
        assertEquals(3, order.list_goods.size());
        assertEquals("500", order.list_gold.get(0).order_gold);
        assertEquals("0.00", user.count_money);
        assertEquals("100", user.integral);
        assertEquals(stock - 1, server.shop.goods("202").get("stock").getAsInt());
        assertTrue(server.shop.cartRows.stream().noneMatch(r -> ids.contains(r.id)));
    }

    @Test
    public void checkoutWithoutAddressPlacesNoOrder() {
        User user = newUser();
        logIn(user);
        // Buy now on the goods detail.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("goods_id", "102")).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_title)).getText().length() > 0);
        click(detail, R.id.tv_buy_now);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        SubmitOrdersActivity screen = Robolectric.buildActivity(SubmitOrdersActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        waitFor(() -> text(screen, R.id.tv_total_price).equals("￥19.80"));
        assertEquals("请选择并确认您的收货地址", text(screen, R.id.tv_consignee_all));

        click(screen, R.id.tv_pay);
        waitForToast("请选择收货地址");
        assertFalse(screen.isFinishing());
        assertTrue(server.orders.ordersOf(user).isEmpty());
    }
}
