/*
 * Asks the user to re-enter their payment password and checks it with the server before opening a
 * screen that changes an account setting. onCreate reads a "type" extra from the launching intent,
 * and initView wires the back, next and forgot-password controls to onClick. Pressing next runs
 * gotoNext, which posts the stored session key with the entered password. When the reply carries
 * no error, the saved type picks the update screen to open: mobile number, login password, payment
 * password or email.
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

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyActivity extends AppCompatActivity implements View.OnClickListener{
    private EditText edit_pay_psw;
    private SharePreferenceUtil mSpUtil;
    /**
     * Routing value from the launching intent; it is read only after a successful check and
     * matched against four fixed strings.
     */
    private String type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
       type=  getIntent().getStringExtra("type");
        // 状态栏透明色。
        Utils.setTranslucentStatus(this);
        // The shared preference helper supplies the session key sent with each password check.
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();

        initView();
    }

    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.to_forget_pwd).setOnClickListener(this);
        edit_pay_psw = (EditText) findViewById(R.id.edit_pay_psw);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.img_back:
                //返回
                finish();
                // Runs after finish so the closing screen slides out to the right with no enter
                // animation.
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.btn_next:
                //下一步
                gotoNext();
                break;
            case R.id.to_forget_pwd:
                //忘记密码
                startActivity(new Intent(this, FindBackPayPwdActivity.class));
                break;
            default:
                break;
        }
    }

    private void gotoNext() {
        // Trimming means input made only of spaces counts as empty and is rejected locally without
        // any request.
        String password=edit_pay_psw.getText().toString().trim();
        if (password.equals("")){
            ToastUtils.showToast(this,getString(R.string.ytt_register_accountinfo_setpassword_no_empty));
        }else{
            HashMap<String, String> params =new HashMap<String,String>();
            params.put("key",mSpUtil.getKey());
            // Reads and trims the field again, which gives the same text as password above.
            params.put("password_pay",edit_pay_psw.getText().toString().trim());

            // The request is asynchronous; the activity stays on screen and reacts only in one of
            // the two callbacks.
            HTTPUtils.postVolley(this, "https://wx.market.example/mobile.php/index/ispwd.html", params, new VolleyListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtils.showToast(VerifyActivity.this, getString(R.string.app_check_network));
                }

                @Override
                public void onResponse(String resultStr) {

                    try {
                        JSONObject obj = new JSONObject(resultStr);
                        // Success is signalled by the "error" key being absent or null; any other
                        // value is shown as a toast and nothing opens.
                        if (!obj.isNull("error"))
                        {
                            String error=obj.getString("error");
                            ToastUtils.showToast(VerifyActivity.this,error.toString());
                        }else{
                            // A type matching none of the four strings opens no screen after a
                            // successful check.
                            if (type.equals("mobile")){
                                startActivity(new Intent(VerifyActivity.this, UpdateMobilePhoneActivity.class));
                            }
                            else if (type.equals("login_psd")){
                                startActivity(new Intent(VerifyActivity.this, UpdateOriginalPWDActivity.class));
                            }else if(type.equals("pay_psd")){
                                startActivity(new Intent(VerifyActivity.this, UpdateOriginalPayPwdActivity.class));
                            }
                            else if (type.equals("email")){
                                startActivity(new Intent(VerifyActivity.this, UpdateEmailActivity.class));

                            }

                        }


                    } catch (JSONException e) {
                        // A reply that is not valid JSON is only logged, so the user sees no
                        // message.
                        e.printStackTrace();
                    }

                }
            });

        }
    }
}
