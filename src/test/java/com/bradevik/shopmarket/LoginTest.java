/*
 * Logs in through the login and binding screens against the shop server, then checks the stored
 * key, the result code and the login and logout broadcasts. weChatSignIn taps the third-party icon
 * and returns the binding screen it started, and bind then builds that screen and submits the
 * account. The login screen never receives the binding result on its own, so a test hands it over.
 * An empty key is what these tests read as logged out.
 */
package com.bradevik.shopmarket;

import android.content.Intent;

import com.bradevik.shopmarket.activity.SettingActivity;
import com.bradevik.shopmarket.activity.YunTTBindActivity;
import com.bradevik.shopmarket.activity.YunTTLoginActivity;
import com.bradevik.shopmarket.app.MyApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import shopserver.AccountRoutes;
import shopserver.Reply;
import shopserver.ShopServer;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in with the mobile and password or a third-party sign-in, and logging out. */
public class LoginTest extends ShopTestCase {

    private static String key() {
        // Reads the key the app keeps in its shared preferences; an empty string means nobody is
        // logged in.
        return MyApp.getInstance().getSharePreferenceUtil().getKey();
    }

    @Test
    public void logsInAndOut() {
        User user = newUser();
        YunTTLoginActivity screen = logIn(user);
        // logIn returns the login screen after it has answered; 20001 is the same result code the
        // third-party path expects below.
        assertEquals(20001, shadowOf(screen).getResultCode());
        assertEquals(user.key, key());
        assertTrue(broadcastSent("login"));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.btn_logout);
        assertTrue(settings.isFinishing());
        // Logging out clears the stored key, finishes the settings screen and sends the logout
        // broadcast.
        assertEquals("", key());
        assertTrue(broadcastSent("logout"));
    }

    @Test
    public void wrongPasswordOrEmptyFieldLogsNobodyIn() {
        User user = newUser();
        YunTTLoginActivity screen = Robolectric.buildActivity(YunTTLoginActivity.class).setup().get();
        type(screen, R.id.edit_phone, user.mobile);
        click(screen, R.id.btn_login);
        // With only the mobile typed, login is refused with a toast before the password is
        // checked.
        waitForToast("请输入密码");
        type(screen, R.id.edit_password, "wrong1");
        click(screen, R.id.btn_login);
        waitForToast("手机号码或密码错误");
        // Neither refusal finishes the screen or stores a key.
        assertFalse(screen.isFinishing());
        assertEquals("", key());
    }

    /** Signs in with WeChat on the login screen; gives back the start of the binding screen it opens. */
    private static ShadowActivity.IntentForResult weChatSignIn(YunTTLoginActivity screen) {
        click(screen, R.id.iv_login_wechat);
        ShadowActivity shadow = shadowOf(screen);
        // The binding screen is started for a result only after the sign-in answers, so this waits
        // for it to appear.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult bind = shadow.getNextStartedActivityForResult();
        assertEquals(YunTTBindActivity.class.getName(), bind.intent.getComponent().getClassName());
        // The bind intent carries the sign-in type and the uid that the binding is later stored
        // under.
        assertEquals("wechat", bind.intent.getStringExtra("type"));
        return bind;
    }

    /** Types the account into the binding screen and taps bind. */
    private static YunTTBindActivity bind(Intent intent, User user) {
        YunTTBindActivity binding = Robolectric.buildActivity(YunTTBindActivity.class, intent).setup().get();
        type(binding, R.id.edit_username, user.mobile);
        type(binding, R.id.edit_userpwd, user.password);
        click(binding, R.id.btn_binding);
        return binding;
    }

    @Test
    public void weChatSignInIsBoundToAnAccount() {
        User user = newUser();
        YunTTLoginActivity screen = Robolectric.buildActivity(YunTTLoginActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult bind = weChatSignIn(screen);
        YunTTBindActivity binding = bind(bind.intent, user);
        waitFor(binding::isFinishing);
        // Robolectric does not pass results between activities built separately, so the binding
        // result is handed to the login screen here, and the login screen then finishes with the
        // login result.
        shadow.receiveResult(bind.intent, shadowOf(binding).getResultCode(), shadowOf(binding).getResultIntent());

        assertTrue(screen.isFinishing());
        assertEquals(20001, shadow.getResultCode());
        assertEquals(user.key, key());
        // The server keys each binding by type and uid, here "wechat:" plus the uid from the bind
        // intent.
        AccountRoutes.Binding stored = server.account.bindings.get("wechat:" + bind.intent.getStringExtra("uid"));
        assertEquals(user.member_id, stored.member_id);
    }

    @Test
    public void failedBindIsTold() {
        User user = newUser();
        YunTTLoginActivity screen = Robolectric.buildActivity(YunTTLoginActivity.class).setup().get();
        ShadowActivity.IntentForResult sign = weChatSignIn(screen);
        ShopServer.Route bindAccount = server.route("interface/bindaccount");
        // Every bind call fails with 500 until the finally puts the saved route back.
        server.route("interface/bindaccount", req -> Reply.status(500, "text/plain", "Internal Server Error"));
        try {
            YunTTBindActivity binding = bind(sign.intent, user);
            // A failed bind shows the network-error toast and leaves the binding screen open.
            waitForToast("网络连接失败，请检查网络");
            assertFalse(binding.isFinishing());
        } finally {
            server.route("interface/bindaccount", bindAccount);
        }
    }
}
