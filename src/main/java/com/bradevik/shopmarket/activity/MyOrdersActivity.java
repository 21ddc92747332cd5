/*
 * Hosts five order-list fragments in a ViewPager tied to a tab strip and opens it on a chosen tab.
 * The fragment list and the titles array are built in matching order and read by the pager adapter
 * by position. Once the tabs are set up from the adapter, the "tag" extra selects the starting
 * page.
 */
package com.bradevik.shopmarket.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.androidkun.xtablayout.XTabLayout;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.fragment.FifthFragment;
import com.bradevik.shopmarket.fragment.FirstFragment;
import com.bradevik.shopmarket.fragment.FourthFragment;
import com.bradevik.shopmarket.fragment.SecondFragment;
import com.bradevik.shopmarket.fragment.ThirdFragment;
import com.bradevik.shopmarket.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * My orders in five tabs: all, awaiting payment, awaiting shipment, awaiting receipt, completed.
 * Opens on the tab given by the Bundle int "tag" (0 to 4).
 */
public class MyOrdersActivity extends AppCompatActivity implements View.OnClickListener {

    private XTabLayout xTabLayout;
    private ViewPager mViewPager;
    private List<Fragment> fragments;
    /**
     * Same order as the fragment list: position 0 is all orders, 1 awaiting payment, and so on
     * through 4 completed.
     */
    private int[] titles = {R.string.orders_tab_all, R.string.orders_tab_pay, R.string.orders_tab_ship,
            R.string.orders_tab_receive, R.string.orders_tab_done};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        Utils.setTranslucentStatus(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        xTabLayout = (XTabLayout) findViewById(R.id.xTabLayout);
        // All five tabs share the strip's width.
        xTabLayout.setxTabDisplayNum(5);
        mViewPager = (ViewPager) findViewById(R.id.vp_orders);

        fragments = new ArrayList<>();
        fragments.add(new FirstFragment());
        fragments.add(new SecondFragment());
        fragments.add(new ThirdFragment());
        fragments.add(new FourthFragment());
        fragments.add(new FifthFragment());
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        xTabLayout.setupWithViewPager(mViewPager);
        // Runs after the adapter is set; with no adapter, ViewPager has no pages to select.
        // getExtras() is used directly, so the launching Intent needs an extras Bundle. An absent
        // "tag" reads as 0, the all-orders tab; tag 2, for example, opens awaiting shipment.
        mViewPager.setCurrentItem(getIntent().getExtras().getInt("tag"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
            overridePendingTransition(0, R.anim.slide_out_right);
        }
    }
}
