/*
 * Builds a pager of WithdrawTypeFragment pages from the launching intent and links it to a tab
 * strip. onCreate reads the type extra. "1" builds one page carrying the Serializable item and
 * hides the tabs; any other value builds three pages whose type argument is the loop index.
 * addPage keeps fragments and titles in step, and the pager adapter reads both lists at the same
 * position.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.bean.ApplyForMoneyInfo;
import com.bradevik.shopmarket.fragment.WithdrawTypeFragment;
import com.bradevik.shopmarket.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加/修改提现方式. Extra type "0" adds an account on one of three tabs (Alipay, WeChat, bank);
 * "1" edits the account in extra item on a single page. Each page is a WithdrawTypeFragment,
 * which saves and closes this screen. 提现说明 at the top right opens the WeChat withdrawal rules.
 */
public class AddWithdrawTypeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Pages and their tab titles, filled together by addPage before the adapter is set, so index i
     * of one list always matches index i of the other.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_withdraw_type);
        Utils.setTranslucentStatus(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_withdraw_explain).setOnClickListener(this);
        XTabLayout xTabLayout = (XTabLayout) findViewById(R.id.xTabLayout);
        ViewPager vp_withdraw_type = (ViewPager) findViewById(R.id.vp_withdraw_type);

        String type = getIntent().getStringExtra("type");
        // Edit mode gives a single untitled page and hides the tab strip, so no empty tab shows
        // above the lone page.
        if (type.equals("1")) {//修改
            ApplyForMoneyInfo.DatasBean.ListBean item =
                    (ApplyForMoneyInfo.DatasBean.ListBean) getIntent().getSerializableExtra("item");
            ((TextView) findViewById(R.id.tv_title)).setText(R.string.money_edit_type_title);
            // The fragment reads the account's kind from the item's bank_type.
            Bundle bundle = new Bundle();
            bundle.putSerializable("item", item);
            addPage(bundle, "");
            xTabLayout.setVisibility(View.GONE);
        } else {//添加: the fragment's type is "0" Alipay, "1" WeChat, "2" bank
            // The loop index is both the page's position and its type argument, so reordering
            // these labels would change which account kind each tab saves.
            int[] labels = {R.string.agent_money_alipay, R.string.agent_money_wx, R.string.agent_money_union};
            for (int i = 0; i < labels.length; i++) {
                Bundle bundle = new Bundle();
                bundle.putString("type", String.valueOf(i));
                addPage(bundle, getString(labels[i]));
            }
        }
        // The adapter hands out the fragments built above rather than new ones, so each page keeps
        // the arguments addPage gave it.
        vp_withdraw_type.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // setupWithViewPager takes the tab labels from getPageTitle, so the tabs show the titles
        // list in order.
        xTabLayout.setupWithViewPager(vp_withdraw_type);
    }

    /**
     * Each page gets its own Bundle, and a fragment and its title are always added together so
     * position lookups stay aligned.
     */
    private void addPage(Bundle arguments, String title) {
        WithdrawTypeFragment fragment = new WithdrawTypeFragment();
        fragment.setArguments(arguments);
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.tv_withdraw_explain:
                // CouponRuleActivity picks its text from the type extra; "withdraw" selects the
                // withdrawal rules.
                Intent intent = new Intent(this, CouponRuleActivity.class);
                intent.putExtra("type", "withdraw");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }
}
