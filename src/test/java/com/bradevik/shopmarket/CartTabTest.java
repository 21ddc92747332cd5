/*
 * Drives the main activity's cart tab against the test server and a local cart table. The member's
 * cart is filled on the server before login, and the test waits for rows to appear by goods title.
 * It then changes quantities, deletes, moves goods to favourites, adds from the guess-you-like
 * grid and pays, checking the total, the server's rows and the started screens. Cart rows are
 * found by scanning laid-out children, so each check first waits for the list to be drawn. A guest
 * test shows the device cart and the login screen opened by pay. The last test writes and reads
 * the local cart table directly.
 */
package com.bradevik.shopmarket;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.MainActivity;
import com.bradevik.shopmarket.activity.MyFavoriteActivity;
import com.bradevik.shopmarket.activity.SubmitOrdersActivity;
import com.bradevik.shopmarket.activity.YunTTLoginActivity;
import com.bradevik.shopmarket.bean.GoodsCart;
import com.bradevik.shopmarket.db.CartDB;
import com.bradevik.shopmarket.fragment.FavorFirstFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopRoutes;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart tab: rows by store, quantity, delete, move to favourites, guess you like, pay; a guest's cart. */
public class CartTabTest extends ShopTestCase {

    /**
     * The server's cart rows in order, each as goods id and count. For example, goods 101 with two
     * pieces gives "101x2".
     */
    private static List<String> goodsInCart(User user) {
        List<String> goods = new ArrayList<>();
        for (ShopRoutes.CartRow r : cart(user)) goods.add(r.goods_id + "x" + r.goods_num);
        return goods;
    }

