/*
 * Shows a help page in a WebView, chosen by the "type" extra of the launching intent. "coupon"
 * loads the coupon usage notes and "withdraw" loads the withdrawal notes, each with its own title.
 * Any other type leaves the title and the page as the layout sets them.
 */
package com.bradevik.shopmarket.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.base.BaseActivity;
import com.bradevik.shopmarket.utils.Utils;

public class CouponRuleActivity extends BaseActivity {

    private WebView webView;
    private String type;
    private TextView tv_title;
    private ImageView img_back;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_rule);
        Utils.setTranslucentStatus(this);
        // This is read before initVeiw runs, because initVeiw branches on it to pick the title and
        // page.
        type = getIntent().getStringExtra("type");
        initVeiw();
    }

    private void initVeiw() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponRuleActivity.this.finish();
                // There is no enter animation, and the exit slides this screen away to the right.
                CouponRuleActivity.this.overridePendingTransition(0,R.anim.slide_out_right);
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        tv_title = (TextView) findViewById(R.id.tv_title);
        if (type.equals("coupon")) {
            tv_title.setText("优惠券使用说明");
            webView.loadUrl("http://wx.shop.example/mobile@20160910.php/Page/services.html?ajax=1&mark=coupon");
        } else if (type.equals("withdraw")) {
            tv_title.setText("微信提现说明");
            webView.loadUrl("http://wx.shop.example/mobile@20160910.php/Page/services.html?ajax=1&mark=caption");
        }
        webView.getSettings().setJavaScriptEnabled(true);
    }
}
