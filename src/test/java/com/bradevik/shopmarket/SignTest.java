/*
 * Drives the sign-in screen after a real login through the login screen. The first test signs in
 * once, checks the points and the streak on the screen and in the server's user record, opens the
 * calendar pop-up, then taps the sign button again. The second test makes the sign-state route
 * fail and checks that both taps are then ignored.
 */
package com.bradevik.shopmarket;

import android.widget.TextView;

import com.bradevik.shopmarket.activity.GoldExchange;
import com.bradevik.shopmarket.activity.SignActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.view.View;

import shopserver.Reply;
import shopserver.ShopServer;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Daily sign-in: once a day it adds the day's points; the calendar pop-up counts the days. */
public class SignTest extends ShopTestCase {

    @Test
    public void signsInOnceADay() {
        User user = newUser();
        // The server answers from this User object, so 40 here is the balance the screen must show
        // before the sign-in.
        user.integral = "40";
        logIn(user);
        SignActivity screen = Robolectric.buildActivity(SignActivity.class).setup().get();
        TextView points = (TextView) screen.findViewById(R.id.tv_my_point);
        waitFor(() -> points.getText().toString().equals("40"));

        // One sign-in adds ten: 40 becomes 50 both on the screen and in the user record, and the
        // streak counter shows 1.
        click(screen, R.id.iv_sign_point);
        waitForToast("签到成功+10积分");
        waitFor(() -> points.getText().toString().equals("50"));
        assertEquals("50", user.integral);
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_continue_sign)).getText().toString());

        click(screen, R.id.line_continue_sign);
        // The calendar opens as a PopupWindow, not a dialog, so it is found through the
        // application shadow's latest pop-up.
        View calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("已经累计签到1天", ((TextView) calendar.findViewById(R.id.tv_continue_day)).getText().toString());
        calendar.findViewById(R.id.iv_sign_close).performClick();

        // Signed already: the button now leads to the points goods, and the points stay.
        click(screen, R.id.iv_sign_point);
        assertEquals(GoldExchange.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("50", user.integral);
    }

    @Test
    public void aTapBeforeTheSignStateHasComeDoesNothing() {
        logIn(newUser());
        ShopServer.Route state = server.route("interface/signdata");
        // Every signdata request now fails with 500, so the screen never learns whether today is
        // signed; the old route goes back in finally because the server is shared by later tests.
        server.route("interface/signdata", req -> Reply.status(500, "text/plain", "busy"));
        try {
            SignActivity screen = Robolectric.buildActivity(SignActivity.class).setup().get();
            // Lets the failed replies be handled first, so the taps happen with the sign state
            // still unknown.
            waitFor(() -> !WithdrawalRecordsTest.repliesPending());
            click(screen, R.id.iv_sign_point);
            assertNull(shadowOf(screen).getNextStartedActivity());
            click(screen, R.id.line_continue_sign);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        } finally {
            server.route("interface/signdata", state);
        }
    }
}
