/*
 * Fills the profile form, UpdateUserInfoActivity, against the test server. pickCountry opens
 * CountryActivity, started for a result, picks a row and hands its result back to the form with
 * receiveResult. The first test checks the empty-name refusal, the country code sent with the SMS,
 * and the saved fields. The second replaces the my_center route with an HTML page. It waits on the
 * request queue's finished listener, because neither a finish nor a toast marks the end of that
 * reply.
 */
package com.bradevik.shopmarket;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.bradevik.shopmarket.activity.UpdateUserInfoActivity;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.choosecountry.CountryActivity;
import com.bradevik.shopmarket.choosecountry.CountrySortModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import shopserver.Reply;
import shopserver.ShopServer;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The profile form (reached on code 101 replies): nickname, WeChat id, mobile with SMS, pay password. */
public class ProfileTest extends ShopTestCase {

    /** Opens the country list from the form and picks the country by its name. */
    private static void pickCountry(UpdateUserInfoActivity screen, String name) {
        click(screen, R.id.pl_choseCountry);
        ShadowActivity shadow = shadowOf(screen);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        CountryActivity countries = Robolectric.buildActivity(CountryActivity.class, pick).setup().get();
        ListView list = (ListView) countries.findViewById(R.id.country_lv);
        int row = 0;
        while (!((CountrySortModel) list.getItemAtPosition(row)).countryName.equals(name)) row++;
        // A null view is passed because only the position and id are used to pick the row.
        list.performItemClick(null, row, row);
        // The country screen's result code and intent are delivered back to the form, which fills
        // in the chosen country.
        shadow.receiveResult(pick, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
    }

    @Test
    public void profileIsCompleted() {
        User user = newUser();
        logIn(user);
        UpdateUserInfoActivity screen = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
        // The empty form is refused with the nickname prompt first.
        click(screen, R.id.btn_save_userinfo);
        waitForToast("请输入昵称");

        type(screen, R.id.edit_name, "小明");
        type(screen, R.id.edit_wechat_num, "xiaoming88");
        pickCountry(screen, "巴基斯坦");
        type(screen, R.id.edit_phone, user.mobile);
        type(screen, R.id.edit_pay_psw, "123456");
        click(screen, R.id.btn_get_check_code);
        type(screen, R.id.edit_msg_code, sentSmsCode(user.mobile));
        // The SMS was sent with code "92", from the country picked above.
        assertEquals("92", server.store.smsCountries.get(user.mobile));
        click(screen, R.id.btn_save_userinfo);
        waitFor(screen::isFinishing);

        // A finished save returns result code 30001 to the caller.
        assertEquals(30001, shadowOf(screen).getResultCode());
        assertEquals("小明", user.wx_nickname);
        assertEquals("xiaoming88", user.wx_username);
        assertEquals("123456", user.password_pay);
        assertEquals("92", user.country_code);
        // The username is filled in by the server on save.
        assertFalse(user.username.isEmpty());
    }

    @Test
    public void saveAnsweredWithAPageThatIsNotJsonKeepsTheForm() {
        logIn(newUser());
        UpdateUserInfoActivity screen = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
        type(screen, R.id.edit_name, "小明");
        type(screen, R.id.edit_wechat_num, "xiaoming88");
        type(screen, R.id.edit_phone, newMobile());
        type(screen, R.id.edit_pay_psw, "123456");
        type(screen, R.id.edit_msg_code, "123456");
        ShopServer.Route save = server.route("index/my_center");
        server.route("index/my_center", req -> Reply.html("<html><body>502 Bad Gateway</body></html>"));
        try {
            AtomicBoolean answered = new AtomicBoolean();
            // The listener is added before the click, so the finished my_center request is always
            // seen.
            MyApp.getInstance().getRequestQueue().addRequestFinishedListener(request -> {
                if (request.getUrl().contains("my_center")) answered.set(true);
            });
            click(screen, R.id.btn_save_userinfo);
            waitFor(answered::get);
        } finally {
            server.route("index/my_center", save);
        }
        assertFalse(screen.isFinishing());
        // A reply that is not JSON leaves the form open and the "update" preference false.
        assertFalse(screen.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("update", false));
    }
}
