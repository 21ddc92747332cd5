/*
 * Shows the signed-in user's wallet. It posts the stored key to the member-info endpoint, parses
 * the reply into a UserInfo, copies five values from its UserBean into fields and writes them into
 * the text views. onCreate binds views, fetches data and wires clicks, in that order. onResume
 * fetches again, so the figures reload each time the screen comes back to the foreground. onClick
 * handles the back arrow and opens six other screens with a slide-in-from-right transition,
 * passing the last loaded balance to the recharge screen.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.UserInfo;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.LogUtil;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.HashMap;

//我的钱包
public class MyWalletActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_account_money;
    private TextView tv_small_money;
    private TextView tv_tic;
    private TextView tv_point;
    private TextView tv_wallet_detail;
    private TextView tv_coupon_mount;
    private String user_money;
    private RelativeLayout rl_rest_charge;
    private RelativeLayout rl_get_money;
    private RelativeLayout rl_point;
    private RelativeLayout rl_coupon;
    private String count_money;
    private String integral;
    private String taike_money;
    private String coupon_mount;
    /**
     * Starts as an empty bean and is replaced by each parsed response; the String fields below are
     * copied from it on every reply.
     */
    private UserInfo.UserBean userbean = new UserInfo.UserBean();
    private SharePreferenceUtil mSpUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        Utils.setTranslucentStatus1(this);

        // The preferences helper must be fetched before initData, which reads the request key from
        // it.
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        setupViews();
        initData();
        // initEvent must run after setupViews because it calls setOnClickListener on
        // tv_wallet_detail, which is only assigned there.
        initEvent();

    }

    private void setupViews() {
        tv_wallet_detail = (TextView) findViewById(R.id.tv_wallet_detail);
        iv_back = (ImageView) findViewById(R.id.img_back);
        tv_account_money = (TextView) findViewById(R.id.tv_account_money);
        tv_small_money=(TextView) findViewById(R.id.tv_small_money);
        tv_tic=(TextView) findViewById(R.id.tv_tic);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_coupon_mount=(TextView) findViewById(R.id.tv_coupon_mount);
        findViewById(R.id.img_back).setOnClickListener(this);
    }


    private void initData() {

        HashMap<String, String> params = new HashMap<>();
        // The stored key is the only request parameter.
        params.put("key", mSpUtil.getKey());
        HTTPUtils.postVolley(this, "https://api.example/mobile.php/index/memberInfo.html"
                , params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("TAG", "个人中心的数据为"+":" + response
                                .toString());
                        UserInfo userinfos = JSONUtils.parseJSON(response, UserInfo
                                .class);
                        // Each response replaces the bean and every derived field, so the most
                        // recent reply decides what is shown and what onClick passes on.
                        userbean = userinfos.getDatas();
                        user_money = userbean.getUser_money();
                        count_money=userbean.getCount_money();
                        integral=userbean.getIntegral();
                        taike_money=userbean.getTaike_money();
                        coupon_mount=userbean.getCoupon_count();
                        // The three money values go through relativeSizeSpan, which shrinks their
                        // last two characters (a missing value shows empty).
                        tv_small_money.setText(relativeSizeSpan(count_money));
                        tv_account_money.setText(relativeSizeSpan(user_money));

                        // Points and the coupon count are shown as received, without resizing.
                        tv_point.setText(integral);
                        tv_tic.setText(relativeSizeSpan(taike_money));
                        tv_coupon_mount.setText(coupon_mount);
                    }
                });
    }

    private void initEvent() {
        findViewById(R.id.rl_rest_charge).setOnClickListener(this);
        findViewById(R.id.rl_get_money).setOnClickListener(this);
        findViewById(R.id.rl_point).setOnClickListener(this);
        findViewById(R.id.rl_coupon).setOnClickListener(this);
        tv_wallet_detail.setOnClickListener(this);
        findViewById(R.id.rl_bank_card).setOnClickListener(this);
    }
    //改变textview中数字的字号
    public SpannableString relativeSizeSpan(String string){
        // A null value becomes empty text, so neither SpannableString nor length() is given null.
        if (string == null) string = "";
        SpannableString spannableString = new SpannableString(string);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
        // Math.max keeps the start index at 0 for strings shorter than two characters. For
        // example, "128.50" has length 6, so characters 4 to 6 ("50") are drawn at 70% size; "5"
        // gives a span from 0 to 1 that covers the whole text; "" gives an empty span.
        spannableString.setSpan(sizeSpan,Math.max(string.length()-2, 0),string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.rl_rest_charge:
                Intent intent=new Intent(this,WantPayActivity.class);
                // Holds whatever the latest response set; if no response has arrived yet, the
                // extra is null.
                intent.putExtra("user_money",user_money);
                startActivity(intent);
                // Runs right after startActivity, so the new screen slides in from the right while
                // this one slides out to the left; every navigation case below repeats this
                // pairing.
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;
            case R.id.rl_get_money:
                startActivity(new Intent(this,MyWithDrawalActivity.class));
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;
            case R.id.rl_point:
                startActivity(new Intent(this,GoldExchange.class));
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;
            case R.id.rl_coupon:
                startActivity(new Intent(this,CouponActivity.class));
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;
            case R.id.tv_wallet_detail:
                startActivity(new Intent(this,RecordActivity.class));
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;
            case R.id.rl_bank_card:
                startActivity(new Intent(this,BankCardActivity.class));
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the wallet data each time the activity resumes. That includes the first start
        // right after onCreate and every return from the screens opened in onClick.
        initData();
    }

}
