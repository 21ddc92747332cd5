/*
 * Shows a payment dialog with the user's balance and the amount due, takes a six-digit payment
 * password, and requests payment of order order_id. Submitting first posts the password for
 * checking. Only when that reply carries no error is the payment request posted, from inside the
 * check's callback. The submit button is disabled while requests are pending, and re-enabled on
 * each failure or when the payment reply arrives. A payment reply with "datas" closes the dialog
 * and broadcasts "001"; one with "error" opens a second dialog offering WantPayActivity or a
 * return to this dialog.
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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.activity.WantPayActivity;
import com.bradevik.shopmarket.utils.Log;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.view.GridPasswordView;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CutPasteId")
public class CustomDialog extends Dialog implements View.OnClickListener {

    private InputDialogListener mDialogListener;
    private Button edit_sub;
    private GridPasswordView gridpassword;
    Context context;
    int layoutRes;
    String user_money;
    String price;
    String key;
    /**
     * Shown as text or sent as request parameters. All stay null unless the seven-argument
     * constructor is used.
     */
    String order_id;

    public CustomDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomDialog(Context context, int resLayout) {
        super(context);
        this.context = context;
        this.layoutRes = resLayout;
    }

    public CustomDialog(Context context, int theme, int resLayout) {
        super(context, theme);
        this.context = context;
        this.layoutRes = resLayout;
    }

    public CustomDialog(Context context, int theme, int resLayout, String user_money, String price, String key, String order_id) {
        super(context, theme);
        this.context = context;
        this.layoutRes = resLayout;
        this.user_money = user_money;
        this.price = price;
        this.key = key;
        this.order_id = order_id;
    }

    /**
     * Only onMaxLength assigns this, so it holds the last complete six-digit entry.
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
        gridpassword = (GridPasswordView) findViewById(R.id.edit_pay_psd);
        gridpassword.setOnPasswordChangedListener(passlistener);
        edit_sub = (Button) findViewById(R.id.edit_sub);
        // The layout must also contain tv_user_money and pay_price. user_money and price are shown
        // exactly as passed in, with no formatting.
        TextView tv_user_money = (TextView) findViewById(R.id.tv_user_money);
        TextView pay_price = (TextView) findViewById(R.id.pay_price);
        tv_user_money.setText(user_money);
        pay_price.setText(price);
        // passwordStr is empty on first creation, so the button starts disabled and grey.
        if (passwordStr.length() != 6) {
            edit_sub.setEnabled(false);
            edit_sub.setTextColor(Color.GRAY);
        }
        edit_sub.setOnClickListener(this);
        gridpassword.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int view_id = v.getId();
        switch (view_id) {
            case R.id.edit_sub:
                edit_sub.setEnabled(false);//等这次提交的回复，不再重复提交
                HashMap<String, String> params = new HashMap<>();
                params.put("key", key);
                params.put("password_pay", passwordStr);
                // Password check: key and passwordStr are posted as form parameters.
                HTTPUtils.postVolley(context, "https://shop.example/mobile.php/index/ispwd.html", params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        edit_sub.setEnabled(true);
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            // A missing or null "error" counts as a correct password and falls
                            // through to the payment request. A non-null one is toasted, unlocks
                            // the button and returns, so no payment is requested.
                            if(!obj.isNull("error")){
                                String error = obj.getString("error");
                                //密码错误提示
                                ToastUtils.showToast(context, error.toString());
                                edit_sub.setEnabled(true);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            edit_sub.setEnabled(true);
                            // The return stops an unparseable check reply from going on to trigger
                            // payment.
                            return;
                        }

                        // Reached only after a passed check, with the button still locked. This
                        // map shadows the one in onClick.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("key", key);
                        params.put("id", order_id);
                        // Payment request for the order, identified by key and the order id.
                        HTTPUtils.postVolley(context, "https://shop.example/mobile.php/index/ytt_pay.html", params, new VolleyListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                edit_sub.setEnabled(true);
                            }

                            @Override
                            public void onResponse(String response) {
                                // Unlocked on any reply so a failed payment can be retried without
                                // reopening the dialog.
                                edit_sub.setEnabled(true);
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    // The "datas" and "error" checks are independent. A reply
                                    // carrying both closes this dialog and broadcasts, and then
                                    // still shows the error dialog.
                                    if(!obj.isNull("datas")){
                                        String datas = obj.getString("datas");
                                        Log.d("TAG", "DATAS的数据为：" + datas);
                                        CustomDialog.this.dismiss();
                                        // Receivers registered for action "001" learn that the
                                        // payment went through.
                                        context.sendBroadcast(new Intent("001"));
                                    }
                                    // For example, {"error":"msg"} opens a second dialog showing
                                    // msg, with a button labelled 充值 and a wait option.
                                    if(!obj.isNull("error")){
                                        String error = obj.getString("error");
                                        final Dialog dialog2 = new Dialog(context);
                                        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog2.setContentView(R.layout.info_dialog);
                                        // Touching outside does not close this dialog, so the user
                                        // picks one of its two options.
                                        dialog2.setCanceledOnTouchOutside(false);
                                        TextView tv_content = (TextView) dialog2.findViewById(R.id.textView_content);
                                        TextView tv_go_now = (TextView) dialog2.findViewById(R.id.tv_go_now);
                                        TextView tv_wait = (TextView) dialog2.findViewById(R.id.tv_wait);
                                        tv_content.setText(error);
                                        tv_go_now.setText("充值");
                                        tv_go_now.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                // Opens WantPayActivity, then closes both the
                                                // message dialog and this payment dialog.
                                                context.startActivity(new Intent(context, WantPayActivity.class));
                                                dialog2.dismiss();
                                                CustomDialog.this.dismiss();
                                            }
                                        });
                                        tv_wait.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                // Only the message dialog closes. This dialog stays
                                                // open with its button already unlocked, so the user
                                                // can submit again.
                                                dialog2.dismiss();
                                            }
                                        });
                                        dialog2.show();
                                    }
                                } catch (JSONException e) {
                                    // The button was already unlocked at the top of this callback,
                                    // so a parse failure needs nothing more.
                                    e.printStackTrace();
                                }
                            }
                        });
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

    GridPasswordView.OnPasswordChangedListener passlistener = new GridPasswordView.OnPasswordChangedListener() {

        public void onMaxLength(String psw) {
            //如果达到最大位数，将值赋给passwordStr
            passwordStr = psw;

        }

        public void onChanged(String psw) {
            // Six is the required length. A sixth digit enables the button with white text;
            // deleting back to five disables and greys it.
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
