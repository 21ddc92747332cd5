/*
 * Walks the goods-browsing screens against the test server, following each started intent into the
 * next activity. The home tab's brand entry leads to the brand grid, then to a brand's goods list,
 * then to a goods detail. The category tab's search box searches a typed keyword and keeps it in a
 * history that clearing empties from preferences too. A helper runs any started goods list and
 * waits until it shows goods or its empty label. Two smaller tests cover a hot label with no goods
 * and a blank keyword.
 */
package com.bradevik.shopmarket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.BrandActivity;
import com.bradevik.shopmarket.activity.DetailActivity;
import com.bradevik.shopmarket.activity.GoodsListActivity;
import com.bradevik.shopmarket.activity.MainActivity;
import com.bradevik.shopmarket.activity.SearchActivity;
import com.bradevik.shopmarket.bean.SearchAutoData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Brands (the home tab's entry) and search (the category tab's) lead to the goods list, and the list to a goods detail. */
public class BrowseGoodsTest extends ShopTestCase {

    /** Runs the goods list that a screen started and waits for its reply. */
    private static GoodsListActivity openList(Intent intent) {
        // The intent must target the goods list before it is run, so a wrong screen fails here
        // rather than later.
        assertEquals(GoodsListActivity.class.getName(), intent.getComponent().getClassName());
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        // The list is loaded asynchronously. Either the empty label appears or the grid gets
        // goods, so the helper serves both outcomes.
        waitFor(() -> list.findViewById(R.id.tv_null).getVisibility() == View.VISIBLE
                || ((GridView) list.findViewById(R.id.gv_goods)).getCount() > 0);
        return list;
    }

    private static String goodsTitle(GridView grid, int position) {
        // Asking the adapter for a new view, without a recycled one, reads an item whether or not
        // the grid has laid it out.
        View item = grid.getAdapter().getView(position, null, grid);
        return ((TextView) item.findViewById(R.id.tv_gv_title)).getText().toString();
    }

    @Test
    public void brandOpensItsGoodsAndAGoodsItsDetail() {
        MainActivity main = startApp(null).get();
        click(main, R.id.tv_home_brand);
        Intent brandPage = shadowOf(main).getNextStartedActivity();
        BrandActivity brands = Robolectric.buildActivity(BrandActivity.class, brandPage).setup().get();
        GridView logos = (GridView) brands.findViewById(R.id.gv_brand);
        // Three brands are expected. Position 2, the third brand, is the one whose list is titled
        // "清泉".
        waitFor(() -> logos.getAdapter() != null && logos.getCount() == 3);
        logos.performItemClick(null, 2, 0);

        GoodsListActivity list = openList(shadowOf(brands).getNextStartedActivity());
        assertEquals("清泉", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        GridView grid = (GridView) list.findViewById(R.id.gv_goods);
        assertEquals(2, grid.getCount());
        assertEquals("高山绿茶 250g", goodsTitle(grid, 0));

        // The second goods in the brand's list opens the detail for goods_id "107".
        grid.performItemClick(null, 1, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("107", detail.getStringExtra("goods_id"));

        click(list, R.id.img_back);
        assertTrue(list.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Going back finishes the list and sends "list_to_classify" as the most recent broadcast.
        assertEquals("list_to_classify", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void typedKeywordIsSearchedAndKeptInHistoryUntilCleared() {
        MainActivity main = startApp(null).get();
        tab(main, R.id.classify).findViewById(R.id.rl_classify_search).performClick();
        Intent searchPage = shadowOf(main).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchPage).setup().get();
        type(search, R.id.et_search, "苹果");
        click(search, R.id.tv_search);

        GoodsListActivity list = openList(shadowOf(search).getNextStartedActivity());
        GridView grid = (GridView) list.findViewById(R.id.gv_goods);
        assertEquals(2, grid.getCount());
        assertEquals("红富士苹果 5斤", goodsTitle(grid, 0));
        assertEquals("苹果汁 1L", goodsTitle(grid, 1));

        ListView history = (ListView) search.findViewById(R.id.lv_search_history);
        assertEquals(View.VISIBLE, search.findViewById(R.id.line_search_history).getVisibility());
        // The keyword just searched is first in the history list.
        assertEquals("苹果", ((SearchAutoData) history.getAdapter().getItem(0)).getContent());

        click(search, R.id.tv_history_clear);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_simple_yes).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.line_search_history).getVisibility());
        // The preferences file and the key share the SEARCH_HISTORY name. After clearing, the key
        // holds an empty string rather than being removed.
        assertEquals("", search.getSharedPreferences(SearchActivity.SEARCH_HISTORY, Context.MODE_PRIVATE)
                .getString(SearchActivity.SEARCH_HISTORY, null));
    }

    @Test
    public void hotLabelWithoutGoodsShowsTheEmptyList() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The first child of the hot-label layout is tapped, and its own text becomes the list
        // title checked below.
        TextView label = (TextView) ((android.view.ViewGroup) search.findViewById(R.id.fl_search)).getChildAt(0);
        label.performClick();

        GoodsListActivity list = openList(shadowOf(search).getNextStartedActivity());
        assertEquals(label.getText().toString(), ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_null).getVisibility());
    }

    @Test
    public void emptyKeywordIsNotSearched() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // A keyword of spaces only counts as empty: the screen shows a toast and starts no search.
        type(search, R.id.et_search, "  ");
        click(search, R.id.tv_search);

        assertEquals("您要搜什么呢？", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
