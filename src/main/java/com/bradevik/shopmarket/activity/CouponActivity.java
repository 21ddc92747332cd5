package com.bradevik.shopmarket.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.utils.Utils;

/**
 * 优惠券
 */

public class CouponActivity extends AppCompatActivity  {
    public ImageView iv_back;
    public TextView tv_instructions;
    public XTabLayout xTabLayout;
    public ViewPager coupon_viewpager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        Utils.setTranslucentStatus(this);
        iv_back = ((ImageView) findViewById(R.id.img_back));
        tv_instructions = (TextView) findViewById(R.id.tv_instructions);
        xTabLayout = (XTabLayout) findViewById(R.id.xTabLayout);
        coupon_viewpager = (ViewPager) findViewById(R.id.coupon_viewpager);
        initEvent();
    }

    private void initEvent() {
    }
}
