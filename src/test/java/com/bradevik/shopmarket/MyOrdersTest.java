/*
 * Checks the My Orders screen against orders placed straight into the shared server. storeOrder
 * builds a fixed two-apple order for a user in a given status. start logs that user in and opens
 * the screen on a tab index. tab waits for the tab's fragment to draw a known number of rows, and
 * row, pullUp and nextStarted act on that page. Tests covering failures or slow replies swap or
 * hold a server route and restore it, so orders, statuses, coupons and reminders can be read on
 * the server objects afterwards.
 */
package com.bradevik.shopmarket;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.bradevik.shopmarket.activity.MyOrdersActivity;
import com.bradevik.shopmarket.activity.OrderActivity1;
import com.bradevik.shopmarket.activity.OrdersSureActivity;
import com.bradevik.shopmarket.activity.YunTTWebViewByUrlActivity;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.fragment.FifthFragment;
import com.bradevik.shopmarket.fragment.FirstFragment;
import com.bradevik.shopmarket.fragment.FourthFragment;
import com.bradevik.shopmarket.fragment.SecondFragment;
import com.bradevik.shopmarket.fragment.ThirdFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import shopserver.OrderRoutes;
import shopserver.Reply;
import shopserver.ShopServer;
import shopserver.Store;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders: each tab lists its orders page by page, and the buttons of an order act on the server. */
public class MyOrdersTest extends ShopTestCase {

    /** An order of two apples as the checkout's insertNew stores it (CheckoutTest places one through the screens). */
    static OrderRoutes.Order storeOrder(User user, String status) {
        OrderRoutes.Order o = new OrderRoutes.Order();
        // nextId gives each stored order its own id, and the order number is built from it.
        o.order_id = String.valueOf(server.store.nextId());
        o.order_sn = "20260101" + o.order_id;
        o.member_id = user.member_id;
        o.order_status = status;
        o.add_time = Store.now();
        OrderRoutes.OrderGoods line = new OrderRoutes.OrderGoods();
        line.goods_id = "101";
        line.images = server.shop.goods("101").get("images").getAsString();
        line.goods_name = server.shop.goods("101").get("title").getAsString();
        line.goods_mark = "money";
        line.price = 29.90;
        // Two units at 29.90 each.
        line.goods_number = "2";
        o.list_goods.add(line);
        // 59.80 = 29.90 × 2.
        o.goods_amount = "59.80";
        o.shipping_fee = 12;
        o.coupon_money = "0.00";
        o.balance = "0.00";
        // 71.80 = 59.80 goods + 12 shipping − 0.00 coupon − 0.00 balance, the amount the rows and
        // detail show.
        o.payable_money = 71.80;
        o.total_gold = "0";
        o.consignee = "张三";
        o.mobile = user.mobile;
        o.province = "广东省";
        o.city = "深圳市";
        o.area = "南山区";
        o.address = "科技园1号";
        o.kuaidi = "sfkd";
        // Added straight to the server's list, so the screen's first load sees it; its status
        // decides which tab lists it.
        server.orders.orders.add(o);
        return o;
    }

    private static ActivityController<MyOrdersActivity> start(User user, int tag) {
        logIn(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrdersActivity.class);
        Bundle bundle = new Bundle();
        // The tab index travels in the "tag" extra; these tests pair 0 to 4 with FirstFragment to
        // FifthFragment.
        bundle.putInt("tag", tag);
        intent.putExtras(bundle);
        return Robolectric.buildActivity(MyOrdersActivity.class, intent).setup();
    }

    private static MyOrdersActivity open(User user, int tag) {
        return start(user, tag).get();
    }

    /** The page of the tab's fragment, once it has drawn rows. */
    private static View tab(MyOrdersActivity screen, Class<? extends Fragment> kind, int rows) {
        // The fragment is found by its class, so the tab index given to start must match the kind
        // passed here.
        View page = viewOf(screen.getSupportFragmentManager(), kind);
        ListView list = (ListView) page.findViewById(R.id.listView_orders);
        // Rows come from the server reply, so this waits for the exact row count before anything
        // reads them.
        waitFor(() -> list.getChildCount() == rows);
        return page;
    }

    private static View row(View tab, int position) {
        return ((ListView) tab.findViewById(R.id.listView_orders)).getChildAt(position);
    }

    /** Pulls the tab's list up at its end and lets the clock run until done holds and the pull has ended. */
    private static void pullUp(View tab, BooleanSupplier done) {
        View pull = tab.findViewById(R.id.ptrScrollView_order);
        // The test relies on the pull view's third child being the footer, whose height returns to
        // 0 when the pull ends.
        View footer = ((android.view.ViewGroup) pull).getChildAt(2);
        pullUpAtTheEnd(pull);
        waitFor(() -> {
            // Each poll advances the main looper 100 ms so that the reply and the end of the pull
            // can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean() && footer.getLayoutParams().height == 0;
        });
    }

