/*
 * Hosts four favourite-list fragments in a ViewPager tied to a tab strip. The fragments are
 * created once in onCreate and held in a list that the pager adapter indexes. titles holds the tab
 * label resources in the same order, so the two must stay the same length and order.
 * setupWithViewPager is called after the adapter is set, so the tabs are built from getCount and
 * getPageTitle.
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
import com.bradevik.shopmarket.fragment.FavorFirstFragment;
import com.bradevik.shopmarket.fragment.FavorFourthFragment;
import com.bradevik.shopmarket.fragment.FavorSecondFragment;
import com.bradevik.shopmarket.fragment.FavorThirdFragment;
import com.bradevik.shopmarket.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * My favourites in four tabs by when they were added: all, within a week, a month, a year.
 */
public class MyFavoriteActivity extends AppCompatActivity implements View.OnClickListener {

    private XTabLayout xTabLayout;
    private ViewPager mViewPager;
    private List<Fragment> fragments;
    /**
     * Index i labels fragments.get(i). A fragment added without a title here makes getPageTitle
     * throw for that position.
     */
    private int[] titles = {R.string.favor_tab_all, R.string.favor_tab_week, R.string.favor_tab_month, R.string.favor_tab_year};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);
        Utils.setTranslucentStatus(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        xTabLayout = (XTabLayout) findViewById(R.id.xTabLayout);
        // Lays out all four tabs across the strip at once.
        xTabLayout.setxTabDisplayNum(4);
        mViewPager = (ViewPager) findViewById(R.id.vp_favor);

        fragments = new ArrayList<>();
        fragments.add(new FavorFirstFragment());
        fragments.add(new FavorSecondFragment());
        fragments.add(new FavorThirdFragment());
        fragments.add(new FavorFourthFragment());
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
                // Titles come from the string resource at the same index; for example, position 2
                // yields favor_tab_month.
                return getString(titles[position]);
            }
        });
        xTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
            overridePendingTransition(0, R.anim.slide_out_right);
        }
    }
}
