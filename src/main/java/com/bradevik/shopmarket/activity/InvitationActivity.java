/*
 * Shows the member ID from the "username" extra as the invitation code and lets the user copy it.
 * The ID is read once in onCreate and kept in a field. The copy button therefore puts on the
 * clipboard the same text the screen shows. The back button closes the screen with a slide-out
 * animation.
 */
package com.bradevik.shopmarket.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;

/**
 * 我的邀请码: the member's ID (extra "username"), which a new member types as the invitation code
 * when registering; it can be copied to share.
 */
public class InvitationActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set from the launching Intent in onCreate and reused by the copy handler, so both always
     * hold the same value.
     */
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        Utils.setTranslucentStatus(this);
        username = getIntent().getStringExtra("username");
        ((TextView) findViewById(R.id.tv_invitation_code)).setText(username);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_copy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                // Called right after finish so this closing animation replaces the default one.
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.btn_copy:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is the screen's title string. Only the text part, the ID, is what
                // a paste yields.
                clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.invitation_title), username));
                ToastUtils.showToast(this, getString(R.string.invitation_copied));
                break;
            default:
                break;
        }
    }
}
