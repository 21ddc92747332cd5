/*
 * Drives the limited-time sale screen against the shared shop server and checks its three slot
 * tabs, the first row of a slot, and what that row's state button does. page selects a tab and
 * finds its fragment through the pager, and firstRow lays out that page's list and returns its top
 * row. Both depend on the slots having loaded from the server first. Tests that change the seed
 * goods or the sale list route put them back in finally, because later tests use the same server.
 */
package com.bradevik.shopmarket;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidkun.xtablayout.XTabLayout;
import com.bradevik.shopmarket.activity.BuyLimitActivity;
import com.bradevik.shopmarket.activity.LimitDetailActivity;
import com.bradevik.shopmarket.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import shopserver.Reply;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The limited-time sale (the home tab's entry): a tab per time slot, and what a goods' button offers in each state. */
public class LimitSaleTest extends ShopTestCase {

    /** The page of a slot's tab, after choosing that tab. */
    private static View page(BuyLimitActivity screen, int slot) {
        XTabLayout tabs = (XTabLayout) screen.findViewById(R.id.xTabLayout);
        // The tabs are filled from the server's reply, so this waits until all three slots exist
        // before indexing into them.
        waitFor(() -> tabs.getTabCount() == 3);
        tabs.getTabAt(slot).select();
        // Running the main looper lets the selection switch the pager and create the tab's
        // fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_limit);
        // FragmentPagerAdapter tags each page fragment with "android:switcher:", the pager id and
        // the position, so the slot index is also the page position here.
        Fragment tab = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + slot);
        return tab.getView();
    }

    /** The first row of a slot's tab, after choosing that tab. */
    private static View firstRow(BuyLimitActivity screen, int slot) {
        ListView list = (ListView) page(screen, slot).findViewById(R.id.mListViewForScrollView);
        // Robolectric does not lay out list rows on its own; populateItems creates the adapter's
        // views so getChildAt(0) returns a row.
        shadowOf(list).populateItems();
        return list.getChildAt(0);
    }

    @Test
    public void eachSlotIsATabAndTheRunningOneOpensItsGoods() {
        MainActivity main = startApp(null).get();
        click(main, R.id.tv_home_limit);
        // The home tab's entry only starts the sale screen, so the started intent is replayed into
        // an activity built here.
        Intent sale = shadowOf(main).getNextStartedActivity();
        BuyLimitActivity screen = Robolectric.buildActivity(BuyLimitActivity.class, sale).setup().get();
        // Slot 1 is the running slot; reading its row first means the wait inside page has already
        // covered the tabs checked next.
        View running = firstRow(screen, 1);
        XTabLayout tabs = (XTabLayout) screen.findViewById(R.id.xTabLayout);
        assertEquals(screen.getString(R.string.buy_limit_time_expired), tabs.getTabAt(0).getText().toString());
        assertEquals(screen.getString(R.string.buy_limit_from_end_to_snap_up_only), tabs.getTabAt(1).getText().toString());
        assertEquals(screen.getString(R.string.buy_limit_distance_open_working), tabs.getTabAt(2).getText().toString());

        // The row is compared with goods 202 as the server holds it, so the expected values come
        // from the seed.
        JsonObject goods = server.shop.goods("202");
        assertEquals(goods.get("title").getAsString(), text(running, R.id.title_Limit));
        assertEquals(goods.get("price").getAsString(), text(running, R.id.price_Limit));
        assertEquals(goods.get("stock").getAsString(), text(running, R.id.num_Limit));
        assertEquals(screen.getString(R.string.buy_limit_immediately_grab), text(running, R.id.state));
        running.findViewById(R.id.state).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(LimitDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("202", open.getStringExtra("goods_id"));

        // Slot 0 is the expired slot, and its button shows the time-over text instead of the grab
        // text.
        assertEquals(screen.getString(R.string.buy_limit_time_over), text(firstRow(screen, 0), R.id.state));
    }

    @Test
    public void soldOutGoodsCannotBeGrabbed() {
        JsonObject goods = server.shop.goods("202");
        String stock = goods.get("stock").getAsString();
        // Stock 0 makes goods 202 sold out; the old stock is kept both to undo this and to give
        // the copy below.
        goods.addProperty("stock", "0");
        // Goods still on sale after it in the same slot: the list may hand its row view to the sold-out one.
        JsonObject onSale = goods.deepCopy();
        onSale.addProperty("goods_id", "204");
        onSale.addProperty("stock", stock);
        server.store.seed.getAsJsonArray("goods").add(onSale);
        try {
            BuyLimitActivity screen = Robolectric.buildActivity(BuyLimitActivity.class).setup().get();
            View running = firstRow(screen, 1);
            assertEquals(screen.getString(R.string.buy_limit_take_up), text(running, R.id.state));
            running.findViewById(R.id.state).performClick();
            // A sold-out button shows the taken-up text, and tapping it starts no screen.
            assertNull(shadowOf(screen).getNextStartedActivity());
        } finally {
            goods.addProperty("stock", stock);
            server.store.seed.getAsJsonArray("goods").remove(onSale);
        }
    }

    @Test
    public void failedPullEndsTheRefreshAndIsAskedForAgain() {
        BuyLimitActivity screen = Robolectric.buildActivity(BuyLimitActivity.class).setup().get();
        View pull = page(screen, 1).findViewById(R.id.mPullToRefreshScrollView);
        // The test relies on the pull view's third child being the footer, whose height falls back
        // to 0 once a pull has ended.
        View footer = ((ViewGroup) pull).getChildAt(2);
        ShopServer.Route sale = server.route("interface/limitgoodslist");
        // A thread-safe list, because the replacement handler may append from outside the test
        // thread while the test reads it.
        List<String> pages = new CopyOnWriteArrayList<>();
        server.route("interface/limitgoodslist", req -> {
            pages.add(req.p("page"));
            // Only the first request fails with 500; every later one goes to the saved route, so
            // the retry gets a real page.
            return pages.size() == 1 ? Reply.status(500, "text/plain", "busy") : sale.handle(req);
        });
        try {
            pullUpAtTheEnd(pull);
            waitFor(() -> {
                // Each poll advances the main looper 100 ms, so the end of the pull can run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return footer.getLayoutParams().height == 0;
            });
            // The page that failed is asked for again by the next pull.
            pullUpAtTheEnd(pull);
            waitFor(() -> pages.size() == 2);
            // Both requests asked for page 2, so the failed page was not counted as loaded.
            assertEquals(Arrays.asList("2", "2"), pages);
        } finally {
            server.route("interface/limitgoodslist", sale);
        }
    }
}
