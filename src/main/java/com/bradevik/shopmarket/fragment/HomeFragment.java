/*
 * Builds the home screen and fills it from one request. onCreateView inflates the layout, makes
 * both goods strips horizontal lists and routes the three entry buttons to onClick, then initData
 * posts the saved session key to the home endpoint. The reply fills the banner and gives each
 * strip an adapter. A tap on a strip looks up that position in the same list the adapter shows and
 * passes its goods_id to openDetail. A network error only shows a toast and leaves the strips
 * empty.
 */
package com.bradevik.shopmarket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.activity.BrandActivity;
import com.bradevik.shopmarket.activity.BuyLimitActivity;
import com.bradevik.shopmarket.activity.DetailActivity;
import com.bradevik.shopmarket.activity.SignActivity;
import com.bradevik.shopmarket.activity.YunTTLoginActivity;
import com.bradevik.shopmarket.adapter.GalleryAdapterHuob;
import com.bradevik.shopmarket.adapter.GalleryAdapterXinp;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.Status;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.view.BannerView2;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.HashMap;
import java.util.List;

/**
 * 首页: the banner carousel, entries to daily sign-in, brands and the limited-time sale, and the
 * hot (火爆) and new (新品) goods strips from index/home.html. A banner or a goods opens its
 * detail page.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    private View root;
    private BannerView2 banner;
    private RecyclerView rv_hot, rv_new;
    private SharePreferenceUtil mSpUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_home, container, false);
        // This must be set before initData runs, because the request reads the session key from
        // it.
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        banner = (BannerView2) root.findViewById(R.id.banner);
        rv_hot = (RecyclerView) root.findViewById(R.id.rv_hot);
        // Both strips scroll sideways; without a layout manager a RecyclerView shows nothing at
        // all.
        rv_hot.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rv_new = (RecyclerView) root.findViewById(R.id.rv_new);
        rv_new.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        root.findViewById(R.id.tv_home_sign).setOnClickListener(this);
        root.findViewById(R.id.tv_home_brand).setOnClickListener(this);
        root.findViewById(R.id.tv_home_limit).setOnClickListener(this);
        // The request runs on every onCreateView, so each time the view is rebuilt the data is
        // fetched again and the adapters are replaced.
        initData();
        return root;
    }

    private void initData() {
        HashMap<String, String> params = new HashMap<String, String>();
        // A guest sends the key as "", because getKey falls back to an empty string.
        params.put("key", mSpUtil.getKey());
        HTTPUtils.postVolley(getActivity(), "https://shop.example/mobile.php/index/home.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getString needs the fragment attached to an activity, so a late error must stop
                // here.
                if (!isAdded()) return;
                ToastUtils.showToast(getActivity(), getString(R.string.app_check_network));
            }

            @Override
            public void onResponse(String response) {
                // A reply that comes after the app has closed has no screen to fill.
                if (!isAdded()) return;
                // Gson fills Status by field name; datas carries the banner list and the huobao
                // and xinpin groups read below.
                Status.HomeDatas datas = JSONUtils.parseJSON(response, Status.class).getDatas();
                banner.setAdList(getActivity(), datas.getBanner(), "0");

                // The list is final so the click listener reads the same list the adapter was
                // built on, and a position maps straight to an index.
                final List<Status.HomeDatas.Huobao.Huobaolist> hot = datas.getHuobao().getHuobaolist();
                GalleryAdapterHuob hotAdapter = new GalleryAdapterHuob(getActivity(), hot);
                hotAdapter.setOnItemClickLitener(new GalleryAdapterHuob.HbOnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Tapping the third card gives position 2, so hot.get(2) supplies the
                        // goods_id.
                        openDetail(hot.get(position).getGoods_id());
                    }
                });
                rv_hot.setAdapter(hotAdapter);

                // The new-goods strip is wired the same way, with its own list and click
                // interface.
                final List<Status.HomeDatas.Xinpin.Xinpinlist> fresh = datas.getXinpin().getXinpinlist();
                GalleryAdapterXinp newAdapter = new GalleryAdapterXinp(getActivity(), fresh);
                newAdapter.setOnItemClickLitener(new GalleryAdapterXinp.OnXpItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        openDetail(fresh.get(position).getGoods_id());
                    }
                });
                rv_new.setAdapter(newAdapter);
            }
        });
    }

    /**
     * The detail screen gets the goods under the extra name goods_id; banner taps reach it by
     * their own path.
     */
    private void openDetail(String goodsId) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("goods_id", goodsId);
        startActivity(intent);
        // Called right after startActivity so the new screen slides in from the right while this
        // one slides out to the left.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only three views are registered with this listener, so the default branch is the
        // limited-time sale button.
        switch (v.getId()) {
            case R.id.tv_home_sign:
                // Signing in for the day needs a member: a guest logs in first.
                if (mSpUtil.getKey().equals("")) {
                    intent = new Intent(getActivity(), YunTTLoginActivity.class);
                } else {
                    intent = new Intent(getActivity(), SignActivity.class);
                }
                break;
            case R.id.tv_home_brand:
                intent = new Intent(getActivity(), BrandActivity.class);
                break;
            default:
                intent = new Intent(getActivity(), BuyLimitActivity.class);
                break;
        }
        // Every branch has set intent, so one start and one slide transition serve all three
        // buttons.
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
