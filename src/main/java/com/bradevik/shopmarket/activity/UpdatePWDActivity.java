/*
 * Shows a form for changing the login password, with fields for the current, new and confirmed
 * passwords. Pressing submit posts the three trimmed entries with the stored key to the
 * safe_editpwd endpoint and shows the JSON reply as a toast. The screen closes when the reply
 * carries "datas", and the back arrow closes it with a slide-out animation.
 */
package com.bradevik.shopmarket.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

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
 * 修改登录密码
 */
public class UpdatePWDActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText ed_original_pwd;
    private EditText ed_new_pwd;
    private EditText ed_confirm_pwd;
    String original_pwd;
    String new_pwd;
    String confirm_pwd;
    private SharePreferenceUtil mSpUtil;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        Utils.setTranslucentStatus(this);
        mSpUtil=MyApp.getInstance().getSharePreferenceUtil();
        // Read from the launching intent's "mobile" extra; it is null when the intent lacks that
        // extra.
        mobile= getIntent().getStringExtra("mobile");
        initview();
    }

    private void initview() {
        ed_original_pwd=(EditText)findViewById(R.id.ed_original_pwd);
        ed_new_pwd=(EditText)findViewById(R.id.ed_new_pwd);
        ed_confirm_pwd=(EditText)findViewById(R.id.ed_confirm_pwd);
        findViewById(R.id.img_back).setOnClickListener(this);
        // The submit view is clickable from the start; unlike the payment password setup screen,
        // no watcher gates it on empty fields.
        findViewById(R.id.update_pwd_sub).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.update_pwd_sub:
                original_pwd=ed_original_pwd.getText().toString().trim();
                new_pwd=ed_new_pwd.getText().toString().trim();
                confirm_pwd=ed_confirm_pwd.getText().toString().trim();
                HashMap<String, String> params = new HashMap<>();
                // "passd" carries the current password, "pwdpay" the new one and "pwdpays" the
                // confirmation; nothing is checked locally, so empty strings are sent as they are.
                params.put("passd", original_pwd);
                params.put("pwdpay", new_pwd);
                params.put("pwdpays", confirm_pwd);
                params.put("key", mSpUtil.getKey());
                params.put("ajax", "1");
                HTTPUtils.postVolley(this, "https://shop.example/mobile.php/index/safe_editpwd.html", params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // An "error" reply is shown and leaves the form open for another try;
                            // a "datas" reply is shown and closes the screen; a reply with neither
                            // does nothing.
                            if(!obj.isNull("error")){
                                String error=obj.getString("error");
                                ToastUtils.showToast(UpdatePWDActivity.this,error.toString());
                            }else if(!obj.isNull("datas")){
                                String user_datas=obj.getString("datas");
                                ToastUtils.showToast(UpdatePWDActivity.this,user_datas.toString());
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
