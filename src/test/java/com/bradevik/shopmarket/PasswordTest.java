/*
 * Exercises the password screens against the test server. Each test starts with a fresh user from
 * newUser, logged in, and checks that User object's fields, which the server's routes change. A
 * wrong input is checked by its toast before the right one is entered on the same screen, so one
 * screen instance covers both the rejected and the accepted submit. Recovery follows started
 * intents from VerifyActivity to FindBackPayPwdActivity to UpdateOriginalPayPwdActivity, building
 * each activity from the intent the previous one started. The last test replaces the ispwd route
 * with a 500 reply and restores it in finally.
 */
package com.bradevik.shopmarket;

import android.content.Intent;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.AccountAndSecurityActivity;
import com.bradevik.shopmarket.activity.FindBackPayPwdActivity;
import com.bradevik.shopmarket.activity.UpdateOriginalPayPwdActivity;
import com.bradevik.shopmarket.activity.UpdatePWDActivity;
import com.bradevik.shopmarket.activity.UpdatePayPwdActivity;
import com.bradevik.shopmarket.activity.VerifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import shopserver.Reply;
import shopserver.ShopServer;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Changing the login password, and setting, changing and recovering the pay password. */
public class PasswordTest extends ShopTestCase {

    @Test
    public void loginPasswordIsChangedWithTheOldOne() {
        User user = newUser();
        logIn(user);
        UpdatePWDActivity screen = Robolectric.buildActivity(UpdatePWDActivity.class).setup().get();
        type(screen, R.id.ed_original_pwd, "wrong1");
        type(screen, R.id.ed_new_pwd, "changed1");
        type(screen, R.id.ed_confirm_pwd, "changed1");
        click(screen, R.id.update_pwd_sub);
        // A wrong original password is rejected by toast and the screen stays open. The accepted
        // original below, "secret1", is the new user's login password.
        waitForToast("原登录密码错误");
        // Only the original field is typed again; the new and confirm fields still hold
        // "changed1".
        type(screen, R.id.ed_original_pwd, "secret1");
        click(screen, R.id.update_pwd_sub);
        // The screen finishing marks success, and the server's User then holds the new login
        // password.
        waitFor(screen::isFinishing);
        assertEquals("changed1", user.password);
    }

    @Test
    public void payPasswordIsSetThenChanged() {
        User user = newUser();
        logIn(user);
        AccountAndSecurityActivity account = Robolectric.buildActivity(AccountAndSecurityActivity.class).setup().get();
        TextView payRow = (TextView) account.findViewById(R.id.tv_pay_pwd);
        // A fresh user has no pay password, shown as 未设置. The row then leads to the set screen,
        // UpdateOriginalPayPwdActivity, as the intent check confirms.
        waitFor(() -> payRow.getText().toString().equals("未设置"));
        click(account, R.id.line_pay_pwd);
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(UpdateOriginalPayPwdActivity.class.getName(), next.getComponent().getClassName());
        UpdateOriginalPayPwdActivity set = Robolectric.buildActivity(UpdateOriginalPayPwdActivity.class, next).setup().get();
        type(set, R.id.ed_new_pwd, "123456");
        type(set, R.id.ed_confirm_pwd, "123456");
        click(set, R.id.update_pwd_sub);
        waitFor(set::isFinishing);
        assertEquals("123456", user.password_pay);

        // Now that a pay password exists, the change screen asks for the original one.
        UpdatePayPwdActivity change = Robolectric.buildActivity(UpdatePayPwdActivity.class).setup().get();
        type(change, R.id.ed_original_pwd, "123456");
        type(change, R.id.ed_new_pwd, "654321");
        // The confirmation differs from the new password in its last digit, so the mismatch toast
        // appears and the screen stays open for the retry.
        type(change, R.id.ed_confirm_pwd, "654320");
        click(change, R.id.update_pwd_sub);
        waitForToast("两次输入的密码不一致");
        type(change, R.id.ed_confirm_pwd, "654321");
        click(change, R.id.update_pwd_sub);
        waitFor(change::isFinishing);
        assertEquals("654321", user.password_pay);
    }

    @Test
    public void payPasswordIsCheckedAndRecoveredBySms() {
        User user = newUser();
        user.password_pay = "123456";
        logIn(user);
        // The "type" extra set to "pay_psd" puts VerifyActivity into pay-password checking.
        Intent verifyIntent = new Intent().putExtra("type", "pay_psd");
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, verifyIntent).setup().get();
        type(verify, R.id.edit_pay_psw, "000000");
        click(verify, R.id.btn_next);
        waitForToast("支付密码错误");
        click(verify, R.id.to_forget_pwd);
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(FindBackPayPwdActivity.class.getName(), next.getComponent().getClassName());

        FindBackPayPwdActivity find = Robolectric.buildActivity(FindBackPayPwdActivity.class, next).setup().get();
        type(find, R.id.ed_binding_phone, user.mobile);
        click(find, R.id.get_code);
        // sentSmsCode reads the code the server sent to that number, so the SMS step passes.
        type(find, R.id.ed_phone_code, sentSmsCode(user.mobile));
        click(find, R.id.next_sub);
        waitFor(find::isFinishing);
        // After the SMS step, the set screen opens without asking for the old pay password.
        next = shadowOf(find).getNextStartedActivity();
        UpdateOriginalPayPwdActivity set = Robolectric.buildActivity(UpdateOriginalPayPwdActivity.class, next).setup().get();
        type(set, R.id.ed_new_pwd, "112233");
        type(set, R.id.ed_confirm_pwd, "112233");
        click(set, R.id.update_pwd_sub);
        waitFor(set::isFinishing);
        assertEquals("112233", user.password_pay);
    }

    @Test
    public void aFailedPayPasswordCheckIsTold() {
        User user = newUser();
        user.password_pay = "123456";
        logIn(user);
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, new Intent().putExtra("type", "pay_psd")).setup().get();
        ShopServer.Route check = server.route("index/ispwd");
        // A 500 status with a plain-text body has to end in the app's network-failure toast.
        server.route("index/ispwd", req -> Reply.status(500, "text/plain", "busy"));
        try {
            type(verify, R.id.edit_pay_psw, "123456");
            click(verify, R.id.btn_next);
            waitForToast("网络连接失败，请检查网络");
        } finally {
            // The saved route is restored even if the toast never appears, so other tests keep the
            // working check.
            server.route("index/ispwd", check);
        }
    }
}
