/*
 * Shows the user's coupons in four swipeable tabs, each backed by its own fragment, plus a back
 * button and a link to the coupon rules page. onCreate binds the views and then calls initEvent,
 * which wires the listeners and the pager adapter. The tab titles come from string resources kept
 * in the same order as the fragment list, so position 0 is the all-coupons tab and position 3 the
 * expired tab.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.fragment.VouFirstFragment;
import com.bradevik.shopmarket.fragment.VouFourthFragment;
import com.bradevik.shopmarket.fragment.VouSecondFragment;
import com.bradevik.shopmarket.fragment.VouThirdFragment;
import com.bradevik.shopmarket.utils.Utils;

import java.util.ArrayList;
import java.util.List;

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

    /** Back, the rules page, and the four tabs: all, unused, used, expired. */
    private void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // There is no enter animation, and the exit slides this screen away to the right.
                overridePendingTransition(0, R.anim.slide_out_right);
            }
        });
        tv_instructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CouponActivity.this, CouponRuleActivity.class);
                // The "coupon" type makes CouponRuleActivity show the coupon usage title and page.
                intent.putExtra("type", "coupon");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        // The four fragments are created once here and handed out by index. The adapter never
        // builds new ones.
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(new VouFirstFragment());
        fragments.add(new VouSecondFragment());
        fragments.add(new VouThirdFragment());
        fragments.add(new VouFourthFragment());
        // This array must match fragments in length and order, because getPageTitle indexes it
        // with the pager position. Position 1, for example, is titled with the unused-coupons
        // string.
        final int[] titles = {R.string.coupon_tab_all, R.string.coupon_tab_unused, R.string.coupon_tab_used, R.string.coupon_tab_expired};
        coupon_viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        // Shows all four tabs on screen at once, one per fragment.
        xTabLayout.setxTabDisplayNum(4);
        // This is called after setAdapter so the tab layout can read the four page titles from the
        // adapter.
        xTabLayout.setupWithViewPager(coupon_viewpager);
    }
}
