/*
 * Marks one of a new member's coupons as used and back-dates another's end_time, then opens
 * CouponActivity and counts each kind tab's rows through that tab's fragment. It also checks that
 * the rules link starts CouponRuleActivity with type "coupon", and that using the goods coupon
 * opens its goods and closes the screen.
 */
package com.bradevik.shopmarket;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.androidkun.xtablayout.XTabLayout;
import com.bradevik.shopmarket.activity.CouponActivity;
import com.bradevik.shopmarket.activity.CouponRuleActivity;
import com.bradevik.shopmarket.activity.DetailActivity;
import com.bradevik.shopmarket.fragment.VouFirstFragment;
import com.bradevik.shopmarket.fragment.VouFourthFragment;
import com.bradevik.shopmarket.fragment.VouSecondFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import shopserver.OrderRoutes;
import shopserver.Store;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My coupons in four tabs by kind; a goods coupon leads to its goods; the rules page opens. */
public class CouponsTest extends ShopTestCase {

    /**
     * Finds the list inside the fragment of the given class and blocks in waitFor until exactly
     * that many rows are laid out.
     */
    private static ListView list(CouponActivity screen, Class<? extends Fragment> kind, int rows) {
        ListView list = (ListView) viewOf(screen.getSupportFragmentManager(), kind).findViewById(R.id.lv_all_coupon);
        waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    @Test
    public void couponsAreShownByKindAndAGoodsCouponOpensItsGoods() {
        User user = newUser();
        // A new member's three coupons: ￥10 and ￥30 for the whole shop, ￥5 for goods 105.
        List<OrderRoutes.Coupon> coupons = server.orders.couponsOf(user);
        coupons.get(0).is_use = "1";
        // Moving end_time one day (86400 seconds) before now expires this coupon, so with one used
        // and one expired, only one coupon stays unused.
        coupons.get(2).end_time = String.valueOf(Long.parseLong(Store.now()) - 86400);
        logIn(user);
        CouponActivity screen = Robolectric.buildActivity(CouponActivity.class).setup().get();

        // The first tab counts all three coupons whatever their state.
        list(screen, VouFirstFragment.class, 3);
        ListView unused = list(screen, VouSecondFragment.class, 1);
        assertEquals("每日坚果 30袋", text(unused.getChildAt(0), R.id.tv_coupon_name));
        assertEquals("5", text(unused.getChildAt(0), R.id.tv_coupon_money));
        assertEquals("满50元可用", text(unused.getChildAt(0), R.id.tv_use_money));

        ((XTabLayout) screen.findViewById(R.id.xTabLayout)).getTabAt(3).select();
        ListView expired = list(screen, VouFourthFragment.class, 1);
        assertEquals("30", text(expired.getChildAt(0), R.id.tv_coupon_money));

        click(screen, R.id.tv_instructions);
        Intent rules = shadowOf(screen).getNextStartedActivity();
        assertEquals(CouponRuleActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("coupon", rules.getStringExtra("type"));

        // The use button of the goods coupon opens that coupon's goods, 105, and finishes the
        // coupon screen.
        unused.getChildAt(0).findViewById(R.id.tv_use).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("105", detail.getStringExtra("goods_id"));
        assertTrue(screen.isFinishing());
    }
}
