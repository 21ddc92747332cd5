/*
 * Displays one status-filtered tab of an order list. newInstance stores the tab position in the
 * arguments, and onCreateView builds the view once, maps that position to a status filter and
 * calls lazyLoad. lazyLoad shows a progress dialog, posts the stored user key, page and filter to
 * the order-list endpoint, then replaces orderslist with the parsed result and refreshes
 * OrdersListAdapter. Each row binds one order and wires buttons that open detail or confirm
 * screens, or send a cancel request whose success reruns lazyLoad. The pull-to-refresh gesture
 * only runs a timed task that ends the refresh indicator.
 */
package com.bradevik.shopmarket.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.activity.OrderActivity1;
import com.bradevik.shopmarket.activity.OrdersSureActivity;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.base.BaseViewPagerFragment;
import com.bradevik.shopmarket.bean.MyOrdersBean;
import com.bradevik.shopmarket.pulltorefresh.PullToRefreshBase;
import com.bradevik.shopmarket.pulltorefresh.PullToRefreshScrollView;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.LogUtil;
import com.bradevik.shopmarket.utils.NumberUtils;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.TimeUtils;
import com.bradevik.shopmarket.view.ListViewForScrollView;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;
import com.bradevik.shopmarket.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Viewpager 适配器用的类
 */
public class OrderListFragment extends BaseViewPagerFragment {
    /**
     * isPrepared becomes true once onCreateView has built the views and read the tab index, and
     * lazyLoad refuses to run before that. mHasLoadedOnce is only read in this class and never
     * set, so it stays false and does not block repeated loads.
     */
    private boolean isPrepared, mHasLoadedOnce;
    private PullToRefreshScrollView ptrScrollView_list;// 下拉刷新
    /**
     * Key under which newInstance stores the tab position and onCreateView reads it back.
     */
    private static final String FRAGMENT_INDEX = "fragment_index";
    /**
     * Tab positions 0 to 4, matched by setView to pick the status filter.
     */
    private final int FIRST_FRAGMENT = 0;
    private final int SECOND_FRAGMENT = 1;
    private final int THIRD_FRAGMENT = 2;
    private final int FOURTH_FRAGMENT = 3;
    private final int FIFTH_FRAGMENT = 4;
    /**
     * Stays -1 if no arguments exist; setView then hits default and type keeps its empty initial
     * value, which is the same filter as the first tab.
     */
    private int mCurIndex = -1;
    private ListViewForScrollView orders_listView;
    private CustomProgressDialog progressDialog;
    /**
     * Inflated once and reused across onCreateView calls, so the views and adapter survive the
     * ViewPager destroying and recreating this fragment's view.
     */
    private View root;
    private SharePreferenceUtil mSpUtil;
    /**
     * Shared by the request callback, which replaces it, and by the adapter and item click
     * listener, which index it by position. The adapter reads the field on every call, so
     * reassigning it and then calling notifyDataSetChanged is enough to show new data.
     */
    private List<MyOrdersBean.DatasBean.OrdersList> orderslist = new ArrayList<MyOrdersBean.DatasBean.OrdersList>();
    private  OrdersListAdapter mListAdapter;
    private RelativeLayout layoutNull;
    private Handler handler = new Handler();
    /**
     * Page number sent with each list request; nothing here changes it, so every request asks for
     * page 1.
     */
    private int index = 1;
    /**
     * Status filter sent as the "type" parameter, set by setView from the tab index.
     */
    private String type = "";

