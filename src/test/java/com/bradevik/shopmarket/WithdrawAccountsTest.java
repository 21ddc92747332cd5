/*
 * Drives the list of withdrawal accounts and its add-and-edit screen against the server's account
 * records. Accounts are added through the tabs of the add screen or placed directly with
 * storeAlipay, the list is reopened to read the masked rows, and choosing the default, editing and
 * deleting are checked on the stored Account objects. A screen started by a tap is built from its
 * started intent with follow. The last test holds a route's reply until the add screen is
 * destroyed.
 */
package com.bradevik.shopmarket;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.bradevik.shopmarket.activity.AddWithdrawTypeActivity;
import com.bradevik.shopmarket.activity.CouponRuleActivity;
import com.bradevik.shopmarket.activity.WithdrawTypeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import shopserver.MoneyRoutes;
import shopserver.ShopServer;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Withdrawal accounts: adding them on their tabs, choosing the default, editing and deleting. */
public class WithdrawAccountsTest extends ShopTestCase {

    static User memberWithPayPassword() {
        // Sets a six-digit pay password on the record before logging in.
        User user = newUser();
        user.password_pay = "135790";
        logIn(user);
        return user;
    }

    /** An account as the add screen stores it. */
    static MoneyRoutes.Account storeAlipay(User user, String account, String isDefault) {
        MoneyRoutes.Account a = new MoneyRoutes.Account();
        // Each call takes a fresh id from the store's counter; bank_type "3" is the kind the add
        // screen stores for Alipay, and the row goes straight into the server's list.
        a.id = String.valueOf(server.store.nextId());
        a.member_id = user.member_id;
        a.bank_type = "3";
        a.alipay_pay = account;
        a.is_default = isDefault;
        server.money.accounts.add(a);
        return a;
    }

    private static WithdrawTypeActivity openList(int rows) {
        WithdrawTypeActivity screen = Robolectric.buildActivity(WithdrawTypeActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_withdraw_type);
        // The list fills after the server's reply, so this waits for an adapter and exactly this
        // many rows; a count that never matches times out.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == rows);
        return screen;
    }

    private static View row(Activity screen, int i) {
        // getChildAt reads only rows that are laid out, which is enough for the two rows used
        // here.
        return ((ListView) screen.findViewById(R.id.lv_withdraw_type)).getChildAt(i);
    }

