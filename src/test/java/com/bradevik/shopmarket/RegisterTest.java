/*
 * Covers registration in UserRegisterActivity against the test server. askForCode fills in the
 * phone and password, opens the captcha dialog, reads a captcha text from the server store and
 * confirms it, so the server sends the SMS code kept in store.smsCodes. The tests then enter that
 * code or a different one and check whether store.userByMobile holds an account. The third test
 * checks that the register button follows the agreement check box.
 */
package com.bradevik.shopmarket;

import android.app.Dialog;
import android.content.Intent;

import com.bradevik.shopmarket.activity.UserRegisterActivity;
import com.bradevik.shopmarket.choosecountry.CountryActivity;
import com.bradevik.shopmarket.choosecountry.CountrySortModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new user registers: country, captcha, SMS code, and the server then holds the account. */
public class RegisterTest extends ShopTestCase {

    /** Fills the form, passes the captcha and asks for the SMS code. */
    private void askForCode(UserRegisterActivity screen, String mobile) {
        type(screen, R.id.register_cellphone, mobile);
        type(screen, R.id.register_passwordet, "secret1");
        click(screen, R.id.register_button_getcode_id);
        Dialog captcha = ShadowDialog.getLatestDialog();
        // Once the dialog shows its picture, the server's latest captcha is the one drawn on it.
        ImageView picture = (ImageView) captcha.findViewById(R.id.iv_code);
        waitFor(() -> picture.getDrawable() != null);
        String drawn = null;
        // drawn ends as the last value the captcha map yields in its iteration order, or null if
        // the map is empty.
        for (String text : server.store.captchas.values()) drawn = text;
        // The code field is inside the dialog, not the activity, so it is typed through the
        // dialog's decor view.
        type(captcha.getWindow().getDecorView(), R.id.et_code, drawn);
        captcha.findViewById(R.id.tv_confirm).performClick();
        // The dialog closing shows the captcha was accepted and the SMS code was requested.
        waitFor(() -> !captcha.isShowing());
    }

    @Test
    public void newUserRegistersWithCountryCaptchaAndSmsCode() {
        String mobile = newMobile();
        UserRegisterActivity screen = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();

        click(screen, R.id.rala_chose_country);
        ShadowActivity shadow = shadowOf(screen);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CountryActivity.class.getName(), pick.getComponent().getClassName());
        CountryActivity countries = Robolectric.buildActivity(CountryActivity.class, pick).setup().get();
        ListView list = (ListView) countries.findViewById(R.id.country_lv);
        int pakistan = 0;
        while (!((CountrySortModel) list.getItemAtPosition(pakistan)).countryName.equals("巴基斯坦")) pakistan++;
        list.performItemClick(null, pakistan, pakistan);
        // The country screen's result is delivered back to the form, which then shows the dialling
        // code.
        shadow.receiveResult(pick, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("+92", ((TextView) screen.findViewById(R.id.edt_chosed_country_num)).getText().toString());

        askForCode(screen, mobile);
        // The server recorded code "92" for the SMS to this number.
        assertEquals("92", server.store.smsCountries.get(mobile));
        type(screen, R.id.register_accountnameet, server.store.smsCodes.get(mobile));
        click(screen, R.id.register_buttonaccount);
        waitFor(screen::isFinishing);

        assertNotNull(server.store.userByMobile(mobile));
        assertEquals("92", server.store.userByMobile(mobile).country_code);
    }

    @Test
    public void wrongSmsCodeStoresNoUser() {
        String mobile = newMobile();
        UserRegisterActivity screen = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        askForCode(screen, mobile);
        String sent = server.store.smsCodes.get(mobile);
        // The typed code always differs from the sent one: "000000", unless that was the code
        // sent, in which case "111111".
        type(screen, R.id.register_accountnameet, sent.equals("000000") ? "111111" : "000000");
        click(screen, R.id.register_buttonaccount);
        waitForToast("短信验证码错误");

        assertFalse(screen.isFinishing());
        // A wrong code refuses registration, so the server has no user for the number.
        assertNull(server.store.userByMobile(mobile));
    }

    @Test
    public void registerWaitsForTheTickedAgreement() {
        UserRegisterActivity screen = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        // Keys add to the text in place, which is what the screen's text watchers look at.
        ((TextView) screen.findViewById(R.id.register_cellphone)).append(newMobile());
        ((TextView) screen.findViewById(R.id.register_passwordet)).append("secret1");
        ((TextView) screen.findViewById(R.id.register_accountnameet)).append("123456");
        View register = screen.findViewById(R.id.register_buttonaccount);
        // With all three fields filled, the button is enabled before any click on the check box,
        // so the agreement starts ticked. Each click on check_register then switches the button
        // off or on.
        assertTrue(register.isEnabled());
        click(screen, R.id.check_register);
        assertFalse(register.isEnabled());
        click(screen, R.id.check_register);
        assertTrue(register.isEnabled());
    }
}
