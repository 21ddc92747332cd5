/*
 * Shows the user's whole order list inside a pull-to-refresh scroll view, loaded page by page from
 * the server. initData loads page 1 and replaces the shared `list`. It runs when the view is first
 * created, on every resume, on pull-down, and after a confirm or cancel request returns. initData2
 * increments `index` and appends the next page; a pull-up schedules it through GetDataTask. Both
 * loaders rebuild the list through initListView, which copies `list` into `order_list`, toggles
 * the empty-state layout and sets a fresh OrdersListAdapter, whose row buttons depend on the order
 * status text. One progress dialog is shown before each request and is dismissed and cleared when
 * the request ends.
 */
package com.bradevik.shopmarket.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.activity.OrderActivity1;
import com.bradevik.shopmarket.activity.OrdersSureActivity;
import com.bradevik.shopmarket.activity.YunTTWebViewByUrlActivity;
import com.bradevik.shopmarket.adapter.MyGridViewAdapter;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.ListGold;
import com.bradevik.shopmarket.bean.ListGoods;
import com.bradevik.shopmarket.bean.MyOrdersBean;
import com.bradevik.shopmarket.bean.WuLiuInfo;
import com.bradevik.shopmarket.pulltorefresh.PullToRefreshBase;
import com.bradevik.shopmarket.pulltorefresh.PullToRefreshScrollView;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.LogUtil;
import com.bradevik.shopmarket.utils.NumberUtils;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.TimeUtils;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.view.CartGridView;
import com.bradevik.shopmarket.view.ListViewForScrollView;
import com.bradevik.shopmarket.view.SimpleDialog;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;
import com.bradevik.shopmarket.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：全部订单第一个界面
 */
public class FirstFragment extends Fragment {

    /**
     * Inflated once and kept across view recreations, so onCreateView reuses it instead of
     * inflating again.
     */
    private View root;
    /**
     * The last parsed page response; each page load overwrites it.
     */
    private MyOrdersBean myOrders;

    /**
     * Supplies the user key that is sent with every request in this class.
     */
    private SharePreferenceUtil mSpUtil;
    private ListViewForScrollView orders_listView;
    private PullToRefreshScrollView ptrScrollView_list;
    private OrdersListAdapter mListAdapter;
    private View layoutNull;

    /**
     * Holds only the orders of the most recently parsed page; each load replaces it before merging
     * it into `list`.
     */
    private List<MyOrdersBean.DatasBean.OrdersList> orderslist = new ArrayList<>();
    /**
     * Orders gathered across all loaded pages: initData clears it, initData2 appends to it, and
     * initListView copies it into order_list for the adapter.
     */
    private List<MyOrdersBean.DatasBean.OrdersList> list = new ArrayList<>();
    /**
     * Bound to the looper of the thread that creates the fragment. GetDataTask posts through it so
     * that initData2 runs there rather than on the background thread.
     */
    private Handler handler = new Handler();
    /**
     * Null whenever no dialog is live. startProgressDialog creates it lazily and
     * stopProgressDialog clears it, so the next load builds a new one.
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * The page number of the last requested page, counted from 1. initData resets it to 1 and
     * initData2 increments it before sending. For example, after page 1 a pull-up sends page=2,
     * and a network error rolls it back to 1.
     */
    private int index = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a later call the cached root still has its old parent. A view can have only one
        // parent, and the container would throw when it adds a view that is still attached, so the
        // root is detached first.
        if (root == null) {
            // 防止view重复的填充
            root = inflater.inflate(R.layout.fragment_view, container, false);
            // Must be set before initData runs, because the request reads the key from it.
            mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
            // initView runs before initData so that layoutNull exists by the time the response
            // callback reaches initListView.
            initView();
            initData();
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        return root;
    }

