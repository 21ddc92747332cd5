/*
 * Checks the Mine tab for a guest and for a member, and how pushed messages reach its inbox and
 * unread dot. A guest tap starts login for a result, and the test hands that result back so the
 * tab loads the member summary. Messages come either from the launch intent or from the
 * received-message broadcast. Main is paused and resumed around each step, because that is when it
 * rechecks unread messages. The last test closes the app while a summary reply is held back and
 * waits for that request to finish.
 */
package com.bradevik.shopmarket;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bradevik.shopmarket.activity.MainActivity;
import com.bradevik.shopmarket.activity.MessageListActivity;
import com.bradevik.shopmarket.activity.MsgDetailActivity;
import com.bradevik.shopmarket.activity.YunTTLoginActivity;
import com.bradevik.shopmarket.app.MyApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab: a guest is sent to log in, a member sees the summary; pushed messages wait in its inbox. */
public class MineTabTest extends ShopTestCase {

    @Test
    public void guestLogsInFromTheTabAndSeesTheSummary() {
        User user = newUser();
        // The fields are set before logIn so that the server's summary reply carries them.
        user.wx_nickname = "小林";
        user.user_money = "12.50";
        user.integral = "40";
        user.is_agent = "1";
        user.grade = "2";
        MainActivity main = startApp(null).get();
        View mine = tab(main, R.id.mine);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.login_sign).getVisibility());

        click(main, R.id.line_my_wallet);
        // As a guest, tapping the wallet starts the login screen for a result instead of opening
        // the wallet.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(YunTTLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        YunTTLoginActivity screen = logIn(user);
        // Handing the login result back is what makes the tab load the member summary.
        shadowOf(main).receiveResult(login.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        // The summary arrives asynchronously, so the test waits for the nickname before checking
        // the rest.
        waitFor(() -> text(mine, R.id.personal_username).equals("小林"));
        assertEquals(View.GONE, mine.findViewById(R.id.login_sign).getVisibility());
        assertEquals("ID：" + user.username, text(mine, R.id.personal_userId));
        // is_agent "1" with grade "2" is shown as this agent label.
        assertEquals(main.getString(R.string.update_user_info_daili_sanj), text(mine, R.id.personal_agent));
        assertEquals("12.50", text(mine, R.id.tv_rest_money));
        assertEquals("40", text(mine, R.id.tv_point));
        assertEquals(user.coupon_count, text(mine, R.id.tv_coupon));
    }

    @Test
    public void pushedMessagesWaitInTheInboxUntilRead() {
        logIn(newUser());
        MainActivity.isForeground = false; // an earlier test's start screen was never paused
        // The app opened by tapping a pushed message's notification: it is kept and shown.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("message", "您的订单已发货").putExtra("extras", "m1").putExtra("msg", "m1");
        // The launch extras name m1 as the message to store and show, as when the app is opened
        // from the notification.
        ActivityController<MainActivity> app = startApp(launch);
        MainActivity main = app.get();
        // Opening from the notification starts the detail screen for m1 straight away.
        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals("m1", shown.getStringExtra("id"));
        // Building the detail screen marks m1 read, which row 0's hidden unread mark shows below.
        Robolectric.buildActivity(MsgDetailActivity.class, shown).setup();
        // Another one arrives while the app is open.
        main.sendBroadcast(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION)
                .putExtra("message", "新品上架").putExtra("extras", "{\"_j_msgid\":2}"));
        // The receiver runs on the main looper, so idling it stores the second message.
        shadowOf(Looper.getMainLooper()).idle();
        app.pause().resume();

        View mine = tab(main, R.id.mine);
        // The unread second message turns on the dot on the Mine tab.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.img_dian).getVisibility());
        click(main, R.id.iv_mine_msg);
        // Main is paused and stopped as it would be while the inbox covers it.
        app.pause().stop();
        MessageListActivity inbox = Robolectric.buildActivity(MessageListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) inbox.findViewById(R.id.lv_msg_list);
        shadowOf(list).populateItems();
        // Both messages are listed, m1 first and the broadcast one second.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.iv_msg_unread).getVisibility());
        assertEquals("新品上架", text(list.getChildAt(1), R.id.tv_msg_content));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_msg_unread).getVisibility());

        list.performItemClick(list.getChildAt(1), 1, 0);
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, shadowOf(inbox).getNextStartedActivity()).setup().get();
        assertEquals("新品上架", text(detail.getWindow().getDecorView(), R.id.tv_msg_content));
        // Main rechecks on its way back; with nothing unread, the dot is hidden.
        app.restart().resume();
        assertEquals(View.GONE, mine.findViewById(R.id.img_dian).getVisibility());
    }

    @Test
    public void summaryArrivingAfterTheAppClosedIsDropped() {
        logIn(newUser());
        ActivityController<MainActivity> app = startApp(null);
        View mine = tab(app.get(), R.id.mine);
        // Waits for the first summary so that the refresh below is the only request left for it.
        waitFor(() -> mine.findViewById(R.id.login_sign).getVisibility() == View.GONE);
        MyApp.getInstance().getRequestQueue().cancelAll(request -> true); // the other tabs' loads are not waited for
        AtomicBoolean answered = new AtomicBoolean();
        MyApp.getInstance().getRequestQueue().<String>addRequestFinishedListener(
                request -> { if (!request.isCanceled() && request.getUrl().contains("memberInfo")) answered.set(true); });
        // The reply is held until the app has closed, as on a slow network.
        withRepliesHeld("index/memberinfo", () -> {
            NewsTabTest.pullDown(mine.findViewById(R.id.ptrScrollView_mine));
            // Main is destroyed while the refreshed summary is still held.
            app.pause().stop().destroy();
        });
        // The test ends only once that request has completed after the app closed.
        waitFor(answered::get);
    }
}
