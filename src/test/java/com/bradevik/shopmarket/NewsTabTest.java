/*
 * Drives the main screen's news tab against the test shop server in Robolectric. page() switches
 * the bottom menu to the news tab and finds the view of one of its child fragments, and each test
 * then waits for that fragment's list to fill from the server's article data. One test opens the
 * newest article, checks its title, text and reading count, and shares it. Another pages past the
 * last page. A third swaps the newslist route for broken replies and puts the saved route back in
 * a finally block, so later tests see the normal one.
 */
package com.bradevik.shopmarket;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.bradevik.shopmarket.activity.MainActivity;
import com.bradevik.shopmarket.activity.MsgcenterDetailActivity;
import com.bradevik.shopmarket.dialog.ShareDailog;
import com.bradevik.shopmarket.fragment.GourmetSecretsFragment;
import com.bradevik.shopmarket.fragment.MsgCenterFragment;
import com.bradevik.shopmarket.view.BottomMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Reply;
import shopserver.ShellRoutes;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news tab: 资讯中心 and 美食秘籍 lists page by page; an article opens with its text and can be shared. */
public class NewsTabTest extends ShopTestCase {

    /** The view of one of the news tab's two lists. */
    private static View page(MainActivity main, Class<? extends Fragment> kind) {
        // The tab is selected first so that the bottom menu's fragment and its child fragments
        // exist before viewOf searches the child fragment manager for the wanted kind.
        tab(main, R.id.message);
        return viewOf(((BottomMenu) main.findViewById(R.id.message)).getFragment().getChildFragmentManager(), kind);
    }

    /** Pulls a pull-to-refresh view down from its top, as a finger does, to load it again. */
    static void pullDown(View pullToRefresh) {
        ((ScrollView) ((ViewGroup) pullToRefresh).getChildAt(1)).scrollTo(0, 0);
        // The inner ScrollView (child 1 of the pull-to-refresh view) is scrolled to 0,0 just
        // before, so the drag starts with the content at its top, which is where a pull-down
        // begins.
        drag(pullToRefresh, 100, 200, 700, 1000);
    }

    @Test
    public void articleOfTheListOpensWithItsTextAndCanBeShared() {
        MainActivity main = startApp(null).get();
        ListView list = (ListView) page(main, MsgCenterFragment.class).findViewById(R.id.lv_msg);
        // The first page holds 10 rows. In the paging test the same list reaches 12, so index 11
        // is the last stored article, and it is expected in row 0.
        waitFor(() -> list.getAdapter().getCount() == 10);
        ShellRoutes.Article newest = server.shell.articles.get(11);
        // Robolectric does not lay out the ListView's rows by itself; populateItems creates them
        // so getChildAt(0) is not null.
        shadowOf(list).populateItems();
        assertEquals(newest.title, text(list.getChildAt(0), R.id.tv_msg_title));
        // The second list, 美食秘籍, is also checked to fill, with 3 items, before the article is
        // opened.
        ListView gourmet = (ListView) page(main, GourmetSecretsFragment.class).findViewById(R.id.lv_msg);
        waitFor(() -> gourmet.getAdapter().getCount() == 3);

        // The count is read before the click because opening the article raises the server's
        // quantity by one. For example, 5 before gives 6 on the server and "6" on the detail
        // screen.
        int readings = newest.quantity;
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The item click only records the started intent, so the detail activity is built from
        // that intent by hand.
        Intent open = shadowOf(main).getNextStartedActivity();
        MsgcenterDetailActivity screen = Robolectric.buildActivity(MsgcenterDetailActivity.class, open).setup().get();
        // The title appears only once the detail request is answered, so the text assertions wait
        // for it.
        waitFor(() -> text(screen, R.id.tv_news_title).equals(newest.title));
        assertEquals("资讯中心", text(screen, R.id.tv_title));
        assertTrue(text(screen, R.id.tv_news_content).contains(newest.title));
        assertEquals(readings + 1, newest.quantity);
        assertEquals(String.valueOf(readings + 1), text(screen, R.id.tv_news_quantity));

        // Share opens a ShareDailog. Tapping the WeChat icon in it dismisses the dialog.
        click(screen, R.id.tv_share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDailog && share.isShowing());
        share.findViewById(R.id.iv_wx).performClick();
        assertFalse(share.isShowing());
    }

    @Test
    public void pullingUpPastTheLastPageAddsNothing() {
        MainActivity main = startApp(null).get();
        View page = page(main, MsgCenterFragment.class);
        ListView list = (ListView) page.findViewById(R.id.lv_msg);
        waitFor(() -> list.getAdapter().getCount() == 10);

        // The first pull-up loads the second page, which holds the last 2 of the 12 articles.
        pullUpAtTheEnd(page.findViewById(R.id.mPullToRefreshScrollView));
        waitFor(() -> list.getAdapter().getCount() == 12);
        // The second pull-up finds nothing more. The app toasts its no-data string, and the count
        // stays at 12.
        pullUpAtTheEnd(page.findViewById(R.id.mPullToRefreshScrollView));
        waitForToast(main.getString(R.string.app_no_datas));
        assertEquals(12, list.getAdapter().getCount());
    }

    @Test
    public void brokenListIsToldAndLeavesNoLoadingDialog() {
        // The current route is saved so the finally block can restore it after the broken replies.
        ShopServer.Route news = server.route("index/newslist");
        // An HTML page where JSON is expected makes the app toast its check-network string, and
        // the loading dialog must still close.
        server.route("index/newslist", req -> Reply.html("<html>busy</html>"));
        try {
            MainActivity main = startApp(null).get();
            View page = page(main, MsgCenterFragment.class);
            waitForToast(main.getString(R.string.app_check_network));
            waitFor(() -> dialogWith(R.id.tv_loading_msg) == null);
            // A reply without a list: nothing to add, but the loading ends.
            server.route("index/newslist", req -> Reply.json("code", 200));
            // The pull-down reloads the list. The loading dialog shows while the request is in
            // flight and closes even though the reply has no list.
            pullDown(page.findViewById(R.id.mPullToRefreshScrollView));
            assertNotNull(dialogWith(R.id.tv_loading_msg));
            waitFor(() -> dialogWith(R.id.tv_loading_msg) == null);
        } finally {
            server.route("index/newslist", news);
        }
    }
}
