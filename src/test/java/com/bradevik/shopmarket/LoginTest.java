package com.bradevik.shopmarket;

import com.bradevik.shopmarket.activity.SettingActivity;
import com.bradevik.shopmarket.activity.YunTTBindActivity;
import com.bradevik.shopmarket.activity.YunTTLoginActivity;
import com.bradevik.shopmarket.app.MyApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import shopserver.AccountRoutes;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in with the mobile and password or a third-party sign-in, and logging out. */
public class LoginTest extends ShopTestCase {

    private static String key() {
        return MyApp.getInstance().getSharePreferenceUtil().getKey();
    }

    @Test
    public void logsInAndOut() {
        User user = newUser();
        YunTTLoginActivity screen = logIn(user);
        assertEquals(20001, shadowOf(screen).getResultCode());
        assertEquals(user.key, key());
        assertTrue(broadcastSent("login"));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.btn_logout);
        assertTrue(settings.isFinishing());
        assertEquals("", key());
        assertTrue(broadcastSent("logout"));
    }

    @Test
    public void wrongPasswordOrEmptyFieldLogsNobodyIn() {
        User user = newUser();
        YunTTLoginActivity screen = Robolectric.buildActivity(YunTTLoginActivity.class).setup().get();
        type(screen, R.id.edit_phone, user.mobile);
        click(screen, R.id.btn_login);
        waitForToast("请输入密码");
        type(screen, R.id.edit_password, "wrong1");
        click(screen, R.id.btn_login);
        waitForToast("手机号码或密码错误");
        assertFalse(screen.isFinishing());
        assertEquals("", key());
    }

    @Test
    public void weChatSignInIsBoundToAnAccount() {
        User user = newUser();
        YunTTLoginActivity screen = Robolectric.buildActivity(YunTTLoginActivity.class).setup().get();
        click(screen, R.id.iv_login_wechat);
        ShadowActivity shadow = shadowOf(screen);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult bind = shadow.getNextStartedActivityForResult();
        assertEquals(YunTTBindActivity.class.getName(), bind.intent.getComponent().getClassName());
        assertEquals("wechat", bind.intent.getStringExtra("type"));

        YunTTBindActivity binding = Robolectric.buildActivity(YunTTBindActivity.class, bind.intent).setup().get();
        type(binding, R.id.edit_username, user.mobile);
        type(binding, R.id.edit_userpwd, user.password);
        click(binding, R.id.btn_binding);
        waitFor(binding::isFinishing);
        shadow.receiveResult(bind.intent, shadowOf(binding).getResultCode(), shadowOf(binding).getResultIntent());

        assertTrue(screen.isFinishing());
        assertEquals(20001, shadow.getResultCode());
        assertEquals(user.key, key());
        AccountRoutes.Binding stored = server.account.bindings.get("wechat:" + bind.intent.getStringExtra("uid"));
        assertEquals(user.member_id, stored.member_id);
    }
}
