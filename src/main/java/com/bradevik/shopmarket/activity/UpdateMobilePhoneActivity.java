/*
 * Lets the user change their bound mobile number by picking a country code, asking the server to
 * text a code, then submitting the number and that code. Text watchers on the phone and code
 * fields and the two clear icons together decide when the submit button and the get-code button
 * look and act active. The get-code click opens a MyDialog whose confirm path registers a callback
 * that posts the SMS request; a success reply starts TimeCount, which locks the get-code button
 * for sixty seconds. Country selection comes back through onActivityResult under request code 14
 * and refreshes countryNum, which both requests send.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.choosecountry.CountryActivity;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.view.MyDialog;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMobilePhoneActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_submit;
    private RelativeLayout update_phone_sub;

    private TextView update_button_getcode_id;// 获取验证码
    /**
     * Sixty-second countdown started only after the server reports the code was sent.
     */
    private TimeCount time;
    private String binding_phone;
    private EditText binding_cellphone;
    private EditText binging_code;
    /**
     * Trimmed code text captured at submit time, together with binding_phone.
     */
    private String mobile_code;
    /**
     * Dialing code without its plus sign, sent as country_code; it is first read from the layout's
     * default text and replaced whenever a country is picked.
     */
    private String countryNum;

    /**
     * Source of the login key that the submit request sends.
     */
    private SharePreferenceUtil mSpUtil;
    private ImageView iv_number_clear;
    private ImageView iv_yzm_clear;

    // 选择国家码码相关的控件
    private TextView edt_chosed_country_num;
    private TextView tv_countryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_mobile_phone);
        Utils.setTranslucentStatus(this);
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        // Views are looked up only after setContentView, so initview must run after it.
        initview();
    }

    private void initview() {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.rala_chose_country).setOnClickListener(this);

        edt_chosed_country_num = (TextView) findViewById(R.id.edt_chosed_country_num);
        // Strips the plus from the shown code, so "+86" becomes "86".
        countryNum = edt_chosed_country_num.getText().toString().replace("+", "");
        tv_countryName = (TextView) findViewById(R.id.tv_chosed_country);

        tv_submit = (TextView) findViewById(R.id.tv_submit);
        update_phone_sub = (RelativeLayout) findViewById(R.id.update_phone_sub);
        update_phone_sub.setOnClickListener(this);
        update_button_getcode_id = (TextView) findViewById(R.id.btn_get_check_code);
        update_button_getcode_id.setOnClickListener(this);
        // 60 * 1000 = 60000 ms in total with a tick every 1000 ms, so about sixty visible ticks.
        time = new TimeCount(60 * 1000, 1000);
        binding_cellphone = (EditText) findViewById(R.id.edit_phone);
        binging_code = (EditText) findViewById(R.id.edit_code_num);
        iv_number_clear = (ImageView) findViewById(R.id.iv_number_clear);
        iv_yzm_clear = (ImageView) findViewById(R.id.iv_yzm_clear);

        binding_cellphone.addTextChangedListener(new TextWatcher() {
            // Keeps the sequence passed to beforeTextChanged, and afterTextChanged reads its
            // length to choose a branch.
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
                // An empty phone field disables submit and greys the get-code text, whatever the
                // code field holds.
                if (temp.length() == 0) {
                    iv_number_clear.setVisibility(View.GONE);
                    //自动设置按钮为未激活
                    update_phone_sub.setBackgroundResource(R.drawable.register_bg1);
                    tv_submit.setTextColor(Color.parseColor("#B3B3B3"));
                    update_phone_sub.setEnabled(false);
                    //设置获取验证码为未激活
                    update_button_getcode_id.setTextColor(Color.parseColor("#B3B3B3"));
                } else {
                    iv_number_clear.setVisibility(View.VISIBLE);
                    if (temp.length() > 0) {
                        //设置获取验证码为激活
                        update_button_getcode_id.setTextColor(Color.parseColor("#68b543"));
                        update_button_getcode_id.setEnabled(true);


                    } else {
                        //设置获取验证码为未激活
                        update_button_getcode_id.setTextColor(Color.parseColor("#B3B3B3"));
                        update_button_getcode_id.setEnabled(false);
                    }
                    // Submit becomes active only when the code field is also non-empty, so both
                    // watchers must agree before it can be pressed.
                    if (binging_code.getText().toString().length() == 0) {
                        //自动设置按钮为未激活
                        update_phone_sub.setBackgroundResource(R.drawable.register_bg1);
                        tv_submit.setTextColor(Color.parseColor("#B3B3B3"));
                        update_phone_sub.setEnabled(false);
                    } else {
                        //自动设置按钮为激活
                        update_phone_sub.setBackgroundResource(R.drawable.register_bg2);
                        tv_submit.setTextColor(Color.WHITE);
                        update_phone_sub.setEnabled(true);
                    }
                }

            }
        });
        iv_number_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also fires the phone watcher above, which runs its
                // empty-field branch; the lines below set the same state directly.
                binding_cellphone.setText("");
                iv_number_clear.setVisibility(View.GONE);

                update_phone_sub.setBackgroundResource(R.drawable.register_bg1);
                tv_submit.setTextColor(Color.parseColor("#B3B3B3"));
                update_phone_sub.setEnabled(false);
                //设置获取验证码为未激活
                update_button_getcode_id.setTextColor(Color.parseColor("#B3B3B3"));
            }
        });

        // Mirror of the phone watcher: it hides or shows the code clear icon and enables submit
        // only when both fields have text.
        binging_code.addTextChangedListener(new TextWatcher() {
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
                if (temp.length() == 0) {
                    iv_yzm_clear.setVisibility(View.GONE);
                    //自动设置按钮为未激活
                    update_phone_sub.setBackgroundResource(R.drawable.register_bg1);
                    tv_submit.setTextColor(Color.parseColor("#B3B3B3"));
                    update_phone_sub.setEnabled(false);
                } else {
                    iv_yzm_clear.setVisibility(View.VISIBLE);
                    // The other field is read live here, because each watcher only sees its own
                    // text.
                    if (binding_cellphone.getText().toString().length() == 0) {
                        //自动设置按钮为未激活
                        update_phone_sub.setBackgroundResource(R.drawable.register_bg1);
                        tv_submit.setTextColor(Color.parseColor("#B3B3B3"));
                        update_phone_sub.setEnabled(false);
                    } else {
                        //自动设置按钮为激活
                        update_phone_sub.setBackgroundResource(R.drawable.register_bg2);
                        tv_submit.setTextColor(Color.WHITE);
                        update_phone_sub.setEnabled(true);
                    }
                }
            }
        });
        iv_yzm_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the code field and forces submit inactive, since a code is needed to
                // submit.
                binging_code.setText("");
                iv_yzm_clear.setVisibility(View.GONE);
                update_phone_sub.setBackgroundResource(R.drawable.register_bg1);
                tv_submit.setTextColor(Color.parseColor("#B3B3B3"));
                update_phone_sub.setEnabled(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One listener serves back, country choice, get-code and submit, told apart by view id.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                // Zero means no enter animation, while the leaving screen slides out to the right.
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.rala_chose_country:   //选择国家
                Intent intent = new Intent();
                intent.setClass(this, CountryActivity.class);
                // Request code 14 must match the case in onActivityResult, or the picked country
                // is ignored.
                startActivityForResult(intent, 14);
                break;
            case R.id.btn_get_check_code:
                // A blank or spaces-only number shows a toast and opens no dialog.
                if (binding_cellphone.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(this, getString(R.string.findBack_phone_on_empty));
                } else {
                    final MyDialog dialog = new MyDialog(this, Color.parseColor("#606060"),
                            Color.parseColor("#606060"), Color.parseColor("#68b543"));

                    // The cancel and confirm labels are fixed strings given to the dialog.
                    dialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
                        @Override
                        public void onNoClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            // The SMS request is not sent on confirm itself; confirm only installs
                            // this callback, and the post happens each time the dialog calls
                            // getEt.
                            dialog.setCallBackListener(new MyDialog.CallBackListener() {
                                @Override
                                public void getEt(String et_text, final int code) {
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    // smsTplno "zt_phone" is also sent with the final submit, so
                                    // both requests use the same template name.
                                    params.put("country_code", countryNum);
                                    params.put("phone", binding_cellphone.getText().toString().trim());
                                    params.put("smsTplno", "zt_phone");
                                    params.put("ajax", "1");
                                    HTTPUtils.postVolley(UpdateMobilePhoneActivity.this, "https://api.example/mobile.php/Tools/send_msg.html", params, new VolleyListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError arg0) {

                                        }

                                        @Override
                                        public void onResponse(String s) {
                                            try {
                                                JSONObject obj = new JSONObject(s.toString());
                                                String info = obj.getString("info");
                                                // Only status 1 closes the dialog and starts the
                                                // countdown; any other status leaves the dialog open
                                                // so the user can retry.
                                                if (obj.getInt("status") == 1) {
                                                    dialog.dismiss();
                                                    time.start();
                                                }
                                                // The server's info text is shown for success and
                                                // failure alike.
                                                if (info != null) {
                                                    ToastUtils.showToast(UpdateMobilePhoneActivity.this, info.toString());
                                                }
                                            } catch (JSONException e) {
                                                // A reply that is not JSON, or lacks info or status,
                                                // only prints a stack trace; the dialog stays open
                                                // and no timer starts.
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                }
                            });

                        }
                    });
                    dialog.show();

                }
                break;
            case R.id.update_phone_sub:
                // Both values are trimmed, so input made only of spaces counts as empty in the
                // checks below.
                binding_phone = binding_cellphone.getText().toString().trim();
                mobile_code = binging_code.getText().toString().trim();
                // The phone is checked before the code, so a user missing both sees only the phone
                // message.
                if (binding_phone == null || binding_phone.trim().equals("")) {
                    ToastUtils.showToast(this, getString(R.string.findBack_phone_on_empty));
                } else if (mobile_code == null || mobile_code.trim().equals("")) {
                    ToastUtils.showToast(this, getString(R.string.ytt_register_accountinfo_setcode_id));
                } else {
                    HashMap<String, String> params1 = new HashMap<String, String>();
                    params1.put("smsTplno", "zt_phone");
                    params1.put("country_code", countryNum);
                    params1.put("phone", binding_phone);
                    params1.put("mobile_code", mobile_code);
                    // The stored login key identifies the account whose number is being changed.
                    params1.put("key", mSpUtil.getKey());
                    params1.put("ajax", "1");
                    HTTPUtils.postVolley(this, "https://api.example/mobile.php/index/safe_editphone.html", params1, new VolleyListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                        }

                        @Override
                        public void onResponse(String s) {
                            try {
                                JSONObject obj = new JSONObject(s.toString());
                                // When datas is present its text is shown and the screen closes;
                                // error is checked separately, so a reply holding both shows two
                                // toasts.
                                if (!obj.isNull("datas")) {
                                    String datas = obj.getString("datas");
                                    ToastUtils.showToast(UpdateMobilePhoneActivity.this, datas.toString());
                                    finish();
                                }
                                if (!obj.isNull("error")) {
                                    String error = obj.getString("error");
                                    ToastUtils.showToast(UpdateMobilePhoneActivity.this, error.toString());
                                }
                            } catch (JSONException e) {
                                // Parse failures leave the screen open with no message.
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 14 from the country picker is handled; other results go straight to
        // the superclass.
        switch (requestCode) {
            case 14:
                if (resultCode == RESULT_OK) {
                    // Assumes the picker returns an Intent with countryName and countryNumber
                    // extras whenever it reports RESULT_OK.
                    Bundle bundle = data.getExtras();
                    String countryName = bundle.getString("countryName");
                    String countryNumber = bundle.getString("countryNumber");
                    edt_chosed_country_num.setText(countryNumber);
                    tv_countryName.setText(countryName);
                    // countryNum is derived again from the updated view text, so "+44" becomes
                    // "44" and later requests use the new code.
                    countryNum = edt_chosed_country_num.getText().toString().replace("+", "");
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Inner class so it can reach the get-code view directly; it blocks clicks while running and
     * restores them when done.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // Shows the re-send label and allows clicks again once the full 60 seconds pass.
            update_button_getcode_id.setText(getString(R.string.app_revalidation));
            update_button_getcode_id.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            update_button_getcode_id.setClickable(false);
            // Integer division drops the fraction, so 59500 ms remaining shows as 59 followed by
            // the seconds suffix.
            update_button_getcode_id.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
