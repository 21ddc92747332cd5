/*
 * Opens goods detail screens and taps add to cart, checking the server cart after each tap. add
 * counts a tap as done only when both the cart and the toast count have changed. The tests cover a
 * guest cart that moves to the user on login, refusals past stock and past the per-goods limit, a
 * guest's buy-now sent to login, and the mark that limited-sale goods get.
 */
package com.bradevik.shopmarket;

import android.content.Intent;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.DetailActivity;
import com.bradevik.shopmarket.activity.LimitDetailActivity;
import com.bradevik.shopmarket.activity.YunTTLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods detail: add to cart within stock and limit, a guest's buy-now (CheckoutTest buys now, StartTest goes to the cart). */
public class GoodsDetailTest extends ShopTestCase {

    /**
     * The intent names its component explicitly, so the same helper opens DetailActivity or its
     * subclass LimitDetailActivity.
     */
    private static DetailActivity open(Class<? extends DetailActivity> screen, String goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("goods_id", goodsId);
        DetailActivity detail = Robolectric.buildActivity(screen, intent).setup().get();
        // Returns only once the title is filled, that is, once the goods have loaded.
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_title)).length() > 0);
        return detail;
    }

    /** Taps add to cart and waits until the user's cart holds that many pieces and the screen has told so. */
    private static void add(DetailActivity detail, User user, int piecesAfter) {
        // The count before the tap makes sure that only a toast shown by this tap counts.
        int toasts = ShadowToast.shownToastCount();
        click(detail, R.id.tv_add_cart);
        // Each test here adds a single goods, so the cart must have one row whose goods_num has
        // grown to the expected number.
        waitFor(() -> cart(user).size() == 1 && cart(user).get(0).goods_num == piecesAfter && ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void guestCartGoesWithTheLogin() {
        DetailActivity detail = open(DetailActivity.class, "101");
        assertEquals("红富士苹果 5斤", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // A null user stands for the guest's cart.
        add(detail, null, 1);
        waitFor(() -> broadcastSent("refresh_incart"));

        User user = newUser();
        logIn(user);
        // The next piece lands as 2 in the user's cart, so the guest's piece went over at login
        // and the guest cart is empty.
        add(detail, user, 2);
        assertTrue(cart(null).isEmpty());
    }

    @Test
    public void addingPastTheStockIsRefused() {
        User user = newUser();
        logIn(user);
        DetailActivity detail = open(DetailActivity.class, "107");
        // Goods 107 takes three pieces; the fourth tap is refused and the count stays at 3.
        for (int n = 1; n <= 3; n++) add(detail, user, n);
        click(detail, R.id.tv_add_cart);
        waitForToast("库存不足");
        assertEquals(3, cart(user).get(0).goods_num);
    }

    @Test
    public void addingPastTheLimitIsRefused() {
        User user = newUser();
        logIn(user);
        DetailActivity detail = open(DetailActivity.class, "105");
        add(detail, user, 1);
        add(detail, user, 2);
        // Goods 105 takes two pieces; the third tap is refused with the limit message.
        click(detail, R.id.tv_add_cart);
        waitForToast("限购2件");
        assertEquals(2, cart(user).get(0).goods_num);
    }

    @Test
    public void guestWhoBuysIsSentToLogIn() {
        DetailActivity detail = open(DetailActivity.class, "101");
        click(detail, R.id.tv_buy_now);
        // A guest's buy-now goes to the login screen and puts nothing in the cart.
        assertEquals(YunTTLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cart(null).isEmpty());
    }

    @Test
    public void limitedSaleGoodsGoesInAsLimit() {
        User user = newUser();
        logIn(user);
        DetailActivity detail = open(LimitDetailActivity.class, "202");
        add(detail, user, 1);
        // Goods put in from the limited-sale detail carry the "limit" mark, the same mark
        // CheckoutTest uses for goods 202.
        assertEquals("limit", cart(user).get(0).goods_mark);
    }
}
