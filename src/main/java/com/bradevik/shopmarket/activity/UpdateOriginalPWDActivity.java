/*
 * Lets a logged-in user set a new password by typing it twice and posting both entries with the
 * stored login key. Two text watchers and two clear icons share one rule: the submit button looks
 * active and is enabled only while both fields hold text. Submitting sends the trimmed values to
 * the server, and the reply either shows its error text or shows its datas text and closes the
 * screen.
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

public class UpdateOriginalPWDActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Trimmed second entry, captured only when submit is pressed.
     */
    private String confirm_pwd;
    private String new_pwd;
    private EditText ed_new_pwd;
    private EditText ed_confirm_pwd;
    /**
     * Gives the login key sent with the change request.
     */
    private SharePreferenceUtil mSpUtil;


    private TextView tv_submit;
    private RelativeLayout update_pwd_sub;
    private ImageView iv_password_clear;
    private ImageView iv_psw_clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_original_pwd);
        Utils.setTranslucentStatus(this);
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        // initview must follow setContentView, because it looks up views from that layout.
        initview();
    }

    private void initview() {
        update_pwd_sub = (RelativeLayout) findViewById(R.id.update_pwd_sub);
        update_pwd_sub.setOnClickListener(this);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        findViewById(R.id.img_back).setOnClickListener(this);
        ed_new_pwd = (EditText) findViewById(R.id.ed_new_pwd);
        ed_confirm_pwd = (EditText) findViewById(R.id.ed_confirm_pwd);
        iv_password_clear = (ImageView) findViewById(R.id.iv_password_clear);
        iv_psw_clear = (ImageView) findViewById(R.id.iv_psw_clear);

        ed_new_pwd.addTextChangedListener(new TextWatcher() {
            // Holds the sequence from beforeTextChanged, and its length picks the branch in
            // afterTextChanged.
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
                // Emptying the new-password field hides its clear icon and turns submit grey and
                // disabled.
                if (temp.length() == 0) {
                    iv_password_clear.setVisibility(View.GONE);
                    //自动设置按钮为未激活
                    update_pwd_sub.setBackgroundResource(R.drawable.register_bg1);
                    tv_submit.setTextColor(Color.parseColor("#B3B3B3"));
                    update_pwd_sub.setEnabled(false);
                } else {
                    iv_password_clear.setVisibility(View.VISIBLE);
                    // The confirm field is read live, so submit turns on only when both fields are
                    // non-empty.
                    if (ed_confirm_pwd.getText().toString().length() == 0) {
                        //自动设置按钮为未激活
                        update_pwd_sub.setBackgroundResource(R.drawable.register_bg1);
                        tv_submit.setTextColor(Color.parseColor("#B3B3B3"));
                        update_pwd_sub.setEnabled(false);
                    } else {
                        //自动设置按钮为激活
                        update_pwd_sub.setBackgroundResource(R.drawable.register_bg2);
                        tv_submit.setTextColor(Color.WHITE);
                        update_pwd_sub.setEnabled(true);
                    }
                }
            }
        });
        iv_password_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also triggers the watcher above; the state is then set again
                // directly here.
                ed_new_pwd.setText("");
                iv_password_clear.setVisibility(View.GONE);
                //自动设置按钮为未激活
                update_pwd_sub.setBackgroundResource(R.drawable.register_bg1);
                tv_submit.setTextColor(Color.parseColor("#B3B3B3"));
                update_pwd_sub.setEnabled(false);
            }
        });

        // Same rule as the first watcher, with the roles of the two fields swapped.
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
                    //自动设置按钮为未激活
                    update_pwd_sub.setBackgroundResource(R.drawable.register_bg1);
                    tv_submit.setTextColor(Color.parseColor("#B3B3B3"));
                    update_pwd_sub.setEnabled(false);
                } else {
                    iv_psw_clear.setVisibility(View.VISIBLE);
                    // Checks the other field so that a filled confirm field alone cannot enable
                    // submit.
                    if (ed_new_pwd.getText().toString().length() == 0) {
                        //自动设置按钮为未激活
                        update_pwd_sub.setBackgroundResource(R.drawable.register_bg1);
                        tv_submit.setTextColor(Color.parseColor("#B3B3B3"));
                        update_pwd_sub.setEnabled(false);
                    } else {
                        //自动设置按钮为激活
                        update_pwd_sub.setBackgroundResource(R.drawable.register_bg2);
                        tv_submit.setTextColor(Color.WHITE);
                        update_pwd_sub.setEnabled(true);
                    }
                }
            }
        });
        iv_psw_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the confirm field always leaves submit inactive until both fields have
                // text again.
                ed_confirm_pwd.setText("");
                iv_psw_clear.setVisibility(View.GONE);
                //自动设置按钮为未激活
                update_pwd_sub.setBackgroundResource(R.drawable.register_bg1);
                tv_submit.setTextColor(Color.parseColor("#B3B3B3"));
                update_pwd_sub.setEnabled(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back and submit share this listener and are told apart by view id.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.update_pwd_sub:
                // No local check compares the two entries; the server reply decides the outcome,
                // and the button can only be pressed once both fields have text.
                new_pwd = ed_new_pwd.getText().toString().trim();
                confirm_pwd = ed_confirm_pwd.getText().toString().trim();
                HashMap<String, String> params = new HashMap<String, String>();
                // pwdpay carries the new password and pwdpays the confirmation, both trimmed.
                params.put("pwdpay", new_pwd);
                params.put("pwdpays", confirm_pwd);
                params.put("key", mSpUtil.getKey());
                params.put("ajax", "1");
                HTTPUtils.postVolley(this, "https://api.example/mobile.php/index/safe_editpwds.html", params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                    }

                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject obj = new JSONObject(s.toString());
                            // error takes priority: if present, only its text shows and the screen
                            // stays open; datas is read only when error is absent or null.
                            if (!obj.isNull("error")) {
                                String error = obj.getString("error");
                                ToastUtils.showToast(UpdateOriginalPWDActivity.this, error.toString());
                            } else if (!obj.isNull("datas")) {
                                String datas = obj.getString("datas");
                                ToastUtils.showToast(UpdateOriginalPWDActivity.this, datas.toString());
                                // The screen closes only on a reply that has datas and no error.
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