    private static Intent nextStarted(MyOrdersActivity screen) {
        // Buttons may start their screen only after a server reply, so this waits for the intent
        // before taking it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void tabShowsItsOrdersAndAPaidOrderIsRemindedToShip() {
        User user = newUser();
        storeOrder(user, OrderRoutes.WAIT_FOR_PAY);
        OrderRoutes.Order paid = storeOrder(user, OrderRoutes.WAIT_FOR_SHIPMENT);
        // Tag 2 lists only orders awaiting shipment, so only one of the two stored orders shows.
        MyOrdersActivity screen = open(user, 2);
        View row = row(tab(screen, ThirdFragment.class, 1), 0);
        assertEquals("已付款，待发货", text(row, R.id.tv_state));
        assertEquals("红富士苹果 5斤", text(row, R.id.tv_goods_name));
        assertEquals("￥71.80", text(row, R.id.tv_total_money));

        row.findViewById(R.id.tv_two).performClick();
        waitForToast("已提醒卖家尽快发货");
        // The reminder is recorded on the server under the order's id.
        assertTrue(server.lists.reminders.containsKey(paid.order_id));
    }

    @Test
    public void unpaidOrderGoesToPayOrIsCancelledGivingBackItsCoupon() {
        User user = newUser();
        OrderRoutes.Coupon coupon = server.orders.couponsOf(user).get(0);
        coupon.is_use = "1";
        OrderRoutes.Order order = storeOrder(user, OrderRoutes.WAIT_FOR_PAY);
        // A used coupon is attached to the order, so cancelling has to give it back.
        order.coupon_id = coupon.id;
        MyOrdersActivity screen = open(user, 1);
        View tab = tab(screen, SecondFragment.class, 1);

        row(tab, 0).findViewById(R.id.tv_two).performClick();
        // The pay button opens the order confirm screen with the order's id.
        Intent pay = nextStarted(screen);
        assertEquals(OrdersSureActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order.order_id, pay.getStringExtra("id"));

        row(tab, 0).findViewById(R.id.tv_one).performClick();
        // The cancel goes through on the dialog's tv_simple_no button, as the checks below show.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_simple_no).performClick();
        // Once cancelled, the row leaves the unpaid tab and the empty view shows.
        waitFor(() -> tab.findViewById(R.id.layout_null).getVisibility() == View.VISIBLE);
        assertEquals(OrderRoutes.CANCELLED, order.order_status);
        assertEquals("0", coupon.is_use);
    }

