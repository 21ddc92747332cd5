package com.bradevik.shopmarket;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.MyWithDrawalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import shopserver.MoneyRoutes;
import shopserver.Store;
import shopserver.User;

import static org.junit.Assert.assertEquals;

/** Withdrawal records by status, and cancelling a pending one from its tab. */
public class WithdrawalRecordsTest extends ShopTestCase {

    /** A request as the withdrawal screen leaves it. */
    private static MoneyRoutes.Withdrawal storeWithdrawal(User user, String money, String status) {
        MoneyRoutes.Withdrawal w = new MoneyRoutes.Withdrawal();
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
        ListView[] list = new ListView[1];
        waitFor(() -> {
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
            list[0] = page == null ? null : (ListView) page.findViewById(R.id.listView_drawal);
            return list[0] != null && list[0].getChildCount() == rows;
        });
        return list[0];
    }

    private static String state(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.textview_state)).getText().toString();
    }

    @Test
    public void cancelsAPendingWithdrawalOnItsTab() {
        User user = newUser();
        user.user_money = "70.00";
        MoneyRoutes.Withdrawal pending = storeWithdrawal(user, "30.00", "1");
        storeWithdrawal(user, "10.00", "2");
        logIn(user);
        MyWithDrawalActivity screen = Robolectric.buildActivity(MyWithDrawalActivity.class).setup().get();
        assertEquals(2, tab(screen, 0, 2).getChildCount());

        click(screen, R.id.linear_common_problem);
        ListView pendingTab = tab(screen, 1, 1);
        assertEquals("审核中", state(pendingTab, 0));
        pendingTab.getChildAt(0).findViewById(R.id.btn_cash_cancel).performClick();
        waitForToast("取消成功");
        assertEquals("3", pending.status);
        assertEquals("100.00", user.user_money);
        tab(screen, 1, 0);

        click(screen, R.id.linear_purchase_process);
        assertEquals("已取消", state(tab(screen, 3, 1), 0));
    }
}
