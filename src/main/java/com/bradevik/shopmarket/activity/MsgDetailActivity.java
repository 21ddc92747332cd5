/*
 * Finds one stored message by its push id and shows its text and time. It scans every row returned
 * by MsgDBManager.query and compares get_j_msgid with the "id" extra. It fills the views from the
 * first match, asks the database to update that row, then stops. When nothing matches, the views
 * keep their layout defaults and nothing is written.
 */
package com.bradevik.shopmarket.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.bean.ItemMsgModel;
import com.bradevik.shopmarket.db.MsgDBManager;
import com.bradevik.shopmarket.utils.Utils;

/**
 * One pushed message from the local inbox, found by its push id (extra "id"); showing it marks
 * it read.
 */
public class MsgDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);
        Utils.setTranslucentStatus(this);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
            }
        });
        String id = getIntent().getStringExtra("id");
        MsgDBManager msgDb = new MsgDBManager(this);
        for (ItemMsgModel msg : msgDb.query()) {
            // The null check skips rows without a push id instead of calling equals on null.
            if (msg.get_j_msgid() != null && msg.get_j_msgid().equals(id)) {
                ((TextView) findViewById(R.id.tv_msg_content)).setText(msg.message);
                ((TextView) findViewById(R.id.tv_msg_time)).setText(msg.date);
                msgDb.UpdateOneMsg(msg);
                break;
            }
        }
    }
}
