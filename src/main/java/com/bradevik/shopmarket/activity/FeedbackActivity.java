/*
 * Hosts two tabs in a ViewPager: one for sending feedback and one for viewing past feedback, each
 * a fragment. onCreate binds the views first, because initFragment attaches the adapter to the
 * pager and then links the tab layout to it. Page titles come from titles by position.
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
import com.bradevik.shopmarket.fragment.BackHistoryFragment;
import com.bradevik.shopmarket.fragment.IdeaBackFragment;
import com.bradevik.shopmarket.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    private XTabLayout xTabLayout;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> fragments;
    /**
     * Indexed by page position, so its order must match the fragments list built in initFragment.
     */
    String[] titles = {"意见反馈", "反馈历史"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback1);
        Utils.setTranslucentStatus(this);
        findview();
        initFragment();
    }

    /**
     * 初始化控件
     */
    private void findview() {
        findViewById(R.id.img_back).setOnClickListener(this);
        xTabLayout = (XTabLayout) findViewById(R.id.xTabLayout);
        // Shows both tabs at once, one per fragment.
        xTabLayout.setxTabDisplayNum(2);
        mViewPager = (ViewPager) findViewById(R.id.vp_feedback);
    }

    private void initFragment() {

        fragments = new ArrayList<>();
        IdeaBackFragment ibf = new IdeaBackFragment();
        fragments.add(ibf);
        BackHistoryFragment bhf = new BackHistoryFragment();
        fragments.add(bhf);

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Returns 0 if the list has not been built yet. After initFragment the count is 2.
                return fragments == null ? 0 : fragments.size();
            }
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
        mViewPager.setAdapter(mAdapter);
        // Linked after setAdapter so each tab takes its title from getPageTitle.
        xTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                // Only the back button is handled. Other ids fall through the switch with no
                // effect.
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
        }
    }
}
