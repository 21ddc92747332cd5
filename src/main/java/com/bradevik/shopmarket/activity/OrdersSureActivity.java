/*
 * Loads one order's payment details from orderSure, shows them and preselects the pay method the
 * server returns, then pays when the button is tapped. The radio group listener keeps payname in
 * step with the checked button, so both the server's preselection and the user's own choice end up
 * there. onClick reads payname and payable_money together. Wallet payment goes through
 * CustomDialog, and its success comes back only as the "001" broadcast, which mPayReceiver turns
 * into a toast and finish. The other two methods post to orderPay and only show a toast with the
 * answer.
 */
package com.bradevik.shopmarket.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.dialog.CustomDialog;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付界面: shows the order to pay (extra "id", the order id) and pays it from the wallet
 * balance with the pay password (CustomDialog, which sends "001" once paid), or hands it to
 * WeChat Pay or Alipay.
 */
public class OrdersSureActivity extends AppCompatActivity implements View.OnClickListener {

    private SharePreferenceUtil mSpUtil;
    private String id;
    /**
     * Starts as the wallet method. The radio listener's default branch maps any other checked id
     * back to it, so payname is always one of the three strings onClick and payOutside expect.
     */
    private String payname = "yttpay";
    /**
     * Stays null until initData gets a response without an error, and onClick uses that null to
     * ignore the pay button until then.
     */
    private String payable_money;
    /**
     * The balance as text from the server, handed unchanged to CustomDialog together with
     * payable_money.
     */
    private String user_money;
    private TextView tv_order_sn, tv_order_status, tv_pay_money, tv_user_money;
    private RadioGroup rg_pay;

    /** CustomDialog sends "001" when the balance has paid the order. */
    private BroadcastReceiver mPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToastUtils.showToast(OrdersSureActivity.this, getString(R.string.orders_sure_paid));
            // Closes with the same slide-out animation as the back button.
            finish();
            overridePendingTransition(0, R.anim.slide_out_right);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_sure);
        Utils.setTranslucentStatus(this);
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        id = getIntent().getStringExtra("id");
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        tv_order_sn = (TextView) findViewById(R.id.tv_order_sn);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        tv_user_money = (TextView) findViewById(R.id.tv_user_money);
        rg_pay = (RadioGroup) findViewById(R.id.rg_pay);
        // Runs on any change of the checked button, whether from a tap or from rg_pay.check in
        // initData, so payname follows what is visible.
        rg_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_wxpay) {
                    payname = "wxpay";
                } else if (checkedId == R.id.rb_alipay) {
                    payname = "alipay";
                } else {
                    payname = "yttpay";
                }
            }
        });
        // Matches the "001" action that CustomDialog sends; the unregisterReceiver call in
        // onDestroy pairs with this registration.
        Utils.registerAppReceiver(this, mPayReceiver, new IntentFilter("001"));
        initData();
    }

    /** The order's number, state and amount due, the method chosen at checkout, and the balance. */
    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", mSpUtil.getKey());
        params.put("id", id);
        HTTPUtils.postVolley(this, "https://shop.example/mobile.php/index/orderSure.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(OrdersSureActivity.this, getString(R.string.app_check_network));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // The server reports failure through a non-null "error" field. Returning here
                    // leaves payable_money null, so the pay button stays inert.
                    if (!obj.isNull("error")) {
                        ToastUtils.showToast(OrdersSureActivity.this, obj.getString("error"));
                        return;
                    }
                    JSONObject datas = obj.getJSONObject("datas");
                    payable_money = datas.getString("payable_money");
                    user_money = datas.getString("user_money");
                    tv_order_sn.setText(datas.getString("order_sn"));
                    tv_order_status.setText(datas.getString("order_status"));
                    // Amounts are shown as the server formatted them, with only the ¥ sign added;
                    // for example "12.50" becomes "¥12.50".
                    tv_pay_money.setText("¥" + payable_money);
                    tv_user_money.setText("¥" + user_money);
                    // optString gives an empty string when the field is missing, so an absent or
                    // unknown method falls through to the wallet button.
                    String chosen = datas.optString("payname");
                    if (chosen.equals("wxpay")) {
                        rg_pay.check(R.id.rb_wxpay);
                    } else if (chosen.equals("alipay")) {
                        rg_pay.check(R.id.rb_alipay);
                    } else {
                        rg_pay.check(R.id.rb_yttpay);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** WeChat Pay and Alipay are paid on the payment side; the server answers what it recorded. */
    private void payOutside() {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", mSpUtil.getKey());
        params.put("id", id);
        // Here payname is always wxpay or alipay, because onClick sends the wallet method to
        // CustomDialog instead.
        params.put("payname", payname);
        HTTPUtils.postVolley(this, "https://shop.example/mobile.php/index/orderPay.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(OrdersSureActivity.this, getString(R.string.app_check_network));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    ToastUtils.showToast(OrdersSureActivity.this,
                            obj.isNull("error") ? obj.getString("datas") : obj.getString("error"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.btn_pay:
                // Ignores taps made before initData has filled in the amount due.
                if (payable_money == null) {
                    break;
                }
                if (payname.equals("yttpay")) {
                    // The dialog gets the balance, the amount due, the session key and the order
                    // id. Its outcome returns through mPayReceiver, not through a return value.
                    new CustomDialog(this, R.style.MyDialog, R.layout.dialog_pay_password, user_money,
                            payable_money, mSpUtil.getKey(), id).show();
                } else {
                    payOutside();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The onResume and onPause calls to MobclickAgent come as a pair so the analytics library
        // can time each visit to this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate, so a late "001" broadcast cannot reach this
        // activity after it is destroyed.
        unregisterReceiver(mPayReceiver);
    }
}