    /**
     * Reloads from page 1. On success it either replaces `list` with the parsed orders or empties
     * it, and in both cases it rebuilds the list view, so the empty layout matches the result.
     */
    private void initData() {
        startProgressDialog();
        index = 1;
        HashMap<String, String> params = new HashMap<>();
        params.put("key",mSpUtil.getKey());
        Log.d("TAG", "INDEX的值为：" + index);
        params.put("page", String.valueOf(index));
        HTTPUtils.postVolley(getActivity(), "https://shop.example/yttmobile@20160910.php/Index/orderListNew.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(getContext(), "请检查网络");
                stopProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.d("TAG", "全部订单数据为：" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    String str = object.getString("datas");
                    // The test is a substring check on the raw "datas" value. Any value without
                    // the text "list" counts as no orders: `list` is cleared and the empty layout
                    // is shown.
                    if (str.contains("list")) {
                        myOrders = JSONUtils.parseJSON(response, MyOrdersBean.class);
                        orderslist = myOrders.getDatas().getList();
                        list.clear();
                        list.addAll(orderslist);
                        initListView();
                        // initListView has just set a new adapter, so this notification goes to
                        // that fresh adapter.
                        mListAdapter.notifyDataSetChanged();
                        stopProgressDialog();
                    } else {
                        list.clear();
                        initListView();
                        stopProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    stopProgressDialog();
                }
            }
        });
    }

    /**
     * Fetches the next page and appends it to `list`, so rows from earlier pages stay on screen.
     */
    private void initData2() {
        startProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("key",mSpUtil.getKey());
        Log.d("TAG", "INDEX的值为2：" + index);
        // The pre-increment means `index` already names the requested page while the request is in
        // flight.
        params.put("page", String.valueOf(++index));
        HTTPUtils.postVolley(getActivity(), "https://shop.example/yttmobile@20160910.php/Index/orderListNew.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Rolls the page back so that the next pull-up asks for the same page again.
                index--;
                ToastUtils.showToast(getContext(),"请检查网络");
                stopProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.d("TAG", "全部订单数据为：" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    String str = object.getString("datas");
                    // When "datas" holds no list, nothing is appended and a "no more data" toast
                    // is shown instead.
                    if (str.contains("list")) {
                        myOrders = JSONUtils.parseJSON(response, MyOrdersBean.class);
                        orderslist = myOrders.getDatas().getList();
                        // The new orders are appended after the earlier pages, which keeps the
                        // server's page order in the list.
                        list.addAll(orderslist);
                        initListView();
                        mListAdapter.notifyDataSetChanged();
                        stopProgressDialog();
                    } else {
                        ToastUtils.showToast(getContext(), "没有更多数据了");
                        stopProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getContext(), "请检查网络");
                    stopProgressDialog();
                }
            }
        });
    }

    /**
     * Binds the empty-state layout and the pull-to-refresh container. Pull-down reloads page 1
     * directly, while pull-up goes through GetDataTask.
     */
    private void initView() {
        layoutNull = root.findViewById(R.id.layout_null);
        ptrScrollView_list = (PullToRefreshScrollView) root.findViewById(R.id.ptrScrollView_order);
        ptrScrollView_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
                // Called right after the request is queued, not when it returns, so the pull-down
                // indicator closes while the progress dialog covers the load.
                ptrScrollView_list.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up does not call initData2 itself. GetDataTask schedules it and ends the
                // refresh state after its delay.
                new GetDataTask().execute();
            }


        });


    }

    /**
     * A copy of `list` taken by initListView. The adapter reads only this copy, so later changes
     * to `list` appear only after initListView runs again.
     */
    private List<MyOrdersBean.DatasBean.OrdersList> order_list;
    /**
     * Reassigned on every getView call to the goods list of the row being bound; the initial empty
     * list is replaced at the first bind.
     */
    private List<ListGoods> list_goods = new ArrayList<>();
    /**
     * Reassigned in getView to the current row's gold-item list, in the same way as list_goods.
     */
    private List<ListGold> list_gold = new ArrayList<>();

    /**
     * 订单列表的显示
     */
    public void initListView() {
        // Each call replaces order_list and sets a brand-new adapter rather than updating the
        // existing one.
        orders_listView = (ListViewForScrollView) root.findViewById(R.id.listView_orders);
        order_list = new ArrayList<MyOrdersBean.DatasBean.OrdersList>();
        order_list.addAll(list);
        Log.d("TAG", "order_list的数据为：" + order_list.size());
        // The empty layout is visible exactly when no orders are loaded.
        if (order_list.size() == 0) {
            layoutNull.setVisibility(View.VISIBLE);
        } else {
            layoutNull.setVisibility(View.GONE);
        }
        mListAdapter = new OrdersListAdapter();
        orders_listView.setAdapter(mListAdapter);
    }

    /**
     * Renders one row per entry of order_list. Rows are recycled, with their child views cached in
     * a ListViewHolder stored as the row's tag.
     */
    class OrdersListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return order_list.size();
        }

        @Override
        public Object getItem(int position) {
            return order_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(int position, View view, ViewGroup viewGroup) {
            ListViewHolder holder;
            View mView;
            // A fresh row is inflated with no parent and its child views are found once. A
            // recycled row takes them from its tag, which skips the findViewById calls.
            if (view == null) {
                holder = new ListViewHolder();
                mView = getActivity().getLayoutInflater().inflate(R.layout.item_myorders_list1, null);
                holder.line_all = (LinearLayout) mView.findViewById(R.id.line_all);
                holder.line_one = (LinearLayout) mView.findViewById(R.id.line_one);
                holder.line_more = (LinearLayout) mView.findViewById(R.id.line_more);
                holder.img_goods = (ImageView) mView.findViewById(R.id.img_goods);
                holder.iv_goods_type = (ImageView) mView.findViewById(R.id.iv_goods_type);
                holder.tv_day = (TextView) mView.findViewById(R.id.tv_day);
                holder.tv_state = (TextView) mView.findViewById(R.id.tv_state);
                holder.tv_goods_name = (TextView) mView.findViewById(R.id.tv_goods_name);
                holder.tv_goods_price_total = (TextView) mView.findViewById(R.id.tv_goods_price_total);
                holder.tv_goods_num = (TextView) mView.findViewById(R.id.tv_goods_num);
                holder.tv_num = (TextView) mView.findViewById(R.id.tv_num);
                holder.tv_total_money = (TextView) mView.findViewById(R.id.tv_total_money);
                holder.tv_one = (TextView) mView.findViewById(R.id.tv_one);
                holder.tv_two = (TextView) mView.findViewById(R.id.tv_two);
                holder.gv_order = (CartGridView) mView.findViewById(R.id.gv_order);
                mView.setTag(holder);
            } else {
                mView = view;
                holder = (ListViewHolder) mView.getTag();
            }

            // Final so that the click listeners created below capture this row's order. Note that
            // this local name hides the field `list`.
            final MyOrdersBean.DatasBean.OrdersList list = order_list.get(position);
            holder.tv_state.setText(list.getOrder_status());
            holder.tv_day.setText(TimeUtils.timesThree(list.getAdd_time()));

            list_goods = list.getList_goods();
            list_gold = list.getList_gold();
            // The row layout is chosen by counts. Exactly one regular item with no gold items, or
            // exactly one gold item with no regular items, uses the single-item layout. Every
            // other mix, including several items or none at all, uses the thumbnail grid.
            if (list_goods.size() == 1 && list_gold.size() == 0) {
                //显示一个商品
                holder.line_one.setVisibility(View.VISIBLE);
                holder.line_more.setVisibility(View.GONE);
                Glide.with(getActivity())
                        .load("http://shop.example" + list_goods.get(0).getImages())
                        .into(holder.img_goods);
                // Sets the type icon for a regular item; the gold branch below uses a different
                // drawable.
                holder.iv_goods_type.setImageResource(R.drawable.xg);
                holder.tv_goods_name.setText(list_goods.get(0).getGoods_name());
                holder.tv_goods_price_total.setText(NumberUtils.formatPrice(
                        list_goods.get(0).getPrice().doubleValue()));
                holder.tv_goods_num.setText("x" + list_goods.get(0).getGoods_number());
                holder.tv_num.setText("共" + list_goods.get(0).getGoods_number() + "件商品");
                holder.tv_total_money.setText(NumberUtils.formatPrice(list.getPayable_money()));
            } else if(list_goods.size() == 0&&list_gold.size()==1){
                holder.line_one.setVisibility(View.VISIBLE);
                holder.line_more.setVisibility(View.GONE);
                Glide.with(getActivity())
                        .load("http://shop.example" + list_gold.get(0).getImages())
                        .into(holder.img_goods);
                holder.iv_goods_type.setImageResource(R.drawable.jf);
                holder.tv_goods_name.setText(list_gold.get(0).getGoods_name());
                // A gold item shows its order_gold text unformatted in the price slot, and the
                // total line shows the shipping fee instead of the payable money.
                holder.tv_goods_price_total.setText(list_gold.get(0).getOrder_gold());
                holder.tv_goods_num.setText("x" + list_gold.get(0).getGoods_number());
                holder.tv_num.setText("共" + list_gold.get(0).getGoods_number() + "件商品");
                holder.tv_total_money.setText(NumberUtils.formatPrice(0.00+list.getShipping_fee()));
            } else {
                holder.line_one.setVisibility(View.GONE);
                holder.line_more.setVisibility(View.VISIBLE);
                // num adds up goods_number over both lists. For example, two goods with 2 and 1
                // plus one gold item with 3 give "共6件商品". A goods_number that is not a number
                // makes Integer.valueOf throw NumberFormatException.
                int num = 0;
                List<String> list_img = new ArrayList<String>();
                for (int i = 0; i < list_goods.size(); i++) {
                    list_img.add(list_goods.get(i).getImages());
                    num += Integer.valueOf(list_goods.get(i).getGoods_number());
                }
                for (int i = 0; i < list_gold.size(); i++) {
                    list_img.add(list_gold.get(i).getImages());
                    num += Integer.valueOf(list_gold.get(i).getGoods_number());
                }
                holder.tv_num.setText("共" + num + "件商品");
                holder.tv_total_money.setText(NumberUtils.formatPrice(list.getPayable_money()));
                Log.d("TAG", "图片数据是：" + list_img.toString());
                WindowManager wm = (WindowManager) mView.getContext()
                        .getSystemService(Context.WINDOW_SERVICE);
                int size = list_goods.size() + list_gold.size();
                Log.d("TAG", "数量是：" + size);
                // 设置item的宽度
                int piece = 60;
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                float density = dm.density;
                int totalWidth = (int) ((size + 1) * piece * density);
                int itemWidth = (int) (piece * density);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        totalWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                holder.gv_order.setLayoutParams(params);
                holder.gv_order.setColumnWidth(itemWidth);
                holder.gv_order.setHorizontalSpacing(30);
                // NO_STRETCH keeps every column at exactly itemWidth, and setting numColumns to
                // the item count forces a single row.
                holder.gv_order.setStretchMode(GridView.NO_STRETCH);
                holder.gv_order.setNumColumns(size);
                MyGridViewAdapter gridViewAdapter = new MyGridViewAdapter(mView.getContext(), list_img);
                holder.gv_order.setAdapter(gridViewAdapter);
            }

            // The buttons and the status colour are chosen by comparing the status text with
            // string resources, and the first match wins. If the status matches none of them, no
            // branch runs and tv_one and tv_two are left untouched. getString needs the fragment
            // to be attached.
            if (list.getOrder_status().equals(getString(R.string.order_wait_for_cancel))) {
                holder.tv_state.setTextColor(Color.parseColor("#606060"));
                //待取消订单
                holder.tv_one.setVisibility(View.GONE);
                holder.tv_two.setVisibility(View.VISIBLE);
                holder.tv_two.setText("查看订单");
                holder.tv_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(getActivity(), OrderActivity1.class);
                        intent.putExtra("id", list.getOrder_id());
                        startActivity(intent);
                        getActivity().overridePendingTransition(0, R.anim.slide_out_right);
                    }

                });
            } else if (list.getOrder_status().equals(getString(R.string.order_wait_for_shipment))) {
                holder.tv_state.setTextColor(Color.parseColor("#606060"));
                //待发货订单
                holder.tv_one.setVisibility(View.GONE);
                holder.tv_two.setVisibility(View.VISIBLE);
                holder.tv_two.setText("提醒发货");
                holder.tv_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("key", mSpUtil.getKey());
                        params.put("id", list.getOrder_id());
                        Log.d("TAG", "ID值为：" + list.getOrder_id());
                        // Reminds the server to ship. Code "100" or "50" shows a fixed failure
                        // toast, while "200" and "0" show the server's info text. Any other code,
                        // an empty body or invalid JSON shows nothing, and network errors are
                        // ignored.
                        HTTPUtils.postVolley(getContext(), "https://shop.example/yttmobile@20160910.php/index/tipOrder.html", params, new VolleyListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                            }

                            @Override
                            public void onResponse(String s) {
                                LogUtil.d("TAG", "提醒发货结果为：" + s);
                                if (s != null && !s.equals("")) {
                                    try {
                                        JSONObject object = new JSONObject(s);
                                        String code = object.getString("code");
                                        if (code.equals("100") || code.equals("50")) {
                                            Toast.makeText(getContext(), "提醒失败", Toast.LENGTH_LONG).show();
                                        } else if (code.equals("200")) {
                                            Toast.makeText(getContext(), object.getString("info"), Toast.LENGTH_LONG).show();
                                        } else if (code.equals("0")) {
                                            Toast.makeText(getContext(), object.getString("info"), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        });

                    }
                });
            } else if (list.getOrder_status().equals(getString(R.string.order_wait_for_sure))) {
                holder.tv_state.setTextColor(Color.parseColor("#606060"));
                //待确定的订单
                holder.tv_one.setVisibility(View.VISIBLE);
                holder.tv_one.setText("查看物流");
                holder.tv_two.setVisibility(View.VISIBLE);
                holder.tv_two.setText("确认收货");
                // Requests the shipping record. On code 200, the parsed carrier name and tracking
                // number fill the query of a tracking page that opens in the in-app web view. Any
                // other code shows the server's "error" text.
                holder.tv_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("key", mSpUtil.getKey());
                        params.put("order_id", list.getOrder_id());
                        HTTPUtils.postVolley(getActivity(), "https://shop.example/yttmobile@20160910.php/index/getInvoiceInfo.html", params, new VolleyListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                            }

                            @Override
                            public void onResponse(String s) {
                                try {
                                    JSONObject obj = new JSONObject(s);
                                    if (obj.getInt("code") == 200) {
                                        WuLiuInfo wuLiuInfo = JSONUtils.parseJSON(s, WuLiuInfo.class);
                                        Intent it = new Intent(getActivity(), YunTTWebViewByUrlActivity.class);
                                        it.putExtra("Tag", getResources().getString(R.string.personal_logistics_assistant));
                                        it.putExtra("url", "http://m.kuaidi100.com/index_all.html?type=" + wuLiuInfo.getDatas().getInvoice_name() + "&postid=" + wuLiuInfo.getDatas().getInvoice_no());
                                        startActivity(it);
                                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    } else {
                                        ToastUtils.showToast(getActivity(), obj.getString("error"));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
                // Confirms receipt. Any response, whatever its content, reloads page 1 and then
                // shows a rating prompt. Network errors are ignored.
                holder.tv_two.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("key", mSpUtil.getKey());
                        params.put("id", list.getOrder_id());
                        HTTPUtils.postVolley(getActivity(),
                                "https://shop.example/yttmobile@20160910.php/index/confirm.html",
                                params, new VolleyListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError arg0) {
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        // The response can arrive after the fragment has been
                                        // detached. By then getActivity() returns null and
                                        // getString would throw, so nothing is done in that case.
                                        if (!isAdded()) return;
                                        initData();
                                        final Dialog dialog = new Dialog(
                                                getActivity());
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.five_xing_dialog);
                                        dialog.setCanceledOnTouchOutside(false);
                                        TextView tv_go_now = (TextView) dialog
                                                .findViewById(R.id.tv_go_now);
                                        TextView tv_wait = (TextView) dialog
                                                .findViewById(R.id.tv_wait);
                                        tv_go_now
                                                .setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View arg0) {
                                                        try {
                                                            // Opens this app's own page through a market: URI.
                                                            // If no installed app handles it,
                                                            // ActivityNotFoundException is thrown and a toast is
                                                            // shown instead.
                                                            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            startActivity(intent);
                                                        } catch (ActivityNotFoundException e) {
                                                            ToastUtil
                                                                    .showToast(
                                                                            getActivity(),
                                                                            getString(R.string.app_no_install_application));
                                                        }
                                                    }
                                                });
                                        tv_wait.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                // The "wait" button only closes the prompt. The
                                                // outside-touch cancel is off, so the prompt closes
                                                // only through its buttons.
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.show();

                                    }
                                });
                    }
                });
            } else if (list.getOrder_status().equals(getString(R.string.personal_completed))) {
                holder.tv_state.setTextColor(Color.parseColor("#606060"));
                //已完成的订单
                holder.tv_one.setVisibility(View.GONE);
                holder.tv_two.setVisibility(View.VISIBLE);
                holder.tv_two.setText("查看订单");
                holder.tv_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(getActivity(), OrderActivity1.class);
                        intent.putExtra("id", list.getOrder_id());
                        startActivity(intent);
                        getActivity().overridePendingTransition(0, R.anim.slide_out_right);

                    }
                });

            } else if (list.getOrder_status().equals(getString(R.string.order_wait_for_pay))) {
                holder.tv_state.setTextColor(Color.parseColor("#68b543"));
                //待支付的订单
                holder.tv_one.setVisibility(View.VISIBLE);
                holder.tv_one.setText("取消订单");
                holder.tv_two.setVisibility(View.VISIBLE);
                holder.tv_two.setText("去付款");
                // Asks for confirmation before cancelling. In this dialog the "no" button carries
                // the cancel action and the "yes" button keeps the order.
                holder.tv_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        final SimpleDialog dialog = new SimpleDialog(getContext(), Color.parseColor("#f3000000"), Color.parseColor("#606060"), Color.parseColor("#48b543"));
                        dialog.setTitle("确定不带我走吗？");
                        dialog.setNoOnclickListener("取消订单", new SimpleDialog.onNoOnclickListener() {
                            @Override
                            public void onNoClick() {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("key", mSpUtil.getKey());
                                params.put("id", list.getOrder_id());
                                HTTPUtils.postVolley(getActivity(), "https://shop.example/yttmobile@20160910.php/index/ordercancel.html",
                                        params, new VolleyListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError arg0) {

                                            }

                                            @Override
                                            public void onResponse(String response) {
                                                if (!isAdded()) return;
                                                // Reloads page 1 so the cancelled order's new status
                                                // appears; the isAdded guard works as in the
                                                // confirm-receipt callback.
                                                initData();
                                            }
                                        });
                                // The dialog closes as soon as the request is queued, without
                                // waiting for the server's answer.
                                dialog.dismiss();

                            }
                        });
                        dialog.setYesOnclickListener("先留着", new SimpleDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                dialog.dismiss();

                            }
                        });
                        dialog.show();
                    }
                });
                // Opens the payment screen for this order, identified by its id extra.
                holder.tv_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(getActivity(), OrdersSureActivity.class);
                        intent.putExtra("id", list.getOrder_id());
                        startActivity(intent);
                        getActivity().overridePendingTransition(0, R.anim.slide_out_right);
                    }
                });
            }
            if (list.getBalance().equals("0.00")) {
            }
            // Tapping anywhere on the row opens the order detail, whatever the status. The
            // listener is set on every bind, so a recycled row always carries the current order's
            // id.
            holder.line_all.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(getActivity(), OrderActivity1.class);
                    intent.putExtra("id", list.getOrder_id());
                    startActivity(intent);
                    getActivity().overridePendingTransition(0, R.anim.slide_out_right);

                }
            });

            return mView;
        }
    }

    /**
     * Holds the child views found once per inflated row, so getView can rebind them without
     * searching again.
     */
    class ListViewHolder {
        LinearLayout line_all, line_one, line_more;
        ImageView img_goods, iv_goods_type;
        TextView tv_day, tv_state, tv_goods_name, tv_goods_price_total,
                tv_goods_num, tv_num, tv_total_money;
        TextView tv_one, tv_two;
        CartGridView gv_order;
    }

    @Override
    public void onDestroyView() {
        // Detaches the cached root from its container so that the next onCreateView can attach it
        // to a new one.
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) root.getParent();
        parent.removeView(root);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, so statuses changed on other screens show up when the
        // user returns and paging restarts at page 1. On first display this follows the initData
        // call in onCreateView, so two page-1 requests are sent.
        initData();
    }

    /**
     * 显示圆环
     */
    private void startProgressDialog() {
        // Reuses a dialog that is still live, or creates and labels a new one.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
        }
        // The dialog is shown only while the host activity is not finishing, so no window is
        // opened for an activity that is closing.
        if (!getActivity().isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * 关闭圆环
     */
    private void stopProgressDialog() {
        // Dismisses the dialog and clears the field, so the next start builds a new dialog. A call
        // made when no dialog exists does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Drives the pull-up load. doInBackground posts initData2 to `handler` with a 2000 ms delay
     * and then sleeps 2000 ms itself. As a result, onPostExecute ends the pull-up indicator at
     * about the time initData2 starts on the handler's thread.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            try {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        initData2();
                    }
                }, 2000);
                // Simulates a background job.
                Thread.sleep(2000);
            } catch (Exception e) {
            }
            // The result is never used; onPostExecute ignores it.
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Runs on the main thread once the background sleep has ended, clearing the pull-up
            // refresh state whether or not the next page has arrived.
            ptrScrollView_list.onRefreshComplete();
        }


    }
}
