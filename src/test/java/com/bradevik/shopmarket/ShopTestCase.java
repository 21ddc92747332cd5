package com.bradevik.shopmarket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.android.volley.RequestQueue;
import com.bradevik.shopmarket.activity.MainActivity;
import com.bradevik.shopmarket.activity.YunTTLoginActivity;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.utils.DeviceUuidFactory;
import com.bradevik.shopmarket.view.BottomMenu;
import com.bradevik.shopmarket.view.GridPasswordView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopRoutes;
import shopserver.ShopServer;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in shop server and gives the tests a few ways to act on screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {
    protected static ShopServer server;

    @BeforeClass
    public static void startServer() {
        server = ShopServer.get();
    }

    /** Drops the replies still on their way when a test ends, so that none lands in the next test's screens. */
    @After
    public void dropPendingReplies() {
        RequestQueue queue = MyApp.getInstance().getRequestQueue();
        queue.cancelAll(request -> true);
        queue.stop();
    }

    /** A session key, SMS code or pay password goes over https only. */
    @After
    public void noSecretsInCleartext() {
        List<String> paths = new ArrayList<>(server.store.cleartextSecrets);
        server.store.cleartextSecrets.clear();
        assertEquals("sent over plain http", new ArrayList<String>(), paths);
    }

    /** Runs the main looper until the condition holds: replies arrive from Volley's threads. */
    protected static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out; latest toast: " + ShadowToast.getTextOfLatestToast());
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A mobile number no other test uses. */
    protected static String newMobile() {
        return String.format("139%08d", server.store.nextId());
    }

    /** An account stored on the server as registration stores it (RegisterTest drives that screen). */
    protected static User newUser() {
        return server.store.addUser("86", newMobile(), "secret1");
    }

    /** Whose cart rows the server keeps: a member's, or this device's when user is null (a guest). */
    private static String cartOwner(User user) {
        return user != null ? "user:" + user.member_id
                : "device:" + new DeviceUuidFactory(RuntimeEnvironment.getApplication()).getDeviceUuid();
    }

    /** The server's cart rows of a member, or of this device when user is null. */
    protected static List<ShopRoutes.CartRow> cart(User user) {
        List<ShopRoutes.CartRow> rows = new ArrayList<>();
        for (ShopRoutes.CartRow r : server.shop.cartRows) if (r.owner.equals(cartOwner(user))) rows.add(r);
        return rows;
    }

    /** A cart row stored as adding to the cart stores it (GoodsDetailTest adds through the screens); user null: this device's. */
    protected static ShopRoutes.CartRow putInCart(User user, String goodsId, String mark, int pieces) {
        ShopRoutes.CartRow row = new ShopRoutes.CartRow();
        row.id = server.store.nextId();
        row.owner = cartOwner(user);
        row.goods_id = goodsId;
        row.goods_mark = mark;
        row.goods_num = pieces;
        server.shop.cartRows.add(row);
        return row;
    }

    /** Waits until the screen tells that an SMS code was sent, and gives back the code (the stand-in SMS gateway keeps it). */
    protected static String sentSmsCode(String mobile) {
        waitForToast("验证码已发送");
        return server.store.smsCodes.get(mobile);
    }

    /** Logs in through the login screen, as a user does; gives back the finished screen. */
    protected static YunTTLoginActivity logIn(User user) {
        YunTTLoginActivity screen = Robolectric.buildActivity(YunTTLoginActivity.class).setup().get();
        type(screen, R.id.edit_phone, user.mobile);
        type(screen, R.id.edit_password, user.password);
        click(screen, R.id.btn_login);
        waitFor(screen::isFinishing);
        return screen;
    }

    /** Runs the steps while the server holds this route's replies, then lets them go. */
    protected static void withRepliesHeld(String path, Runnable steps) {
        CountDownLatch slow = new CountDownLatch(1);
        ShopServer.Route route = server.route(path);
        server.route(path, req -> {
            slow.await(10, TimeUnit.SECONDS);
            return route.handle(req);
        });
        try {
            steps.run();
        } finally {
            slow.countDown();
            server.route(path, route);
        }
    }

    /** Whether the app has sent a broadcast with this action during the test. */
    protected static boolean broadcastSent(String action) {
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(sent.getAction())) return true;
        }
        return false;
    }

    /** Starts the app as its launcher does (the launch intent may carry a pushed message). */
    protected static ActivityController<MainActivity> startApp(Intent launch) {
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    /** Taps a bottom tab of the start screen and gives back the view of the tab's page. */
    protected static View tab(MainActivity main, int id) {
        BottomMenu menu = (BottomMenu) main.findViewById(id);
        menu.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return menu.getFragment().getView();
    }

    /** The view of the fragment of this kind that the manager holds (a page of a screen's tabs). */
    protected static View viewOf(FragmentManager fragments, Class<? extends Fragment> kind) {
        for (Fragment f : fragments.getFragments()) {
            if (kind.isInstance(f) && f.getView() != null) return f.getView();
        }
        throw new AssertionError(kind.getSimpleName() + " is not shown");
    }

    /** The latest dialog on show that holds a view with this id (the start's update offer may come at any time). */
    protected static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        return null;
    }

    /** Scrolls a pull-to-refresh list to its end and pulls it up, as a finger does, to load the next page. */
    protected static void pullUpAtTheEnd(View pullToRefresh) {
        ScrollView scroll = (ScrollView) ((ViewGroup) pullToRefresh).getChildAt(1);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        drag(pullToRefresh, 1000, 900, 400, 100);
    }

    /** Drags a finger down the middle of the view through these heights: down at the first, up at the last. */
    protected static void drag(View view, int... ys) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, ys[i], 0));
        }
    }

    /** Types the six digits into the pay-password dialog on show and confirms them; gives back the dialog. */
    protected static Dialog enterPayPassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((GridPasswordView) dialog.findViewById(R.id.edit_pay_psd)).setPassword(password);
        dialog.findViewById(R.id.edit_sub).performClick();
        return dialog;
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }
}
