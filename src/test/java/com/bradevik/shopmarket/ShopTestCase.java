package com.bradevik.shopmarket;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import com.bradevik.shopmarket.activity.YunTTLoginActivity;

import org.robolectric.Robolectric;

import shopserver.ShopServer;
import shopserver.User;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in shop server and gives the tests a few ways to act on screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {
    protected static ShopServer server;

    @BeforeClass
    public static void startServer() {
        server = ShopServer.get();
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

    /** Logs in through the login screen, as a user does. */
    protected static void logIn(User user) {
        YunTTLoginActivity screen = Robolectric.buildActivity(YunTTLoginActivity.class).setup().get();
        type(screen, R.id.edit_phone, user.mobile);
        type(screen, R.id.edit_password, user.password);
        click(screen, R.id.btn_login);
        waitFor(screen::isFinishing);
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }
}
