package com.bradevik.shopmarket;

import com.bradevik.shopmarket.activity.UpdateUserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The profile form (reached on code 101 replies): nickname, WeChat id, mobile with SMS, pay password. */
public class ProfileTest extends ShopTestCase {

    @Test
    public void profileIsCompleted() {
        User user = newUser();
        logIn(user);
        UpdateUserInfoActivity screen = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
        click(screen, R.id.btn_save_userinfo);
        waitForToast("请输入昵称");

        type(screen, R.id.edit_name, "小明");
        type(screen, R.id.edit_wechat_num, "xiaoming88");
        type(screen, R.id.edit_phone, user.mobile);
        type(screen, R.id.edit_pay_psw, "123456");
        click(screen, R.id.btn_get_check_code);
        type(screen, R.id.edit_msg_code, sentSmsCode(user.mobile));
        click(screen, R.id.btn_save_userinfo);
        waitFor(screen::isFinishing);

        assertEquals(30001, shadowOf(screen).getResultCode());
        assertEquals("小明", user.wx_nickname);
        assertEquals("xiaoming88", user.wx_username);
        assertEquals("123456", user.password_pay);
        assertFalse(user.username.isEmpty());
    }
}
