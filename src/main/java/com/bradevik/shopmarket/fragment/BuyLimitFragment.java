/*
 * Lists the flash-sale goods of one sale category inside a pull-to-refresh scroll view and renders
 * each row's action button from the category's tips text. Fragment arguments supply the whole
 * category list and an index. That index picks the starting items and tips, is sent as the type
 * parameter, and picks the matching category out of every response. Pulling down clears the shared
 * item list and reloads page 1, pulling up asks for the next page, and each non-empty response
 * appends its items and sets a new MyAdapter over the same list.
 */
package com.bradevik.shopmarket.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.activity.LimitDetailActivity;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.LimitInfo;
import com.bradevik.shopmarket.pulltorefresh.PullToRefreshBase;
import com.bradevik.shopmarket.pulltorefresh.PullToRefreshScrollView;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.UILUtils;
import com.bradevik.shopmarket.view.ListViewForScrollView;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.HashMap;
import java.util.List;

/**
 * 限时购下得 类别Fragment
 */
public class BuyLimitFragment extends Fragment {

    /**
     * Items from the most recent response only; they are copied into itemBean.
     */
    private List<LimitInfo.DatasBean.ItemBean> infos;
    /**
     * The list every adapter is built on: it starts as the category's items from the arguments,
     * and later pages are appended to it in place.
     */
    private List<LimitInfo.DatasBean.ItemBean> itemBean;
    private LimitInfo limitInfo;
    private MyAdapter adapter;
    private ListViewForScrollView mListViewForScrollView;
    /**
     * Page number sent with each request; it is raised before a pull-up request and reset to 1 on
     * pull-down.
     */
    private int page = 1;
    private int type = 0;
    private List<LimitInfo.DatasBean> datasBeans;
    /**
     * Tips text of this category, compared with string resources in getView to choose each row's
     * button; it is refreshed from every non-empty response.
     */
    private String state;
    private SharePreferenceUtil mSpUtil;
    private View rootView;
    private PullToRefreshScrollView mPullToRefreshScrollView;
    private ImageView iv_null;
    private String ajax;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_selection_common, container, false);
            mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
            Bundle bundle = getArguments();
            // Arguments must hold a serializable "datas" list and an int "types" that is a valid
            // index into it.
            datasBeans = (List<LimitInfo.DatasBean>) bundle.getSerializable("datas");

            type = bundle.getInt("types");
            itemBean = datasBeans.get(type).getItem();
            state = datasBeans.get(type).getTips();
            // No request is made here, so the first screen shows only the items passed in; the
            // network is used only on a pull.
            initView();
        }else{
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent!=null){
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initData() {

        String goodsLimitUrl = "https://shop.example/yttmobile@20160910.php/InterFace/LimitGoodsList.html";
        HashMap<String, String> params = new HashMap<>();
        params.put("key", mSpUtil.getKey());
        // Numbers are sent as strings, e.g. page 2 and type 0 become "2" and "0".
        params.put("page", page + "");
        params.put("type", type + "");
        HTTPUtils.postVolley(getActivity(), goodsLimitUrl, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The page that failed is asked for again by the next pull.
                if (page > 1) {
                    page--;
                }
                mPullToRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void onResponse(String s) {
                limitInfo = JSONUtils.parseJSON(s, LimitInfo.class);
                // The response is indexed with the same type as the arguments, so it must contain
                // at least type + 1 categories. An empty page shows a toast and keeps the current
                // rows.
                if ((limitInfo.getDatas().get(type)).getItem().size() == 0) {
                    ToastUtils.showToast(getActivity(), getString(R.string.app_no_datas));
                }else{

                    state = (limitInfo.getDatas().get(type)).getTips();
                    infos = limitInfo.getDatas().get(type).getItem();
                    itemBean.addAll(infos);

                    // A fresh adapter is set over the grown itemBean list rather than notifying
                    // the existing one.
                    adapter = new MyAdapter(itemBean);
                    mListViewForScrollView.setAdapter(adapter);
                }

                // Ends the refresh animation on both branches, as the error path does.
                mPullToRefreshScrollView.onRefreshComplete();
            }
        });
    }

    private void initView() {
        mListViewForScrollView = (ListViewForScrollView) rootView.findViewById(R.id.mListViewForScrollView);
        iv_null = (ImageView) rootView.findViewById(R.id.iv_null);
        mPullToRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.mPullToRefreshScrollView);
        // BOTH enables pull-down and pull-up, which are routed to the two callbacks below.
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Old rows are cleared and the view notified before page 1 is requested, so the
                // list stays blank until the reply arrives.
                itemBean.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The next page number is set before the request is sent.
                page++;
                initData();
            }
        });
        // Initial adapter over the argument items, so rows show before any request.
        adapter = new MyAdapter(itemBean);
        mListViewForScrollView.setAdapter(adapter);
        mPullToRefreshScrollView.onRefreshComplete();
    }

    class MyAdapter extends BaseAdapter {

        /**
         * Held by reference, so the fragment's appends and clears appear here on the next notify
         * or rebind.
         */
        private List<LimitInfo.DatasBean.ItemBean> list;

        public MyAdapter(List<LimitInfo.DatasBean.ItemBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder = null;
            // Rows are inflated once, and their child views are cached in a ViewHolder stored as
            // the tag; recycled rows reuse that tag.
            if(view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.limit_item, null);
                viewHolder.iv_Limit = (ImageView) view.findViewById(R.id.iv_Limit);
                viewHolder.title_Limit = (TextView) view.findViewById(R.id.title_Limit);
                viewHolder.price_Limit = (TextView) view.findViewById(R.id.price_Limit);
                viewHolder.restore_Limit = (TextView) view.findViewById(R.id.restore_Limit);
                viewHolder.num_Limit = (TextView) view.findViewById(R.id.num_Limit);
                viewHolder.restorePrice_Limit = (TextView) view.findViewById(R.id.restorePrice_Limit);
                viewHolder.state = (TextView) view.findViewById(R.id.state);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }


            final LimitInfo.DatasBean.ItemBean itemBean = list.get(i);
            UILUtils.displayImage(getActivity(), "http://shop.example" + list.get(i).getLimit_image(), viewHolder.iv_Limit);
            viewHolder.title_Limit.setText(itemBean.getGoodsname());
            viewHolder.price_Limit.setText(itemBean.getMoney());
            viewHolder.restore_Limit.setText(itemBean.getPrice());
            // The strike-through is set on the original-price view's paint, which keeps the flag
            // when the row is reused.
            viewHolder.restorePrice_Limit.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.num_Limit.setText(itemBean.getLimit_num());
            viewHolder.restorePrice_Limit.setText("￥" + itemBean.getPrice());
            // A recycled row may still carry the click listener of an earlier row; clearing it
            // first means only rows that set one below are clickable.
            viewHolder.state.setOnClickListener(null);

            // Three tips values are recognised; any other value leaves the button's text and
            // background as the last row using this view left them.
            if (state.equals(getString(R.string.buy_limit_time_expired))) {
                viewHolder.state.setText(getString(R.string.buy_limit_time_over));
                viewHolder.state.setBackgroundResource(R.drawable.limit_state_qw);
            } else if (state.equals(getString(R.string.buy_limit_from_end_to_snap_up_only))) {
                // end_time becomes milliseconds by appending three zeros before parsing, e.g.
                // "1500000000" becomes 1500000000000, and is compared with the current time; an
                // end that has passed shows the over state.
                if (System.currentTimeMillis() < Long.valueOf(itemBean.getEnd_time() + "000")) {
                    // Within the sale, a limit_num of "0" shows the taken-up text with no click;
                    // otherwise the grab button opens the detail screen for this goods_id.
                    if (itemBean.getLimit_num().equals("0")) {
                        viewHolder.state.setText(getString(R.string.buy_limit_take_up));
                        viewHolder.state.setBackgroundResource(R.drawable.limit_state_qw);
                    } else {
                        viewHolder.state.setText(getString(R.string.buy_limit_immediately_grab));
                        viewHolder.state.setBackgroundResource(R.drawable.limit_state_bg);
                        viewHolder.state.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), LimitDetailActivity.class);
                                intent.putExtra("goods_id", itemBean.getGoods_id());
                                startActivity(intent);
                            }
                        });
                    }
                }else {
                    viewHolder.state.setText(getString(R.string.buy_limit_time_over));
                    viewHolder.state.setBackgroundResource(R.drawable.limit_state_qw);
                }

            } else if (state.equals(getString(R.string.buy_limit_distance_open_working))) {
                // In this state the row also opens the detail screen, but it keeps the
                // limit_state_qw background.
                viewHolder.state.setText(getString(R.string.buy_limit_rob_going_hold));
                viewHolder.state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), LimitDetailActivity.class);
                        intent.putExtra("goods_id", itemBean.getGoods_id());
                        startActivity(intent);
                    }
                });
                viewHolder.state.setBackgroundResource(R.drawable.limit_state_qw);
            }
            return view;
        }
    }

    /**
     * Caches one row's child views; it is stored as the row's tag.
     */
    class ViewHolder{
        TextView title_Limit;
        ImageView iv_Limit;
        TextView price_Limit;
        TextView restore_Limit;
        TextView num_Limit;
        TextView restorePrice_Limit;
        TextView state;
    }
}
