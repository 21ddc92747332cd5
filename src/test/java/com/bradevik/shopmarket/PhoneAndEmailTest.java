/*
 * Changes the mobile number and the e-mail from AccountAndSecurityActivity. Each change is reached
 * through verified(), which clicks a row, builds VerifyActivity from the started intent, enters
 * the pay password and returns the intent that the check starts next. The account activity's
 * controller is kept so it can be paused and resumed at the end, making the screen reload its rows
 * with the values the server now holds.
 */
package com.bradevik.shopmarket;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.AccountAndSecurityActivity;
import com.bradevik.shopmarket.activity.UpdateEmailActivity;
import com.bradevik.shopmarket.activity.UpdateMobilePhoneActivity;
import com.bradevik.shopmarket.activity.VerifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** From account and security, the pay password is checked, then the phone or the e-mail changed. */
public class PhoneAndEmailTest extends ShopTestCase {

    /** Opens the row's screen through the pay-password check. */
    private static Intent verified(AccountAndSecurityActivity account, int row, String payPassword) {
        click(account, row);
        Intent check = shadowOf(account).getNextStartedActivity();
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, check).setup().get();
        type(verify, R.id.edit_pay_psw, payPassword);
        click(verify, R.id.btn_next);
        // peekNextStartedActivity waits without taking the intent. getNextStartedActivity then
        // removes it, so a later call sees only newer intents.
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        return shadowOf(verify).getNextStartedActivity();
    }

    @Test
    public void phoneAndEmailAreChangedAfterThePayPasswordCheck() {
        User user = newUser();
        user.password_pay = "123456";
        logIn(user);
        ActivityController<AccountAndSecurityActivity> controller = Robolectric.buildActivity(AccountAndSecurityActivity.class).setup();
        AccountAndSecurityActivity account = controller.get();
        TextView mobile = (TextView) account.findViewById(R.id.tv_mobile);
        // The mobile row has loaded once it shows the user's current number.
        waitFor(() -> mobile.getText().toString().equals(user.mobile));

        Intent next = verified(account, R.id.line_mobile, "123456");
        UpdateMobilePhoneActivity phone = Robolectric.buildActivity(UpdateMobilePhoneActivity.class, next).setup().get();
        String newMobile = newMobile();
        type(phone, R.id.edit_phone, newMobile);
        click(phone, R.id.btn_get_check_code);
        // The captcha dialog is confirmed without typing anything; only the SMS code is checked
        // afterwards.
        Dialog captcha = ShadowDialog.getLatestDialog();
        captcha.findViewById(R.id.tv_confirm).performClick();
        type(phone, R.id.edit_code_num, sentSmsCode(newMobile));
        click(phone, R.id.update_phone_sub);
        waitFor(phone::isFinishing);
        assertEquals(newMobile, user.mobile);

        next = verified(account, R.id.line_email, "123456");
        UpdateEmailActivity email = Robolectric.buildActivity(UpdateEmailActivity.class, next).setup().get();
        type(email, R.id.binding_email, "buyer");
        ((Spinner) email.findViewById(R.id.spinner_email)).setSelection(2);
        // Idling lets the spinner's selection listener run before the form is submitted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(email, R.id.update_email_sub);
        waitFor(email::isFinishing);
        assertEquals("buyer@gmail.com", user.email);

        // Pause and resume make the account screen reload its rows, so both new values appear
        // without rebuilding it.
        controller.pause().resume();
        TextView shown = (TextView) account.findViewById(R.id.tv_email);
        waitFor(() -> shown.getText().toString().equals("buyer@gmail.com") && mobile.getText().toString().equals(newMobile));
    }
}
