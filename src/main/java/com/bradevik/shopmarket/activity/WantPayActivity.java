/*
 * Fills a grid with six preset amounts that copy into the amount field when tapped. Shows the
 * balance, either from the intent or from memberInfo. On the pay button, posts the field's text
 * and the chosen method to recharge. The amount field is the only source recharge reads, so a
 * preset and a typed value are treated alike. The method is read from rb_alipay alone.
 */
package com.bradevik.shopmarket.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.adapter.CommonAdapter;
import com.bradevik.shopmarket.adapter.ViewHolder;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.UserInfo;
import com.bradevik.shopmarket.bean.WantPayInfo;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额充值: an amount (a preset or typed in) and a pay method make a top-up request. The payment
 * itself is made on the payment side, so the screen shows what the server answers.
 */
public class WantPayActivity extends AppCompatActivity implements View.OnClickListener {

    /** The preset amounts, in 元. */
    private static final String[] AMOUNTS = {"50", "100", "200", "500", "1000", "2000"};

    private SharePreferenceUtil mSpUtil;
    private TextView tv_user_money;
    private GridView gv_money;
    private EditText et_money;
    private RadioButton rb_alipay;
    private TextView tv_result;
    /**
     * Backs both the grid adapter and the click listener. It is filled once in initData, so a grid
     * position maps straight to the same index in AMOUNTS.
     */
    private List<WantPayInfo> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_want_pay);
        Utils.setTranslucentStatus(this);
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        initView();
        initData();
    }

    private void initView() {
        tv_user_money = (TextView) findViewById(R.id.tv_user_money);
        gv_money = (GridView) findViewById(R.id.gv_money);
        et_money = (EditText) findViewById(R.id.et_money);
        rb_alipay = (RadioButton) findViewById(R.id.rb_alipay);
        tv_result = (TextView) findViewById(R.id.tv_result);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    private void initData() {
        // The wallet passes the balance it shows; the order payment dialog passes none.
        String user_money = getIntent().getStringExtra("user_money");
        if (user_money != null) {
            tv_user_money.setText(user_money);
        } else {
            loadBalance();
        }
        for (int i = 0; i < AMOUNTS.length; i++) {
            // Each entry gets a number counted from 1 next to its amount. The grid cell shows only
            // the amount followed by the want_pay_edit string, for example "100" plus that text.
            list.add(new WantPayInfo(i + 1, AMOUNTS[i]));
        }
        gv_money.setAdapter(new CommonAdapter<WantPayInfo>(this, list, R.layout.item_want_pay) {
            @Override
            public void convert(ViewHolder helper, int position, WantPayInfo item) {
                helper.setText(R.id.tv_num_pay, item.getNum_pay() + getString(R.string.want_pay_edit));
            }
        });
        gv_money.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replaces the field's content rather than appending, so the last tap wins, and
                // the user can still edit the value afterwards.
                et_money.setText(list.get(position).getNum_pay());
            }
        });
    }

    private void loadBalance() {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", mSpUtil.getKey());
        // Runs only when the caller passed no balance. A failure leaves the balance view as laid
        // out.
        HTTPUtils.postVolley(this, "https://api.example/mobile.php/index/memberInfo.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(String response) {
                UserInfo userInfo = JSONUtils.parseJSON(response, UserInfo.class);
                if (userInfo.getDatas() != null) {
                    // The balance is shown as sent, without the ¥ sign that the order payment
                    // screen adds.
                    tv_user_money.setText(userInfo.getDatas().getUser_money());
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
                recharge();
                break;
        }
    }

    private void recharge() {
        String money = et_money.getText().toString().trim();
        // Only an empty field is refused. No other check is made here, so text such as "0" or
        // "abc" is sent as typed.
        if (money.equals("")) {
            ToastUtils.showToast(this, getString(R.string.money_recharge_hint));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("key", mSpUtil.getKey());
        params.put("money", money);
        // Any state other than Alipay checked, including no button checked, sends wxpay.
        params.put("pay_type", rb_alipay.isChecked() ? "alipay" : "wxpay");
        params.put("ajax", "1");
        HTTPUtils.postVolley(this, "https://shop.example/mobile.php/index/recharge.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(WantPayActivity.this, getString(R.string.app_check_network));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Error text only goes to a toast. A success message is also kept in
                    // tv_result, so it stays visible after the toast fades.
                    if (!obj.isNull("error")) {
                        ToastUtils.showToast(WantPayActivity.this, obj.getString("error"));
                    } else {
                        String datas = obj.getString("datas");
                        tv_result.setText(datas);
                        ToastUtils.showToast(WantPayActivity.this, datas);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
