/*
 * Starts each screen with the extras its callers would pass. The invitation screen shows and
 * copies the username, and the QR screen shows the nickname and builds a link ending in the
 * username. The More menu shows the ID and balance and forwards them, with the name, to the
 * wallet, QR code and invitation screens.
 */
package com.bradevik.shopmarket;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.bradevik.shopmarket.activity.InvitationActivity;
import com.bradevik.shopmarket.activity.MoreActivity;
import com.bradevik.shopmarket.activity.MyWalletActivity;
import com.bradevik.shopmarket.activity.QRCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The invitation code to copy and share, the member's QR code, and the More menu that leads to them. */
public class InvitationTest extends ShopTestCase {

    @Test
    public void invitationCodeIsShownAndCopied() {
        User user = newUser();
        logIn(user);
        InvitationActivity screen = Robolectric.buildActivity(InvitationActivity.class,
                new Intent().putExtra("username", user.username)).setup().get();
        // The shown code is the username passed in the extra.
        assertEquals(user.username, text(screen, R.id.tv_invitation_code));
        click(screen, R.id.btn_copy);
        waitForToast("邀请码已复制");
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's primary clip holds the username as its first item.
        assertEquals(user.username, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void qrCodeShowsNameAndInvitationLink() {
        User user = newUser();
        logIn(user);
        QRCodeActivity screen = Robolectric.buildActivity(QRCodeActivity.class,
                new Intent().putExtra("name", (CharSequence) user.wx_nickname)).setup().get();
        assertEquals(user.wx_nickname, text(screen, R.id.tv_name));
        // The link appears later than the name, so the test waits for it; only its ending is
        // fixed.
        waitFor(() -> text(screen, R.id.tv_qrcode_link).endsWith("username=" + user.username));
    }

    @Test
    public void moreForwardsToWalletQRCodeAndInvitation() {
        Intent extras = new Intent().putExtra("username", "1234").putExtra("name", (CharSequence) "小明")
                .putExtra("image", "http://shop.example/Uploads/avatar/1.png").putExtra("user_money", "8.50");
        MoreActivity screen = Robolectric.buildActivity(MoreActivity.class, extras).setup().get();
        // The ID line puts the prefix "ID：", with a full-width colon, before the username.
        assertEquals("ID：1234", text(screen, R.id.tv_username));
        assertEquals("8.50", text(screen, R.id.tv_user_money));

        click(screen, R.id.line_my_wallet);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyWalletActivity.class.getName(), next.getComponent().getClassName());
        // The wallet receives the same balance the More screen showed.
        assertEquals("8.50", next.getStringExtra("user_money"));
        click(screen, R.id.line_ew_code);
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), next.getComponent().getClassName());
        // The QR screen receives the name as the CharSequence extra it reads.
        assertEquals("小明", next.getCharSequenceExtra("name").toString());
        click(screen, R.id.line_recommend_code);
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(InvitationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1234", next.getStringExtra("username"));
    }
}
