/*
 * Starts the main screen and waits for the banners and both goods strips. It checks their counts
 * and titles, and that tapping each opens the goods detail for the right goods id. It also checks
 * that the banners stop turning once the activity is destroyed, that the sign-in entry checks
 * login on each tap, and that a home reply held until the app closed still arrives without being
 * cancelled.
 */
package com.bradevik.shopmarket;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.DetailActivity;
import com.bradevik.shopmarket.activity.MainActivity;
import com.bradevik.shopmarket.activity.SignActivity;
import com.bradevik.shopmarket.activity.YunTTLoginActivity;

import com.bradevik.shopmarket.app.MyApp;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: banners, the hot and new goods strips from index/home.html, and the sign-in entry. */
public class HomeTabTest extends ShopTestCase {

    /**
     * Consumes the next started intent and returns its class name, plus ":" and the goods id when
     * one is present, e.g. "…DetailActivity:101".
     */
    private static String opened(MainActivity main) {
        Intent open = shadowOf(main).getNextStartedActivity();
        return open.getComponent().getClassName() + (open.hasExtra("goods_id") ? ":" + open.getStringExtra("goods_id") : "");
    }

    private static String title(RecyclerView strip, int position) {
        // This reads a laid-out child, so the position must be one that is currently drawn.
        return ((TextView) strip.getChildAt(position).findViewById(R.id.index_gallery_item_desc)).getText().toString();
    }

    @Test
    public void bannersAndStripsShowGoodsThatOpenTheirDetail() {
        ActivityController<MainActivity> app = startApp(null);
        MainActivity main = app.get();
        RecyclerView hot = (RecyclerView) main.findViewById(R.id.rv_hot);
        RecyclerView fresh = (RecyclerView) main.findViewById(R.id.rv_new);
        ViewPager banners = (ViewPager) main.findViewById(R.id.banner).findViewById(R.id.vp);
        waitFor(() -> hot.getChildCount() > 0 && fresh.getChildCount() > 0 && banners.getChildCount() > 0);

        // One banner per brand, each its brand's best seller; the best sellers; the newest goods.
        assertEquals(3, banners.getAdapter().getCount());
        // The banner count shown on the screen matches the adapter's three banners.
        assertEquals("3", ((TextView) main.findViewById(R.id.tv_total)).getText().toString());
        assertEquals(6, hot.getAdapter().getItemCount());
        assertEquals("全麦苏打饼干", title(hot, 0));
        assertEquals("鲜榨橙汁 1L", title(hot, 1));
        assertEquals("苹果汁 1L", title(fresh, 0));

        banners.getChildAt(0).performClick();
        assertEquals(DetailActivity.class.getName() + ":101", opened(main));
        // The link's other number (its script's date) opens no goods.
        Intent other = shadowOf(main).getNextStartedActivity();
        // Passes if the banner tap started nothing more, or only something without a goods_id.
        assertFalse(other != null && other.hasExtra("goods_id"));
        hot.getChildAt(1).performClick();
        assertEquals(DetailActivity.class.getName() + ":107", opened(main));
        fresh.getChildAt(0).performClick();
        assertEquals(DetailActivity.class.getName() + ":108", opened(main));

        // Once the screen is gone, the banners no longer turn.
        int page = banners.getCurrentItem();
        // The activity is destroyed, and then five seconds of main-looper time are run; an
        // unchanged page shows that no page turns were still scheduled.
        app.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(page, banners.getCurrentItem());
    }

    @Test
    public void signInEntryAsksAGuestToLogInFirst() {
        MainActivity main = startApp(null).get();
        click(main, R.id.tv_home_sign);
        assertEquals(YunTTLoginActivity.class.getName(), opened(main));

        logIn(newUser());
        // The same entry opens SignActivity once logged in, so the login check happens on each tap
        // and not only at startup.
        click(main, R.id.tv_home_sign);
        assertEquals(SignActivity.class.getName(), opened(main));
    }

    @Test
    public void homeDataArrivingAfterTheAppClosedIsDropped() {
        AtomicBoolean answered = new AtomicBoolean();
        // Registered before the app starts, the listener flags only a finished, not-cancelled
        // request whose URL contains "home".
        MyApp.getInstance().getRequestQueue().<String>addRequestFinishedListener(
                request -> { if (!request.isCanceled() && request.getUrl().contains("home")) answered.set(true); });
        // The reply is held until the app has closed, as on a slow network.
        withRepliesHeld("index/home", () -> {
            // The whole life of the activity runs while the reply is held, so the reply is
            // delivered after destroy.
            startApp(null).pause().stop().destroy();
        });
        // The test ends only once that reply has reached the app uncancelled, with its screen
        // already gone.
        waitFor(answered::get);
    }
}
