/*
 * Covers the points shop against the test server. GoldExchange lists points goods with the
 * member's points, GoldDetailActivity1 shows one goods by its goods_id extra, and exchanging adds
 * a cart row marked gold. goldPieces counts those rows from the server's cart, so the tests check
 * the cart itself rather than the screen. The last test replaces the goods-list route with an
 * error reply and restores it in finally.
 */
package com.bradevik.shopmarket;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.GoldDetailActivity1;
import com.bradevik.shopmarket.activity.GoldExchange;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shopserver.Reply;
import shopserver.ShopRoutes;
import shopserver.ShopServer;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points goods: the list with the member's points, a goods' page, exchanging it into the cart. */
public class PointsGoodsTest extends ShopTestCase {

    /**
     * Sums goods_num over the user's cart rows whose goods_mark is "gold", and gives 0 for an
     * empty cart.
     */
    private static int goldPieces(User user) {
        int n = 0;
        for (ShopRoutes.CartRow r : cart(user)) if (r.goods_mark.equals("gold")) n += r.goods_num;
        return n;
    }

    @Test
    public void exchangesAPointsGoodsIntoTheCart() {
        User user = newUser();
        user.integral = "600";
        logIn(user);
        GoldExchange list = Robolectric.buildActivity(GoldExchange.class).setup().get();
        GridView grid = (GridView) list.findViewById(R.id.gv_point);
        // The adapter is null until the reply arrives, so it is checked before its count.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals("我的积分：600", ((TextView) list.findViewById(R.id.tv_point)).getText().toString());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        // The first grid item is goods "301".
        assertEquals("301", open.getStringExtra("goods_id"));
        GoldDetailActivity1 detail = Robolectric.buildActivity(GoldDetailActivity1.class, open).setup().get();
        TextView gold = (TextView) detail.findViewById(R.id.tv_gold);
        waitFor(() -> gold.getText().length() > 0);
        // 600 points cover its price of 500, so the exchange below succeeds.
        assertEquals("兑换积分：500", gold.getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_title)).getText().toString().contains("曲奇"));

        click(detail, R.id.btn_exchange);
        waitForToast("加入购物车成功");
        assertEquals(1, goldPieces(user));
    }

    @Test
    public void tooFewPointsAddsNothing() {
        User user = newUser();
        user.integral = "100";
        logIn(user);
        // Goods "302" is opened directly. With only 100 points, the exchange is refused.
        Intent open = new Intent().putExtra("goods_id", "302");
        GoldDetailActivity1 detail = Robolectric.buildActivity(GoldDetailActivity1.class, open).setup().get();
        TextView gold = (TextView) detail.findViewById(R.id.tv_gold);
        waitFor(() -> gold.getText().length() > 0);
        click(detail, R.id.btn_exchange);
        waitForToast("积分不足");
        assertEquals(0, goldPieces(user));
    }

    @Test
    public void anUnexpectedReplyEndsTheLoading() {
        logIn(newUser());
        ShopServer.Route goods = server.route("goldbuy/goodsgoldslist");
        server.route("goldbuy/goodsgoldslist", req -> Reply.error("系统繁忙"));
        try {
            Robolectric.buildActivity(GoldExchange.class).setup();
            // The toast is read only after all replies are handled. An error reply ends in "no
            // more data" and no loading dialog.
            waitFor(() -> !WithdrawalRecordsTest.repliesPending());
            assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
            assertNull(dialogWith(R.id.tv_loading_msg));
        } finally {
            server.route("goldbuy/goodsgoldslist", goods);
        }
    }
}
