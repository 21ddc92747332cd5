/*
 * Fetches the user's coupons of one type from the server and lists each one greyed out, with its
 * use button hidden, or shows an empty-state layout when there are none. onCreateView inflates the
 * layout only once and keeps it in root. Every later call detaches that cached view from its old
 * parent and fetches the data again. initData posts the stored key and the type. On a response
 * code of 200 it swaps the list and empty layout and binds a new adapter to the returned items.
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

public class VouThirdFragment extends Fragment {

    public ListViewForScrollView lv_all_coupon;
    /**
     * Sent in the request as a string, so the value 1 goes out as "1"; it picks which coupons the
     * server returns.
     */
    public int type = 1;
    public SharePreferenceUtil mSpUtil;
    public List<CouponBean.ItemBean> list;
    public CommonAdapter<CouponBean.ItemBean> adapter;
    public RelativeLayout layout_null;
    public View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // root outlives the fragment's view, so inflating, looking up preferences and finding
        // child views happen only the first time.
        if(root==null){
            root = inflater.inflate(R.layout.fragment_vouchers_view, container, false);

            mSpUtil=MyApp.getInstance().getSharePreferenceUtil();
            setupViews(root);
            initData();

        }else{
            // A cached root can still be attached to the container from the last creation, and a
            // view can have only one parent, so it is detached before being returned again.
            ViewGroup parent = (ViewGroup) root.getParent();

            if(parent!=null){
                parent.removeView(root);
            }
            // Fetches again on every re-creation, so returning to this screen shows the server's
            // current coupons.
            initData();
        }

        return root;
    }

    /**
     * Must run before initData, because the response callback writes to lv_all_coupon and
     * layout_null.
     */
    private void setupViews(View view) {

        lv_all_coupon = (ListViewForScrollView)view. findViewById(R.id.lv_all_coupon);
        layout_null = (RelativeLayout) view.findViewById(R.id.layout_null);
    }

    private void initData() {
        list=new ArrayList<>();
        final HashMap<String,String> params=new HashMap<>();
        // Relies on mSpUtil, which onCreateView sets before calling initData the first time.
        params.put("key",mSpUtil.getKey());
        params.put("type",""+type);
        HTTPUtils.postVolley(getActivity(), "https://wx.shopmarket.example/yttmobile@20160910.php/coupon/index.html?", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                CouponBean couponBean= JSONUtils.parseJSON(response, CouponBean.class);
                // Only code 200 changes the screen; any other code leaves the previous list,
                // adapter and visibility as they were.
                if(couponBean.getCode()==200){

                    list=couponBean.getDatas();

                    // Exactly one of the list and the empty layout is visible: 0 items shows
                    // layout_null, and 1 or more shows the list.
                    if(list.size()==0){
                        lv_all_coupon.setVisibility(View.GONE);
                        layout_null.setVisibility(View.VISIBLE);
                    }else{
                        lv_all_coupon.setVisibility(View.VISIBLE);
                        layout_null.setVisibility(View.GONE);
                    }

                    // A new adapter is built on each successful response instead of refreshing the
                    // old one, so the list always shows just this response's items.
                    adapter=new CommonAdapter<CouponBean.ItemBean>(getContext(),list,R.layout.coupon_item) {
                        @Override
                        public void convert(ViewHolder helper, int position, CouponBean.ItemBean item) {
                            TextView tv_coupon_name=(TextView)helper.getConvertView().findViewById(R.id.tv_coupon_name);
                            // A null or empty goods name shows a fixed label in place of a product
                            // name; any other name is shown as is.
                            if(item.getGoods_name()==null||item.getGoods_name().equals("")){

                                tv_coupon_name.setText("全场通用");
                            }else{
                                tv_coupon_name.setText(item.getGoods_name());
                            }
                            // Coupons in this tab are shown greyed out and without the use button
                            RelativeLayout rl_coupon_item=(RelativeLayout)helper.getConvertView().findViewById(R.id.rl_coupon_item);
                            // The grey background, the hidden use button and the light grey text
                            // below are applied to every row, whatever the item holds.
                            rl_coupon_item.setBackgroundResource(R.drawable.ysyq_background);

                             TextView tv_used = (TextView) helper.getConvertView().findViewById(R.id.tv_use);
                             tv_used.setVisibility(View.GONE);
                            tv_coupon_name.setTextColor(Color.parseColor("#D1D1D1"));
                            ((TextView)helper.getConvertView().findViewById(R.id.tv_money)).setTextColor(Color.parseColor("#D1D1D1"));
                            ((TextView)helper.getConvertView().findViewById(R.id.tv_coupon_money)).setTextColor(Color.parseColor("#D1D1D1"));
                            ((TextView)helper.getConvertView().findViewById(R.id.tv_use_money)).setTextColor(Color.parseColor("#D1D1D1"));
                            ((TextView)helper.getConvertView().findViewById(R.id.tv_time1)).setTextColor(Color.parseColor("#D1D1D1"));
                            ((TextView)helper.getConvertView().findViewById(R.id.tv_time2)).setTextColor(Color.parseColor("#D1D1D1"));

                            ((TextView)helper.getConvertView().findViewById(R.id.tv_coupon_money)).setText(item.getMoney());
                            ((TextView)helper.getConvertView().findViewById(R.id.tv_use_money)).setText("满"+item.getCondition()+"元可用");
                            ((TextView)helper.getConvertView().findViewById(R.id.tv_time1)).setText("有效期至");
                            ((TextView)helper.getConvertView().findViewById(R.id.tv_time2)).setText(TimeUtils.timesOne(item.getEnd_time()));

                        }
                    };

                    // Attached only after the visibility switch above, so a list with items
                    // appears already populated.
                    lv_all_coupon.setAdapter(adapter);

                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }
    /**
     * Turns milliseconds since the epoch into a timestamp in the device's default time zone, with
     * a new formatter on each call.
     */
    public String getDetailDate(Long msec){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date date = new Date(msec);
        return sdf.format(date);
    }
}
