/*
 * Lists the messages stored by MsgDBManager and keeps that list in step with the database. The
 * activity owns one list, msgs, which the adapter renders. showMsgs refills that list from
 * msgDb.query and notifies the adapter, and onResume calls it so read changes made in
 * MsgDetailActivity show on return. A tap passes the message's push id to the detail screen. A
 * long press asks for confirmation, deletes the row and refills the list.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.adapter.CommonAdapter;
import com.bradevik.shopmarket.adapter.ViewHolder;
import com.bradevik.shopmarket.bean.ItemMsgModel;
import com.bradevik.shopmarket.db.MsgDBManager;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.view.SimpleDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心: the pushed messages kept on this device, unread ones marked with a dot. A tap opens
 * the message (which marks it read); a long press deletes it.
 */
public class MessageListActivity extends AppCompatActivity {
    private MsgDBManager msgDb;
    /**
     * Shared with the adapter by reference. It is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the current rows.
     */
    private List<ItemMsgModel> msgs = new ArrayList<ItemMsgModel>();
    private CommonAdapter<ItemMsgModel> adapter;
    private ListView lv_msg_list;
    private View tv_no_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        Utils.setTranslucentStatus(this);
        msgDb = new MsgDBManager(this);
        lv_msg_list = (ListView) findViewById(R.id.lv_msg_list);
        tv_no_msg = findViewById(R.id.tv_no_msg);
        adapter = new CommonAdapter<ItemMsgModel>(this, msgs, R.layout.item_message) {
            @Override
            public void convert(ViewHolder helper, int position, ItemMsgModel item) {
                helper.setText(R.id.tv_msg_content, item.message);
                helper.setText(R.id.tv_msg_time, item.date);
                // is_read is a string, and only "0" shows the unread dot. INVISIBLE rather than
                // GONE keeps the dot's layout space, so rows line up whether or not it shows.
                helper.getConvertView().findViewById(R.id.iv_msg_unread)
                        .setVisibility("0".equals(item.is_read) ? View.VISIBLE : View.INVISIBLE);
            }
        };
        lv_msg_list.setAdapter(adapter);
        lv_msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MessageListActivity.this, MsgDetailActivity.class);
                // The detail screen looks the message up by this push id, not by position. The
                // position is only meaningful against the list as last loaded.
                intent.putExtra("id", msgs.get(position).get_j_msgid());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        lv_msg_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Captured before the dialog opens, so the confirm handler deletes this message
                // even if the list is reloaded in between.
                final ItemMsgModel msg = msgs.get(position);
                final SimpleDialog dialog = new SimpleDialog(MessageListActivity.this, Color.parseColor("#f3000000"), Color.parseColor("#606060"), Color.parseColor("#48b543"));
                dialog.setTitle(getString(R.string.msg_delete_sure));
                dialog.setNoOnclickListener(getString(R.string.cancel), new SimpleDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        dialog.dismiss();
                    }
                });
                dialog.setYesOnclickListener(getString(R.string.app_sure), new SimpleDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        msgDb.deleteOneMsg(msg);
                        dialog.dismiss();
                        // Reloading after the delete also brings up the empty-state view once the
                        // last message is gone.
                        showMsgs();
                    }
                });
                dialog.show();
                // Returning true consumes the long press, so the item click that opens the detail
                // screen does not fire as well.
                return true;
            }
        });
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read states change in the detail screen, so the list is read again on every return.
        showMsgs();
    }

    private void showMsgs() {
        msgs.clear();
        msgs.addAll(msgDb.query());
        adapter.notifyDataSetChanged();
        // An empty list shows the placeholder; otherwise the placeholder is removed from the
        // layout.
        tv_no_msg.setVisibility(msgs.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
