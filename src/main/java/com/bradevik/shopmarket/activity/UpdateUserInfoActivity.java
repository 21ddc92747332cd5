/*
 * Collects a nickname, the edit_wechat_num handle, a phone number with country code, a payment
 * password and an SMS code, and posts them to the server to complete the user's profile. onCreate
 * binds the views, loads the country table and attaches the country picker. The code button starts
 * a 60-second countdown and requests an SMS code; the save button validates the fields and then
 * submits them. The country code lives in countryNum, which is set from the label at startup and
 * replaced when the picker returns under request code 13. A successful save sets "update" in the
 * userInfo preferences, returns result 30001 with the session key, and closes the screen.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.choosecountry.CharacterParserUtil;
import com.bradevik.shopmarket.choosecountry.CountryActivity;
import com.bradevik.shopmarket.choosecountry.CountrySortModel;
import com.bradevik.shopmarket.choosecountry.GetCountryNameSort;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息完善
 */
public class UpdateUserInfoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Preference helper taken from the application singleton; its getKey() supplies the session
     * key sent with both requests and handed back to the caller on success.
     */
    private SharePreferenceUtil mSpUtil;
    private GetCountryNameSort countryChangeUtil = new GetCountryNameSort();
    private CharacterParserUtil characterParserUtil = new CharacterParserUtil();
    private LinearLayout pl_choseCountry;
    private TextView editText_countryNum;
    /**
     * Filled once by initCountryList with one model per entry of the country resource, each
     * carrying a pinyin spelling and a sort letter.
     */
    private List<CountrySortModel> mAllCountryList = new ArrayList<>();
    private TextView tv_countryName;
    private EditText edit_name;
    private EditText edit_wechat_num;
    private EditText edit_phone;
    private EditText edit_pay_psw;
    private EditText edit_msg_code;
    private ImageView iv_nn_clear;
    private ImageView iv_wx_clear;
    private ImageView iv_pp_clear;
    private ImageView iv_number_clear;
    private ImageView iv_yzm_clear;
    private TextView checking;
    /**
     * Countdown for the code button, created in initview and started on every code request.
     */
    private TimeCount time;
    /**
     * phone, name, paypassword and code are static, so every instance of this activity shares
     * them; checkaccount overwrites them before each save.
     */
    private static String phone;
    private String countryNum;
    private static String name;
    private String wechat_name;
    private static String paypassword;
    private static String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_userinfo1);
        Utils.setTranslucentStatus(this);    //沉浸式
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        initview();
        initCountryList();
        setListener();
    }

    /**
     * Binds the views, creates the countdown and attaches watchers and clear-icon listeners; it
     * must run before setListener, which uses pl_choseCountry found here.
     */
    private void initview() {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_save_userinfo).setOnClickListener(this);
        checking = (TextView) findViewById(R.id.btn_get_check_code);
        checking.setOnClickListener(this);
        // 60 * 1000 = 60000 ms in 1000 ms ticks, so the button counts down from 59s and then
        // becomes clickable again.
        time = new TimeCount(60 * 1000, 1000);
        pl_choseCountry = (LinearLayout) findViewById(R.id.pl_choseCountry);
        editText_countryNum = (TextView) findViewById(R.id.edt_chosed_country_num);
        tv_countryName = (TextView) findViewById(R.id.tv_chosed_country);
        // Read here, with "+" removed, so "+86" becomes "86", and again when a country is picked.
        // Both requests send this value as country_code.
        countryNum = editText_countryNum.getText().toString().replace("+", "");
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_wechat_num = (EditText) findViewById(R.id.edit_wechat_num);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_pay_psw = (EditText) findViewById(R.id.edit_pay_psw);
        edit_msg_code = (EditText) findViewById(R.id.edit_msg_code);
        //删除按钮
        iv_nn_clear = (ImageView) findViewById(R.id.iv_nn_clear);
        iv_wx_clear = (ImageView) findViewById(R.id.iv_wx_clear);
        iv_pp_clear = (ImageView) findViewById(R.id.iv_pp_clear);
        iv_number_clear = (ImageView) findViewById(R.id.iv_number_clear);
        iv_yzm_clear = (ImageView) findViewById(R.id.iv_yzm_clear);
        //昵称
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // temp holds the sequence passed to beforeTextChanged, and afterTextChanged reads
                // its length, so the check depends on this call having run earlier in the same
                // edit.
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            private CharSequence temp;

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field hides the clear icon; any text shows it.
                if (temp.length() == 0) {
                    iv_nn_clear.setVisibility(View.GONE);
                } else {
                    iv_nn_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_nn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also fires the watcher; hiding the icon here as well keeps it
                // hidden either way.
                edit_name.setText("");
                iv_nn_clear.setVisibility(View.GONE);
            }
        });
//微信号
        edit_wechat_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            private CharSequence temp;

            @Override
            public void afterTextChanged(Editable editable) {
                if (temp.length() == 0) {
                    iv_wx_clear.setVisibility(View.GONE);
                } else {
                    iv_wx_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_wx_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_wechat_num.setText("");
                iv_wx_clear.setVisibility(View.GONE);
            }
        });
