package com.bradevik.shopmarket;

import android.widget.TextView;

import com.bradevik.shopmarket.activity.GoldExchange;
import com.bradevik.shopmarket.activity.SignActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import android.view.View;

import java.util.List;

import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Daily sign-in: once a day it adds the day's points; the calendar pop-up counts the days. */
public class SignTest extends ShopTestCase {

    /** A view of a window on show (such as a pop-up), found by id. */
    private static View shownWindowView(int id) throws Exception {
        Object global = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        List<View> roots = ReflectionHelpers.getField(global, "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("no window shows that view");
    }

    @Test
    public void signsInOnceADay() throws Exception {
        User user = newUser();
        user.integral = "40";
        logIn(user);
        SignActivity screen = Robolectric.buildActivity(SignActivity.class).setup().get();
        TextView points = (TextView) screen.findViewById(R.id.tv_my_point);
        waitFor(() -> points.getText().toString().equals("40"));

        click(screen, R.id.iv_sign_point);
        waitForToast("签到成功+10积分");
        waitFor(() -> points.getText().toString().equals("50"));
        assertEquals("50", user.integral);
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_continue_sign)).getText().toString());

        click(screen, R.id.line_continue_sign);
        TextView days = (TextView) shownWindowView(R.id.tv_continue_day);
        assertEquals("已经累计签到1天", days.getText().toString());
        days.getRootView().findViewById(R.id.iv_sign_close).performClick();

        // Signed already: the button now leads to the points goods, and the points stay.
        click(screen, R.id.iv_sign_point);
        assertEquals(GoldExchange.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("50", user.integral);
    }
}