    @Test
    public void orderPaidMeanwhileIsNotCancelled() {
        User user = newUser();
        OrderRoutes.Order order = storeOrder(user, OrderRoutes.WAIT_FOR_PAY);
        MyOrdersActivity screen = open(user, 1);
        View tab = tab(screen, SecondFragment.class, 1);
        // The status changes on the server after the list has loaded, so the screen still offers
        // cancel.
        order.order_status = OrderRoutes.WAIT_FOR_SHIPMENT;

        row(tab, 0).findViewById(R.id.tv_one).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_simple_no).performClick();
        waitFor(() -> tab.findViewById(R.id.layout_null).getVisibility() == View.VISIBLE);
        // Although the row leaves the tab, the server keeps the order as paid.
        assertEquals(OrderRoutes.WAIT_FOR_SHIPMENT, order.order_status);
    }

    @Test
    public void shippedOrderIsTrackedAndItsReceiptConfirmed() {
        User user = newUser();
        OrderRoutes.Order order = storeOrder(user, OrderRoutes.WAIT_FOR_SHIPMENT);
        // Shipping records the carrier code and the waybill number the tracking button uses.
        server.lists.ship(order, "shunfeng", "SF1234567890");
        MyOrdersActivity screen = open(user, 3);
        View row = row(tab(screen, FourthFragment.class, 1), 0);

        row.findViewById(R.id.tv_one).performClick();
        Intent tracking = nextStarted(screen);
        assertEquals(YunTTWebViewByUrlActivity.class.getName(), tracking.getComponent().getClassName());
        // The tracking address carries the carrier code as type and the waybill as postid.
        assertEquals("http://m.kuaidi100.com/index_all.html?type=shunfeng&postid=SF1234567890", tracking.getStringExtra("url"));

        row.findViewById(R.id.tv_two).performClick();
        // Once the receipt is confirmed, a follow-up dialog with tv_go_now appears.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_now) != null);
        assertEquals(OrderRoutes.COMPLETED, order.order_status);
    }

    @Test
    public void orderDetailShowsTheStoredOrder() {
        User user = newUser();
        OrderRoutes.Order order = storeOrder(user, OrderRoutes.COMPLETED);
        MyOrdersActivity screen = open(user, 4);
        // Tag 4 lists completed orders; tapping a row's body opens its detail with the order id.
        row(tab(screen, FifthFragment.class, 1), 0).findViewById(R.id.line_all).performClick();
        Intent detail = nextStarted(screen);
        assertEquals(order.order_id, detail.getStringExtra("id"));

        OrderActivity1 shown = Robolectric.buildActivity(OrderActivity1.class, detail).setup().get();
        // The detail loads asynchronously, so the test waits for the status text first.
        waitFor(() -> text(shown.getWindow().getDecorView(), R.id.tv_order_status).equals("已完成"));
        View page = shown.getWindow().getDecorView();
        // The consignee and mobile are joined by two spaces, and the address is province, city,
        // area and street run together.
        assertEquals("张三  " + user.mobile, text(page, R.id.tv_consignee));
        assertEquals("广东省深圳市南山区科技园1号", text(page, R.id.tv_address));
        assertEquals("实付款：￥71.80", text(page, R.id.tv_payable_money));
        View goods = ((android.view.ViewGroup) page.findViewById(R.id.line_goods)).getChildAt(0);
        // goods_number "2" is shown as x2.
        assertEquals("x2", text(goods, R.id.tv_goods_num));
    }

    @Test
    public void pullingUpLoadsTheNextPageUntilThereIsNoMore() {
        User user = newUser();
        // Eleven orders against a first page of 10 rows leave one for the next page.
        for (int i = 0; i < 11; i++) storeOrder(user, OrderRoutes.WAIT_FOR_PAY);
        MyOrdersActivity screen = open(user, 0);
        View tab = tab(screen, FirstFragment.class, 10);

        ListView list = (ListView) tab.findViewById(R.id.listView_orders);
        pullUp(tab, () -> list.getChildCount() == 11);
        // After the eleventh row, another pull finds nothing and shows the no-more-data toast.
        pullUp(tab, () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pageThatFailedToLoadComesWithTheNextPull() {
        User user = newUser();
        for (int i = 0; i < 11; i++) storeOrder(user, OrderRoutes.COMPLETED);
        View tab = tab(open(user, 4), FifthFragment.class, 10);
        ShopServer.Route orders = server.route("index/orderlistnew");
        // Every page request fails until the finally restores the route.
        server.route("index/orderlistnew", req -> Reply.status(500, "text/plain", "busy"));
        try {
            pullUp(tab, () -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.route("index/orderlistnew", orders);
        }
        ListView list = (ListView) tab.findViewById(R.id.listView_orders);
        // After the restore, the next pull asks for the page that failed and shows row 11.
        pullUp(tab, () -> list.getChildCount() == 11);
    }

    @Test
    public void brokenReplyTakesTheLoadingDialogAway() {
        User user = newUser();
        for (int i = 0; i < 11; i++) storeOrder(user, OrderRoutes.WAIT_FOR_PAY);
        View tab = tab(open(user, 1), SecondFragment.class, 10);
        ShopServer.Route orders = server.route("index/orderlistnew");
        // An HTML body in place of the expected reply cannot be read as order data, and the
        // loading dialog must still go.
        server.route("index/orderlistnew", req -> Reply.html("<html>busy</html>"));
        try {
            pullUp(tab, () -> "请检查网络".equals(ShadowToast.getTextOfLatestToast())
                    && dialogWith(R.id.tv_loading_msg) == null);
            // A second screen opened while the route is still broken must also close its loading
            // dialog.
            open(user, 1);
            waitFor(() -> dialogWith(R.id.tv_loading_msg) == null);
        } finally {
            server.route("index/orderlistnew", orders);
        }
    }

    @Test
    public void receiptConfirmedAsTheScreenClosesIsDone() {
        User user = newUser();
        OrderRoutes.Order order = storeOrder(user, OrderRoutes.WAIT_FOR_SHIPMENT);
        server.lists.ship(order, "shunfeng", "SF1234567890");
        ActivityController<MyOrdersActivity> screen = start(user, 0);
        View row = row(tab(screen.get(), FirstFragment.class, 1), 0);
        AtomicBoolean answered = new AtomicBoolean();
        // This listener flags any confirm request, cancelled or not; the status check below shows
        // that the server still did the work.
        MyApp.getInstance().getRequestQueue().<String>addRequestFinishedListener(
                request -> { if (request.getUrl().contains("confirm")) answered.set(true); });
        // The reply is held until the screen has closed, as on a slow network.
        withRepliesHeld("index/confirm", () -> {
            row.findViewById(R.id.tv_two).performClick();
            // The screen is destroyed while the confirm reply is still held back.
            screen.pause().stop().destroy();
        });
        waitFor(answered::get);
        assertEquals(OrderRoutes.COMPLETED, order.order_status);
    }
}
