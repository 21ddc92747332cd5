/*
 * Runs the phone sign-up screen: the user picks a dialing prefix, enters a phone number, requests
 * an SMS code through a confirmation dialog, types the code and a password, and submits. onCreate
 * must run initview before setListener, because initview assigns the country row that setListener
 * wires and creates the countdown timer that a successful SMS reply starts. Text watchers on the
 * phone, password and code fields and the agreement checkbox share the isChecked flag, and
 * together they keep the register button enabled only while all three fields hold text and the box
 * is ticked. countryNum is shared by the SMS request, the register tap and the country picker
 * result, and each place that sets it strips the plus sign. Both server calls post form parameters
 * through HTTPUtils and report the JSON reply in a toast.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.choosecountry.CharacterParserUtil;
import com.bradevik.shopmarket.choosecountry.CountryActivity;
import com.bradevik.shopmarket.choosecountry.CountrySortModel;
import com.bradevik.shopmarket.choosecountry.GetCountryNameSort;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.view.MyDialog;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * register_accountnameet holds the SMS verification code, which is sent as mobile_code.
     * register_superior holds an optional value that is sent as username and defaults to "0".
     */
    private EditText register_cellphone, register_accountnameet, register_passwordet, register_superior;
    /**
     * Copies of the field values, refreshed on each register tap. countryNum is the dialing prefix
     * without its plus sign.
     */
    private  String register_phone, register_password, mobile_code, superior, countryNum;
    private CheckBox check_register;
    private TextView checking,tv_register,tv_countryName,editText_countryNum;
    /**
     * Sent unchanged as the info parameter of the registration request.
     */
    String info = "用户注册";

    private GetCountryNameSort countryChangeUtil = new GetCountryNameSort();
    private CharacterParserUtil characterParserUtil = new CharacterParserUtil();
    /**
     * Filled once by initCountryList, with one model for each entry of the country string array.
     */
    private List<CountrySortModel> mAllCountryList = new ArrayList<>();

    /**
     * Sixty-second countdown, created at the end of initview and started only after the server
     * accepts an SMS request.
     */
    private TimeCount time;
    private RelativeLayout register_buttonaccount,relative_choseCountry;
    private ImageView iv_password_clear,iv_number_clear,iv_yzm_clear,iv_yqm_clear;
    String beforText = null;
    /**
     * Appended as the mark query value of the agreement page address.
     */
    private String mark = "regs";
    /**
     * Starts true, so the button rule counts the agreement as accepted until the checkbox listener
     * reports a change. All three field watchers read it.
     */
    boolean isChecked = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Utils.setTranslucentStatus(this);
        // initview must come first: it assigns relative_choseCountry, which setListener
        // dereferences, and it builds the timer.
        initview();
        initCountryList();
        setListener();
    }

    private void initview() {
        // Opens the agreement page in the in-app web view, with the title passed under Tag and the
        // address under url.
        findViewById(R.id.agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserRegisterActivity.this, YunTTWebViewByUrlActivity.class);
                intent.putExtra("Tag", getResources().getString(R.string.agreement));
                intent.putExtra("url", "http://shop.example/mobile.php/Page/services.html?ajax=1&mark="+mark);
                startActivity(intent);
            }
        });
        findViewById(R.id.img_back).setOnClickListener(this);
        iv_number_clear = (ImageView) findViewById(R.id.iv_number_clear);
        iv_password_clear = (ImageView) findViewById(R.id.iv_password_clear);
        iv_yzm_clear = (ImageView) findViewById(R.id.iv_yzm_clear);
        iv_yqm_clear = (ImageView) findViewById(R.id.iv_yqm_clear);
        tv_register = (TextView) findViewById(R.id.tv_register);
        check_register = (CheckBox) findViewById(R.id.check_register);
        check_register.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the box into the field read by the three text watchers, and applies their
                // rule to the register button at once.
                if (isChecked){
                    UserRegisterActivity.this.isChecked = true;
                }else {
                    UserRegisterActivity.this.isChecked = false;
                }
                // Uses the listener's own parameter, which equals the field just assigned above.
                if (register_cellphone.getText().toString().length() != 0 && register_passwordet.getText().toString().length() != 0 && register_accountnameet.getText().toString().length() != 0 && isChecked){
                    register_buttonaccount.setBackgroundResource(R.drawable.register_bg2);
                    tv_register.setTextColor(Color.WHITE);
                    register_buttonaccount.setEnabled(true);
                }else {
                    register_buttonaccount.setBackgroundResource(R.drawable.register_bg1);
                    tv_register.setTextColor(Color.parseColor("#B3B3B3"));
                    register_buttonaccount.setEnabled(false);
                }
            }
        });
        // The button is looked up after the checkbox listener is attached. That is enough, because
        // the listener only touches the button when the box changes, and by then this assignment
        // has run.
        register_buttonaccount = (RelativeLayout) findViewById(R.id.register_buttonaccount);
        register_buttonaccount.setOnClickListener(this);
        findViewById(R.id.register_to_login).setOnClickListener(this);

        //国家地区选择器
        relative_choseCountry = (RelativeLayout) findViewById(R.id.rala_chose_country);
        editText_countryNum = (TextView) findViewById(R.id.edt_chosed_country_num);
        tv_countryName = (TextView) findViewById(R.id.tv_chosed_country);
        // Strips the plus sign from the layout's default prefix, so "+86" becomes "86". The SMS
        // request sends this value; picking a country sets it again.
        countryNum = editText_countryNum.getText().toString().replace("+", "");

        checking = (TextView) findViewById(R.id.register_button_getcode_id);
        checking.setOnClickListener(this);
        register_superior = (EditText) findViewById(R.id.register_superior);
        register_passwordet = (EditText) findViewById(R.id.register_passwordet);
        register_accountnameet = (EditText) findViewById(R.id.register_accountnameet);
        register_cellphone = (EditText) findViewById(R.id.register_cellphone);
        // Watches the phone field: it shows the clear icon, enables the get-code label while the
        // field has text, and re-applies the register rule.
        register_cellphone.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the sequence handed over before the edit; afterTextChanged decides from
                // its length.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty phone number turns registration off whatever the other fields hold, and
                // greys the get-code label.
                if (temp.length() == 0){
                    iv_number_clear.setVisibility(View.GONE);
                    register_buttonaccount.setBackgroundResource(R.drawable.register_bg1);
                    tv_register.setTextColor(Color.parseColor("#B3B3B3"));
                    register_buttonaccount.setEnabled(false);
                    //获取验证码
                    checking.setTextColor(Color.parseColor("#B3B3B3"));

                }else {
                    iv_number_clear.setVisibility(View.VISIBLE);
                    if (temp.length() > 0){
                        // Green text marks the get-code label as usable; it is enabled in the same
                        // step.
                        checking.setTextColor(Color.parseColor("#68b543"));
                        checking.setEnabled(true);
                    }else {
                        checking.setTextColor(Color.parseColor("#B3B3B3"));
                        checking.setEnabled(false);
                    }
                    // Registration is enabled only when phone, password and verification code are
                    // all non-empty and the agreement box is ticked; the box's listener applies the
                    // same rule when it is toggled.
                    if ( register_passwordet.getText().toString().length() != 0 && register_accountnameet.getText().toString().length() != 0 && isChecked ){
                        register_buttonaccount.setBackgroundResource(R.drawable.register_bg2);
                        tv_register.setTextColor(Color.WHITE);
                        register_buttonaccount.setEnabled(true);
                    }else {
                        register_buttonaccount.setBackgroundResource(R.drawable.register_bg1);
                        tv_register.setTextColor(Color.parseColor("#B3B3B3"));
                        register_buttonaccount.setEnabled(false);
                    }
                }
            }
        });
        // Clearing the phone also forces the register button off, because the rule needs a phone
        // number.
        iv_number_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register_cellphone.setText("");
                iv_number_clear.setVisibility(View.GONE);
                register_buttonaccount.setBackgroundResource(R.drawable.register_bg1);
                tv_register.setTextColor(Color.parseColor("#B3B3B3"));
                register_buttonaccount.setEnabled(false);
                //获取验证码
                checking.setTextColor(Color.parseColor("#B3B3B3"));
            }
        });

        // Same pattern for the password field, with the phone and code fields as the other two
        // inputs of the rule.
        register_passwordet.addTextChangedListener(new TextWatcher() {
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
                if (temp.length() == 0){
                    iv_password_clear.setVisibility(View.GONE);
                    register_buttonaccount.setBackgroundResource(R.drawable.register_bg1);
                    tv_register.setTextColor(Color.parseColor("#B3B3B3"));
                    register_buttonaccount.setEnabled(false);
                }else {
                    iv_password_clear.setVisibility(View.VISIBLE);
                    if ( register_cellphone.getText().toString().length() != 0 && register_accountnameet.getText().toString().length() != 0 && isChecked ){
                        register_buttonaccount.setBackgroundResource(R.drawable.register_bg2);
                        tv_register.setTextColor(Color.WHITE);
                        register_buttonaccount.setEnabled(true);
                    }else {
                        register_buttonaccount.setBackgroundResource(R.drawable.register_bg1);
                        tv_register.setTextColor(Color.parseColor("#B3B3B3"));
                        register_buttonaccount.setEnabled(false);
                    }
                }
            }
        });
        iv_password_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register_passwordet.setText("");
                iv_password_clear.setVisibility(View.GONE);
                register_buttonaccount.setBackgroundResource(R.drawable.register_bg1);
                tv_register.setTextColor(Color.parseColor("#B3B3B3"));
                register_buttonaccount.setEnabled(false);
            }
        });

        // Same pattern for the verification code field, whose clear icon is iv_yzm_clear.
        register_accountnameet.addTextChangedListener(new TextWatcher() {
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
                if (temp.length() == 0){
                    iv_yzm_clear.setVisibility(View.GONE);
                    register_buttonaccount.setBackgroundResource(R.drawable.register_bg1);
                    tv_register.setTextColor(Color.parseColor("#B3B3B3"));
                    register_buttonaccount.setEnabled(false);
                }else {
                    iv_yzm_clear.setVisibility(View.VISIBLE);
                    if ( register_cellphone.getText().toString().length() != 0 && register_passwordet.getText().toString().length() != 0 && isChecked ){
                        register_buttonaccount.setBackgroundResource(R.drawable.register_bg2);
                        tv_register.setTextColor(Color.WHITE);
                        register_buttonaccount.setEnabled(true);
                    }else {
                        register_buttonaccount.setBackgroundResource(R.drawable.register_bg1);
                        tv_register.setTextColor(Color.parseColor("#B3B3B3"));
                        register_buttonaccount.setEnabled(false);
                    }
                }
            }
        });
        iv_yzm_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register_accountnameet.setText("");
                iv_yzm_clear.setVisibility(View.GONE);
                register_buttonaccount.setBackgroundResource(R.drawable.register_bg1);
                tv_register.setTextColor(Color.parseColor("#B3B3B3"));
                register_buttonaccount.setEnabled(false);
            }
        });

        // The optional field only toggles its clear icon and never affects the register button,
        // because an empty value is replaced by "0" on submit.
        register_superior.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s1) {
                if (temp.length() == 0){
                    iv_yqm_clear.setVisibility(View.GONE);
                }else {
                    iv_yqm_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_yqm_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register_superior.setText("");
                iv_yqm_clear.setVisibility(View.GONE);
            }
        });

        // 60000 ms in total with 1000 ms ticks, so the get-code label counts down in whole seconds
        // before onFinish restores it.
        time = new TimeCount(60000, 1000);
    }

    /**
     * Builds the country models from a string array whose entries join a name and a dialing code
     * with an asterisk.
     */
    private void initCountryList() {
        // 获取所有的国家

        String countryCodeArray[] = this.getResources().getStringArray(R.array.country_code_list_ch);

        for (String arr : countryCodeArray) {
            // 拆分国家名称和电话头
            String country[] = arr.split("\\*");
            // The split takes a regular expression, so the asterisk is escaped. Every entry must
            // contain one; otherwise index 1 throws ArrayIndexOutOfBoundsException.
            String name = country[0];
            String code = country[1];
            // The converted name becomes the model's sort key and the first source for its sort
            // letter.
            String countryProperty = characterParserUtil.getSelling(name);

            CountrySortModel sortModel = new CountrySortModel(name, code, countryProperty);

            // 获取国家sortLetter
            String sortLetters = countryChangeUtil.getSortLetterBySortKey(countryProperty);
            // When no letter can be taken from the converted key, the raw name is tried instead.
            if (sortLetters == null) {
                sortLetters = countryChangeUtil.getSortLetterBySortKey(name);
            }
            sortModel.sortLetters = sortLetters;
            mAllCountryList.add(sortModel);
        }
    }

    /**
     * Request code 12 links this launch to the matching case in onActivityResult.
     */
    private void setListener() {
        // 选择的国家
        relative_choseCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(UserRegisterActivity.this, CountryActivity.class);
                startActivityForResult(i, 12);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                // Plays a slide-out exit animation after finishing. register_to_login finishes
                // without one.
                overridePendingTransition(0, R.anim.slide_out_right);
                break;

            case R.id.register_to_login:
                finish();
                break;
            //获取验证码
            case R.id.register_button_getcode_id:
                // The dialog opens only for a non-blank phone number. A blank one gets a toast and
                // nothing is sent.
                if (register_cellphone.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(this,  getString(R.string.findBack_phone_on_empty));
                } else {
                    final MyDialog dialog = new MyDialog(this, Color.parseColor("#606060"), Color.parseColor("#606060"), Color.parseColor("#68b543"));
                    dialog.setNoOnclickListener("取消",
                            new MyDialog.onNoOnclickListener() {
                                @Override
                                public void onNoClick() {
                                    // Cancelling only closes the dialog; no request is made.
                                    dialog.dismiss();
                                }
                            });
                    dialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            // The callback that sends the request is set inside the confirm
                            // handler, so none is registered before the confirm button is pressed.
                            dialog.setCallBackListener(new MyDialog.CallBackListener() {
                                @Override
                                public void getEt(String et_text, int code) {
                                    // The phone is read again here, not when the dialog opened, so
                                    // edits made in the meantime are sent.
                                    register_phone = register_cellphone.getText().toString().trim();
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("country_code", countryNum);
                                    params.put("phone", register_phone);
                                    // The dialog's text goes as verify and its integer as code,
                                    // next to the country prefix and the phone.
                                    params.put("verify", et_text);
                                    params.put("code", code + "");
                                    params.put("smsTplno", "zt_zhuce");
                                    params.put("ajax","1");
                                    HTTPUtils.postVolley(UserRegisterActivity.this, "https://shop.example/mobile.php/Tools/send_msg.html", params, new VolleyListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {

                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject obj = new JSONObject(response);
                                                String info = obj.getString("info");
                                                int status = obj.getInt("status");
                                                // Only status 1 closes the dialog and starts the
                                                // countdown. The server's info text is toasted
                                                // whatever the status.
                                                if (status == 1) {
                                                    dialog.dismiss();
                                                    time.start();
                                                }
                                                if (info != null) {
                                                    ToastUtils.showToast(UserRegisterActivity.this, info.toString());
                                                }
                                            } catch (JSONException e) {
                                                // A reply that is not JSON, or that lacks info or
                                                // status, ends here with only a stack trace, and the
                                                // dialog stays open.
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
            case R.id.register_buttonaccount:
                // Every field is read again on each tap, and countryNum is taken again from the
                // shown prefix, so "+44" becomes "44".
                register_phone = register_cellphone.getText().toString().trim();
                register_password = register_passwordet.getText().toString().trim();
                mobile_code = register_accountnameet.getText().toString().trim();
                superior = register_superior.getText().toString().trim();
                countryNum = editText_countryNum.getText().toString().replace("+", "");

                // A blank optional field is sent as "0".
                if (superior.trim().equals("") || superior == null) {
                    superior = "0";
                }
                // The checks run in order: phone, then password, then code. The first blank one
                // shows its toast and stops the request.
                if (register_phone == null || register_phone.trim().equals("")) {
                    ToastUtils.showToast(UserRegisterActivity.this,  getString(R.string.findBack_phone_on_empty));
                } else {
                    if (register_password == null || register_password.trim().equals("")) {
                        ToastUtils.showToast(UserRegisterActivity.this,  getString(R.string.ytt_register_accountinfo_setpassword_no_empty));
                    } else {
                        if (mobile_code == null || mobile_code.trim().equals("")) {
                            ToastUtils.showToast(UserRegisterActivity.this,  getString(R.string.ytt_register_accountinfo_setcode_id));
                        } else {
                            //用户注册
                            infoRegisterCheck(countryNum, register_phone, register_password, mobile_code, superior, info);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 用户注册
     *
     * @param countryNum
     * @param register_phone
     * @param register_password
     * @param mobile_code
     * @param superior
     * @param info
     */
    private void infoRegisterCheck(String countryNum,String register_phone, String register_password, String mobile_code, String superior, String info) {
        // Posts the registration form. The optional field travels as username, and the client is
        // fixed as android.
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("smsTplno","zt_zhuce");
        params1.put("country_code", countryNum);
        params1.put("phone", register_phone);
        params1.put("password", register_password);
        params1.put("mobile_code", mobile_code);
        params1.put("username", superior);
        params1.put("info", info);
        params1.put("client","android");
        HTTPUtils.postVolley(UserRegisterActivity.this, "https://shop.example/mobile.php/index/userreg.html", params1, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // An error key takes priority over datas. When both are null or absent,
                    // nothing is shown and the screen stays open.
                    if (!obj.isNull("error")) {
                        String error = obj.getString("error");
                        ToastUtils.showToast(UserRegisterActivity.this, error.toString());
                    } else if (!obj.isNull("datas")) {
                        String datas = obj.getString("datas");
                        ToastUtils.showToast(UserRegisterActivity.this, datas.toString());
                        // Only a datas reply closes the screen, after its text is toasted.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 接收国家选择页面的返回值
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 12 is the country picker started from setListener. Every result, matched or not,
        // also reaches the superclass after the switch.
        switch (requestCode) {
            case 12:
                if (resultCode == RESULT_OK) {
                    // A RESULT_OK reply is expected to carry countryName and countryNumber extras.
                    Bundle bundle = data.getExtras();
                    String countryName = bundle.getString("countryName");
                    String countryNumber = bundle.getString("countryNumber");
                    // The SMS request and the register tap both send the picked country.
                    editText_countryNum.setText(countryNumber);
                    // Stored without the plus sign, so "+44" becomes "44", the same form initview
                    // derives from the layout default.
                    countryNum = countryNumber.replace("+", "");
                    tv_countryName.setText(countryName);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // Reports the screen resume to the Umeng analytics agent, paired with the pause call
        // below.
        super.onResume();
        // 友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        // Ends the analytics session for this screen that onResume opened.
        super.onPause();
        // 友盟统计
        MobclickAgent.onPause(this);
    }

    /**
     * Drives the get-code label during the 60-second wait after a successful SMS request.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//millisInFuture总时长，countDownInterval时间间隔(一般为1000ms)
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Shows the resend text and makes the label clickable again. The color set on each
            // tick stays.
            checking.setText(getString(R.string.app_revalidation));
            checking.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程中显示
            // Each tick blocks clicks and shows the whole seconds left; for example, 45300 ms
            // remaining shows "45s" because of integer division.
            checking.setClickable(false);
            checking.setTextColor(Color.parseColor("#68B543"));
            checking.setText(millisUntilFinished / 1000 + "s");

        }
    }
}
