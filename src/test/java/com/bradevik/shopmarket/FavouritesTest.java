/*
 * Stores favourites straight into the test server with back-dated add_time, opens
 * MyFavoriteActivity and reads two of its tabs. The rows are newest first: row 0 is the apples
 * added today, and row 1 is goods 102 added twenty days ago. The tests check that a row opens its
 * goods, that cancelling removes the record on the server and shrinks the list, and that a failed
 * request shows the network toast and closes the loading dialog, including for a later page. The
 * route is swapped and restored in finally.
 */
package com.bradevik.shopmarket;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.DetailActivity;
import com.bradevik.shopmarket.activity.MyFavoriteActivity;
import com.bradevik.shopmarket.fragment.FavorFirstFragment;
import com.bradevik.shopmarket.fragment.FavorSecondFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import shopserver.Reply;
import shopserver.ShopRoutes;
import shopserver.ShopServer;
import shopserver.Store;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** My favourites: listed by when they were added, opened, and cancelled. */
public class FavouritesTest extends ShopTestCase {

    /** A favourite as the cart's "move to favourites" (collectionNew) stores it, added days ago. */
    private static ShopRoutes.Favourite storeFavourite(User user, String goodsId, int daysAgo) {
        ShopRoutes.Favourite f = new ShopRoutes.Favourite();
        // The id comes from the same store counter the server uses for its own rows.
        f.id = server.store.nextId();
        f.member_id = user.member_id;
        f.goods_id = goodsId;
        // add_time is now minus daysAgo × 86400 seconds, e.g. 20 days gives 1,728,000 seconds
        // earlier; the long literal makes the product a long.
        f.add_time = String.valueOf(Long.parseLong(Store.now()) - daysAgo * 86400L);
        server.shop.favourites.add(f);
        return f;
    }

    /** The list of a favourites tab, once it shows that many rows. */
    static ListView list(MyFavoriteActivity screen, Class<? extends Fragment> kind, int rows) {
        ListView list = (ListView) viewOf(screen.getSupportFragmentManager(), kind).findViewById(R.id.listView1);
        waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    @Test
    public void favouritesAreListedByTimeOpenedAndCancelled() {
        User user = newUser();
        ShopRoutes.Favourite apples = storeFavourite(user, "101", 0);
        storeFavourite(user, "102", 20);
        logIn(user);
        MyFavoriteActivity screen = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();

        ListView all = list(screen, FavorFirstFragment.class, 2);
        // Only the favourite added today is in this tab; the one from 20 days ago falls outside
        // it.
        ListView week = list(screen, FavorSecondFragment.class, 1);
        assertEquals("红富士苹果 5斤", ((TextView) week.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("￥29.90", ((TextView) all.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());

        // Row 1 is the older favourite, goods 102.
        all.performItemClick(all.getChildAt(1), 1, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("goods_id"));

        // Row 0 is the newest, the apples, so cancelling it is expected to remove that stored
        // object.
        all.getChildAt(0).findViewById(R.id.btn_cancel).performClick();
        waitForToast("已取消收藏");
        assertFalse(server.shop.favourites.contains(apples));
        waitFor(() -> all.getChildCount() == 1);
    }

    @Test
    public void failedListIsToldAndLeavesNoLoadingDialog() {
        logIn(newUser());
        // The current handler is saved so that finally can put it back.
        ShopServer.Route favourites = server.route("index/collection_index");
        server.route("index/collection_index", req -> Reply.status(500, "text/plain", "busy"));
        try {
            MyFavoriteActivity screen = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
            waitForToast(screen.getString(R.string.app_check_network));
            // The dialog from the first, failed load must close.
            waitFor(() -> dialogWith(R.id.tv_loading_msg) == null);
            ((ViewPager) screen.findViewById(R.id.vp_favor)).setCurrentItem(3);
            assertNotNull(dialogWith(R.id.tv_loading_msg));
            waitFor(() -> dialogWith(R.id.tv_loading_msg) == null);
        } finally {
            server.route("index/collection_index", favourites);
        }
    }
}