//交易密码
        edit_pay_psw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            private CharSequence temp;

            @Override
            public void afterTextChanged(Editable editable) {
                if (temp.length() == 0) {
                    iv_pp_clear.setVisibility(View.GONE);
                } else {
                    iv_pp_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_pp_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_pay_psw.setText("");
                iv_pp_clear.setVisibility(View.GONE);
            }
        });
//手机号
        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            private CharSequence temp;

            @Override
            public void afterTextChanged(Editable editable) {
                // For the phone field, emptiness also drives the code button: any text enables it
                // and colors it #68b543, while an empty field only recolors it #B3B3B3 and leaves
                // its enabled state as it was.
                if (temp.length() == 0) {
                    iv_number_clear.setVisibility(View.GONE);
                    checking.setTextColor(Color.parseColor("#B3B3B3"));
                } else {
                    iv_number_clear.setVisibility(View.VISIBLE);
                    if (temp.length() > 0) {
                        checking.setTextColor(Color.parseColor("#68b543"));
                        checking.setEnabled(true);
                    } else {
                        checking.setTextColor(Color.parseColor("#B3B3B3"));
                        checking.setEnabled(false);
                    }
                }
            }
        });
        iv_number_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing resets the code button color here as well as through the watcher.
                edit_phone.setText("");
                iv_number_clear.setVisibility(View.GONE);
                checking.setTextColor(Color.parseColor("#B3B3B3"));
            }
        });
