/*
 * Shows a form for changing the payment password. The current, new and confirmed entries are
 * trimmed and posted with the stored key to the safe_editpwd_pay endpoint, and the JSON reply is
 * shown as a toast. The screen closes when that reply carries "datas". A separate link opens
 * FindBackPayPwdActivity and passes along the "mobile" extra this screen was started with.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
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
 * 修改支付密码
 */
public class UpdatePayPwdActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText ed_original_pwd;
    private EditText ed_new_pwd;
    private EditText ed_confirm_pwd;
    String original_pwd;
    String new_pwd;
    String confirm_pwd;
    private SharePreferenceUtil mSpUtil;
    /**
     * Taken from the launching intent in onCreate and used only to forward to
     * FindBackPayPwdActivity; it is null if the extra is absent.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pay_pwd);
        Utils.setTranslucentStatus(this);
        mSpUtil=MyApp.getInstance().getSharePreferenceUtil();
        mobile= getIntent().getStringExtra("mobile");
        initview();
    }

    private void initview() {
        ed_original_pwd=(EditText)findViewById(R.id.ed_original_pwd);
        ed_new_pwd=(EditText)findViewById(R.id.ed_new_pwd);
        ed_confirm_pwd=(EditText)findViewById(R.id.ed_confirm_pwd);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.update_pwd_sub).setOnClickListener(this);
        findViewById(R.id.to_find_pwd).setOnClickListener(this);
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
                // The current payment password goes under "pwd_pay" here, not "passd" as on the
                // login password screen; the new password and confirmation use the same
                // "pwdpay"/"pwdpays" names as the other password screens.
                params.put("pwd_pay", original_pwd);
                params.put("pwdpay", new_pwd);
                params.put("pwdpays", confirm_pwd);
                params.put("key", mSpUtil.getKey());
                params.put("ajax", "1");
                HTTPUtils.postVolley(this, "https://shop.example/mobile.php/index/safe_editpwd_pay.html", params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // "error" takes precedence over "datas"; only a "datas" reply closes
                            // the form, and any other reply leaves it open.
                            if(!obj.isNull("error")){
                                String error=obj.getString("error");
                                ToastUtils.showToast(UpdatePayPwdActivity.this,error.toString());
                            }else if(!obj.isNull("datas")){
                                String user_datas=obj.getString("datas");
                                ToastUtils.showToast(UpdatePayPwdActivity.this,user_datas.toString());
                                finish();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                break;
            case R.id.to_find_pwd:
                // finish is not called, so this form stays on the back stack and shows again when
                // the user returns from the recovery screen.
                Intent intent=new Intent(this, FindBackPayPwdActivity.class);
                intent.putExtra("mobile",mobile);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
