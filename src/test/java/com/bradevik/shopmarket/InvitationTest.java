package com.bradevik.shopmarket;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.InvitationActivity;
import com.bradevik.shopmarket.activity.QRCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import shopserver.User;

import static org.junit.Assert.assertEquals;

/** The invitation code to copy and share, and the member's QR code. */
public class InvitationTest extends ShopTestCase {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void invitationCodeIsShownAndCopied() {
        User user = newUser();
        logIn(user);
        InvitationActivity screen = Robolectric.buildActivity(InvitationActivity.class,
                new Intent().putExtra("username", user.username)).setup().get();
        assertEquals(user.username, text(screen, R.id.tv_invitation_code));
        click(screen, R.id.btn_copy);
        waitForToast("邀请码已复制");
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user.username, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void qrCodeShowsNameAndInvitationLink() {
        User user = newUser();
        logIn(user);
        QRCodeActivity screen = Robolectric.buildActivity(QRCodeActivity.class,
                new Intent().putExtra("name", (CharSequence) user.wx_nickname)).setup().get();
        assertEquals(user.wx_nickname, text(screen, R.id.tv_name));
        waitFor(() -> text(screen, R.id.tv_qrcode_link).endsWith("username=" + user.username));
    }
}
