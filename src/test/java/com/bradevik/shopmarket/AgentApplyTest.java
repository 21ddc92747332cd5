/*
 * Opens the agent application screen against the test server and checks that level prices load
 * before an apply button is pressed. Applying for the third level should put goods 402 in the cart
 * and start the agent order screen with that cart row's id. When the cart already holds the
 * package at its limit of one, the screen shows a toast instead and starts nothing.
 */
package com.bradevik.shopmarket;

import android.content.Intent;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.AgentOrdersActivity;
import com.bradevik.shopmarket.activity.AgentToApplyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import shopserver.ShopRoutes;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Applying for an agent level: the levels' prices are shown, and a level's package goes to the cart and the order screen. */
public class AgentApplyTest extends ShopTestCase {

    @Test
    public void levelPackageIsPutInTheCartAndOrdered() {
        User user = newUser();
        logIn(user);
        AgentToApplyActivity screen = Robolectric.buildActivity(AgentToApplyActivity.class).setup().get();
        TextView price = (TextView) screen.findViewById(R.id.tv_three_price);
        // The prices arrive in a server reply, so the test waits until the third level shows
        // "299.00" before reading the first level's "2999.00".
        waitFor(() -> price.getText().toString().equals("299.00"));
        assertEquals("2999.00", ((TextView) screen.findViewById(R.id.tv_one_price)).getText().toString());

        click(screen, R.id.tv_three_apply);
        // peekNextStartedActivity leaves the intent queued. The get call below then takes it off.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AgentOrdersActivity.class.getName(), next.getComponent().getClassName());
        ShopRoutes.CartRow row = null;
        // The loop keeps the last cart row for goods 402, the package of the level applied for.
        for (ShopRoutes.CartRow r : cart(user)) if (r.goods_id.equals("402")) row = r;
        // The ids extra is a bracketed list holding one cart row id. For example, row id 5 gives
        // "[5]".
        assertEquals("[" + row.id + "]", next.getStringExtra("ids"));
    }

    @Test
    public void levelPackageAtItsLimitInTheCartIsNeitherAddedNorOrderedAgain() {
        User user = newUser();
        logIn(user);
        // One 402 package is already in the cart before the screen opens, which is the limit the
        // toast reports.
        putInCart(user, "402", "money", 1);
        AgentToApplyActivity screen = Robolectric.buildActivity(AgentToApplyActivity.class).setup().get();
        TextView price = (TextView) screen.findViewById(R.id.tv_three_price);
        waitFor(() -> price.getText().toString().equals("299.00"));

        click(screen, R.id.tv_three_apply);
        waitForToast("限购1件");
        // No screen was started, and the cart count stays at 1, so the package was neither added
        // nor ordered.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(1, cart(user).get(0).goods_num);
    }
}
