/*
 * Pages through team levels, creating a new MyTeamFragment for each position with the matching
 * rank string as its "rank" argument. RANKS fixes the page count at three. The tab titles come
 * from the team_tabs string array at the same index, so that array needs at least three entries.
 * The "tag" extra picks the starting page after the tabs are wired.
 */
package com.bradevik.shopmarket.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.fragment.MyTeamFragment;
import com.bradevik.shopmarket.utils.Utils;

/**
 * 我的团队: one tab per level below the member (rank "1" are those it recommended, and so on),
 * each a MyTeamFragment. The Bundle int "tag" picks the tab shown first.
 */
public class MyTeamActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String[] RANKS = {"1", "2", "3"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        Utils.setTranslucentStatus(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        final String[] titles = getResources().getStringArray(R.array.team_tabs);
        ViewPager vp_team = (ViewPager) findViewById(R.id.vp_team);
        vp_team.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                MyTeamFragment fragment = new MyTeamFragment();
                Bundle args = new Bundle();
                // Position 0 passes rank "1" and position 2 passes "3".
                args.putString("rank", RANKS[position]);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return RANKS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_team)).setupWithViewPager(vp_team);
        // getExtras() is used directly, so the caller must supply a Bundle. A missing "tag" gives
        // 0, the first level.
        vp_team.setCurrentItem(getIntent().getExtras().getInt("tag"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
            overridePendingTransition(0, R.anim.slide_out_right);
        }
    }
}
