/*
 * Stores one pushed message in the device database, opens the inbox, deletes the message through
 * the long-press dialog, and checks that the list, the empty-inbox text and the database all
 * agree. pushed must run before the inbox is built, so that the screen loads the message.
 */
package com.bradevik.shopmarket;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.bradevik.shopmarket.activity.MessageListActivity;
import com.bradevik.shopmarket.bean.ItemMsgModel;
import com.bradevik.shopmarket.db.MsgDBManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The inbox of pushed messages kept on the device: deleting one (MineTabTest reads them). */
public class MessageInboxTest extends ShopTestCase {

    /** Stores a pushed message as MainActivity stores one when it arrives. */
    private static MsgDBManager pushed(String id, String text) {
        MsgDBManager db = new MsgDBManager(RuntimeEnvironment.getApplication());
        ItemMsgModel msg = new ItemMsgModel();
        msg._j_msgid = id;
        msg.content_type = "text";
        msg.message = text;
        msg.date = "2024-05-01 10:00:00";
        // Stored unread, so queryUnRead turning false below means that no unread row is left.
        msg.is_read = "0";
        db.add(Collections.singletonList(msg));
        return db;
    }

    private static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    @Test
    public void deletingTheLastMessageLeavesAnEmptyInbox() {
        MsgDBManager db = pushed("m3", "优惠券即将过期");
        MessageListActivity screen = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_msg_list);
        // With one stored message, the empty-inbox text stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_no_msg).getVisibility());

        // The long-press listener is called directly with row 0, since the gesture itself is not
        // simulated.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        Dialog sure = ShadowDialog.getLatestDialog();
        // Confirming in the dialog removes the message from the list and from the database.
        sure.findViewById(R.id.tv_simple_yes).performClick();

        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_msg).getVisibility());
        assertTrue(db.query().isEmpty());
        assertFalse(db.queryUnRead());
    }
}