    /**
     * The index travels through arguments rather than a field because the system restores
     * arguments when it recreates a fragment through the no-argument constructor.
     */
    public static OrderListFragment newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, index);
        OrderListFragment newFragment = new OrderListFragment();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Setup order matters: views and adapter come first, then the tab index, then setView to
        // derive type, then isPrepared, so lazyLoad's guard passes and the first request carries
        // the right filter.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_view, container, false);
            mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
            initView();
            Bundle args = getArguments();
            if (args != null) {
                mCurIndex = args.getInt(FRAGMENT_INDEX);
            }
            setView();
            isPrepared = true;
            lazyLoad();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        return root;
    }
    private void initView() {
        layoutNull = (RelativeLayout) root.findViewById(R.id.layout_null);
        orders_listView = (ListViewForScrollView) root.findViewById(R.id.listView_orders);
        mListAdapter = new OrdersListAdapter();
        orders_listView.setAdapter(mListAdapter);
        // Uses position directly as an index into orderslist, then opens the confirm screen with
        // that order's id and a slide-out exit animation.
        orders_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id)
            {
                MyOrdersBean.DatasBean.OrdersList bean = orderslist.get(position);
                Intent sureIntent = new Intent(getActivity(),OrdersSureActivity.class);
                sureIntent.putExtra("id",bean.getOrder_id());
                startActivity(sureIntent);
                getActivity().overridePendingTransition(0, R.anim.slide_out_right);
            }
        });
        ptrScrollView_list = (PullToRefreshScrollView) root.findViewById(R.id.ptrScrollView_order);
        // Only pulling from the bottom triggers a refresh; the listener starts a GetDataTask,
        // which reloads nothing and just ends the refresh indicator after its delay.
        ptrScrollView_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ptrScrollView_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                OrderListFragment.GetDataTask task = new GetDataTask();
                task.execute();

            }
        });
    }

    /**
     * 等待两秒后结束刷新状态
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        /**
         * Runs on a background thread, so the two-second sleep does not block the UI. The result
         * is always null, and any exception, including interruption, is swallowed.
         */
        @Override
        protected String[] doInBackground(Void... params) {
            try {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                    }
                }, 2000);
                Thread.sleep(2000);
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * onPostExecute runs on the main thread, where touching the pull-to-refresh view is
         * allowed.
         */
        @Override
        protected void onPostExecute(String[] result) {
            ptrScrollView_list.onRefreshComplete();
        }
    }

    /* 延迟加载 */
    @Override
    protected void lazyLoad() {
        // Runs only after onCreateView has finished setup and while isVisible, inherited from the
        // base class, is true. This avoids requests for tabs the user has not opened and avoids
        // touching views before they exist.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        startProgressDialog();
        // Request parameters are the stored user key, the page number and the tab's status filter;
        // the first tab sends an empty type.
        HashMap<String,String> map = new HashMap<>();
        map.put("key",mSpUtil.getKey());
        map.put("page",String.valueOf(index));
        map.put("type",type);
        HTTPUtils.postVolley(getActivity(),
                "https://shop.example/mobile.php/Index/orderListNew.html", map, new VolleyListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog is closed; the previous list and the
                // empty-view state stay as they were.
                stopProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.d("TAG", "订单数据为："+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // 返回了msg时不处理
                    if (!jsonObject.isNull("msg")) {
                        stopProgressDialog();
                        return;
                    }
                } catch (JSONException e) {
                    // If the response is not valid JSON, the exception is printed and execution
                    // falls through to the bean parser below.
                    e.printStackTrace();
                }
                // The parsed list replaces orderslist wholesale, so pages are never appended. An
                // empty result shows the layoutNull placeholder: for example, 0 orders makes it
                // VISIBLE, while 3 orders hides it.
                MyOrdersBean bean = JSONUtils.parseJSON(response,
                        MyOrdersBean.class);
                orderslist = bean.getDatas().getList();
                if (orderslist.size() == 0) {
                    layoutNull.setVisibility(View.VISIBLE);
                } else {
                    layoutNull.setVisibility(View.GONE);
                }
                mListAdapter.notifyDataSetChanged();

                stopProgressDialog();
            }
        });
    }

    private void setView() {
        // Maps the tab position to status text: 0 gives the empty filter, and 1 to 4 give the four
        // status labels. Any other value leaves type unchanged.
        switch (mCurIndex) {
            case FIRST_FRAGMENT:
                type = "";
                break;
            case SECOND_FRAGMENT:
                type = "待付款";
                break;
            case THIRD_FRAGMENT:
                type = "已付款，待发货";
                break;
            case FOURTH_FRAGMENT:
                type = "已发货，待确认";
                break;
            case FIFTH_FRAGMENT:
                type = "已完成";
                break;
            default:
                break;
        }

    }

    /**
     * 显示progressDialog
     */
    private void startProgressDialog() {
        // The dialog is created lazily and rebuilt after each stop, because stopProgressDialog
        // nulls it. Showing is skipped while the host activity is finishing, so no window is
        // opened on a closing activity.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
        }
        if (!getActivity().isFinishing()) {
            progressDialog.show();// 显示progressDialog
        }
    }

    /**
     * 结束progressDialog
     */
    private void stopProgressDialog() {
        // Nulling the reference after dismiss makes repeat calls do nothing and forces the next
        // start to build a new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * Adapter over orderslist. getItem and getItemId return fixed placeholders, so callers index
     * orderslist directly, as the item click listener does.
     */
    class OrdersListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orderslist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder pattern: a new row is inflated and its child views looked up once, then
            // cached in the tag so recycled rows skip findViewById.
            ListViewHolder holder = null;
            if (convertView == null) {
                holder = new ListViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.item_myorders_list, null);
                holder.rela = (RelativeLayout) convertView
                        .findViewById(R.id.relativeLayout2);
                holder.tv_order_number = (TextView) convertView
                        .findViewById(R.id.textview_order_number);
                holder.tv_state = (TextView) convertView
                        .findViewById(R.id.textview_state);
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.text_time);
                holder.tv_address = (TextView) convertView
                        .findViewById(R.id.text_address);
                holder.tv_orders_price = (TextView) convertView
                        .findViewById(R.id.textview_orders_price);
                holder.tv_other_price = (TextView) convertView
                        .findViewById(R.id.text_other_price);
                holder.btn_cancel_order = (Button) convertView
                        .findViewById(R.id.btn_Cancel_order);
                holder.btn_to_pay = (Button) convertView
                        .findViewById(R.id.btn_to_pay);
                holder.btn_confirm_goods = (Button) convertView
                        .findViewById(R.id.btn_confirm_goods);
                holder.btn_view_order = (Button) convertView
                        .findViewById(R.id.btn_view_order);
                holder.img_right = (ImageView) convertView
                        .findViewById(R.id.img_right);
                holder.text_lingqian = (TextView) convertView
                        .findViewById(R.id.text_lingqian);
                holder.tv_lingqian = (TextView) convertView
                        .findViewById(R.id.tv_lingqian);
                convertView.setTag(holder);
            } else {
                holder = (ListViewHolder) convertView.getTag();
            }

            // Declared final so the click listeners below capture this row's order. They are
            // reattached on every bind, so a recycled row acts on its current order rather than
            // the one it first showed.
            final MyOrdersBean.DatasBean.OrdersList list = orderslist.get(position);
            holder.tv_order_number.setText(list.getOrder_sn());
            holder.tv_state.setText(list.getOrder_status());
            holder.tv_time.setText(TimeUtils.timesOne(list.getAdd_time()));
            // The address is the plain concatenation of province, city, area and street, with no
            // separators.
            holder.tv_address.setText(list.getProvince() + list.getCity()
                    + list.getArea() + list.getAddress());
            holder.tv_orders_price.setText(NumberUtils.formatPrice(list.getPayable_money()));
            holder.tv_other_price.setText(NumberUtils.formatPrice(list.getShipping_fee()));
            // Only the wait-for-pay status shows the cancel and pay buttons; the other four listed
            // statuses hide all three buttons. A status matching none of them leaves the
            // visibility the recycled row already had.
            if (list.getOrder_status().equals(
                    getString(R.string.order_wait_for_cancel))) {
                holder.btn_cancel_order.setVisibility(View.GONE);
                holder.btn_to_pay.setVisibility(View.GONE);
                holder.btn_confirm_goods.setVisibility(View.GONE);
            } else if (list.getOrder_status().equals(
                    getString(R.string.order_wait_for_shipment))) {
                holder.btn_cancel_order.setVisibility(View.GONE);
                holder.btn_to_pay.setVisibility(View.GONE);
                holder.btn_confirm_goods.setVisibility(View.GONE);
            } else if (list.getOrder_status().equals(
                    getString(R.string.order_wait_for_sure))) {
                holder.btn_cancel_order.setVisibility(View.GONE);
                holder.btn_to_pay.setVisibility(View.GONE);
                holder.btn_confirm_goods.setVisibility(View.GONE);
            } else if (list.getOrder_status().equals(
                    getString(R.string.personal_completed))) {
                holder.btn_cancel_order.setVisibility(View.GONE);
                holder.btn_to_pay.setVisibility(View.GONE);
                holder.btn_confirm_goods.setVisibility(View.GONE);
            } else if (list.getOrder_status().equals(
                    getString(R.string.order_wait_for_pay))) {
                holder.btn_cancel_order.setVisibility(View.VISIBLE);
                holder.btn_to_pay.setVisibility(View.VISIBLE);
                holder.btn_confirm_goods.setVisibility(View.GONE);
            }
            // Balance is compared as the exact string "0.00". Any other text, for example "5.00",
            // is shown as "￥-5.00" with its label visible.
            if (list.getBalance().equals("0.00")) {
                holder.text_lingqian.setText("");
                holder.tv_lingqian.setVisibility(View.GONE);
            } else {
                holder.text_lingqian.setText("￥-" + list.getBalance());
                holder.tv_lingqian.setVisibility(View.VISIBLE);
            }

            // Cancelling posts the user key and order id. On a response, lazyLoad runs again to
            // refresh the list; errors get no feedback.
            holder.btn_cancel_order
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("key", mSpUtil.getKey());
                            map.put("id", list.getOrder_id());
                            HTTPUtils
                                    .postVolley(
                                            getActivity(),
                                            "https://shop.example/mobile.php/index/ordercancel.html",
                                            map, new VolleyListener() {

                                                @Override
                                                public void onErrorResponse(
                                                        VolleyError error) {
                                                }

                                                @Override
                                                public void onResponse(
                                                        String response) {
                                                    lazyLoad();
                                                }
                                            });
                        }
                    });
            // Pay opens the same confirm screen as tapping the list item, with the same exit
            // animation.
            holder.btn_to_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sureIntent = new Intent(getActivity(),OrdersSureActivity.class);
                    sureIntent.putExtra("id",list.getOrder_id());
                    startActivity(sureIntent);
                    getActivity().overridePendingTransition(0, R.anim.slide_out_right);
                }
            });
            // Tapping the view-order button or the row's relativeLayout2 area opens OrderActivity1
            // with the order id.
            holder.btn_view_order
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(),
                                    OrderActivity1.class);
                            intent.putExtra("id", list.getOrder_id());
                            startActivity(intent);
                            getActivity().overridePendingTransition(0,R.anim.slide_out_right);
                        }
                    });
            holder.rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(),
                            OrderActivity1.class);
                    intent.putExtra("id", list.getOrder_id());
                    startActivity(intent);
                    getActivity().overridePendingTransition(0,R.anim.slide_out_right);
                }
            });
            return convertView;
        }
    }
    /**
     * Caches one row's child views; getView stores it as the row's tag.
     */
    class ListViewHolder {
        RelativeLayout rela;
        TextView tv_order_number;
        TextView tv_state;
        TextView tv_time;
        TextView tv_address;
        TextView tv_orders_price;
        TextView tv_other_price;
        Button btn_cancel_order;
        Button btn_to_pay;
        Button btn_confirm_goods;
        ImageView img_right;
        Button btn_view_order;
        TextView text_lingqian;
        TextView tv_lingqian;
    }
}
