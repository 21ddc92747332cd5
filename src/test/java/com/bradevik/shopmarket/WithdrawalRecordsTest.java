package com.bradevik.shopmarket;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.MyWithDrawalActivity;
import com.bradevik.shopmarket.app.MyApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import shopserver.MoneyRoutes;
import shopserver.Reply;
import shopserver.ShopServer;
import shopserver.Store;
import shopserver.User;

import static org.junit.Assert.assertEquals;

/** Withdrawal records by status, cancelling a pending one from its tab, and a list or cancel reply that goes wrong or comes late. */
public class WithdrawalRecordsTest extends ShopTestCase {

    /** A request as the withdrawal screen leaves it. */
    private static MoneyRoutes.Withdrawal storeWithdrawal(User user, String money, String status) {
        MoneyRoutes.Withdrawal w = new MoneyRoutes.Withdrawal();
        // Ids come from the store's counter, so each request gets its own id.
        w.id = String.valueOf(server.store.nextId());
        w.member_id = user.member_id;
        w.money = money;
        w.status = status;
        w.time = Store.now();
        server.money.withdrawals.add(w);
        return w;
    }

    /** The list of a tab, once it shows the given number of rows. */
    private static ListView tab(MyWithDrawalActivity screen, int tab, int rows) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.mViewpager);
        // The one-element array lets the polling lambda hand back the list it found.
        ListView[] list = new ListView[1];
        waitFor(() -> {
            // A page's view is null until the pager has created it.
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
            list[0] = page == null ? null : (ListView) page.findViewById(R.id.listView_drawal);
            // Success needs the exact row count, so callers can also wait for a row to go away by
            // asking for 0.
            return list[0] != null && list[0].getChildCount() == rows;
        });
        return list[0];
    }

    /** Whether a request of the app still waits for its reply (a reply's handler runs before its request is done). */
    static boolean repliesPending() {
        int[] pending = {0};
        // The filter sees each request still in the queue and only counts it; returning false
        // means nothing is cancelled.
        MyApp.getInstance().getRequestQueue().cancelAll(request -> {
            pending[0]++;
            return false;
        });
        return pending[0] > 0;
    }

    private static boolean loading() {
        // The loading dialog is recognised by its tv_loading_msg view.
        return dialogWith(R.id.tv_loading_msg) != null;
    }

    private static String state(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.textview_state)).getText().toString();
    }

    @Test
    public void cancelsAPendingWithdrawalOnItsTab() {
        User user = newUser();
        user.user_money = "70.00";
        // With 70.00 left and 30.00 pending, a cancel gives the money back for 100.00; the status
        // "2" request keeps the pending tab to one row.
        MoneyRoutes.Withdrawal pending = storeWithdrawal(user, "30.00", "1");
        storeWithdrawal(user, "10.00", "2");
        logIn(user);
        MyWithDrawalActivity screen = Robolectric.buildActivity(MyWithDrawalActivity.class).setup().get();
        // Tab 0 lists requests of every status.
        assertEquals(2, tab(screen, 0, 2).getChildCount());

        // This header selects the pending tab, index 1.
        click(screen, R.id.linear_common_problem);
        ListView pendingTab = tab(screen, 1, 1);
        assertEquals("审核中", state(pendingTab, 0));
        pendingTab.getChildAt(0).findViewById(R.id.btn_cash_cancel).performClick();
        waitForToast("取消成功");
        // Status "3" is cancelled, and tab 3 then shows the request as 已取消.
        assertEquals("3", pending.status);
        assertEquals("100.00", user.user_money);
        // The cancelled row has to leave the pending tab.
        tab(screen, 1, 0);

        click(screen, R.id.linear_purchase_process);
        assertEquals("已取消", state(tab(screen, 3, 1), 0));
    }

    @Test
    public void leavingWhileCancelsAreOnTheirWay() {
        User user = newUser();
        MoneyRoutes.Withdrawal first = storeWithdrawal(user, "30.00", "1");
        MoneyRoutes.Withdrawal second = storeWithdrawal(user, "20.00", "1");
        logIn(user);
        ActivityController<MyWithDrawalActivity> screen = Robolectric.buildActivity(MyWithDrawalActivity.class).setup();
        ListView all = tab(screen.get(), 0, 2);
        ListView pending = tab(screen.get(), 1, 2);
        // One row is cancelled from each tab; both requests ending cancelled shows the two rows
        // were different requests.
        all.getChildAt(1).findViewById(R.id.btn_cash_cancel).performClick();
        pending.getChildAt(0).findViewById(R.id.btn_cash_cancel).performClick();
        // The screen is destroyed before the replies arrive, and once the queue drains, both
        // cancels must still have reached the server.
        screen.pause().stop().destroy();
        waitFor(() -> !repliesPending());
        assertEquals("3", first.status);
        assertEquals("3", second.status);
    }

    @Test
    public void aRefusedFailedOrUnreadableListLeavesTheTabsEmpty() {
        User user = newUser();
        storeWithdrawal(user, "30.00", "1");
        logIn(user);
        ShopServer.Route withdrawals = server.route("index/withdrawals");
        // Three failures come in turn: an error reply on start, a 500 when switching tabs, and an
        // HTML page on resume.
        server.route("index/withdrawals", req -> Reply.error("系统繁忙"));
        try {
            ActivityController<MyWithDrawalActivity> screen = Robolectric.buildActivity(MyWithDrawalActivity.class).setup();
            // Each step waits for the reply and for the loading dialog to close, so the next
            // failure meets a settled screen.
            waitFor(() -> !repliesPending() && !loading());
            server.route("index/withdrawals", req -> Reply.status(500, "text/plain", "busy"));
            click(screen.get(), R.id.linear_personal_wait_shipped);
            waitFor(() -> !repliesPending() && !loading());
            server.route("index/withdrawals", req -> Reply.html("<h1>502 Bad Gateway</h1>"));
            screen.pause().resume();
            waitFor(() -> !repliesPending() && !loading());
            // Tab 2 still has no rows after all three failures, even though one pending request
            // exists.
            assertEquals(0, tab(screen.get(), 2, 0).getChildCount());
        } finally {
            // Restored in finally so later tests get the real list route back.
            server.route("index/withdrawals", withdrawals);
        }
    }
}
