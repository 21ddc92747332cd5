/*
 * Sends an SMS verification code to a phone number and checks the code the user enters before
 * opening UpdateOriginalPayPwdActivity, in a flow for recovering a payment password. The phone's
 * dial code comes from a text field that CountryActivity can refill through onActivityResult, and
 * it is cached with its "+" removed in countryNum. Both POST requests go through
 * HTTPUtils.postVolley and report their results in toasts. Pressing the send button starts a
 * 60-second TimeCount that keeps the button unclickable and shows the seconds left, so codes are
 * not requested again and again.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.choosecountry.CountryActivity;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FindBackPayPwdActivity extends AppCompatActivity implements View.OnClickListener {
    private Button get_code;
    private EditText ed_binding_phone;
    private EditText ed_phone_code;
    /**
     * Countdown that locks get_code after a code is sent; it is built once in initview and reused
     * for every send.
     */
    private TimeCount time;
    private String code;
    private String phone;
    private String mobile;
    private TextView tv_chosed_country;
    /**
     * Dial code without "+", sent as country_code by both requests; set in initview and replaced
     * after a country is picked.
     */
    private String countryNum;
    private EditText edt_chosed_country_num;
    /**
     * Shared-preference helper from the application instance; only its stored key is read, for the
     * verification request.
     */
    private SharePreferenceUtil mSpUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_back_pay_pwd);
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        Utils.setTranslucentStatus(this);
        mobile = getIntent().getStringExtra("mobile");
        initview();

    }

    private void initview() {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.next_sub).setOnClickListener(this);
        findViewById(R.id.rala_chose_country).setOnClickListener(this);
        tv_chosed_country = (TextView) findViewById(R.id.tv_chosed_country);
        edt_chosed_country_num = (EditText) findViewById(R.id.edt_chosed_country_num);
        // Removes "+" first and trims second, so " +86" and "+86 " both become "86"; this reads
        // the field's text as the layout first shows it.
        countryNum = edt_chosed_country_num.getText().toString().replace("+"
                , "").trim();

        ed_binding_phone = (EditText) findViewById(R.id.ed_binding_phone);
        get_code = (Button) findViewById(R.id.get_code);
        get_code.setOnClickListener(this);
        ed_phone_code = (EditText) findViewById(R.id.ed_phone_code);
        // Total 60000 ms with a 1000 ms interval, so onTick runs about once a second and the label
        // counts down from 59 seconds.
        time = new TimeCount(60000, 1000);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                // Called after finish so this screen leaves with a slide to the right and the
                // screen below it gets no entry animation.
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.rala_chose_country:
                Intent intent = new Intent();
                intent.setClass(this, CountryActivity.class);
                // Request code 17 is the only one onActivityResult handles.
                startActivityForResult(intent, 17);
                break;
            case R.id.get_code:
                // The text is trimmed before this test, so a number made only of spaces counts as
                // empty and no request is sent.
                if (ed_binding_phone.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(FindBackPayPwdActivity.this,
                            getString(R.string.findBack_phone_on_empty));

                } else {
                    // The timer starts before the request goes out, so the button stays locked for
                    // the full minute even when the send fails.
                    time.start();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("country_code", countryNum);
                    params.put("phone", ed_binding_phone.getText().toString()
                            .trim());
                    params.put("smsTplno", "zt_pwdpay");
                    params.put("ajax", "1");
                    HTTPUtils.postVolley(
                            this,
                            "https://api.example/yttmobile@20160910.php/Tools/send_msg.html",
                            params, new VolleyListener() {
                                // Network errors are dropped without a message, and the countdown
                                // keeps running.
                                @Override
                                public void onErrorResponse(VolleyError arg0) {
                                }

                                @Override
                                public void onResponse(String response) {
                                    JSONObject result;
                                    try {
                                        result = new JSONObject(response);
                                        // getString throws JSONException when "info" is missing;
                                        // the catch below logs it and no toast is shown.
                                        String info = result.getString("info");
                                        if (info != null) {
                                            ToastUtils.showToast(
                                                    FindBackPayPwdActivity.this,
                                                    info.toString());
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                }
                break;
            case R.id.next_sub:
                // Both values are read fresh on each tap, so edits made after the code was sent
                // are used.
                phone = ed_binding_phone.getText().toString().trim();
                code = ed_phone_code.getText().toString().trim();
                if (phone == null || phone.trim().equals("")) {
                    ToastUtils.showToast(FindBackPayPwdActivity.this,
                            getString(R.string.findBack_phone_on_empty));
                } else {
                    if (code == null || code.trim().equals("")) {
                        ToastUtils.showToast(FindBackPayPwdActivity.this,
                                getString(R.string.ytt_register_accountinfo_setcode_id));
                    } else {
                        // Sends the same template name and country code as the send request, plus
                        // the code the user typed and the stored key.
                        HashMap<String, String> params1 = new HashMap<>();
                        params1.put("smsTplno", "zt_pwdpay");
                        params1.put("country_code", countryNum);
                        params1.put("phone", phone);
                        params1.put("mobile_code", code);
                        params1.put("key", mSpUtil.getKey());
                        params1.put("ajax", "1");
                        HTTPUtils
                                .postVolley(
                                        this,
                                        "https://api.example/yttmobile@20160910.php/index/safe_findcode.html",
                                        params1, new VolleyListener() {
                                            @Override
                                            public void onErrorResponse(
                                                    VolleyError error) {
                                            }

                                            @Override
                                            public void onResponse(
                                                    String response) {
                                                try {
                                                    JSONObject obj = new JSONObject(
                                                            response);
                                                    // A non-null "datas" means the check passed; finish
                                                    // removes this screen, so Back from the next one
                                                    // does not return here.
                                                    if (!obj.isNull("datas")) {
                                                        startActivity(new Intent(
                                                                FindBackPayPwdActivity.this,
                                                                UpdateOriginalPayPwdActivity.class));
                                                        finish();
                                                    }
                                                    // Checked on its own rather than as an else branch,
                                                    // so a reply that carries both "datas" and "error"
                                                    // both moves on and shows the error.
                                                    if (!obj.isNull("error")) {
                                                        String error = obj
                                                                .getString("error");
                                                        ToastUtils.showToast(
                                                                FindBackPayPwdActivity.this,
                                                                error
                                                                        .toString());
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result from any other request code goes straight to super.
        switch (requestCode) {
            case 17:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String countryName = bundle.getString("countryName");
                    String countryNumber = bundle.getString("countryNumber");
                    tv_chosed_country.setText(countryName);
                    edt_chosed_country_num.setText(countryNumber);
                    // Strips the dial code the same way initview does, so "+44" from the picker is
                    // sent as "44".
                    countryNum = edt_chosed_country_num.getText().toString().replace("+", "").trim();

                }
                break;
            default:
                break;
        }
        // Runs for every request code, including 17, after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inner class so its callbacks can reach the outer activity's get_code button and string
     * resources.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Swaps the countdown label for the resend text so the user can request a new code.
            get_code.setText(getString(R.string.app_revalidation));
            get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disabled again on every tick; the label shows whole seconds by integer division, so
            // 59999 ms left shows as 59.
            get_code.setClickable(false);
            get_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent can measure how long this screen
        // is in front.
        MobclickAgent.onResume(this);    // 友盟统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);    // 友盟统计时长
    }
}
