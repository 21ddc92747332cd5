/*
 * Fetches the member's account details and sends each tapped row to the screen that edits it.
 * onResume posts the stored key, and the reply fills the mobile, e-mail and pay-password rows
 * while caching mobile and hasPayPwd for onClick. onClick sends the phone, e-mail and both reset
 * rows through verify, which opens VerifyActivity with a type string. The other rows go straight
 * to their screens through open, with the cached mobile as an extra. Both cached fields are set
 * only by a reply, so a tap before the first reply passes a null mobile and treats the pay
 * password as unset.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.UserInfo;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.HashMap;

/**
 * 账户与安全: shows the bound mobile and e-mail and leads to the screens that change the phone,
 * the e-mail, the login password and the pay password. Changing the phone or the e-mail, or
 * resetting a password, first checks the pay password (VerifyActivity). Without a pay password
 * yet, the pay-password row sets the first one.
 */
public class AccountAndSecurityActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shared-preference helper from the app singleton; only its key is read here, and it is sent
     * as the key parameter of the request.
     */
    private SharePreferenceUtil mSpUtil;
    private TextView tv_mobile;
    private TextView tv_email;
    private TextView tv_pay_pwd;
    /**
     * Mobile from the latest reply, passed as the mobile extra to the login-password,
     * find-password and pay-password screens; null until a reply with datas arrives.
     */
    private String mobile;
    /**
     * True when the reply's password_pay is neither null nor empty; onClick uses it to choose
     * between updating the pay password and setting the first one. It is false until a reply
     * arrives.
     */
    private boolean hasPayPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_and_security);
        Utils.setTranslucentStatus(this);
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_pay_pwd = (TextView) findViewById(R.id.tv_pay_pwd);
        // Every row goes to onClick: line_login_pwd, line_find_login_pwd and line_pay_pwd open
        // their screens directly, and the other four go through verify.
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.line_mobile).setOnClickListener(this);
        findViewById(R.id.line_email).setOnClickListener(this);
        findViewById(R.id.line_login_pwd).setOnClickListener(this);
        findViewById(R.id.line_reset_login_pwd).setOnClickListener(this);
        findViewById(R.id.line_find_login_pwd).setOnClickListener(this);
        findViewById(R.id.line_pay_pwd).setOnClickListener(this);
        findViewById(R.id.line_reset_pay_pwd).setOnClickListener(this);
    }

    /** Reloads on every return, so a changed phone or e-mail shows at once. */
    @Override
    protected void onResume() {
        super.onResume();
        HashMap<String, String> params = new HashMap<>();
        params.put("key", mSpUtil.getKey());
        HTTPUtils.postVolley(this, "https://shop.example/mobile.php/index/memberInfo.html", params, new VolleyListener() {
            // Network errors are ignored, so the rows keep whatever they showed before.
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(String response) {
                UserInfo info = JSONUtils.parseJSON(response, UserInfo.class);
                // A reply without datas leaves the rows unchanged, and mobile and hasPayPwd keep
                // their earlier values.
                if (info.getDatas() == null) {
                    return;
                }
                UserInfo.UserBean user = info.getDatas();
                mobile = user.getMobile();
                tv_mobile.setText(mobile);
                // Only an is_email of "1" counts as bound; any other value, null included, shows
                // the not-bound label instead of the address.
                tv_email.setText("1".equals(user.getIs_email()) ? user.getEmail() : getString(R.string.not_bound));
                hasPayPwd = user.getPassword_pay() != null && !user.getPassword_pay().equals("");
                tv_pay_pwd.setText(hasPayPwd ? getString(R.string.update_pay_pwd_title) : getString(R.string.not_set));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                // Leaving slides this screen out to the right, with no enter animation for the
                // screen below.
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.line_mobile:
                verify("mobile");
                break;
            case R.id.line_email:
                verify("email");
                break;
            case R.id.line_reset_login_pwd:
                verify("login_psd");
                break;
            case R.id.line_reset_pay_pwd:
                verify("pay_psd");
                break;
            case R.id.line_login_pwd:
                open(new Intent(this, UpdatePWDActivity.class).putExtra("mobile", mobile));
                break;
            case R.id.line_find_login_pwd:
                open(new Intent(this, FindBackPWD.class).putExtra("mobile", mobile));
                break;
            case R.id.line_pay_pwd:
                if (hasPayPwd) {
                    open(new Intent(this, UpdatePayPwdActivity.class).putExtra("mobile", mobile));
                } else {
                    open(new Intent(this, UpdateOriginalPayPwdActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /** Checks the pay password, then opens the screen for the given type. */
    private void verify(String type) {
        open(new Intent(this, VerifyActivity.class).putExtra("type", type));
    }

    private void open(Intent intent) {
        // Every forward move from this screen uses the same slide-in-from-right transition,
        // applied right after startActivity.
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
