/*
 * Runs the withdrawal screen: it loads the user's balance, limits and saved payout accounts,
 * checks an entered amount against them, then confirms the request with an SMS code before
 * submitting it. Data flows from initData, which fills the shared fields user_money, money_min,
 * money_max, list and id, into go2Apply, which validates the amount and calls getCodeAndPhone.
 * That response sets country_code and mobile_s and opens the code dialog, whose buttons drive
 * getCode and goApply. initData runs from both onCreate and onResume, so the settings reload each
 * time the screen comes back to the foreground. The TimeCount timer disables the dialog's send
 * button for sixty seconds after a code is sent.
 */
package com.bradevik.shopmarket.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.ApplyForMoneyInfo;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.Log;
import com.bradevik.shopmarket.utils.LogUtil;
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

public class WithdrawActivity extends AppCompatActivity implements View.OnClickListener {

    private SharePreferenceUtil mSpUtil;
    private ImageView img_back;
    private RelativeLayout rl_withdraw_type;
    private ImageView iv_withdraw_type;
    private EditText et_withdraw_money;
    private TextView tv_total;
    private TextView tv_account;
    private TextView tv_tip;
    private TextView btn_withdraw;
    /**
     * Starts empty so go2Apply's size check works before any response has arrived; initData
     * replaces it with the server's account list.
     */
    private List<ApplyForMoneyInfo.DatasBean.ListBean> list = new ArrayList<>();
    private String user_money;
    /**
     * Limits and balance arrive as strings and are parsed with Double.valueOf only when the user
     * taps withdraw.
     */
    private String money_max;
    private String money_min;
    private String money;
    private Dialog dialog;
    private String mobile_s;
    private String phone_code;
    private Button btn_getcode;
    private Button btn_sure;
    private String country_code;
    private EditText ed_code;
    /**
     * Id of the default payout account picked in initData and sent as bank_id; it stays null when
     * no account is marked default or the default's type is not 1, 2 or 3.
     */
    private String id;
    private String u_mobile;
    /**
     * One timer is shared across dialog openings, and it writes to whatever btn_getcode currently
     * refers to.
     */
    private TimeCount time;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and mSpUtil must be assigned
        // before initData reads the key.
        setContentView(R.layout.activity_withdraw);
        Utils.setTranslucentStatus(this);
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        rl_withdraw_type = (RelativeLayout) findViewById(R.id.rl_withdraw_type);
        rl_withdraw_type.setOnClickListener(this);
        iv_withdraw_type = (ImageView) findViewById(R.id.iv_withdraw_type);
        et_withdraw_money = (EditText) findViewById(R.id.et_withdraw_money);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        btn_withdraw = (TextView) findViewById(R.id.btn_withdraw);
        btn_withdraw.setOnClickListener(this);
        // Counts down sixty seconds in one-second ticks; it is started only after getCode gets a
        // reply.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
    }

    /**
     * Keeps the withdraw button disabled and greyed while the amount field is empty, and enabled
     * with white text otherwise.
     */
    private void initEvent() {
        et_withdraw_money.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the sequence captured in beforeTextChanged, not the Editable passed to
                // this method.
                if ((temp.length()) == 0) {
                    btn_withdraw.setBackgroundResource(R.drawable.register_bg1);
                    btn_withdraw.setTextColor(Color.parseColor("#D1D1D1"));
                    btn_withdraw.setEnabled(false);
                } else {
                    btn_withdraw.setBackgroundResource(R.drawable.register_bg2);
                    btn_withdraw.setTextColor(Color.parseColor("#FFFFFF"));
                    btn_withdraw.setEnabled(true);
                }
            }
        });
    }

    /**
     * Posts only the login key to the withdraw endpoint; goApply posts to the same endpoint with
     * more fields to submit. Failures are ignored, leaving the fields null and the views
     * unchanged.
     */
    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", mSpUtil.getKey());
        HTTPUtils.postVolley(this, "https://shop.example/mobile.php/index/withadd.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(String response) {
                LogUtil.d("TAGG", "请求的数据为：" + response);
                // The response can arrive after the user has left, so views are not touched once
                // the activity is finishing.
                if (isFinishing()) return;
                try {
                    JSONObject obj = new JSONObject(response);
                    String code = obj.getString("code");
                    // Code 101 means the profile is incomplete, so the user is sent to fill it in
                    // instead of being shown withdrawal settings.
                    if (code.equals("101")) {
                        // Handed over to the profile screen: back from there does not reopen it.
                        startActivity(new Intent(WithdrawActivity.this, UpdateUserInfoActivity.class));
                        finish();
                    } else {
                        ApplyForMoneyInfo applyForMoneyInfo = JSONUtils.fromJson(response, ApplyForMoneyInfo.class);
                        list = applyForMoneyInfo.getDatas().getList();
                        user_money = applyForMoneyInfo.getDatas().getUser_money();
                        money_max = applyForMoneyInfo.getDatas().getMoney_max();
                        money_min = applyForMoneyInfo.getDatas().getMoney_min();
                        tv_total.setText(user_money);
                        tv_tip.setText("温馨提示：通过余额充值会员，如果未在示例商城消费，提现将失败。最少提现金额" + money_min + "元，最多提现" + money_max + "元。如有疑问可联系客服：400-000-0000");
                        // Only accounts with is_default "1" are shown; if several are marked
                        // default, the last one in the list sets the icon, account text and id.
                        // Type 3 shows the alipay_pay field, type 2 weixin_pay and type 1
                        // bank_account.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getIs_default().equals("1")) {
                                if (list.get(i).getBank_type().equals("3")) {
                                    iv_withdraw_type.setImageResource(R.drawable.zfbzf);
                                    tv_account.setText(list.get(i).getAlipay_pay());
                                    id = list.get(i).getId();
                                } else if (list.get(i).getBank_type().equals("2")) {
                                    iv_withdraw_type.setImageResource(R.drawable.wxzf);
                                    tv_account.setText(list.get(i).getWeixin_pay());
                                    id = list.get(i).getId();
                                } else if (list.get(i).getBank_type().equals("1")) {
                                    iv_withdraw_type.setImageResource(R.drawable.yl);
                                    tv_account.setText(list.get(i).getBank_account());
                                    id = list.get(i).getId();
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }


    @Override
    public void onClick(View v) {
        // Back closes the screen with a slide-out. The type row opens WithdrawTypeActivity, and
        // because onResume calls initData, a changed default account appears on return.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                this.overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.rl_withdraw_type:
                startActivity(new Intent(this, WithdrawTypeActivity.class));
                this.overridePendingTransition(0, R.anim.slide_in_right);
                break;
            case R.id.btn_withdraw:
                go2Apply();
                break;
        }
    }


    /**
     * Checks run in a fixed order and stop at the first failure. For example, with money_min "10",
     * money_max "5000" and user_money "200", an input of "300" passes both limits but fails the
     * balance check. Empty input and a lone "." are rejected first, since Double.valueOf throws on
     * them.
     */
    private void go2Apply() {
        money = et_withdraw_money.getText().toString().trim();
        if (money.equals("") || money.equals(".")) {
            ToastUtils.showToast(this, getString(R.string.agent_money_input_price));
        } else if (money_min == null) {// the withdrawal settings have not loaded
            ToastUtils.showToast(this, getString(R.string.app_check_network));
        } else if (Double.valueOf(money) < Double.valueOf(money_min)) {
            ToastUtils.showToast(this, getString(R.string.agent_money_least_price) + money_min + getString(R.string.want_pay_edit));
        } else if (Double.valueOf(money) > Double.valueOf(money_max)) {
            ToastUtils.showToast(this, getString(R.string.agent_money_largest_price) + money_max + getString(R.string.want_pay_edit));
        } else if (Double.valueOf(money) > Double.valueOf(user_money)) {
            ToastUtils.showToast(this, getString(R.string.agent_money_no_yue));
        } else if (list.size() == 0) {
            ToastUtils.showToast(this, getString(R.string.agent_money_write_tixian));
        } else {

            getCodeAndPhone();
        }
    }


    /**
     * Fetches the country code and phone number the SMS goes to. A non-null "error" field is shown
     * as a toast and stops the flow before the dialog opens.
     */
    private void getCodeAndPhone() {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", mSpUtil.getKey());
        params.put("ajax", "1");
        HTTPUtils.postVolley(this, "https://shop.example/mobile.php/index/with_setting.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (!obj.isNull("error")) {
                        String error = obj.getString("error");
                        ToastUtils.showToast(WithdrawActivity.this, error);
                    } else {
                        // A missing field keeps the value from an earlier call, so a repeated
                        // attempt reuses it.
                        if (!obj.isNull("country_code")) {
                            country_code = obj.getString("country_code");
                        }
                        if (!obj.isNull("mobile")) {
                            mobile_s = obj.getString("mobile");
                        }

                        ShowCodeDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The dialog object is reused, but its layout is inflated afresh each time. As a result
     * ed_code, btn_getcode and btn_sure always point at the current content, and a previously
     * typed code is not kept.
     */
    private void ShowCodeDialog() {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.mystyle);
        }

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog, null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        TextView mobile_phone = (TextView) dialogView.findViewById(R.id.mobile);
        ed_code = (EditText) dialogView.findViewById(R.id.ed_code);
        btn_getcode = (Button) dialogView.findViewById(R.id.btn_getcode);
        btn_sure = (Button) dialogView.findViewById(R.id.btn_sure);
        // mask the middle four digits of the phone number
        u_mobile = mobile_s.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        mobile_phone.setText(u_mobile);
        btn_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code is refused locally; any other value goes on to goApply, which
                // reads the field again itself.
                phone_code = ed_code.getText().toString().trim();
                if (phone_code.equals("")) {
                    ToastUtil.showToast(WithdrawActivity.this, getString(R.string.ytt_register_accountinfo_setcode_id));
                } else {

                    goApply();

                }

            }
        });


        dialog.show();
    }

    /**
     * Asks the server to send the withdrawal-template SMS to mobile_s. A reply with an "info"
     * field is shown and starts the countdown; a reply without it throws JSONException, so the
     * button stays clickable.
     */
    private void getCode() {

        HashMap<String, String> params = new HashMap<>();
        params.put("country_code", country_code);
        params.put("phone", mobile_s);
        params.put("smsTplno", "zt_tixian");
        params.put("ajax", "1");
        HTTPUtils.postVolley(this, "https://shop.example/mobile.php/Tools/send_msg.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(String response) {
                Log.d("TAG", "发送验证码返回数据为：" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String info = obj.getString("info");
                    if (info != null) {
                        ToastUtils.showToast(WithdrawActivity.this, info.toString());
                        time.start();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Submits the amount, the chosen account id and the SMS code. An "error" reply returns early,
     * so the dialog stays open for another attempt. A code 101 reply opens the profile screen but
     * still goes on to the datas check. A non-null "datas" counts as success: it is shown, the
     * dialog is dismissed and the activity finishes.
     */
    private void goApply() {
        phone_code = ed_code.getText().toString().trim();
        money = et_withdraw_money.getText().toString().trim();
        HashMap<String, String> params = new HashMap<>();
        params.put("key", mSpUtil.getKey());
        params.put("bank_id", id);
        params.put("phone_code", phone_code);
        params.put("money", money);
        params.put("smsTplno", "zt_tixian");
        params.put("ajax", "1");
        HTTPUtils.postVolley(this, "https://shop.example/mobile.php/index/withadd.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // getString throws when "code" is absent, so a reply without it skips all
                    // handling below.
                    String code = obj.getString("code");
                    if (code.equals("101")) {
                        ToastUtils.showToast(WithdrawActivity.this, getString(R.string.agent_money_perfect_information));
                        startActivity(new Intent(WithdrawActivity.this, UpdateUserInfoActivity.class));
                    } else if (!obj.isNull("error")) {
                        String error = obj.getString("error");
                        ToastUtils.showToast(WithdrawActivity.this, error.toString());
                        return;
                    }
                    if (!obj.isNull("datas")) {

                        String datas = obj.getString("datas");
                        if (datas != null) {
                            ToastUtils.showToast(WithdrawActivity.this, datas.toString());
                            dialog.dismiss();
                            finish();
                            WithdrawActivity.this.overridePendingTransition(0, R.anim.slide_out_right);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Drives the send-code button label. onTick shows whole seconds left using integer division,
     * so 42999 ms shows "42s". onFinish restores the resend text and makes the button clickable
     * again.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_getcode.setText(getString(R.string.app_revalidation));
            btn_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickable is cleared on every tick, so the button stays locked for the whole run.
            btn_getcode.setClickable(false);
            btn_getcode.setText((millisUntilFinished / 1000) + "s");
        }

    }
    /**
     * Also runs right after onCreate, so the first visit issues two settings requests.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }
}
