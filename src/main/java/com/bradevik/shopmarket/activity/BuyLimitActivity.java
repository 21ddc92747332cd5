/*
 * Loads every time slot of the limited-time sale with one request and turns the reply into a
 * tabbed pager. initData posts the key with page 1 and type 0. The reply's datas list sizes the
 * adapter, supplies each tab title through getTips, and is passed whole to every BuyLimitFragment
 * together with that page's position. The pager stays empty until the reply arrives, and a failed
 * request only shows a network toast.
 */
package com.bradevik.shopmarket.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.android.volley.VolleyError;
import com.androidkun.xtablayout.XTabLayout;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.LimitInfo;
import com.bradevik.shopmarket.fragment.BuyLimitFragment;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 限时购: one tab per time slot of the sale, titled with the slot's state, each a BuyLimitFragment.
 * The first page of every slot comes in one request and is handed to the tabs.
 */
public class BuyLimitActivity extends AppCompatActivity {
    private XTabLayout xTabLayout;
    private ViewPager vp_limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_limit);
        Utils.setTranslucentStatus(this);
        xTabLayout = (XTabLayout) findViewById(R.id.xTabLayout);
        vp_limit = (ViewPager) findViewById(R.id.vp_limit);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
            }
        });
        initData();
    }

    private void initData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", MyApp.getInstance().getSharePreferenceUtil().getKey());
        // Always the first page; this screen never requests another.
        params.put("page", "1");
        params.put("type", "0");
        HTTPUtils.postVolley(this, "https://shop.example/yttmobile@20160910.php/InterFace/LimitGoodsList.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(BuyLimitActivity.this, getString(R.string.app_check_network));
            }

            @Override
            public void onResponse(String response) {
                // datas is final so the anonymous adapter can read it; it is the one source for
                // the page count, the titles and every fragment's arguments.
                final List<LimitInfo.DatasBean> datas = JSONUtils.parseJSON(response, LimitInfo.class).getDatas();
                // The adapter is created inside the reply because its count and titles come from
                // datas. For example, three slots give three tabs at positions 0 to 2.
                vp_limit.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                    @Override
                    public int getCount() {
                        return datas.size();
                    }

                    @Override
                    public Fragment getItem(int position) {
                        // Each fragment gets the full slot list plus its own index as types, from
                        // which it can pick its slot.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("datas", (Serializable) datas);
                        bundle.putInt("types", position);
                        BuyLimitFragment fragment = new BuyLimitFragment();
                        fragment.setArguments(bundle);
                        return fragment;
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return datas.get(position).getTips();
                    }
                });
                // Tabs are wired after the adapter is set, so they take their titles from
                // getPageTitle.
                xTabLayout.setupWithViewPager(vp_limit);
            }
        });
    }
}
