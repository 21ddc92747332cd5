/*
 * Lets the signed-in user submit a numeric recommendation code. One onClick routes every tap: back
 * closes the screen, the help icon opens a web page, and the submit button captures the typed code
 * and shows a confirmation dialog. Only the dialog's confirm button sends the code to the server,
 * along with the key read from the shared-preference helper. The reply decides whether just the
 * dialog closes or the whole screen finishes.
 */
package com.bradevik.shopmarket.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

public class SetRecommendActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText recommend_code;
    /**
     * Holds the trimmed code captured when the submit button is pressed. The confirm listener
     * reads this field later, so pressing submit again before confirming replaces what will be
     * sent.
     */
    String code;
    /**
     * Appended as the mark query parameter of the help page address.
     */
    private String mark =  "others";
    private SharePreferenceUtil mSpUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_recommend);
        Utils.setTranslucentStatus(this);
        // Must be set before any confirm tap, because the request reads the user key from this
        // helper.
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        initView();
    }

    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_recommend).setOnClickListener(this);
        findViewById(R.id.question).setOnClickListener(this);

        recommend_code = (EditText) findViewById(R.id.recommend_code);
        // Limits the soft keyboard to digits; the value is still read and sent as text.
        recommend_code.setInputType(InputType.TYPE_CLASS_NUMBER);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.question:
                Intent it=new Intent(this,YunTTWebViewByUrlActivity.class);
                it.putExtra("Tag", getResources().getString(R.string.recommend_help));
                it.putExtra("url", "http://shop.example/mobile.php/Page/services.html?ajax=1&mark="+mark);
                startActivity(it);
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.btn_recommend:
                // Trimmed, so spaces typed before or after the code are not sent.
                code = recommend_code.getText().toString().trim();
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.info_dialog);
                // Touches outside the dialog do not close it, so it ends only through its own
                // buttons or the reply handling below.
                dialog.setCanceledOnTouchOutside(false);
                // set the custom dialog components - text and buttons
                TextView tv_content = (TextView) dialog.findViewById(R.id.textView_content);
                TextView tv_go_now = (TextView) dialog.findViewById(R.id.tv_go_now);
                TextView tv_wait = (TextView) dialog.findViewById(R.id.tv_wait);
                tv_content.setText("确定设置吗？");
                tv_go_now.setText(getString(R.string.app_sure));
                tv_go_now.setTextColor(getResources().getColor(R.color.text_green));
                tv_wait.setTextColor(getResources().getColor(R.color.lightgray));
                tv_go_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        // The server identifies the user by the stored key, not by anything
                        // entered on this screen.
                        params.put("key", mSpUtil.getKey());
                        params.put("ajax",1+"");
                        params.put("content",code);
                        String url = "https://shop.example/mobile.php/Index/addsuper.html";
                        HTTPUtils.postVolley(SetRecommendActivity.this, url, params, new VolleyListener() {
                            @Override
                            public void onResponse(String s) {
                                try {
                                    JSONObject obj=new JSONObject(s);
                                    // The error and datas checks are independent. A reply with an
                                    // error closes only the dialog and keeps the screen open. A
                                    // reply with datas also finishes the activity. A reply with
                                    // neither leaves the dialog showing.
                                    if(!obj.isNull("error")){
                                        String error = obj.getString("error");
                                        ToastUtils.showToast(SetRecommendActivity.this,error.toString());
                                        dialog.dismiss();
                                    }
                                    if(!obj.isNull("datas")){
                                        String datas = obj.getString("datas");
                                        ToastUtils.showToast(SetRecommendActivity.this,datas.toString());
                                        dialog.dismiss();
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    // A reply that is not valid JSON is only logged, and the
                                    // dialog stays open.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                            }
                        });
                    }
                });
                // Cancelling only closes the dialog; the typed code stays in the field and nothing
                // is sent.
                tv_wait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
                // now that the dialog is set up, it's time to show it
                dialog.show();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
        }
    }
}
