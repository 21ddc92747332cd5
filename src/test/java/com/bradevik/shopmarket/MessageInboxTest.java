package com.bradevik.shopmarket;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.MessageListActivity;
import com.bradevik.shopmarket.activity.MsgDetailActivity;
import com.bradevik.shopmarket.bean.ItemMsgModel;
import com.bradevik.shopmarket.db.MsgDBManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The inbox of pushed messages kept on the device: read one, delete one. */
public class MessageInboxTest extends ShopTestCase {

    /** Stores pushed messages as MainActivity stores them when they arrive. */
    private static MsgDBManager pushed(String... idsAndTexts) {
        MsgDBManager db = new MsgDBManager(RuntimeEnvironment.getApplication());
        List<ItemMsgModel> items = new ArrayList<ItemMsgModel>();
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ItemMsgModel msg = new ItemMsgModel();
            msg._j_msgid = idsAndTexts[i];
            msg.content_type = "text";
            msg.message = idsAndTexts[i + 1];
            msg.date = "2024-05-01 10:00:00";
            msg.is_read = "0";
            items.add(msg);
        }
        db.add(items);
        return db;
    }

    private static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    @Test
    public void openingAMessageShowsItAndMarksItRead() {
        MsgDBManager db = pushed("m1", "您的订单已发货", "m2", "新品上架");
        ActivityController<MessageListActivity> controller = Robolectric.buildActivity(MessageListActivity.class).setup();
        MessageListActivity screen = controller.get();
        ListView list = (ListView) screen.findViewById(R.id.lv_msg_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_msg_unread).getVisibility());

        list.performItemClick(row(list, 1), 1, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(MsgDetailActivity.class.getName(), open.getComponent().getClassName());
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, open).setup().get();
        assertEquals("新品上架", ((TextView) detail.findViewById(R.id.tv_msg_content)).getText().toString());

        controller.pause().resume();
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.iv_msg_unread).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_msg_unread).getVisibility());
        assertTrue(db.queryUnRead());
    }

    @Test
    public void deletingTheLastMessageLeavesAnEmptyInbox() {
        MsgDBManager db = pushed("m3", "优惠券即将过期");
        MessageListActivity screen = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_msg_list);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_no_msg).getVisibility());

        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        Dialog sure = ShadowDialog.getLatestDialog();
        sure.findViewById(R.id.tv_simple_yes).performClick();

        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_msg).getVisibility());
        assertTrue(db.query().isEmpty());
        assertFalse(db.queryUnRead());
    }
}