    /** The page of the add/edit screen's tab, once the pager has made it. */
    private static View page(AddWithdrawTypeActivity screen, int tab) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_withdraw_type);
        View[] root = new View[1];
        // Asks the pager's adapter for the tab's fragment until it has a view; the array carries
        // the result out because the lambda cannot assign a local.
        waitFor(() -> (root[0] = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView()) != null);
        return root[0];
    }

    private static AddWithdrawTypeActivity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Builds the screen from the intent the tap started, so the extras the list passed are
        // kept.
        return Robolectric.buildActivity(AddWithdrawTypeActivity.class, next).setup().get();
    }

    @Test
    public void addsAlipayAndBankAccounts() {
        User user = memberWithPayPassword();
        WithdrawTypeActivity list = openList(0);
        // With no accounts, the empty layout shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_null).getVisibility());

        click(list, R.id.tv_add);
        AddWithdrawTypeActivity add = follow(list);
        click(add, R.id.tv_withdraw_explain);
        Intent rules = shadowOf(add).getNextStartedActivity();
        assertEquals(CouponRuleActivity.class.getName(), rules.getComponent().getClassName());
        // The explain link opens the rules screen with type "withdraw".
        assertEquals("withdraw", rules.getStringExtra("type"));
        View alipay = page(add, 0);
        type(alipay, R.id.et_account, "pay@example.com");
        type(alipay, R.id.et_confirm, "pay@example.com");
        alipay.findViewById(R.id.rl_save_withdraw_type).performClick();
        waitFor(add::isFinishing);

        click(list, R.id.tv_add);
        add = follow(list);
        ((XTabLayout) add.findViewById(R.id.xTabLayout)).getTabAt(2).select();
        // The bank tab is at index 2; it is selected first so that the pager makes its page.
        View bank = page(add, 2);
        type(bank, R.id.et_yl_name, "张小明");
        type(bank, R.id.et_account, "6222021234567890");
        type(bank, R.id.et_confirm, "6222021234567890");
        type(bank, R.id.et_yl_mc, "工商银行");
        type(bank, R.id.et_yl_qc, "北京分行");
        bank.findViewById(R.id.rl_save_withdraw_type).performClick();
        waitFor(add::isFinishing);

        List<MoneyRoutes.Account> stored = server.money.accountsOf(user);
        assertEquals(2, stored.size());
        assertEquals("pay@example.com", stored.get(0).alipay_pay);
        // The first account added becomes the default ("1"), the second does not ("0").
        assertEquals("1", stored.get(0).is_default);
        assertEquals("6222021234567890", stored.get(1).bank_account);
        assertEquals("0", stored.get(1).is_default);

        list = openList(2);
        assertEquals("pay@****com", ((TextView) row(list, 0).findViewById(R.id.tv_account)).getText().toString());
        assertTrue(((TextView) row(list, 1).findViewById(R.id.tv_account)).getText().toString().endsWith("*明"));
    }

    @Test
    public void choosesTheDefaultEditsAndDeletes() {
        User user = memberWithPayPassword();
        MoneyRoutes.Account first = storeAlipay(user, "first@example.com", "1");
        MoneyRoutes.Account second = storeAlipay(user, "second@example.com", "0");

        WithdrawTypeActivity list = openList(2);
        // Tapping the second row makes it the default, clears the first and closes the list.
        row(list, 1).findViewById(R.id.line_item).performClick();
        waitFor(list::isFinishing);
        assertEquals("0", first.is_default);
        assertEquals("1", second.is_default);

        list = openList(2);
        row(list, 0).findViewById(R.id.tv_edit).performClick();
        AddWithdrawTypeActivity edit = follow(list);
        View page = page(edit, 0);
        // Edit opens the add screen filled with the first account; saving changes that same stored
        // Account object.
        assertEquals("first@example.com", ((TextView) page.findViewById(R.id.et_account)).getText().toString());
        type(page, R.id.et_account, "renamed@example.com");
        type(page, R.id.et_confirm, "renamed@example.com");
        page.findViewById(R.id.rl_save_withdraw_type).performClick();
        waitFor(edit::isFinishing);
        assertEquals("renamed@example.com", first.alipay_pay);

        // Deleting the second row, which was made the default above, after confirming in the
        // dialog leaves one account, and that one must then be the default.
        row(list, 1).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_simple_yes).performClick();
        waitForToast("删除成功");
        assertEquals(1, server.money.accountsOf(user).size());
        assertEquals("1", server.money.accountsOf(user).get(0).is_default);
    }

    @Test
    public void leavingBeforeTheRepliesComeIn() {
        User user = newUser(); // no pay password yet: the WeChat tab is told to complete the profile first
        logIn(user);
        // Opened only in finally, after the add screen is destroyed, so the held reply comes to a
        // screen that is gone.
        CountDownLatch left = new CountDownLatch(1);
        ShopServer.Route settings = server.route("index/withadd");
        server.route("index/withadd", req -> {
            left.await(); // the server answers once the screen is gone
            return settings.handle(req);
        });
        try {
            ActivityController<AddWithdrawTypeActivity> add =
                    Robolectric.buildActivity(AddWithdrawTypeActivity.class, new Intent().putExtra("type", "0")).setup();
            View alipay = page(add.get(), 0);
            type(alipay, R.id.et_account, "pay@example.com");
            type(alipay, R.id.et_confirm, "pay@example.com");
            alipay.findViewById(R.id.rl_save_withdraw_type).performClick();
            // The screen is torn down while the reply to the save is still held.
            add.pause().stop().destroy();
        } finally {
            left.countDown();
            server.route("index/withadd", settings);
        }
        waitFor(() -> !WithdrawalRecordsTest.repliesPending());
        // Once the replies have been handled, the account saved before leaving must be on the
        // server.
        assertEquals("pay@example.com", server.money.accountsOf(user).get(0).alipay_pay);
    }
}
