/*
 * Shows one category of coupons, requested with type 4. Every row gets the same style: the
 * wsyq_background, a visible use button and a fixed set of text colours. Tapping the button opens
 * the coupon's product detail screen, or for a store-wide coupon starts the main screen and sends
 * a broadcast; in both cases the host activity finishes. The view is inflated once and reused, and
 * data is requested again on every view creation. A 200 response switches between the list and an
 * empty-state layout and binds a new adapter.
 */
package com.bradevik.shopmarket.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.activity.DetailActivity;
import com.bradevik.shopmarket.activity.MainActivity;
import com.bradevik.shopmarket.adapter.CommonAdapter;
import com.bradevik.shopmarket.adapter.ViewHolder;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.CouponBean;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.TimeUtils;
import com.bradevik.shopmarket.view.ListViewForScrollView;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VouSecondFragment extends Fragment {
    /**
     * Inflated view kept for the life of this fragment instance so later onCreateView calls reuse
     * it.
     */
    public View root;
    /** 加载view */
    public ListViewForScrollView lv_all_coupon;
    /** 优惠券列表 */
    public List<CouponBean.ItemBean> list;
    /** 优惠券适配器 */
    public CommonAdapter<CouponBean.ItemBean> adapter;
    /** 请求的优惠券类型 */
    public int type = 4;
    /**
     * Empty-state layout, shown instead of the list when the response carries zero coupons.
     */
    public RelativeLayout layout_null;
    /**
     * Supplies the key for each request. It is assigned only on the first onCreateView, before
     * initData first runs, and initData relies on that order.
     */
    public SharePreferenceUtil mSpUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First creation: inflate, fetch the preferences helper, bind views, then request data.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_vouchers_view, container, false);
            mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
            setupViews(root);
            initData();
        } else {
            // A reused root may still be attached to an earlier container. A View can have only
            // one parent, so it is removed before being returned.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
            // Data is fetched again on every view creation, so revisiting the page reloads the
            // coupons.
            initData();
        }
        return root;
    }

    /**
     * 初始化控件
     */
    private void setupViews(View view) {
        lv_all_coupon = (ListViewForScrollView) view.findViewById(R.id.lv_all_coupon);
        layout_null = (RelativeLayout) view.findViewById(R.id.layout_null);
    }

    /**
     * 初始化数据，网络请求
     */
    private void initData() {
        // Reset to empty first; only a 200 response replaces it.
        list = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        // The stored key and the type as a decimal string are sent as form parameters; type 4
        // becomes "4".
        params.put("key", mSpUtil.getKey());
        params.put("type", type + "");

        // The request is asynchronous, and its results are applied in the listener when the
        // response arrives.
        HTTPUtils.postVolley(getActivity(), "https://api.example/mobile.php/coupon/index.html?", params, new VolleyListener() {
            // Errors are ignored, so a failed request leaves the previous visibility and adapter
            // in place.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }

            @Override
            public void onResponse(String s) {
                CouponBean bean = JSONUtils.parseJSON(s, CouponBean.class);
                // Only code 200 updates the screen; other codes change nothing.
                if (bean.getCode() == 200) {
                    list = bean.getDatas();
                    // List size alone decides whether the list or the empty-state layout is
                    // visible.
                    if (list.size() == 0) {
                        lv_all_coupon.setVisibility(View.GONE);
                        layout_null.setVisibility(View.VISIBLE);
                    } else {
                        lv_all_coupon.setVisibility(View.VISIBLE);
                        layout_null.setVisibility(View.GONE);
                    }

                    // A new adapter over the fresh list is built on each successful response.
                    adapter = new CommonAdapter<CouponBean.ItemBean>(getContext(), list, R.layout.coupon_item) {
                        @Override
                        public void convert(final ViewHolder helper, final int position, final CouponBean.ItemBean item) {
                            TextView tv_coupon_name = (TextView) helper.getConvertView().findViewById(R.id.tv_coupon_name);
                            // A null or empty goods_name marks a store-wide coupon with the fixed
                            // label. onClick below branches on the same test.
                            if (item.getGoods_name() != null && !item.getGoods_name().equals("")) {
                                tv_coupon_name.setText(item.getGoods_name());
                            } else {
                                tv_coupon_name.setText("全场通用");
                            }
                            //0-1.1.背景白色；
                            ((RelativeLayout) helper.getConvertView().findViewById(R.id.rl_coupon_item)).setBackgroundResource(R.drawable.wsyq_background);
                            //2-2.立即使用可见；
                            ((TextView) helper.getConvertView().findViewById(R.id.tv_use)).setVisibility(View.VISIBLE);
                            //3-3.字体深灰色；
                            tv_coupon_name.setTextColor(Color.parseColor("#606060"));
                            ((TextView) helper.getConvertView().findViewById(R.id.tv_money)).setTextColor(Color.parseColor("#68B543"));
                            ((TextView) helper.getConvertView().findViewById(R.id.tv_coupon_money)).setTextColor(Color.parseColor("#68B543"));
                            ((TextView) helper.getConvertView().findViewById(R.id.tv_use_money)).setTextColor(Color.parseColor("#68B543"));
                            ((TextView) helper.getConvertView().findViewById(R.id.tv_time1)).setTextColor(Color.parseColor("#666060"));
                            ((TextView) helper.getConvertView().findViewById(R.id.tv_time2)).setTextColor(Color.parseColor("#666060"));
                            ((TextView) helper.getConvertView().findViewById(R.id.tv_coupon_money)).setText(item.getMoney());
                            ((TextView) helper.getConvertView().findViewById(R.id.tv_use_money)).setText("满" + item.getCondition() + "元可用");
                            ((TextView) helper.getConvertView().findViewById(R.id.tv_time1)).setText("有效期至");
                            ((TextView) helper.getConvertView().findViewById(R.id.tv_time2)).setText(TimeUtils.timesOne(item.getEnd_time()));

                            ((TextView) helper.getConvertView().findViewById(R.id.tv_use)).setOnClickListener(new View.OnClickListener() {
                                // Set on every bind and capturing this row's item, so a row view
                                // always acts on the coupon it currently shows.
                                @Override
                                public void onClick(View v) {
                                    // A named coupon opens its product only if goods_id parses to
                                    // a non-zero number. With a goods_id of 0 the tap does
                                    // nothing, and a non-numeric goods_id throws
                                    // NumberFormatException.
                                    if (item.getGoods_name() != null && !item.getGoods_name().equals("")) {
                                        if (Integer.valueOf(item.getGoods_id()) != 0) {
                                            // goods_id is passed on as the item's string, not the
                                            // parsed number.
                                            Intent intent = new Intent(getActivity(), DetailActivity.class);
                                            intent.putExtra("goods_id", item.getGoods_id());
                                            startActivity(intent);
                                            // The host activity finishes after the detail screen
                                            // starts, and overridePendingTransition follows
                                            // immediately so the slide animation replaces the
                                            // default one.
                                            getActivity().finish();
                                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                        }
                                    } else {
                                        //全场通用的直接跳到首页；
                                        startActivity(new Intent(getActivity(), MainActivity.class));
                                        // Store-wide coupons start MainActivity and send the
                                        // coupon_to_home broadcast before finishing the host
                                        // activity.
                                        getActivity().sendBroadcast(new Intent("coupon_to_home"));
                                        getActivity().finish();
                                        // An enter animation of 0 means none, so only the exit
                                        // slide plays.
                                        getActivity().overridePendingTransition(0, R.anim.slide_out_right);
                                    }
                                }
                            });
                        }
                    };
                    // Replaces any adapter bound by an earlier response.
                    lv_all_coupon.setAdapter(adapter);
                }
            }
        });
    }
}