    /** The cart's row of a goods, or null while it is not shown. */
    private static View row(View cart, String title) {
        // Only laid-out children are scanned. Children without a goods name view, such as store
        // headers, are skipped.
        ViewGroup list = (ViewGroup) cart.findViewById(R.id.listView_cart);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_goods_name);
            if (name != null && name.getText().toString().equals(title)) return list.getChildAt(i);
        }
        return null;
    }

    private static void sure() {
        // This finds the dialog that holds the yes button and presses it, confirming a delete.
        dialogWith(R.id.tv_simple_yes).findViewById(R.id.tv_simple_yes).performClick();
    }

    @Test
    public void memberChangesQuantityDeletesAndMovesToFavourites() {
        User user = newUser();
        putInCart(user, "101", "money", 1);
        putInCart(user, "106", "money", 1);
        logIn(user);
        MainActivity main = startApp(null).get();
        View cart = tab(main, R.id.cart);
        waitFor(() -> row(cart, "高山绿茶 250g") != null && row(cart, "红富士苹果 5斤") != null);
        assertEquals("官方店铺", text(cart, R.id.tv_store_name));
        // The two goods total 97.90. Adding one more apple gives 127.80 below, so an apple costs
        // 29.90.
        assertEquals("￥97.90", text(cart, R.id.tv_total));

        // Unticking all is one change of the list; drawing its rows again is none.
        int[] changes = {0};
        ((ExpandableListView) cart.findViewById(R.id.listView_cart)).getExpandableListAdapter()
                .registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        changes[0]++;
                    }
                });
        click(main, R.id.cb_buy_total);
        // Delayed work is run for a second so that any extra change notification would have
        // happened before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("￥0.00", text(cart, R.id.tv_total));
        assertEquals(1, changes[0]);
        click(main, R.id.cb_buy_total);
        waitFor(() -> text(cart, R.id.tv_total).equals("￥97.90"));

        row(cart, "红富士苹果 5斤").findViewById(R.id.btn_cart_add).performClick();
        waitFor(() -> text(cart, R.id.tv_total).equals("￥127.80"));
        assertEquals("[101x2, 106x1]", goodsInCart(user).toString());

        // Edit mode shows each row's delete icon, which the test waits for before tapping.
        click(main, R.id.tv_cart_edit);
        waitFor(() -> row(cart, "红富士苹果 5斤").findViewById(R.id.iv_goods_delete).getVisibility() == View.VISIBLE);
        row(cart, "红富士苹果 5斤").findViewById(R.id.iv_goods_delete).performClick();
        sure();
        waitFor(() -> row(cart, "红富士苹果 5斤") == null);
        assertEquals("[106x1]", goodsInCart(user).toString());

        // Only the tea row is ticked, so both collecting and deleting apply to the tea alone.
        row(cart, "高山绿茶 250g").findViewById(R.id.btn_check).performClick();
        click(main, R.id.rl_collect);
        waitForToast("收藏成功");
        click(main, R.id.rl_delete);
        sure();
        waitFor(() -> cart.findViewById(R.id.layout_null).getVisibility() == View.VISIBLE);
        assertEquals("[]", goodsInCart(user).toString());

        click(main, R.id.tv_cart_collect);
        Intent favourites = shadowOf(main).getNextStartedActivity();
        MyFavoriteActivity screen = Robolectric.buildActivity(MyFavoriteActivity.class, favourites).setup().get();
        // The favourites screen is read through the favourites test's helper, and the tea moved
        // there is its first entry.
        ListView all = FavouritesTest.list(screen, FavorFirstFragment.class, 1);
        assertEquals("高山绿茶 250g", text(all.getChildAt(0), R.id.tv_title));
    }

    @Test
    public void guessYouLikeAddsToTheCartAndPayOpensTheCheckout() {
        User user = newUser();
        ShopRoutes.CartRow apples = putInCart(user, "101", "money", 1);
        logIn(user);
        MainActivity main = startApp(null).get();
        View cart = tab(main, R.id.cart);
        GridView like = (GridView) cart.findViewById(R.id.gv_like);
        waitFor(() -> like.getCount() > 0 && row(cart, "红富士苹果 5斤") != null);
        // This lays out the grid's item views so that getChildAt can reach them.
        shadowOf(like).populateItems();
        assertEquals("全麦苏打饼干", text(like.getChildAt(0), R.id.tv_gv_title));

        like.getChildAt(0).findViewById(R.id.iv_addToCart).performClick();
        waitForToast("加入购物车成功");
        // Delayed work is run for two seconds so that the cart can load again after the add.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> row(cart, "全麦苏打饼干") != null);
        // Goods 104, the first guess-you-like entry, joins the apples as a new row.
        assertEquals("[101x1, 104x1]", goodsInCart(user).toString());

        click(main, R.id.btn_pay);
        // The start's permission request was started before it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity().getComponent() != null);
        Intent checkout = shadowOf(main).getNextStartedActivity();
        assertEquals(SubmitOrdersActivity.class.getName(), checkout.getComponent().getClassName());
        // The ids hold the apples' row id and then the newest server row, the biscuits just added.
        // For example, ids 3 and 9 give "[3, 9]".
        assertEquals("[" + apples.id + ", " + server.shop.cartRows.get(server.shop.cartRows.size() - 1).id + "]",
                checkout.getStringExtra("ids"));
    }

    @Test
    public void guestSeesTheDeviceCartAndIsAskedToLogInToPay() {
        // A null user puts the row in the device cart, which a guest sees.
        putInCart(null, "102", "money", 2);
        MainActivity main = startApp(null).get();
        View cart = tab(main, R.id.cart);
        waitFor(() -> row(cart, "海南香蕉 3斤") != null);
        // The quantity is shown on the count button, so two bananas show "2".
        assertEquals("2", text(row(cart, "海南香蕉 3斤"), R.id.btn_cart_num_edit));

        click(main, R.id.btn_pay);
        // Paying as a guest opens the login screen instead of the checkout.
        assertEquals(YunTTLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void localCartTableKeepsRowsWithTheirIdMarkAndLimit() {
        // The table is reached through the app's single CartDB instance.
        CartDB db = CartDB.getInstance(RuntimeEnvironment.getApplication());
        GoodsCart apples = new GoodsCart();
        apples.setId("7");
        apples.setGoods_id("101");
        apples.setCommission("0.50");
        apples.setGoods_mark("limit");
        apples.setLimit_id("3");
        apples.setNumber(1);
        assertTrue(db.insertCart(apples));
        apples.setNumber(2);
        // Updating the same row, matched by its fields, changes the count from 1 to 2. The read
        // below sees the change.
        assertTrue(db.updeteCart(apples));
        GoodsCart stored = db.queryCart().get(0);
        // The id, goods id, mark and limit id all round-trip through the table, along with the
        // updated count of 2.
        assertEquals("7 101 limit 3 x2", stored.getId() + " " + stored.getGoods_id() + " " + stored.getGoods_mark()
                + " " + stored.getLimit_id() + " x" + stored.getNumber());
    }
}
