/*
 * Fills in the feedback form, saves it, and checks both the record the server stored and the form
 * being reset; a second screen instance then shows the history it loads from the server. A second
 * test leaves the content empty and checks that the save is refused and no record is added.
 */
package com.bradevik.shopmarket;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import shopserver.ListsRoutes;
import shopserver.User;

import static org.junit.Assert.assertEquals;

/** A member sends feedback of a chosen kind and finds it in the history tab. */
public class FeedbackTest extends ShopTestCase {

    @Test
    public void sentMessageIsStoredAndListedInHistory() {
        User user = newUser();
        logIn(user);
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // This kind is stored as type "3", and the history labels it "我的投诉".
        click(screen, R.id.feedback_ts);
        type(screen, R.id.edit_theme, "到货太慢");
        type(screen, R.id.edit_message_content, "下单一周还没发货");
        click(screen, R.id.btn_save);
        waitForToast("留言成功");

        // A successful save clears the theme field.
        assertEquals("", ((TextView) screen.findViewById(R.id.edit_theme)).getText().toString());
        // The last element is the record just added.
        ListsRoutes.Feedback stored = server.lists.feedback.get(server.lists.feedback.size() - 1);
        assertEquals(user.member_id, stored.member_id);
        assertEquals("3", stored.type);
        assertEquals("到货太慢", stored.title);

        // A fresh screen is used so the history comes from the server and not from the first
        // screen's state.
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RecyclerView history = (RecyclerView) again.findViewById(R.id.fRecyclerView);
        waitFor(() -> history.getChildCount() == 1);
        assertEquals("我的投诉", ((TextView) history.getChildAt(0).findViewById(R.id.tv_my)).getText().toString());
        assertEquals("下单一周还没发货", ((TextView) history.getChildAt(0).findViewById(R.id.me_content)).getText().toString());
    }

    @Test
    public void emptyMessageIsNotSent() {
        logIn(newUser());
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The count is taken first so that the refused save can be shown to add nothing.
        int before = server.lists.feedback.size();
        type(screen, R.id.edit_theme, "主题");
        click(screen, R.id.btn_save);
        waitForToast("内容不能为空");
        assertEquals(before, server.lists.feedback.size());
    }
}
