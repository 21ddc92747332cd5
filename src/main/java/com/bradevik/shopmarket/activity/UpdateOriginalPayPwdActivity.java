/*
 * Shows a form for setting a payment password, with a new-password field and a confirmation field
 * that each have a clear icon. Two text watchers and the clear icons keep the submit row disabled,
 * with the register_bg1 background and #B3B3B3 text, until both fields hold text. Once both are
 * filled, the row switches to register_bg2 with white text and is enabled. Pressing submit posts
 * both trimmed entries, together with the stored key, to the safe_editpwd_pays endpoint. The JSON
 * reply is shown as a toast, and the screen closes when the reply carries "datas".
 */
package com.bradevik.shopmarket.activity;

import android.graphics.Color;
import android.os.Bundle;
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
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 设置原始支付密码
 */
public class UpdateOriginalPayPwdActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_submit;
    private ImageView iv_password_clear;
    private ImageView iv_psw_clear;
    private EditText ed_new_pwd;
    private EditText ed_confirm_pwd;
    private String new_pwd;
    private String confirm_pwd;
    /**
     * Preference helper taken from the application in onCreate; onClick reads the key from it for
     * every request.
     */
    private SharePreferenceUtil mSpUtil;
    /**
     * The submit row receives the click and is the view whose enabled state the watchers toggle,
     * while tv_submit only changes its text colour.
     */
    private RelativeLayout update_pwd_sub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_original_pay_pwd);
        Utils.setTranslucentStatus(this);
        mSpUtil=MyApp.getInstance().getSharePreferenceUtil();
        // initview must run after setContentView, because every findViewById in it looks up views
        // of this layout.
        initview();
    }

    private void initview() {
        update_pwd_sub = (RelativeLayout) findViewById(R.id.update_pwd_sub);
        update_pwd_sub.setOnClickListener(this);
        tv_submit=(TextView)findViewById(R.id.tv_submit);
        findViewById(R.id.img_back).setOnClickListener(this);
        ed_new_pwd=(EditText)findViewById(R.id.ed_new_pwd);
        ed_confirm_pwd=(EditText)findViewById(R.id.ed_confirm_pwd);

        iv_password_clear=(ImageView)findViewById(R.id.iv_password_clear);
        iv_psw_clear=(ImageView)findViewById(R.id.iv_psw_clear);
        // Watches the new-password field. Example: typing "a" here while the confirmation is empty
        // shows the clear icon but keeps submit disabled; typing "b" in the confirmation
        // afterwards lets the confirmation watcher enable it.
        ed_new_pwd.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Kept so afterTextChanged can branch on its length; the empty case hides the
                // clear icon and disables submit.
                temp = s;
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if (temp.length() == 0) {
                    iv_password_clear.setVisibility(View.GONE);
                    update_pwd_sub.setBackgroundResource(R.drawable.register_bg1);
                    tv_submit.setTextColor(Color.parseColor("#B3B3B3"));
                    update_pwd_sub.setEnabled(false);
                } else {
                    iv_password_clear.setVisibility(View.VISIBLE);
                    // Submit needs both fields filled, so the other field is checked here too; the
                    // confirmation watcher mirrors this check against the new-password field.
                    if (ed_confirm_pwd.getText().toString().length() == 0) {
                        update_pwd_sub.setBackgroundResource(R.drawable.register_bg1);
                        tv_submit.setTextColor(Color.parseColor("#B3B3B3"));
                        update_pwd_sub.setEnabled(false);
                    } else {
                        update_pwd_sub.setBackgroundResource(R.drawable.register_bg2);
                        tv_submit.setTextColor(Color.WHITE);
                        update_pwd_sub.setEnabled(true);
                    }
                }
            }
        });
        iv_password_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // setText("") also fires the watcher above; the lines below then set the same
                // hidden icon and disabled submit state directly.
                ed_new_pwd.setText("");
                iv_password_clear.setVisibility(View.GONE);
                update_pwd_sub.setBackgroundResource(R.drawable.register_bg1);
                tv_submit.setTextColor(Color.parseColor("#B3B3B3"));
                update_pwd_sub.setEnabled(false);
            }
        });
        // Mirror of the new-password watcher for the confirmation field, with iv_psw_clear as its
        // icon and the new-password field as the other field that must be non-empty.
        ed_confirm_pwd.addTextChangedListener(new TextWatcher() {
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
                    iv_psw_clear.setVisibility(View.GONE);
                    update_pwd_sub.setBackgroundResource(R.drawable.register_bg1);
                    tv_submit.setTextColor(Color.parseColor("#B3B3B3"));
                    update_pwd_sub.setEnabled(false);
                } else {
                    iv_psw_clear.setVisibility(View.VISIBLE);
                    if (ed_new_pwd.getText().toString().length() == 0) {
                        update_pwd_sub.setBackgroundResource(R.drawable.register_bg1);
                        tv_submit.setTextColor(Color.parseColor("#B3B3B3"));
                        update_pwd_sub.setEnabled(false);
                    } else {
                        update_pwd_sub.setBackgroundResource(R.drawable.register_bg2);
                        tv_submit.setTextColor(Color.WHITE);
                        update_pwd_sub.setEnabled(true);
                    }
                }
            }
        });
        iv_psw_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing the confirmation disables submit whatever the new-password field holds,
                // since both must be filled.
                ed_confirm_pwd.setText("");
                iv_psw_clear.setVisibility(View.GONE);
                update_pwd_sub.setBackgroundResource(R.drawable.register_bg1);
                tv_submit.setTextColor(Color.parseColor("#B3B3B3"));
                update_pwd_sub.setEnabled(false);
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                // Passing 0 as the enter animation and slide_out_right as the exit makes this
                // screen slide off to the right as it closes.
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.update_pwd_sub:
                // Both entries are trimmed, so leading or trailing spaces are not sent; this
                // method does not compare the two entries with each other.
                new_pwd=ed_new_pwd.getText().toString().trim();
                confirm_pwd=ed_confirm_pwd.getText().toString().trim();
                HashMap<String, String> params = new HashMap<>();
                params.put("pwdpay", new_pwd);
                params.put("pwdpays", confirm_pwd);
                // "key" is the value stored in mSpUtil, and "ajax" is always "1".
                params.put("key", mSpUtil.getKey());
                params.put("ajax", "1");
                HTTPUtils.postVolley(this, "https://shop.example/mobile.php/index/safe_editpwd_pays.html", params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // "error" is checked first, so a reply holding both keys only shows
                            // the error and keeps the screen open; a reply with neither key
                            // changes nothing.
                            if(!obj.isNull("error")){
                                String error=obj.getString("error");
                                ToastUtils.showToast(UpdateOriginalPayPwdActivity.this,error.toString());
                            }else if(!obj.isNull("datas")){
                                String user_datas=obj.getString("datas");
                                ToastUtils.showToast(UpdateOriginalPayPwdActivity.this,user_datas.toString());
                                // Only a "datas" reply closes the screen, after its text has been
                                // shown.
                                finish();
                            }
                        } catch (Exception e) {
                        }
                    }
                });

                break;
            default:
                break;
        }
    }
}