//验证码
        edit_msg_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            private CharSequence temp;

            @Override
            public void afterTextChanged(Editable editable) {
                if (temp.length() == 0) {
                    iv_yzm_clear.setVisibility(View.GONE);
                } else {
                    iv_yzm_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_yzm_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_msg_code.setText("");
                iv_yzm_clear.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 加载国家信息
     */
    private void initCountryList() {
        // Each entry is split on a literal asterisk into name and number, e.g. "X*86" gives name
        // "X" and number "86"; an entry without an asterisk makes cury[1] throw.
        String[] mCountryStringSet = getResources().getStringArray(R.array.country_code_list_ch);
        for (String country : mCountryStringSet) {
            String[] cury = country.split("\\*");
            String cn_name = cury[0];
            String number = cury[1];
            String py = characterParserUtil.getSelling(cn_name);// 将汉字转换成全拼的拼音
            CountrySortModel country_Model = new CountrySortModel(cn_name,
                    number, py);
            // The sort letter comes from the pinyin, and if that gives null the raw name is tried
            // instead.
            String sortLetter = countryChangeUtil
                    .getSortLetterBySortKey(py);
            if (sortLetter == null) {
                sortLetter = countryChangeUtil
                        .getSortLetterBySortKey(cn_name);
            }
            country_Model.sortLetters = sortLetter;
            mAllCountryList.add(country_Model);
        }
    }

    /**
     * 设置监听
     */
    private void setListener() {
        pl_choseCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UpdateUserInfoActivity.this, CountryActivity.class);
                // Request code 13 must match the case in onActivityResult, which reads the picked
                // country back.
                startActivityForResult(intent, 13);
            }
        });
    }

    /**
     * Shared handler for the back, code and save buttons registered in initview; the country row
     * has its own listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                // Called after finish so the closing screen slides out to the right with no enter
                // animation.
                this.overridePendingTransition(0, R.anim.slide_out_right);// activity切换动画
                break;
            case R.id.btn_get_check_code:
                // The countdown starts before the request is sent and whatever its outcome; onTick
                // makes the button unclickable until it finishes.
                time.start();//验证码倒计时
                // Posts whatever the phone field holds at tap time, with the current countryNum
                // and the same zt_ziliao template name that updateInfo sends.
                phone = edit_phone.getText().toString().trim();
                HashMap<String, String> checkparams = new HashMap<String, String>();
                checkparams.put("phone", phone);
                checkparams.put("country_code", countryNum);
                checkparams.put("smsTplno", "zt_ziliao");
                checkparams.put("key", mSpUtil.getKey());
                checkparams.put("ajax", "1");
                HTTPUtils.postVolley(UpdateUserInfoActivity.this, "https://api.shop.example/mobile.php/Tools/send_msg.html", checkparams, new VolleyListener() {
                    // Network errors produce no message, and the countdown keeps running.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String status = obj.getString("status"); // json解析 获取信息 成功情况  0 1
                            String info = obj.getString("info"); // json解析 获取信息
                            // Both branches show the server's info text, so the user sees the
                            // server message whether or not the send succeeded.
                            if (status.equals("1")) {
                                ToastUtils.showToast(UpdateUserInfoActivity.this, info.toString());
                            } else {
                                ToastUtils.showToast(UpdateUserInfoActivity.this, info.toString());
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged, and no toast appears.
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case R.id.btn_save_userinfo:
                checkaccount();
                break;
            default:
                break;
        }
    }

    /**
     * 去除特殊字符
     *
     * @throws java.util.regex.PatternSyntaxException
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 用来过滤的字符清单
        String regEx = "[/\\:*?<>|\"\n\t]";
        // Inside the character class the escaped colon is a plain colon, so the pattern removes /
        // : * ? < > | double quote, newline and tab; for example "a/b:c" becomes "abc". The
        // pattern is compiled again on every call.
        Pattern p = Pattern.compile(regEx);
        return p.matcher(str).replaceAll("");
    }

    /**
     * 判断
     */
    private void checkaccount() {
        // The filtered nickname is the one checked and sent, so a name made only of removed
        // characters, e.g. "/:", counts as empty.
        name = edit_name.getText().toString().trim();
        String username = stringFilter(name);
        phone = edit_phone.getText().toString().trim();
        wechat_name = edit_wechat_num.getText().toString().trim();
        paypassword = edit_pay_psw.getText().toString().trim();
        code = edit_msg_code.getText().toString().trim();
        // Checks run in the order nickname, handle, phone, payment password, code, and only the
        // first empty field is reported; updateInfo runs only when all five are non-empty after
        // trimming.
        if (username.equalsIgnoreCase("")) {
            ToastUtils.showToast(UpdateUserInfoActivity.this, getString(R.string.update_user_info_nicheng));
        } else if (wechat_name.equalsIgnoreCase("")) {
            ToastUtils.showToast(UpdateUserInfoActivity.this, getString(R.string.update_wechat_info_phone));
        } else if (phone.equalsIgnoreCase("")) {
            ToastUtils.showToast(UpdateUserInfoActivity.this, getString(R.string.update_user_info_phone));
        } else if (paypassword.equalsIgnoreCase("")) {
            ToastUtils.showToast(UpdateUserInfoActivity.this, getString(R.string.update_user_info_pay_psd));
        } else if (code.equalsIgnoreCase("")) {
            ToastUtils.showToast(UpdateUserInfoActivity.this, getString(R.string.ytt_register_accountinfo_setcode_id));
        } else {
            updateInfo(countryNum, username, phone, paypassword, code, wechat_name);
        }
    }


    /**
     * 更新信息
     */
    private void updateInfo(String countryNum, String name, String phone, String paypassword, String code, String wechat_name) {
        // Sends the same key, template name and country code as the SMS request, plus the profile
        // fields and the typed code as mobile_code.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", mSpUtil.getKey());
        params.put("smsTplno", "zt_ziliao");
        params.put("country_code", countryNum);
        params.put("client", "android");
        params.put("nickname", name);
        params.put("phone", phone);
        params.put("password_pay", paypassword);
        params.put("mobile_code", code);
        params.put("wx_username", wechat_name);
        params.put("ajax", "1");
        HTTPUtils.postVolley(UpdateUserInfoActivity.this, "https://api.shop.example/mobile.php/index/my_center.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A non-null datas value is shown before the error check, so a response with
                    // both fields shows two toasts.
                    if (!obj.isNull("datas")) {
                        String datas = obj.getString("datas"); // json解析 获取信息
                        ToastUtils.showToast(UpdateUserInfoActivity.this, datas.toString());
                    }
                    if (!obj.isNull("error")) {
                        String error = obj.getString("error"); // json解析 获取信息
                        // Any non-null error field is shown, and the method returns here, so the
                        // activity stays open for another try.
                        if (error != null) {
                            ToastUtils.showToast(UpdateUserInfoActivity.this, error.toString());
                            return;
                        }
                    }

                } catch (JSONException e) {
                    // A parse failure also returns, leaving the activity open with no message.
                    e.printStackTrace();
                    return;
                }
                // Reached when the response has no error field. A datas message, if present, has
                // already been shown.
                Intent intent = new Intent();
                intent.putExtra("key", mSpUtil.getKey());
                // commit writes synchronously, so the flag is stored before finish runs.
                SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                preferences.edit().putBoolean("update", true).commit();
                // Result code 30001, with the session key in the extras, tells the caller the save
                // completed.
                setResult(30001, intent);
                finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 13:
                // Cancelling the picker leaves the label and countryNum unchanged.
                if (resultCode == RESULT_OK) {
                    // Expects extras named countryName and countryNumber; the number is shown as
                    // given and stored without "+", so "+44" is stored as "44".
                    Bundle extras = data.getExtras();
                    String country_name = extras.getString("countryName");
                    String country_number = extras.getString("countryNumber");
                    editText_countryNum.setText(country_number);
                    tv_countryName.setText(country_name);
                    countryNum = editText_countryNum.getText().toString().replace("+", "");
                }

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //计时器
    class TimeCount extends CountDownTimer {
        /**
         * Counts down on the main thread's callbacks and updates the code button directly, so it
         * relies on the views bound in initview.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the countdown ends, the button shows the revalidation text and can be clicked
            // again.
            checking.setText(getString(R.string.app_revalidation));
            checking.setTextColor(Color.parseColor("#68b543"));
            checking.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            checking.setClickable(false);
            checking.setTextColor(Color.parseColor("#68b543"));
            // Integer division truncates, so 59999 ms remaining shows "59s".
            checking.setText(millisUntilFinished / 1000 + "s");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent sees when this screen becomes
        // visible and when it leaves.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
