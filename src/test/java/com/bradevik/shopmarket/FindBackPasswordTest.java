/*
 * Runs the logged-out password reset: phone number, a code request, a code check, then the reset
 * screen built from the intent the check started. The new password is read back from the server's
 * User object.
 */
package com.bradevik.shopmarket;

import android.content.Intent;

import com.bradevik.shopmarket.activity.FindBackPWD;
import com.bradevik.shopmarket.activity.UpdateOriginalPWDActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A logged-out user who forgot the login password sets a new one after an SMS check. */
public class FindBackPasswordTest extends ShopTestCase {

    @Test
    public void smsCodeLetsANewLoginPasswordBeSet() {
        User user = newUser();
        FindBackPWD screen = Robolectric.buildActivity(FindBackPWD.class).setup().get();
        type(screen, R.id.ed_binding_phone, user.mobile);
        click(screen, R.id.next_sub);
        // Next is refused while the code field is empty.
        waitForToast("请输入短信验证码");
        click(screen, R.id.get_code);
        // Reads the code the server sent to that number.
        String code = sentSmsCode(user.mobile);

        // Picks a code that is sure to be wrong: "111111" if the real one is "000000", otherwise
        // "000000".
        type(screen, R.id.ed_phone_code, code.equals("000000") ? "111111" : "000000");
        click(screen, R.id.next_sub);
        waitForToast("短信验证码错误");
        assertFalse(screen.isFinishing());

        type(screen, R.id.ed_phone_code, code);
        click(screen, R.id.next_sub);
        waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(UpdateOriginalPWDActivity.class.getName(), next.getComponent().getClassName());

        // Built from the started intent so the reset screen gets whatever extras FindBackPWD
        // passed.
        UpdateOriginalPWDActivity reset = Robolectric.buildActivity(UpdateOriginalPWDActivity.class, next).setup().get();
        type(reset, R.id.ed_new_pwd, "newpass2");
        type(reset, R.id.ed_confirm_pwd, "newpass2");
        click(reset, R.id.update_pwd_sub);
        waitFor(reset::isFinishing);
        assertEquals("newpass2", user.password);
    }
}
