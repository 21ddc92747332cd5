/*
 * Exercises the start screen: the bottom tabs, the back-key exit prompt, how its broadcast
 * receivers are registered on new and on older Android levels, the cart badge for a guest and then
 * a member, and a switch to the cart tab asked for from the goods detail screen. Tests start
 * MainActivity with startApp and act through its views. The cart counts come from rows that
 * putInCart places on the server.
 */
package com.bradevik.shopmarket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.DetailActivity;
import com.bradevik.shopmarket.activity.MainActivity;
import com.bradevik.shopmarket.activity.SettingActivity;
import com.bradevik.shopmarket.view.BottomMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: five tabs, the cart badge, tab switches asked for by other screens, leaving the app. */
public class StartTest extends ShopTestCase {
    /**
     * Holds the five bottom-menu ids so that assertOnlyShown can check every other tab's fragment.
     */
    private static final int[] TABS = {R.id.home, R.id.classify, R.id.message, R.id.cart, R.id.mine};

    /** The number on the cart tab, or "" while it is hidden. */
    private static String badge(MainActivity main) {
        // Takes the badge as the second child of the cart tab's parent layout; while it is not
        // VISIBLE the helper returns "", which the logout step waits for.
        TextView badge = (TextView) ((ViewGroup) main.findViewById(R.id.cart).getParent()).getChildAt(1);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    private static void assertOnlyShown(MainActivity main, int shownTab) {
        for (int id : TABS) {
            // A tab's fragment must be hidden exactly when it is not the expected one; with the
            // cart shown, the home, classify, message and mine fragments are hidden and the cart's
            // is not.
            assertEquals(id != shownTab, ((BottomMenu) main.findViewById(id)).getFragment().isHidden());
        }
    }

    private static void pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsShowTheirPagesAndBackAsksBeforeLeaving() {
        MainActivity main = startApp(null).get();
        assertOnlyShown(main, R.id.home);
        // The start screen's and the mine tab's receivers take no broadcast from another app.
        assertFalse(shadowOf(main.getApplication()).getRegisteredReceivers().isEmpty());
        // Masking the flags with RECEIVER_NOT_EXPORTED lets other flag bits be set as well, as
        // long as that one is.
        for (ShadowApplication.Wrapper receiver : shadowOf(main.getApplication()).getRegisteredReceivers()) {
            assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags & Context.RECEIVER_NOT_EXPORTED);
        }
        // The home mark shows only while the home tab is selected: VISIBLE for home, GONE for each
        // other tab.
        View homeMark = main.findViewById(R.id.iv_home_selected);
        assertEquals(View.VISIBLE, homeMark.getVisibility());
        for (int id : TABS) {
            tab(main, id);
            assertOnlyShown(main, id);
            assertEquals(id == R.id.home ? View.VISIBLE : View.GONE, homeMark.getVisibility());
        }

        pressBack(main);
        Dialog prompt = dialogWith(R.id.propt_msg);
        assertEquals(main.getString(R.string.exit_final), ((TextView) prompt.findViewById(R.id.propt_msg)).getText().toString());
        // Answering no closes the prompt and leaves the activity running.
        prompt.findViewById(R.id.no).performClick();
        assertFalse(prompt.isShowing());
        assertFalse(main.isFinishing());

        pressBack(main);
        // Answering yes both finishes the activity and kills this process, which ShadowProcess
        // records.
        dialogWith(R.id.propt_msg).findViewById(R.id.yes).performClick();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void belowAndroid13TheReceiversTakeOnlyBroadcastsOfTheAppsOwnSignature() throws Exception {
        User user = newUser();
        putInCart(user, "102", "money", 2);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 32 by reflection so the app takes its pre-13 path; the saved value
        // goes back in finally because the static field would otherwise stay changed for later
        // tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            MainActivity main = startApp(null).get();
            // On this path each receiver must carry the package's own permission, looked up by
            // name and required to have signature protection.
            String permission = main.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
            assertEquals(PermissionInfo.PROTECTION_SIGNATURE, main.getPackageManager().getPermissionInfo(permission, 0).protectionLevel);
            assertFalse(shadowOf(main.getApplication()).getRegisteredReceivers().isEmpty());
            for (ShadowApplication.Wrapper receiver : shadowOf(main.getApplication()).getRegisteredReceivers()) {
                assertEquals(permission, receiver.broadcastPermission);
            }
            logIn(user);
            // With the receivers registered this way, logging in must still bring the member's two
            // pieces onto the badge.
            waitFor(() -> badge(main).equals("2"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void badgeCountsTheCartOfTheGuestThenOfTheMember() {
        User user = newUser();
        putInCart(user, "102", "money", 2);
        // The member owns one row of 2 pieces and the device one row of 1: the guest badge shows
        // 1, and after login it shows 3, that is 2 + 1.
        putInCart(null, "101", "money", 1);
        MainActivity main = startApp(null).get();
        waitFor(() -> badge(main).equals("1"));

        logIn(user);
        waitFor(() -> badge(main).equals("3"));

        // Logging out on the settings screen hides the badge, which badge() reports as "".
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.btn_logout).performClick();
        waitFor(() -> badge(main).isEmpty());
    }

    @Test
    public void goodsAddedOnItsDetailCountsOnTheBadgeAndItsCartLinkOpensTheCartTab() {
        ActivityController<MainActivity> app = startApp(null);
        MainActivity main = app.get();
        RecyclerView hot = (RecyclerView) main.findViewById(R.id.rv_hot);
        // Waits for the hot list to fill from the server, then keeps the intent its first item
        // starts, so the detail screen can be built from it by hand.
        waitFor(() -> hot.getChildCount() > 0);
        hot.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The start screen is paused and stopped as it would be under the detail screen, and is
        // restarted and resumed later to come back to it.
        app.pause().stop();

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        // A non-empty title shows that the goods details have loaded before the add-to-cart tap.
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_title)).length() > 0);
        click(detail, R.id.tv_add_cart);
        // The badge of the stopped start screen turns to 1, so the count reaches it while it is
        // not in front.
        waitFor(() -> badge(main).equals("1"));
        click(detail, R.id.tv_to_cart);
        waitFor(detail::isFinishing);

        // After the cart link finished the detail screen, coming back must show only the cart tab.
        app.restart().resume();
        assertOnlyShown(main, R.id.cart);
        View cart = ((BottomMenu) main.findViewById(R.id.cart)).getFragment().getView();
        // The cart page fills from the server; its goods name must match the title the detail
        // screen showed.
        waitFor(() -> cart.findViewById(R.id.tv_goods_name) != null);
        assertEquals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString(),
                ((TextView) cart.findViewById(R.id.tv_goods_name)).getText().toString());
    }
}
