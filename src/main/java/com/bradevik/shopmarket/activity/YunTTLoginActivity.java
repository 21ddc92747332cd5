/*
 * Handles the login screen's clicks. It checks the phone and password fields, then posts them to
 * login with the chosen country code and stores the returned key. Third-party sign-in is a chain
 * of three asynchronous steps: doOauthVerify in thirdLogin, getPlatformInfo in toBind, then
 * YunTTBindActivity started for result 12 with the profile passed as string extras.
 * onActivityResult handles two answers. Code 11 from CountryActivity updates the code and country
 * name that login reads. Code 12 with 20001 passes the bind result on to this screen's own caller.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.choosecountry.CountryActivity;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Login with country code, mobile and password. On success the session key is stored, the caller
 * gets result 20001 and the "login" broadcast goes out. Links to registration and to the
 * forgotten-password screen. A QQ, WeChat or Sina sign-in is bound to an account of the shop by
 * YunTTBindActivity, whose success this screen passes on.
 */
public class YunTTLoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText edit_phone, edit_password;
    private TextView edt_chosed_country_num, tv_chosed_country;
    private SharePreferenceUtil mSpUtil;
    /**
     * One social service serves all three platforms, and both thirdLogin and toBind use it.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Utils.setTranslucentStatus(this);
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_password = (EditText) findViewById(R.id.edit_password);
        edt_chosed_country_num = (TextView) findViewById(R.id.edt_chosed_country_num);
        tv_chosed_country = (TextView) findViewById(R.id.tv_chosed_country);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.rala_chose_country).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        findViewById(R.id.iv_login_qq).setOnClickListener(this);
        findViewById(R.id.iv_login_wechat).setOnClickListener(this);
        findViewById(R.id.iv_login_sina).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.rala_chose_country:
                // Request code 11 marks the country picker's answer in onActivityResult.
                startActivityForResult(new Intent(this, CountryActivity.class), 11);
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, UserRegisterActivity.class));
                break;
            case R.id.tv_forget_pwd:
                Intent intent = new Intent(this, FindBackPWD.class);
                // Passes the typed number ahead, trimmed, so the recovery screen can start from
                // it; it may be empty.
                intent.putExtra("mobile", edit_phone.getText().toString().trim());
                startActivity(intent);
                break;
            case R.id.btn_login:
                String phone = edit_phone.getText().toString().trim();
                String password = edit_password.getText().toString().trim();
                // The checks run in order and stop at the first empty field. Both values are
                // trimmed, so whitespace alone counts as empty.
                if (phone.equals("")) {
                    ToastUtils.showToast(this, getString(R.string.findBack_phone_on_empty));
                } else if (password.equals("")) {
                    ToastUtils.showToast(this, getString(R.string.ytt_register_accountinfo_setpassword_no_empty));
                } else {
                    login(phone, password);
                }
                break;
            case R.id.iv_login_qq:
                // The second argument is the type string passed to the binding screen, one for
                // each platform.
                thirdLogin(SHARE_MEDIA.QQ, "qq");
                break;
            case R.id.iv_login_wechat:
                thirdLogin(SHARE_MEDIA.WEIXIN, "wechat");
                break;
            case R.id.iv_login_sina:
                thirdLogin(SHARE_MEDIA.SINA, "sina");
                break;
            default:
                break;
        }
    }

    /** Signs in on the platform, reads the account's profile and opens the binding screen with it. */
    private void thirdLogin(final SHARE_MEDIA platform, final String type) {
        mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA media) {
                // A missing bundle or an empty uid counts as a failure, even though the callback
                // reported completion.
                if (value == null || value.getString("uid", "").equals("")) {
                    ToastUtils.showToast(YunTTLoginActivity.this, getString(R.string.login_auth_failed));
                } else {
                    toBind(platform, type);
                }
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA media) {
                ToastUtils.showToast(YunTTLoginActivity.this, getString(R.string.login_auth_failed));
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
                ToastUtils.showToast(YunTTLoginActivity.this, getString(R.string.login_auth_cancel));
            }
        });
    }

    private void toBind(SHARE_MEDIA platform, final String type) {
        mController.getPlatformInfo(this, platform, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // Only status 200 with a profile map goes on. Anything else shows the same failure
                // toast as a failed authorization.
                if (status != 200 || info == null) {
                    ToastUtils.showToast(YunTTLoginActivity.this, getString(R.string.login_auth_failed));
                    return;
                }
                Intent intent = new Intent(YunTTLoginActivity.this, YunTTBindActivity.class);
                intent.putExtra("type", type);
                // Each value goes through text, so a field the platform did not return arrives as
                // an empty string, never as null.
                intent.putExtra("uid", text(info, "uid"));
                intent.putExtra("unionid", text(info, "unionid"));
                intent.putExtra("auth_name", text(info, "screen_name"));
                intent.putExtra("icourl", text(info, "profile_image_url"));
                intent.putExtra("country", text(info, "country"));
                intent.putExtra("province", text(info, "province"));
                intent.putExtra("city", text(info, "city"));
                // Request code 12 marks the binding screen's answer, and this screen stays open
                // until that answer arrives.
                startActivityForResult(intent, 12);
            }
        });
    }

    /**
     * Converts any value, such as a number, to its string form, and a missing entry to an empty
     * string.
     */
    private static String text(Map<String, Object> info, String name) {
        Object value = info.get(name);
        return value == null ? "" : value.toString();
    }

    private void login(String phone, String password) {
        HashMap<String, String> params = new HashMap<>();
        // The picked code is shown with a plus sign, for example "+86"; removing the sign sends
        // "86".
        params.put("country_code", edt_chosed_country_num.getText().toString().replace("+", ""));
        params.put("phone", phone);
        params.put("password", password);
        params.put("client", "android");
        params.put("ajax", "1");
        HTTPUtils.postVolley(this, "https://shop.example/mobile.php/index/login.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(YunTTLoginActivity.this, getString(R.string.app_check_network));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A non-null "error" field means the login was refused. Its text is shown as
                    // is, and the form stays filled in.
                    if (!obj.isNull("error")) {
                        ToastUtils.showToast(YunTTLoginActivity.this, obj.getString("error"));
                    } else {
                        // The key is stored before the result is set and the broadcast sent, so
                        // the caller and the "login" receivers can read it straight away.
                        mSpUtil.setKey(obj.getJSONObject("datas").getString("key"));
                        ToastUtils.showToast(YunTTLoginActivity.this, getString(R.string.login_success));
                        // Set before finish so the caller receives 20001, the same code passed on
                        // after a successful bind.
                        setResult(20001, new Intent());
                        sendBroadcast(new Intent("login"));
                        finish();
                    }
                } catch (JSONException e) {
                    // A body that is not the expected JSON is only logged, and the screen stays
                    // open with no message.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode == RESULT_OK) {
            // data is read only when the country picker answered with RESULT_OK, carrying the
            // number and name as extras.
            edt_chosed_country_num.setText(data.getStringExtra("countryNumber"));
            tv_chosed_country.setText(data.getStringExtra("countryName"));
        } else if (requestCode == 12 && resultCode == 20001) {
            // The binding screen stored the key and sent the "login" broadcast.
            setResult(20001, new Intent());
            // Closing here takes the user straight back to the caller, skipping the login form.
            finish();
        }
    }
}
