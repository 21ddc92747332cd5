/*
 * Hosts two tabs: the news list (MsgCenterFragment) and GourmetSecretsFragment, in a ViewPager
 * linked to an XTabLayout. Tab titles come from titles at the same index as the fragment list. As
 * in the news list, the inflated root is cached and detached from its old parent when the view is
 * recreated.
 */
package com.bradevik.shopmarket.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidkun.xtablayout.XTabLayout;
import com.bradevik.shopmarket.R;

import java.util.ArrayList;
import java.util.List;

//资讯中心fragment
public class MsgFragment extends Fragment {

    View root;
    private XTabLayout xTabLayout;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;

    private List<Fragment> fragments;
    /**
     * Titles are matched to fragments by index in getPageTitle, so this order must follow the
     * order in which initFragment adds the pages.
     */
    String[] titles = new String[]{"资讯中心", "美食秘籍"};

    public MsgFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(root==null){
            root=inflater.inflate(R.layout.fragment_msg_center1,container,false);
            initView();
            initFragment();
        }else {
            ViewGroup parant = (ViewGroup) root.getParent();
            if(parant!=null){
                parant.removeView(root);
            }
        }
        return root;
    }

    private void initView() {
        xTabLayout = (XTabLayout)root. findViewById(R.id.xTabLayout);
        // Shows both tabs across the tab bar at once.
        xTabLayout.setxTabDisplayNum(2);//设置tab显示的个数
        mViewPager = (ViewPager) root.findViewById(R.id.vp_msg);
    }

    private void initFragment() {
        fragments = new ArrayList<>();
        MsgCenterFragment centerFragment = new MsgCenterFragment();
        fragments.add(centerFragment);
        GourmetSecretsFragment gourmetSecretsFragment = new GourmetSecretsFragment();
        fragments.add(gourmetSecretsFragment);
        // The child fragment manager is used because the pages are nested inside this fragment.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // A null fragment list gives zero pages.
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
        // Tabs are built from the adapter's count and page titles, so this call comes after
        // setAdapter.
        xTabLayout.setupWithViewPager(mViewPager);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root so it can be attached again on the next onCreateView.
        ViewGroup parent= (ViewGroup) root.getParent();
        parent.removeView(root);
    }
}
