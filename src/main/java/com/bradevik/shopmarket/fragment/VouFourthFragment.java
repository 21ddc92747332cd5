/*
 * Shows one category of coupons, requested with type 3. Every row gets one fixed style: the
 * ygqq_background, a hidden use button and light text colours, with no click handling. The view is
 * inflated once and reused. Data is requested again on every view creation, and a 200 response
 * switches between the list and an empty-state layout before a new adapter is bound. A separate
 * helper formats a millisecond timestamp as a date-time string.
 */
package com.bradevik.shopmarket.fragment;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VouFourthFragment extends Fragment {
    /**
     * Inflated view kept for the life of this fragment instance and returned again by later
     * onCreateView calls.
     */
    public View root;
    /** 加载view */
    public ListViewForScrollView lv_all_coupon;
    /** 优惠券列表 */
    public List<CouponBean.ItemBean> list;
    /** 优惠券适配器 */
    public CommonAdapter<CouponBean.ItemBean> adapter;
    /** 请求的优惠券类型 */
    public int type = 3;
    /**
     * Empty-state layout, made visible in place of the list when the response has zero coupons.
     */
    public RelativeLayout layout_null;

    /**
     * Supplies the key for each request. It is set only on the first onCreateView, before initData
     * first runs.
     */
    public SharePreferenceUtil mSpUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_vouchers_view, container, false);
            mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
            setupViews(root);
            initData();
        } else {
            // A reused root may still belong to an earlier container. A View can have only one
            // parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
            // Every view creation triggers a new request, so the list is reloaded each time the
            // page is shown again.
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
        // The list starts empty and is replaced only by a successful response.
        list = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("key", mSpUtil.getKey());
        params.put("type", type + "");
        // The request is asynchronous, and errors are ignored, so a failed request leaves the
        // screen as it was.
        HTTPUtils.postVolley(getActivity(), "https://api.example/mobile.php/coupon/index.html?", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }

            @Override
            public void onResponse(String s) {
                CouponBean bean = JSONUtils.parseJSON(s, CouponBean.class);
                // Only code 200 changes the screen; any other code leaves visibility and the
                // adapter untouched.
                if (bean.getCode() == 200) {
                    list = bean.getDatas();
                    // List size alone picks which of the list and the empty-state layout is shown.
                    if (list.size() == 0) {
                        lv_all_coupon.setVisibility(View.GONE);
                        layout_null.setVisibility(View.VISIBLE);
                    } else {
                        lv_all_coupon.setVisibility(View.VISIBLE);
                        layout_null.setVisibility(View.GONE);
                    }

                    // A new adapter is created for each successful response. No use-button
                    // listener is attached here, and the button is hidden on every row.
                    adapter = new CommonAdapter<CouponBean.ItemBean>(getContext(), list, R.layout.coupon_item) {
                        @Override
                        public void convert(final ViewHolder helper, final int position, final CouponBean.ItemBean item) {
                            TextView tv_coupon_name = (TextView) helper.getConvertView().findViewById(R.id.tv_coupon_name);
                            // A null or empty goods_name shows the fixed store-wide label instead.
                            if (item.getGoods_name() != null && !item.getGoods_name().equals("")) {
                                tv_coupon_name.setText(item.getGoods_name());
                            } else {
                                tv_coupon_name.setText("全场通用");
                            }
                            ((RelativeLayout) helper.getConvertView().findViewById(R.id.rl_coupon_item)).setBackgroundResource(R.drawable.ygqq_background);
                            //2.立即使用消失
                            ((TextView) helper.getConvertView().findViewById(R.id.tv_use)).setVisibility(View.GONE);
                            //3.字体浅灰色
                            tv_coupon_name.setTextColor(Color.parseColor("#D1D1D1"));
                            ((TextView) helper.getConvertView().findViewById(R.id.tv_money)).setTextColor(Color.parseColor("#D1D1D1"));
                            ((TextView) helper.getConvertView().findViewById(R.id.tv_coupon_money)).setTextColor(Color.parseColor("#D1D1D1"));
                            ((TextView) helper.getConvertView().findViewById(R.id.tv_use_money)).setTextColor(Color.parseColor("#D1D1D1"));
                            ((TextView) helper.getConvertView().findViewById(R.id.tv_time1)).setTextColor(Color.parseColor("#D1D1D1"));
                            ((TextView) helper.getConvertView().findViewById(R.id.tv_time2)).setTextColor(Color.parseColor("#D1D1D1"));

                            ((TextView) helper.getConvertView().findViewById(R.id.tv_coupon_money)).setText(item.getMoney());
                            ((TextView) helper.getConvertView().findViewById(R.id.tv_use_money)).setText("满" + item.getCondition() + "元可用");
                            ((TextView) helper.getConvertView().findViewById(R.id.tv_time1)).setText("有效期至");
                            ((TextView) helper.getConvertView().findViewById(R.id.tv_time2)).setText(TimeUtils.timesOne(item.getEnd_time()));
                        }
                    };
                    // Replaces any adapter set by an earlier response.
                    lv_all_coupon.setAdapter(adapter);
                }
            }
        });
    }

    /**
     * 将时间戳转换为时间
     *
     * @param valueNumber 时间戳
     */
    public String getDetailDate(Long valueNumber) {
        // hh is the 12-hour hour and the pattern has no AM/PM marker, so 01:00 and 13:00 both
        // format with hour 01. The default locale and time zone apply.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        // Date reads valueNumber as milliseconds since the epoch, and a null Long throws
        // NullPointerException on unboxing.
        Date date = new Date(valueNumber);
        return simpledateformat.format(date);
    }
}
