/*
 * Wires the back and logout buttons, and runs logout in a fixed order: clear the stored key,
 * broadcast, show a toast, then close.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;

/**
 * 设置: logging out. It clears the stored key and sends the "logout" broadcast that the Mine tab
 * and MainActivity listen for.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    private SharePreferenceUtil mSpUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Utils.setTranslucentStatus(this);
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.btn_logout:
                // The key is overwritten before the broadcast goes out, so receivers that read it
                // on "logout" already see the cleared value.
                mSpUtil.setKey("");
                sendBroadcast(new Intent("logout"));
                ToastUtils.showToast(this, getString(R.string.logout_success));
                // Finishes without the slide-out animation that the back button uses.
                finish();
                break;
            default:
                break;
        }
    }
}
