/*
 * Checks commission records in RecordActivity against the test server's money data. Each test adds
 * 12 commissions of 1.50 before logging in, so the first page shows 10 rows and a pull-up at the
 * end adds the last 2. Each check inside the waits idles the main looper by 200 ms, letting the
 * pull-to-refresh's delayed work run. The second test makes the next page fail once, restores the
 * route, then pulls again.
 */
package com.bradevik.shopmarket;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.RecordActivity;
import com.bradevik.shopmarket.activity.YunTTWebViewByUrlActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import shopserver.Reply;
import shopserver.ShopServer;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Commission records: the total, the newest page first, the next page on pulling up, the explanation page. */
public class RecordTest extends ShopTestCase {

    @Test
    public void pagesThroughCommissionsAndOpensTheExplanation() {
        User user = newUser();
        // i runs from 1 to 12: even numbers get status "1", odd numbers get "2".
        for (int i = 1; i <= 12; i++) server.money.addCommission(user, "SN" + i, "1.50", "1", i % 2 == 0 ? "1" : "2");
        logIn(user);
        RecordActivity screen = Robolectric.buildActivity(RecordActivity.class).setup().get();
        TextView total = (TextView) screen.findViewById(R.id.tv_money);
        ListView list = (ListView) screen.findViewById(R.id.listView_record);
        waitFor(() -> list.getAdapter().getCount() == 10);
        // 12 × 1.50 = 18.00 is shown as the total.
        assertEquals("18.00", total.getText().toString());

        // Pull up at the end of the list: the next page is added below.
        pullUpAtTheEnd(screen.findViewById(R.id.ptrScrollView_goods_list));
        waitFor(() -> {
            // idleFor advances the looper clock, so posted and delayed callbacks run between
            // checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return list.getAdapter().getCount() == 12;
        });
        View first = list.getAdapter().getView(0, null, list);
        // The newest record, SN12, comes first. 12 is even, so its status "1" shows as 冻结.
        assertEquals("SN12", ((TextView) first.findViewById(R.id.tv_order_num)).getText().toString());
        assertEquals("冻结", ((TextView) first.findViewById(R.id.tv_commission_status)).getText().toString());

        click(screen, R.id.question);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(YunTTWebViewByUrlActivity.class.getName(), page.getComponent().getClassName());
        // The explanation page opens with a URL ending in mark=salemoney.
        assertTrue(page.getStringExtra("url").endsWith("mark=salemoney"));
    }

    @Test
    public void aPageThatFailsIsAskedForAgain() {
        User user = newUser();
        // Every record gets status "2" here; only the paging matters.
        for (int i = 1; i <= 12; i++) server.money.addCommission(user, "SN" + i, "1.50", "1", "2");
        logIn(user);
        RecordActivity screen = Robolectric.buildActivity(RecordActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listView_record);
        waitFor(() -> list.getAdapter().getCount() == 10);

        ShopServer.Route records = server.route("index/commission");
        server.route("index/commission", req -> Reply.status(500, "text/plain", "busy"));
        try {
            pullUpAtTheEnd(screen.findViewById(R.id.ptrScrollView_goods_list));
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast());
            });
        } finally {
            server.route("index/commission", records);
        }
        // With the route restored, the same pull-up asks again for page 2. Reaching 12 rows shows
        // the failed page was not counted as loaded.
        pullUpAtTheEnd(screen.findViewById(R.id.ptrScrollView_goods_list));
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return list.getAdapter().getCount() == 12;
        });
    }
}
