/*
 * Shows one bound bank card and lets the user start unbinding it. On create it reads the list
 * position and bind id from the launching intent, posts the stored key and bind id to the server,
 * and fills the bank logo, card name and masked number once the reply carries card data. The
 * colour of the number depends only on the position and is set before the reply arrives. The
 * unbind button opens a confirmation dialog that gets the same bind id and key. The screen closes
 * when a "CANCEL_BANK_OK" broadcast reaches the receiver registered in onStart and unregistered in
 * onDestroy.
 */
package com.bradevik.shopmarket.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.adapter.BankCardList;
import com.bradevik.shopmarket.adapter.CancelBank;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.dialog.CancelBankDialog;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.HashMap;
import java.util.Map;

public class CancelBankBind extends AppCompatActivity implements View.OnClickListener {
    TextView cardNumber;
    private BankCardList bankCard;
    private String bindid;
    ImageView ivBank;
    TextView tvBank;
    private SharePreferenceUtil sp;
    private int position;
    /**
     * Closes this screen once an unbind has been confirmed elsewhere. Any other action is ignored,
     * because the action string is checked even though the filter holds only this one.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CANCEL_BANK_OK")) {
                finish();
            }
        }
    };
    /**
     * Holds the dialog from the latest unbind click. Each click builds a new one.
     */
    private CancelBankDialog CancelDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_bank_bind);
        initView();
        initData();
    }
    /**
     * The views found here are also written by the network callback in initData, so this must run
     * first.
     */
    private void initView() {
        ivBank = (ImageView) findViewById(R.id.iv_bank);
        tvBank = (TextView) findViewById(R.id.tv_bank);
        cardNumber = (TextView) findViewById(R.id.card_number);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_cancel_bind).setOnClickListener(this);
    }

    /**
     * Sends the card request and then sets the number colour at once. The logo and text are filled
     * later, in the response callback.
     */
    private void initData() {
        sp = MyApp.getInstance().getSharePreferenceUtil();
        // A missing "pos" extra defaults to 0, which gives the green colour.
        position = getIntent().getIntExtra("pos", 0);
        bindid = getIntent().getStringExtra("bindid");
        Map<String, String> map = new HashMap<String, String>();
        map.put("key", sp.getKey());
        map.put("bindid", bindid);
        // The error handler is empty, so a failed request leaves the logo, name and number as the
        // layout sets them.
        HTTPUtils.postVolley(CancelBankBind.this, "https://wx.shop.example/mobile@20160910.php/InterFace/bankCardList.html", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void onResponse(String s) {
                // The reply is parsed into a wrapper whose datas field holds the single card. A
                // reply without datas changes nothing on screen.
                CancelBank model = JSONUtils.fromJson(s, CancelBank.class);
                if (model.getDatas() != null) {
                    bankCard = model.getDatas();
                    // Each known bank code picks its drawable. A code that matches none leaves the
                    // image as the layout sets it.
                    if (bankCard.getBankcode().equals("ABC"))
                        ivBank.setImageResource(R.drawable.abc);
                    else if (bankCard.getBankcode().equals("BC"))
                        ivBank.setImageResource(R.drawable.bc);
                    else if (bankCard.getBankcode().equals("BCCB"))
                        ivBank.setImageResource(R.drawable.bccb);
                    else if (bankCard.getBankcode().equals("BCM"))
                        ivBank.setImageResource(R.drawable.bcm);
                    else if (bankCard.getBankcode().equals("CCB"))
                        ivBank.setImageResource(R.drawable.ccb);
                    else if (bankCard.getBankcode().equals("CEB"))
                        ivBank.setImageResource(R.drawable.ceb);
                    else if (bankCard.getBankcode().equals("CIB"))
                        ivBank.setImageResource(R.drawable.cib);
                    else if (bankCard.getBankcode().equals("CMBC"))
                        ivBank.setImageResource(R.drawable.cmbc);
                    else if (bankCard.getBankcode().equals("CMBCHINA"))
                        ivBank.setImageResource(R.drawable.cmbchina);
                    else if (bankCard.getBankcode().equals("ECITIC"))
                        ivBank.setImageResource(R.drawable.ecitic);
                    else if (bankCard.getBankcode().equals("GDB"))
                        ivBank.setImageResource(R.drawable.gdb);
                    else if (bankCard.getBankcode().equals("HXB"))
                        ivBank.setImageResource(R.drawable.hxb);
                    else if (bankCard.getBankcode().equals("ICBC"))
                        ivBank.setImageResource(R.drawable.icbc);
                    else if (bankCard.getBankcode().equals("PINGAN"))
                        ivBank.setImageResource(R.drawable.pingan);
                    else if (bankCard.getBankcode().equals("POST"))
                        ivBank.setImageResource(R.drawable.post);
                    else if (bankCard.getBankcode().equals("SHB"))
                        ivBank.setImageResource(R.drawable.shb);
                    else if (bankCard.getBankcode().equals("SPDB"))
                        ivBank.setImageResource(R.drawable.spdb);
                    tvBank.setText(bankCard.getCard_name());
                    // Only the first and last digit groups from the server are shown, joined by a
                    // fixed mask. For example, top "6222" and last "1234" display as "6222****
                    // ****1234", with no extra spaces added.
                    cardNumber.setText(bankCard.getCard_top()+"**** ****"+bankCard.getCard_last());
                }
            }
        });
        // The colour alternates by list position: 0, 2 and 4 give green, and 1, 3 and 5 give red.
        if (position % 2 == 0)
            cardNumber.setTextColor(this.getResources().getColor(R.color.card_green));
        else
            cardNumber.setTextColor(this.getResources().getColor(R.color.card_red));
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Registering on start keeps the receiver listening while the screen is visible. The
        // matching unregister happens in onDestroy.
        registerBoradcastReceiver();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }
    /**
     * The filter holds the single action that the receiver checks for.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("CANCEL_BANK_OK");
        Utils.registerAppReceiver(this, mBroadcastReceiver, myIntentFilter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_cancel_bind:
                // The dialog is given the bind id from the intent and the stored key. This screen
                // closes when the broadcast arrives, not when the dialog is dismissed.
                CancelDialog = new CancelBankDialog(CancelBankBind.this, R.style.mystyle, R.layout.cancel_bank_dialog,bindid,sp.getKey());
                CancelDialog.show();
                break;
            default:
                break;
        }
    }
}
