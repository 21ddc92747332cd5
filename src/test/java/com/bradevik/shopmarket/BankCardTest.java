/*
 * Exercises the quick-pay card screens against the test server. A helper logs in the member who
 * owns the seed's cards and resets that member's pay password. It opens the card list and then the
 * first card's page, checking that the page's bank name matches the server's card with the passed
 * bindid. The tests then unbind with the right password, fail with a wrong one, and submit twice
 * while counting unbind calls. The list controller is kept in a field so that a test can resume
 * the list after the page closes.
 */
package com.bradevik.shopmarket;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.BankCardActivity;
import com.bradevik.shopmarket.activity.CancelBankBind;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import shopserver.ShopServer;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quick-pay cards: the list, one card's page, unbinding it with the pay password. */
public class BankCardTest extends ShopTestCase {
    /** The member that the seed's bank_cards belong to. */
    private static final String CARD_HOLDER = "13700000001";

    /**
     * This is set by openFirstCard and is resumed after an unbind to check that the list loads one
     * card fewer.
     */
    private ActivityController<BankCardActivity> cards;

    /** Logs the seed card holder in, opens the card list and then the first card's page. */
    private CancelBankBind openFirstCard() {
        User holder = server.store.userByMobile(CARD_HOLDER);
        // The holder is reused if an earlier test created it, because the server keeps its users
        // between tests.
        if (holder == null) holder = server.store.addUser("86", CARD_HOLDER, "secret1");
        // The pay password is reset on each call, so entering "135790" always matches, whatever an
        // earlier test set.
        holder.password_pay = "135790";
        logIn(holder);
        cards = Robolectric.buildActivity(BankCardActivity.class).setup();
        RecyclerView list = (RecyclerView) cards.get().findViewById(R.id.rv_bank_card);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(cards.get()).getNextStartedActivity();
        // A default of -1 would show that the extra was missing. The first row must pass position
        // 0.
        assertEquals(0, open.getIntExtra("pos", -1));
        CancelBankBind card = Robolectric.buildActivity(CancelBankBind.class, open).setup().get();
        TextView name = (TextView) card.findViewById(R.id.tv_bank);
        waitFor(() -> name.getText().length() > 0);
        // The bank name on the page must equal the card_name of the server's card with the passed
        // bindid.
        assertEquals(name.getText().toString(), card(open.getStringExtra("bindid")).get("card_name").getAsString());
        return card;
    }

    private static JsonObject card(String bindid) {
        // This is a linear search through the server's card list. It returns null when no card has
        // the bindid, which the tests use to check removal.
        for (JsonObject c : server.money.bankCards) if (c.get("bindid").getAsString().equals(bindid)) return c;
        return null;
    }

    @Test
    public void unbindsACardWithThePayPassword() {
        CancelBankBind card = openFirstCard();
        String bindid = card.getIntent().getStringExtra("bindid");
        RecyclerView list = (RecyclerView) cards.get().findViewById(R.id.rv_bank_card);
        // The adapter count is taken before the unbind and compared after the list is loaded
        // again.
        int before = list.getAdapter().getItemCount();

        click(card, R.id.btn_cancel_bind);
        enterPayPassword("135790");
        waitFor(card::isFinishing);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertNull(card(bindid));

        cards.pause().resume();
        waitFor(() -> list.getAdapter().getItemCount() == before - 1);
    }

    @Test
    public void wrongPayPasswordKeepsTheCard() {
        CancelBankBind card = openFirstCard();
        String bindid = card.getIntent().getStringExtra("bindid");

        click(card, R.id.btn_cancel_bind);
        Dialog dialog = enterPayPassword("000000");
        waitForToast("支付密码错误");
        // After a wrong password the password dialog stays open and the page stays, so the member
        // can try again.
        assertTrue(dialog.isShowing());
        assertFalse(card.isFinishing());
        assertNotNull(card(bindid));
    }

    @Test
    public void aSecondTapOnSubmitSendsNothingMore() {
        CancelBankBind card = openFirstCard();
        AtomicInteger unbinds = new AtomicInteger();
        ShopServer.Route unbind = server.route("interface/blindcard");
        // The wrapper counts each request and then passes it to the saved route, so the unbind
        // still happens.
        server.route("interface/blindcard", req -> {
            unbinds.incrementAndGet();
            return unbind.handle(req);
        });
        try {
            click(card, R.id.btn_cancel_bind);
            PayOrderTest.submitPayPasswordTwice("135790");
            // The test waits both for the page to finish and for no replies to be pending, so that
            // a second request still in flight would be counted.
            waitFor(() -> card.isFinishing() && !WithdrawalRecordsTest.repliesPending());
            assertEquals(1, unbinds.get());
        } finally {
            server.route("interface/blindcard", unbind);
        }
    }
}
