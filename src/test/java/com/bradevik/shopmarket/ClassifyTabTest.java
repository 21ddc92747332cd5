/*
 * Opens the category tab of the main screen and follows its two ways to a goods list: category,
 * then sub-category, then goods; and brand tab, then brand, then goods. goodsOf checks that a
 * GoodsListActivity was started, runs it with that intent, and joins the titles of its grid into
 * one string so that a test can compare the whole list at once. The failure test replaces the
 * category route with a 500 reply and restores it in finally, so that later tests get the real
 * route back.
 */
package com.bradevik.shopmarket;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.bradevik.shopmarket.activity.GoodsListActivity;
import com.bradevik.shopmarket.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import shopserver.Reply;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The category tab: a category's sub-categories, or a brand, lead to their goods. */
public class ClassifyTabTest extends ShopTestCase {

    /** Runs the goods list that the tab started and gives back the titles it shows. */
    private static String goodsOf(MainActivity main, String listTitle) {
        // This takes the intent the last tap started, so goodsOf has to be called right after the
        // tap that opens the list.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), intent.getComponent().getClassName());
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        assertEquals(listTitle, ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        GridView grid = (GridView) list.findViewById(R.id.gv_goods);
        waitFor(() -> grid.getCount() > 0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++) {
            // A null convertView makes the adapter build every item, so titles come from all
            // positions and not only from laid-out children; the result reads like "A, B, C".
            View item = grid.getAdapter().getView(i, null, grid);
            titles.append(i > 0 ? ", " : "").append(((TextView) item.findViewById(R.id.tv_gv_title)).getText());
        }
        return titles.toString();
    }

    @Test
    public void categoryShowsItsSubCategoriesAndOneItsGoods() {
        MainActivity main = startApp(null).get();
        View page = tab(main, R.id.classify);
        ListView categories = (ListView) page.findViewById(R.id.listView_category);
        // Waits until the adapter holds all three categories; populateItems then lays out the rows
        // so that getChildAt can return them.
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 3);
        shadowOf(categories).populateItems();
        assertEquals("零食", text(categories.getChildAt(1), R.id.tv_category_list));

        // Position 1 is the second category, "零食".
        categories.performItemClick(categories.getChildAt(1), 1, 0);
        GridView subs = (GridView) page.findViewById(R.id.gridView1);
        // There is no waitFor here, so the item click itself must fill the sub-category grid.
        shadowOf(subs).populateItems();
        assertEquals(2, subs.getCount());
        assertEquals("坚果", text(subs.getChildAt(1), R.id.tv_category_grid));
        subs.performItemClick(subs.getChildAt(1), 1, 0);
        assertEquals("每日坚果 30袋", goodsOf(main, "坚果"));
    }

    @Test
    public void brandShowsItsGoods() {
        MainActivity main = startApp(null).get();
        View page = tab(main, R.id.classify);
        ((XTabLayout) page.findViewById(R.id.xTabLayout)).getTabAt(1).select();
        GridView brands = (GridView) page.findViewById(R.id.gv_brand);
        waitFor(() -> brands.getAdapter() != null && brands.getCount() == 3);
        // The click passes a null view; position 1 selects the second brand, whose name "山野"
        // becomes the list title.
        brands.performItemClick(null, 1, 0);
        assertEquals("有机西兰花 500g, 全麦苏打饼干, 每日坚果 30袋", goodsOf(main, "山野"));
    }

    @Test
    public void failedCategoriesAreToldAndLeaveNoLoadingDialog() {
        // The current handler is saved so that finally can put it back.
        ShopServer.Route categories = server.route("index/catlistnew");
        server.route("index/catlistnew", req -> Reply.status(500, "text/plain", "busy"));
        try {
            MainActivity main = startApp(null).get();
            tab(main, R.id.classify);
            waitForToast(main.getString(R.string.app_check_network));
            // After the failure, no dialog holding the loading text is left open.
            assertNull(dialogWith(R.id.tv_loading_msg));
        } finally {
            server.route("index/catlistnew", categories);
        }
    }
}
