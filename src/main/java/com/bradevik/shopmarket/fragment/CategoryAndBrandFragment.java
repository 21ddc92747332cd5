/*
 * Hosts two child pages, categories and brands, in a ViewPager linked to a tab bar, plus a search
 * box that opens SearchActivity. Like the other fragments, it inflates its root once and reuses
 * it. The two child fragments are created once in initFragment and served by a
 * FragmentPagerAdapter on the child fragment manager. Each tab's title is taken from titles at the
 * page's index.
 */
package com.bradevik.shopmarket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.androidkun.xtablayout.XTabLayout;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class CategoryAndBrandFragment extends Fragment {
    View root;

    private XTabLayout xTabLayout;//顶部标题栏
    private ViewPager mViewPager;//内容视图
    private List<Fragment> fragments;//装载fragment容器
    private RelativeLayout rl_classify_search; //搜索框

    private FragmentPagerAdapter mAdapter;


    /**
     * Indexed by page position, so the order must match initFragment: 0 is CategoryFragment, 1 is
     * BrandFragment.
     */
    String[] titles = new String[]{"分类", "品牌"};

    public CategoryAndBrandFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached root; if it still has a parent from an earlier view, it is detached
        // before being returned.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_category_and_brand, container, false);
            initView();
            initFragment();
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        return root;
    }

    private void initView() {
        xTabLayout = (XTabLayout) root.findViewById(R.id.xTabLayout);
        // Passes 2, the number of pages added in initFragment.
        xTabLayout.setxTabDisplayNum(2);
        mViewPager = (ViewPager) root.findViewById(R.id.vp_classify);
        rl_classify_search = (RelativeLayout) root.findViewById(R.id.rl_classify_search);
        rl_classify_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSearch();
            }
        });
    }

    private void initFragment() {
        fragments = new ArrayList<>();
        CategoryFragment mcate = new CategoryFragment();
        fragments.add(mcate);
        BrandFragment mband = new BrandFragment();
        fragments.add(mband);

        // The child fragment manager is used because the pages are nested inside this fragment,
        // not placed directly in the activity.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                // Guards against fragments not yet being built; after initFragment this is 2.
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
        //关联ViewPager
        xTabLayout.setupWithViewPager(mViewPager);
    }

    private void gotoSearch(){
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
