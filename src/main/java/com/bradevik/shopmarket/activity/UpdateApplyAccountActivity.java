/*
 * Lets the user edit one stored payout account, taken from the ApplyForMoneyInfo list entry passed
 * in the "listBean" intent extra. The entry's bank_type decides which of three forms is used.
 * onCreate reads the entry, initView binds the widgets and the submit listener, and initData shows
 * only the radio button and RelativeLayout group for that type and pre-fills its fields. On
 * submit, onClick dispatches on the same bank_type to updateBank, updateWeiXin or updateAlipay.
 * Each of these validates its fields, posts them with the session key and the entry id to the
 * add_account endpoint, and shows the server's "datas" text as a toast.
 */
package com.bradevik.shopmarket.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.ApplyForMoneyInfo;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateApplyAccountActivity extends AppCompatActivity implements View.OnClickListener {

    private SharePreferenceUtil mSpUtil;
    /**
     * Account entry being edited: its stored values pre-fill the form, and its id is sent with
     * every update so the server knows which record to change.
     */
    private ApplyForMoneyInfo.DatasBean.ListBean listbean;
    /**
     * Type code copied from listbean in initData: "1" selects the bank fields, "2" the WeiXin
     * fields and "3" the Alipay fields. onClick tests it again, so the submitted form matches the
     * one shown.
     */
    private String bank_type;
    private RadioButton radio_button1,radio_button2,radio_button3;
    /**
     * Bank form fields (name, account, account confirmation, bank name, bank address), filled and
     * shown together with RelativeLayout3 when bank_type is "1".
     */
    private EditText edittxt01,edittxt02,edittxt03,edittxt04,edittxt05;
    /**
     * WeiXin value and its confirmation, filled and shown together with RelativeLayout4 when
     * bank_type is "2".
     */
    private EditText edittxt1,edittxt2;
    /**
     * Alipay value and its confirmation, filled and shown together with RelativeLayout5 when
     * bank_type is "3".
     */
    private EditText edittxt3,edittxt4;
    private RelativeLayout RelativeLayout3,RelativeLayout4,RelativeLayout5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_apply_account);
        Utils.setTranslucentStatus(this);
        mSpUtil=MyApp.getInstance().getSharePreferenceUtil();
        // When the extra is absent, listbean stays null; initData reads it without a check, so
        // callers are expected to supply the entry.
        if((ApplyForMoneyInfo.DatasBean.ListBean)getIntent().getSerializableExtra("listBean")!=null)
        listbean=(ApplyForMoneyInfo.DatasBean.ListBean)getIntent().getSerializableExtra("listBean");
        // initView has to run before initData, because initData writes into the widget fields that
        // initView looks up.
        initView();
        initData();
    }

    private void initView() {
        radio_button1= (RadioButton) findViewById(R.id.radio_button1);
        radio_button2= (RadioButton) findViewById(R.id.radio_button2);
        radio_button3= (RadioButton) findViewById(R.id.radio_button3);
        edittxt01= (EditText) findViewById(R.id.edittxt01);
        edittxt02= (EditText) findViewById(R.id.edittxt02);
        edittxt03= (EditText) findViewById(R.id.edittxt03);
        edittxt04= (EditText) findViewById(R.id.edittxt04);
        edittxt05= (EditText) findViewById(R.id.edittxt05);
        edittxt1= (EditText) findViewById(R.id.edittxt1);
        edittxt2= (EditText) findViewById(R.id.edittxt2);
        edittxt3= (EditText) findViewById(R.id.edittxt3);
        edittxt4= (EditText) findViewById(R.id.edittxt4);
        RelativeLayout3= (RelativeLayout) findViewById(R.id.RelativeLayout3);
        RelativeLayout4= (RelativeLayout) findViewById(R.id.RelativeLayout4);
        RelativeLayout5= (RelativeLayout) findViewById(R.id.RelativeLayout5);
        // Only the submit button is registered, so onClick only ever receives btn_submit.
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    private void initData() {
       /*绑定数据，同时判断radiobutton显示状态*/
        bank_type=listbean.getBank_type();
        if(bank_type.equals("1")){
            radio_button1.setVisibility(View.VISIBLE);
            radio_button2.setVisibility(View.GONE);
            radio_button3.setVisibility(View.GONE);
            radio_button1.setChecked(true);
            RelativeLayout3.setVisibility(View.VISIBLE);
            RelativeLayout4.setVisibility(View.GONE);
            RelativeLayout5.setVisibility(View.GONE);
            // Example: for an entry with bank_type "1", only radio_button1 and RelativeLayout3
            // remain visible. Both edittxt02 and its confirmation edittxt03 get the stored
            // bank_account, so an unedited form passes the equality check in updateBank.
            edittxt01.setText(listbean.getAccount_name());
            edittxt02.setText(listbean.getBank_account());
            edittxt03.setText(listbean.getBank_account());
            edittxt04.setText(listbean.getBank_name());
            edittxt05.setText(listbean.getBank_address());
        }else if(bank_type.equals("2")){
            radio_button2.setChecked(true);
            radio_button2.setVisibility(View.VISIBLE);
            radio_button3.setVisibility(View.GONE);
            radio_button1.setVisibility(View.GONE);
            RelativeLayout4.setVisibility(View.VISIBLE);
            RelativeLayout3.setVisibility(View.GONE);
            RelativeLayout5.setVisibility(View.GONE);
            // Both WeiXin boxes start with getWeixin_pay, so they match until the user changes one
            // of them.
            edittxt1.setText(listbean.getWeixin_pay());
            edittxt2.setText(listbean.getWeixin_pay());
        }else if(bank_type.equals("3")){
            radio_button3.setChecked(true);
            radio_button3.setVisibility(View.VISIBLE);
            radio_button2.setVisibility(View.GONE);
            radio_button1.setVisibility(View.GONE);
            RelativeLayout5.setVisibility(View.VISIBLE);
            RelativeLayout3.setVisibility(View.GONE);
            RelativeLayout4.setVisibility(View.GONE);
            // Both Alipay boxes start with getAlipay_pay, pairing them the same way as the WeiXin
            // boxes.
            edittxt3.setText(listbean.getAlipay_pay());
            edittxt4.setText(listbean.getAlipay_pay());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Repeats initData's test on bank_type, so the chosen update method belongs to the
                // visible form. An unknown type makes the button do nothing.
                if(bank_type.equals("1")){
                    updateBank();
                }else if(bank_type.equals("2")){
                    updateWeiXin();
                }else if(bank_type.equals("3")){
                    updateAlipay();
                }
                break;
        }
    }

    private void updateBank() {
        // Checks run in order and stop at the first failure with a single toast: each of the five
        // trimmed fields must be non-empty, then the account and its confirmation must be equal.
        // Example: "6222 " and "6222" both trim to "6222" and pass, while "6222" against "6223"
        // shows the inconsistent message.
        if(edittxt01.getText().toString().trim().equals(""))
            ToastUtils.showToast(this, getString(R.string.agent_money_name_no_empty));
        else if(edittxt02.getText().toString().trim().equals(""))
            ToastUtils.showToast(this, getString(R.string.agent_money_union_account_no_empty));
        else if(edittxt03.getText().toString().trim().equals(""))
            ToastUtils.showToast(this, getString(R.string.agent_money_union_account_sure));
        else if(edittxt04.getText().toString().trim().equals(""))
            ToastUtils.showToast(this, getString(R.string.agent_money_bank_name_no_empty));
        else if(edittxt05.getText().toString().trim().equals(""))
            ToastUtils.showToast(this, getString(R.string.agent_money_union_name_no_empty));
        else if(!edittxt02.getText().toString().trim().equals(edittxt03.getText().toString().trim()))
            ToastUtils.showToast(this, getString(R.string.agent_money_union_account_inconsistent));
        else{
            // The account and its confirmation are both sent, as bank_account and bank_accounts.
            // pay_type is the localized label from resources, while bank_type is the fixed code
            // "1".
            HashMap<String,String> params=new HashMap<>();
            params.put("key",mSpUtil.getKey());
            params.put("account_name",edittxt01.getText().toString().trim());
            params.put("bank_account",edittxt02.getText().toString().trim());
            params.put("bank_accounts",edittxt03.getText().toString().trim());
            params.put("bank_name",edittxt04.getText().toString().trim());
            params.put("bank_address",edittxt05.getText().toString().trim());
            params.put("pay_type",getString(R.string.agent_money_union));
            params.put("bank_type","1");
            // The entry id ties this post to the existing account record rather than creating a
            // separate one.
            params.put("id",listbean.getId());
            params.put("ajax","1");
            // A failed request only reaches the empty onErrorResponse, so the screen stays open
            // with no message.
            HTTPUtils.postVolley(this,"https://api.example/yttmobile@20160910.php/index/add_account.html", params, new VolleyListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(String response) {
                    JSONObject obj = null;
                    try {
                        // If the body is not JSON or has no "datas" key, a JSONException is thrown
                        // and only its stack trace is printed, leaving the screen open.
                        obj = new JSONObject(response);
                        String datas = obj.getString("datas");
                        if(datas!=null){
                            ToastUtils.showToast(UpdateApplyAccountActivity.this,datas.toString());
                            // The screen closes only after the server's text has been shown,
                            // returning the user to the calling screen.
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void updateWeiXin() {
        // Both trimmed WeiXin boxes must be non-empty, then equal; only the first failure produces
        // a toast.
        if(edittxt1.getText().toString().trim().equals(""))
            ToastUtils.showToast(this, getString(R.string.agent_money_wx_no_empty));
        else if(edittxt2.getText().toString().trim().equals(""))
            ToastUtils.showToast(this, getString(R.string.agent_money_wx_sure));
        else if(!edittxt1.getText().toString().trim().equals(edittxt2.getText().toString().trim()))
            ToastUtils.showToast(this, getString(R.string.agent_money_wx_inconsistent));
        else{
            HashMap<String,String> params=new HashMap<>();
            params.put("key",mSpUtil.getKey());
            params.put("weixin_name",edittxt1.getText().toString().trim());
            // Value and confirmation are sent as weixin_name and weixin_names, with the type code
            // "2".
            params.put("weixin_names",edittxt2.getText().toString().trim());
            params.put("pay_type",getString(R.string.agent_money_wx));
            params.put("bank_type","2");
            params.put("id",listbean.getId());
            params.put("ajax","1");
            HTTPUtils.postVolley(this,"https://api.example/yttmobile@20160910.php/index/add_account.html", params, new VolleyListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(String response) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response);
                        // If "datas" is missing, org.json throws and the catch below only prints
                        // the trace.
                        String datas = obj.getString("datas");
                        if(datas!=null){
                            ToastUtils.showToast(UpdateApplyAccountActivity.this,datas.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void updateAlipay() {
        // Same order of checks as the WeiXin form, applied to edittxt3 and edittxt4.
        if(edittxt3.getText().toString().trim().equals("")||edittxt3.getText().toString().trim()==null)
            ToastUtils.showToast(this, getString(R.string.agent_money_alipay_no_empty));
        else if(edittxt4.getText().toString().trim().equals("")||edittxt4.getText().toString().trim()==null)
            ToastUtils.showToast(this, getString(R.string.agent_money_alipay_sure));
        else if(!edittxt3.getText().toString().trim().equals(edittxt4.getText().toString().trim()))
            ToastUtils.showToast(this, getString(R.string.agent_money_alipay_inconsistent));
        else{
            HashMap<String,String> params=new HashMap<>();
            params.put("key",mSpUtil.getKey());
            // Value and confirmation are sent as alipay_name and alipay_names, with the type code
            // "3".
            params.put("alipay_name",edittxt3.getText().toString().trim());
            params.put("alipay_names",edittxt4.getText().toString().trim());
            params.put("pay_type",getString(R.string.agent_money_alipay));
            params.put("bank_type","3");
            params.put("id",listbean.getId());
            params.put("ajax","1");
            HTTPUtils.postVolley(this,"https://api.example/yttmobile@20160910.php/index/add_account.html", params, new VolleyListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(String response) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response);
                        String datas = obj.getString("datas");
                        if(datas!=null){
                            ToastUtils.showToast(UpdateApplyAccountActivity.this,datas.toString());
                            // Like updateBank, this closes the screen after showing the server's
                            // reply.
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
