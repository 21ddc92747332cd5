/*
 * Shows a six-digit payment-password dialog that asks the server to unbind the card in bindid, but
 * only after the server has checked the password. The grid listener keeps passwordStr and the
 * submit button's state in step with what was typed. onClick chains two POST requests, and the
 * unbind request is sent only from inside the success callback of the password check. The submit
 * button also works as an in-flight lock: it is disabled on click, and re-enabled on each failure
 * path or once the unbind reply arrives. A successful unbind closes the dialog and broadcasts
 * CANCEL_BANK_OK.
 */
package com.bradevik.shopmarket.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.view.GridPasswordView;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CutPasteId")
public class CancelBankDialog extends Dialog implements View.OnClickListener {

    private InputDialogListener mDialogListener;
    private Button edit_sub;
    private GridPasswordView gridpassword;
    Context context;
    int layoutRes;
    /**
     * Card binding id and session key sent with the requests; both stay null unless the
     * five-argument constructor is used.
     */
    String bindid;
    String key;

    public CancelBankDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CancelBankDialog(Context context, int resLayout) {
        super(context);
        this.context = context;
        this.layoutRes = resLayout;
    }

    public CancelBankDialog(Context context, int theme, int resLayout) {
        super(context, theme);
        this.context = context;
        this.layoutRes = resLayout;
    }

    public CancelBankDialog(Context context, int theme, int resLayout, String bindid, String key) {
        super(context, theme);
        this.context = context;
        this.layoutRes = resLayout;
        this.bindid = bindid;
        this.key = key;
    }

    /**
     * Only onMaxLength assigns this, so it holds the last complete entry rather than whatever the
     * grid currently shows.
     */
    private String passwordStr = "";//保存输入完成的支付密码

    public void setListener(InputDialogListener inputDialogListener) {
        mDialogListener = inputDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);//弹框显示时弹出虚拟键盘
        setContentView(layoutRes);

        // The layout passed as layoutRes must contain both edit_pay_psd and edit_sub, because they
        // are cast and used without checks.
        gridpassword = (GridPasswordView) findViewById(R.id.edit_pay_psd);
        gridpassword.setOnPasswordChangedListener(passlistener);
        edit_sub = (Button) findViewById(R.id.edit_sub);
        // passwordStr starts empty, so on first creation the button starts disabled and grey until
        // the grid reports six digits.
        if (passwordStr.length() != 6) {
            edit_sub.setEnabled(false);
            edit_sub.setTextColor(Color.GRAY);
        }
        edit_sub.setOnClickListener(this);
        // Clicks on the grid also reach onClick, but they fall into the default branch and do
        // nothing.
        gridpassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int view_id = v.getId();
        switch (view_id) {
            case R.id.edit_sub:// 判断密码是否正确
                edit_sub.setEnabled(false);//等这次提交的回复，不再重复提交
                HashMap<String ,String> params = new HashMap<>();
                params.put("key", key);
                params.put("password_pay", passwordStr);
                // First request checks the password, sending key and passwordStr as form
                // parameters.
                HTTPUtils.postVolley(context, "https://shop.example/mobile.php/index/ispwd.html", params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network failure: unlock the button so the user can retry.
                        edit_sub.setEnabled(true);
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // isNull is true both for a missing "error" key and for a JSON null,
                            // so either counts as a correct password. For example, {"error":"msg"}
                            // shows msg as a toast and unlocks the button.
                            if(!obj.isNull("error")){
                                String error = obj.getString("error");
                                ToastUtils.showToast(context, error.toString());
                                edit_sub.setEnabled(true);
                            } else {
                                //解绑定请求
                                HashMap<String ,String> params = new HashMap<>();
                                params.put("key", key);
                                params.put("bindid", bindid);
                                // The button is not re-enabled on this path, so it stays locked
                                // across both requests until the unbind reply or error arrives.
                                HTTPUtils.postVolley(context, "https://shop.example/mobile.php/InterFace/blindCard.html", params, new VolleyListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        edit_sub.setEnabled(true);
                                    }

                                    @Override
                                    public void onResponse(String data) {
                                        // Unlocked as soon as any reply arrives, whatever it
                                        // contains.
                                        edit_sub.setEnabled(true);
                                        try {
                                            JSONObject obj = new JSONObject(data);
                                            // Only a non-null "datas" counts as success: its text
                                            // is toasted, the dialog closes and CANCEL_BANK_OK is
                                            // broadcast. A reply without it leaves the dialog open
                                            // with no message.
                                            if(!obj.isNull("datas")){
                                                String datas = obj.getString("datas");
                                                ToastUtils.showToast(context, datas.toString());
                                                CancelBankDialog.this.dismiss();
                                                context.sendBroadcast(new Intent("CANCEL_BANK_OK"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // An unparseable check reply is treated like a failure, so the user
                            // can submit again.
                            e.printStackTrace();
                            edit_sub.setEnabled(true);
                        }
                    }
                });

                break;
            default:
                break;
        }
    }

    public interface InputDialogListener {
        void onOK(String value);
    }

    /**
     * onMaxLength stores the finished entry, and onChanged enables or disables the button on every
     * edit.
     */
    GridPasswordView.OnPasswordChangedListener passlistener = new GridPasswordView.OnPasswordChangedListener() {

        public void onMaxLength(String psw) {
            //如果达到最大位数，将值赋给passwordStr
            passwordStr = psw;

        }

        public void onChanged(String psw) {
            // Six is the required length. Deleting one digit of a full entry gives length 5, which
            // disables and greys the button; typing the sixth digit enables it again with white
            // text.
            if (psw.length() != 6) {
                edit_sub.setEnabled(false);
                edit_sub.setTextColor(Color.GRAY);
            } else {
                edit_sub.setEnabled(true);
                edit_sub.setTextColor(Color.WHITE);
            }
        }
    };


}
