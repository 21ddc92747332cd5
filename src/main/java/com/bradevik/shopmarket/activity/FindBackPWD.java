/*
 * Recovers a password by SMS code. The user picks a country returned by CountryActivity, enters a
 * phone number and asks for a code; a 60 second countdown locks the code button while it runs.
 * Submitting sends the country code, phone, entered code and stored key to the server. A reply
 * with datas opens UpdateOriginalPWDActivity and closes this screen, and a reply with error shows
 * it as a toast. countryNum is shared by both requests and is refreshed from the country field at
 * startup and after each country pick.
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
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码功能
 */

public class FindBackPWD extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_chosed_country;
    private EditText edt_chosed_country_num;
    private EditText ed_binding_phone;
    /**
     * Set from the phone field only on submit. The code request reads the field directly.
     */
    private String phone;
    private String mobile;
    private String countryNum;
    private Button get_code;
    private EditText ed_phone_code;
    private String code;
    private SharePreferenceUtil mSpUtil;
    /**
     * Created once in initview and reused for every code request.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_back_pwd);
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        mobile = getIntent().getStringExtra("mobile");
        initview();
    }

    /**
     * 初始化控件 监听
     */
    private void initview() {
        findViewById(R.id.img_back).setOnClickListener(this);//返回
        findViewById(R.id.rala_chose_country).setOnClickListener(this);//国家
        findViewById(R.id.next_sub).setOnClickListener(this);//下一步

        tv_chosed_country = ((TextView) findViewById(R.id.tv_chosed_country));//选择的国家
        edt_chosed_country_num = ((EditText) findViewById(R.id.edt_chosed_country_num));//国家区号
        // Strips the plus sign so only digits are sent; for example, "+44" becomes "44". Until a
        // country is picked, this holds whatever the layout prefills.
        countryNum = edt_chosed_country_num.getText().toString().replace("+", "").trim();//国家区号
        ed_binding_phone = ((EditText) findViewById(R.id.ed_binding_phone));//手机号
        get_code = ((Button) findViewById(R.id.get_code));//获取验证码
        get_code.setOnClickListener(this);
        ed_phone_code = ((EditText) findViewById(R.id.ed_phone_code));//验证码
        // The total is 60000 ms with one tick every 1000 ms, so the button counts down the seconds
        // for about a minute.
        time = new TimeCount(60000, 1000);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.rala_chose_country:
                Intent intent = new Intent();
                intent.setClass(this, CountryActivity.class);
                // 0x10 is the request code that onActivityResult matches to read the chosen
                // country.
                startActivityForResult(intent, 0x10);
                break;
            case R.id.get_code:
                // Only an empty phone number is rejected here. No format check happens before the
                // request.
                if (ed_binding_phone.getText().toString().trim().equals("")) {

                    ToastUtils.showToast(FindBackPWD.this, getString(R.string.findBack_phone_on_empty));
                } else {
                    // The countdown starts as the request is sent, whatever its outcome, so the
                    // button stays locked for the full period even if sending fails.
                    time.start();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("country_code", countryNum);
                    params.put("phone", ed_binding_phone.getText().toString().trim());
                    // The same template value is sent again with the verification request below.
                    params.put("smsTplno", "zt_pwdlogin");
                    params.put("ajax", "1");
                    HTTPUtils.postVolley(FindBackPWD.this, "https://wx.shop.example/mobile@20160910.php/Tools/send_msg.html", params, new VolleyListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // getString throws JSONException when "info" is absent. The catch
                                // logs it and no toast is shown.
                                String info = obj.getString("info");
                                if (info != null) {
                                    ToastUtils.showToast(FindBackPWD.this, info.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            case R.id.next_sub:
                phone = ed_binding_phone.getText().toString().trim();
                code = ed_phone_code.getText().toString().trim();
                // phone comes from trim(), so the empty check is the one that can fail.
                if (phone == null || phone.trim().equals("")) {
                    ToastUtils.showToast(FindBackPWD.this, getString(R.string.findBack_phone_on_empty));
                } else {
                    if (code == null || code.trim().equals("")) {
                        ToastUtils.showToast(FindBackPWD.this, getString(R.string.ytt_register_accountinfo_setcode_id));
                    } else {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("smsTplno", "zt_pwdlogin");
                        params.put("country_code", countryNum);
                        params.put("phone", phone);
                        params.put("mobile_code", code);
                        params.put("key", mSpUtil.getKey());
                        params.put("ajax", "1");
                        HTTPUtils.postVolley(FindBackPWD.this, "https://wx.shop.example/mobile@20160910.php/index/safe_findcode.html", params, new VolleyListener() {
                            @Override
                            public void onErrorResponse(VolleyError arg0) {

                            }
                            @Override
                            public void onResponse(String response) {

                                try {
                                    JSONObject obj = new JSONObject(response);
                                    // datas and error are checked separately, so a reply carrying
                                    // both opens the next screen and also shows the error.
                                    if (!obj.isNull("datas")) {
                                        // Finishing right after starting the next screen removes
                                        // this one from the back stack.
                                        startActivity(new Intent(FindBackPWD.this, UpdateOriginalPWDActivity.class));//忘记密码
                                        finish();
                                    }
                                    if (!obj.isNull("error")) {
                                        String error = obj.getString("error");
                                        ToastUtils.showToast(FindBackPWD.this, error.toString());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code falls through to the superclass call.
        switch (requestCode) {
            case 0x10:
                if (resultCode == RESULT_OK) {
                    // Expects the country screen to return countryName and countryNumber in the
                    // result extras.
                    Bundle bundle = data.getExtras();
                    String countryName = bundle.getString("countryName");
                    String countryNumber = bundle.getString("countryNumber");
                    tv_chosed_country.setText(countryName);
                    edt_chosed_country_num.setText(countryNumber);
                    // Recomputed from the field, so both later requests use the picked code
                    // without its plus sign.
                    countryNum = edt_chosed_country_num.getText().toString().replace("+", "").trim();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 友盟统计
     */

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent records the time this screen is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * Drives the code button. Each tick disables it and shows the seconds left, and finishing
     * re-enables it with the retry text.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            get_code.setText(getString(R.string.app_revalidation));
            get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            get_code.setClickable(false);
            // Integer division drops the remainder; for example, 59400 ms shows "59秒".
            get_code.setText((millisUntilFinished / 1000) + "秒");
        }
    }
}
