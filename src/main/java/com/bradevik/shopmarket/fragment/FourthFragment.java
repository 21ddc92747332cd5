/*
 * Shows the signed-in user's orders for one status filter, held in type, as a paged list fetched
 * by POST with the stored user key. initData fetches page 1 and replaces the shared list.
 * initData2 fetches the next page and appends to it. Both then call initListView, which copies
 * list into order_list and attaches a new OrdersListAdapter. Pull-down runs initData, and pull-up
 * runs GetDataTask, which schedules initData2 after a 2-second delay. Each row shows either a
 * single item or a horizontal strip of images, and orders awaiting confirmation get buttons that
 * open shipment tracking or confirm receipt.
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

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.activity.OrderActivity1;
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
import com.bradevik.shopmarket.utils.NumberUtils;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.TimeUtils;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.view.CartGridView;
import com.bradevik.shopmarket.view.ListViewForScrollView;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;
import com.bradevik.shopmarket.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FourthFragment extends Fragment {

    /**
     * Inflated once and kept for the fragment's lifetime, so later onCreateView calls return the
     * same view tree with its list and scroll state.
     */
    private View root;
    private MyOrdersBean myOrders;
    private SharePreferenceUtil mSpUtil;
    private ListViewForScrollView orders_listView;
    private OrdersListAdapter mListAdapter;
    private PullToRefreshScrollView ptrScrollView_list;
    private View layoutNull;
    /**
     * Current page number, starting at 1: initData resets it and initData2 pre-increments it
     * before each request.
     */
    private int index = 1;
    /**
     * Sent as the "type" parameter of every order-list request; nothing in this class reassigns
     * it.
     */
    private String type = "已发货，待确认";
    /**
     * Snapshot of list that backs OrdersListAdapter; initListView replaces it with a fresh copy on
     * every call.
     */
    private List<MyOrdersBean.DatasBean.OrdersList> order_list;
    /**
     * Orders parsed from the most recent page response only.
     */
    private List<MyOrdersBean.DatasBean.OrdersList> orderslist = new ArrayList<>();
    /**
     * Orders gathered across all loaded pages: cleared on a page-1 load and appended to on later
     * pages.
     */
    private List<MyOrdersBean.DatasBean.OrdersList> list = new ArrayList<>();
    /**
     * Created on the thread that constructs the fragment, so runnables posted from GetDataTask's
     * background thread run there.
     */
    private Handler handler = new Handler();
    /**
     * Kept null whenever no dialog is showing: stopProgressDialog nulls it, so the next
     * startProgressDialog builds a new one.
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * These two lists are reassigned in getView to the goods and gold items of whichever row is
     * being bound.
     */
    private List<ListGoods> list_goods = new ArrayList<>();
    private List<ListGold> list_gold = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and starts loading, because later calls reuse the cached
        // root.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_view, container, false);
            mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
            initView();
            initData();
        } else {
            // The cached root is still attached to the previous container, and Android throws if a
            // view that already has a parent is added again, so it is detached here first.
            ViewGroup parent
                    = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        return root;
    }

    private void initData() {
        //加载默认数据，进入我的订单页面及打开进入该Fragment时调用
        index = 1;
        // The request body holds the user key, the page number (always 1 here) and the status
        // filter.
        HashMap<String, String> map = new HashMap<>();
        map.put("key", mSpUtil.getKey());
        map.put("page", String.valueOf(index));
        map.put("type", type);
        HTTPUtils.postVolley(getActivity(), "https://wx.shopmarket.example/yttmobile@20160910.php/Index/orderListNew.html", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(getContext(), "请检查网络");
                stopProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String json = jsonObject.getString("datas");
                    // This is a substring test on the raw text of "datas": any value containing
                    // "list" is parsed as orders, and anything else is treated as an empty result.
                    if (json.contains("list")) {
                        myOrders = JSONUtils.parseJSON(response, MyOrdersBean.class);
                        orderslist = myOrders.getDatas().getList();
                        // Clearing before adding makes a page-1 load replace earlier pages rather
                        // than append to them.
                        list.clear();
                        list.addAll(orderslist);
                        // initListView creates mListAdapter, so it has to run before
                        // notifyDataSetChanged is called on it.
                        initListView();
                        mListAdapter.notifyDataSetChanged();
                        stopProgressDialog();
                    } else {
                        // With list emptied, initListView shows the layoutNull placeholder.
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

    private void initData2() {
        //上拉加载更多时，index进行自增
        startProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("key", mSpUtil.getKey());
        // The pre-increment moves to the next page before sending: after page 1 this requests page
        // 2, and index stays 2 if the request succeeds.
        map.put("page", String.valueOf(++index));
        map.put("type", type);
        HTTPUtils.postVolley(getActivity(), "https://wx.shopmarket.example/yttmobile@20160910.php/Index/orderListNew.html", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This undoes the increment, so the next pull-up asks for the same page again.
                index--;
                ToastUtils.showToast(getContext(), "请检查网络");
                stopProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String json = jsonObject.getString("datas");
                    if (json.contains("list")) {
                        myOrders = JSONUtils.parseJSON(response, MyOrdersBean.class);
                        orderslist = myOrders.getDatas().getList();
                        // Unlike initData, this appends the new page to the orders already loaded.
                        list.addAll(orderslist);
                        initListView();
                        mListAdapter.notifyDataSetChanged();
                        stopProgressDialog();
                    } else {
                        // A response without "list" ends paging for this pull-up with a toast, and
                        // the rows already shown stay as they are.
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

    private void initView() {

        layoutNull = root.findViewById(R.id.layout_null);
        ptrScrollView_list = (PullToRefreshScrollView) root.findViewById(R.id.ptrScrollView_order);
        // OnRefreshListener2 gives separate callbacks for pulling down and pulling up.
        ptrScrollView_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
                // The indicator is hidden as soon as the request is sent, without waiting for the
                // response.
                ptrScrollView_list.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The pull-up indicator is ended by GetDataTask.onPostExecute, not here.
                new GetDataTask().execute();
            }
        });
    }

    public void initListView() {
        // The list view is looked up again on each call.
        orders_listView = (ListViewForScrollView) root.findViewById(R.id.listView_orders);

        // The adapter reads a separate copy, so later changes to list reach the screen only
        // through another call to this method.
        order_list = new ArrayList<>();
        order_list.addAll(list);

        Log.d("TAG", "order_list的数据为：" + order_list.size());
        // With no orders, the placeholder layout is shown instead of rows.
        if (order_list.size() == 0) {
            layoutNull.setVisibility(View.VISIBLE);
        } else {
            layoutNull.setVisibility(View.GONE);
        }
        // A new adapter is built every time, which resets the list to its top rows.
        mListAdapter = new OrdersListAdapter();
        orders_listView.setAdapter(mListAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads page 1, for example after returning from an order's details, so any
        // extra pages loaded earlier are dropped.
        initData();
    }

    /**
     * Holds each row's child views so that a recycled row is bound without repeating findViewById;
     * it is stored as the row view's tag.
     */
    class ListViewHolder {
        LinearLayout line_all;
        LinearLayout line_one;
        LinearLayout line_more;
        ImageView img_goods;
        ImageView iv_goods_type;
        TextView tv_day;
        TextView tv_state;
        TextView tv_goods_name;
        TextView tv_goods_price_total;
        TextView tv_goods_num;
        TextView tv_num;
        TextView tv_total_money;
        TextView tv_one;
        TextView tv_two;
        CartGridView gv_order;
    }

    class OrdersListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count comes from the order_list snapshot, not from list.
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

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView keeps its holder in its tag, and only a new row is inflated
            // and looked up.
            ListViewHolder holder = null;
            View view = null;
            if (convertView == null) {
                holder = new ListViewHolder();
                view = getActivity().getLayoutInflater().inflate(R.layout.item_myorders_list1, null);
                holder.line_all = (LinearLayout) view.findViewById(R.id.line_all);
                holder.line_one = (LinearLayout) view.findViewById(R.id.line_one);
                holder.line_more = (LinearLayout) view.findViewById(R.id.line_more);
                holder.img_goods = (ImageView) view.findViewById(R.id.img_goods);
                holder.iv_goods_type = (ImageView) view.findViewById(R.id.iv_goods_type);
                holder.tv_day = (TextView) view.findViewById(R.id.tv_day);
                holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
                holder.tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
                holder.tv_goods_price_total = (TextView) view.findViewById(R.id.tv_goods_price_total);
                holder.tv_goods_num = (TextView) view.findViewById(R.id.tv_goods_num);
                holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
                holder.tv_total_money = (TextView) view.findViewById(R.id.tv_total_money);
                holder.tv_one = (TextView) view.findViewById(R.id.tv_one);
                holder.tv_two = (TextView) view.findViewById(R.id.tv_two);
                holder.gv_order = (CartGridView) view.findViewById(R.id.gv_order);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ListViewHolder) view.getTag();
            }
            // This local shadows the field list and refers to the single order for this row; the
            // click listeners below capture it.
            final MyOrdersBean.DatasBean.OrdersList list = order_list.get(position);
            holder.tv_state.setText(list.getOrder_status());
            holder.tv_day.setText(TimeUtils.timesThree(list.getAdd_time()));
            // These overwrite the fields with this row's items, so their values after getView
            // returns are those of the last row bound.
            list_goods = list.getList_goods();
            list_gold = list.getList_gold();
            // There are three layouts. Exactly one goods item and no gold gives a single line with
            // its price and the payable money. Exactly one gold item and no goods gives a single
            // line with its gold amount and the shipping fee. Every other mix, including two items
            // or none at all, uses the image grid.
            if (list_goods.size() == 1 && list_gold.size() == 0) {
                holder.line_one.setVisibility(View.VISIBLE);
                holder.line_more.setVisibility(View.GONE);
                // The image path from the response is relative, so the site host is put in front
                // of it before Glide loads it.
                Glide.with(getActivity())
                        .load("http://wx.shopmarket.example" + list_goods.get(0).getImages())
                        .into(holder.img_goods);

                holder.iv_goods_type.setImageResource(R.drawable.xg);
                holder.tv_goods_name.setText(list_goods.get(0).getGoods_name());
                holder.tv_goods_price_total.setText(NumberUtils.formatPrice(list_goods.get(0)
                        .getPrice().doubleValue()));
                holder.tv_goods_num.setText("x" + list_goods.get(0).getGoods_number());

                holder.tv_num.setText("共" + list_goods.get(0).getGoods_number() + "件商品");
                // For a goods order the total shown is the order's payable money.
                holder.tv_total_money.setText(NumberUtils.formatPrice(list.getPayable_money()));
            } else if (list_goods.size() == 0 && list_gold.size() == 1) {
                holder.line_one.setVisibility(View.VISIBLE);
                holder.line_more.setVisibility(View.GONE);
                Glide.with(getActivity())
                        .load("http://wx.shopmarket.example" + list_gold.get(0).getImages())
                        .into(holder.img_goods);

                holder.iv_goods_type.setImageResource(R.drawable.jf);
                holder.tv_goods_name.setText(list_gold.get(0)
                        .getGoods_name());
                // The gold item's amount is shown as the text the response holds, without price
                // formatting.
                holder.tv_goods_price_total.setText(list_gold.get(0).getOrder_gold());
                holder.tv_goods_num.setText("x" + list_gold.get(0).getGoods_number());

                holder.tv_num.setText("共" + list_gold.get(0).getGoods_number() + "件商品");
                //此处总价只包含配送价格
                holder.tv_total_money.setText(NumberUtils.formatPrice(0 + list.getShipping_fee()));
            } else {
                holder.line_one.setVisibility(View.GONE);
                holder.line_more.setVisibility(View.VISIBLE);
                // Quantities of all goods and gold items are added up: for example, quantities 2
                // and 3 show a total of 5.
                int num_total = 0;
                // Goods images come first and gold images after them, in the same order as the
                // grid cells.
                List<String> list_img = new ArrayList<>();
                for (int i = 0; i < list_goods.size(); i++) {
                    list_img.add(list_goods.get(i).getImages());
                    num_total += Integer.valueOf(list_goods.get(i).getGoods_number());
                }
                for (int i = 0; i < list_gold.size(); i++) {
                    list_img.add(list_gold.get(i).getImages());
                    num_total += Integer.valueOf(list_gold.get(i).getGoods_number());
                }
                holder.tv_num.setText("共" + num_total + "件商品");
                holder.tv_total_money.setText(NumberUtils.formatPrice(list.getPayable_money()));

                Log.d("TAG", "图片数据是：" + list_img.toString());
                //得到WindowManager
                WindowManager mWindowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
                // There is one grid column per item, so every image sits in a single horizontal
                // row.
                int num = list_goods.size() + list_gold.size();
                Log.d("TAG", "数量是：" + num);
                // The width is computed for one more column than there are items, which leaves
                // room for the spacing.
                int i = num + 1;
                int itemWidth = 60;
                DisplayMetrics dm = new DisplayMetrics();
                mWindowManager.getDefaultDisplay().getMetrics(dm);
                float density = dm.density;
                // For example, 3 items on a density-2.0 screen give i = 4, a grid width of 4 × 60
                // × 2 = 480 px and columns of 120 px.
                int gridviewWidth = (int) (i
                        * (itemWidth)
                        * density);
                int itemWidth_ = (int) (itemWidth * density);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                holder.gv_order.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
                holder.gv_order.setColumnWidth(itemWidth_); // 设置列表项宽
                // The spacing is 30 raw pixels and is not scaled by density.
                holder.gv_order.setHorizontalSpacing(30); // 设置列表项水平间距
                holder.gv_order.setStretchMode(GridView.NO_STRETCH);
                holder.gv_order.setNumColumns(num); // 设置列数量=列表集合数

                MyGridViewAdapter adapter = new MyGridViewAdapter(
                        view.getContext(), list_img);
                holder.gv_order.setAdapter(adapter);
            }

            // Only orders whose status text equals the awaiting-confirmation string resource get
            // the two action buttons.
            if (list.getOrder_status().equals(getString
                    (R.string.order_wait_for_sure))) {
                holder.tv_state.setTextColor(Color.parseColor("#606060"));
                holder.tv_one.setVisibility(View.VISIBLE);
                holder.tv_one.setText("查看物流");
                holder.tv_two.setVisibility(View.VISIBLE);
                holder.tv_two.setText("确认收货");
                holder.tv_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //获得物流
                        HashMap<String, String> map = new HashMap<String, String>();
                        // The tracking request sends the user key and this row's order id.
                        map.put("key", mSpUtil.getKey());
                        map.put("order_id", list.getOrder_id());
                        HTTPUtils.postVolley(getActivity(), "https://wx.shopmarket.example/yttmobile@20160910.php/index/getInvoiceInfo.html",
                                map, new VolleyListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {

                                    }

                                    @Override
                                    public void onResponse(String s) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            // Code 200 leads to parsing the carrier name and
                                            // tracking number into a query for the web view page;
                                            // any other code shows the server's "error" text.
                                            if (jsonObject.getInt("code") == 200) {
                                                final WuLiuInfo info = JSONUtils.parseJSON(s, WuLiuInfo.class);
                                                Intent intent3 = new Intent(getActivity(), YunTTWebViewByUrlActivity.class);
                                                intent3.putExtra("Tag", getResources().getString(R.string.personal_logistics_assistant));
                                                intent3.putExtra("url", "http://m.kuaidi100.com/index_all.html?" + "type=" + info.getDatas().getInvoice_name() + "&" + "postid=" + info.getDatas().getInvoice_no());
                                                startActivity(intent3);
                                                // Slides the new screen in from the right.
                                                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                            } else {
                                                ToastUtils.showToast(getActivity(), jsonObject.getString("error"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                });
                holder.tv_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        HashMap<String, String> params = new HashMap<>();
                        params.put("key", mSpUtil.getKey());
                        // The confirm request sends the order id under the key "id", not
                        // "order_id".
                        params.put("id", list.getOrder_id());
                        HTTPUtils.postVolley(getActivity(), "https://wx.shopmarket.example/yttmobile@20160910.php/index/confirm.html", params, new VolleyListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                            }

                            @Override
                            public void onResponse(String response) {
                                // The response can arrive after the fragment has been detached,
                                // when getActivity() returns null, so the code returns before
                                // touching the activity.
                                if (!isAdded()) return;
                                // Reloads page 1 so the list reflects the order's new status.
                                initData();
                                //提示星级弹窗
                                final Dialog dialog = new Dialog(getActivity());
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.five_xing_dialog);
                                // A touch outside the dialog does not close it; tv_wait dismisses
                                // it.
                                dialog.setCanceledOnTouchOutside(false);
                                TextView tv_go_now = (TextView) dialog.findViewById(R.id.tv_go_now);
                                TextView tv_wait = (TextView) dialog.findViewById(R.id.tv_wait);
                                tv_go_now.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // A market: URI opens this app's store page, and
                                            // ActivityNotFoundException is thrown when no
                                            // installed app can handle it.
                                            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            ToastUtil.showToast(getActivity(), getString(R.string.app_no_install_application));
                                        }
                                    }
                                });
                                tv_wait.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();

                            }
                        });
                    }

                });
            }
            // Tapping anywhere on the row opens the order detail screen for this order id.
            holder.line_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(getActivity(), OrderActivity1.class);
                    intent1.putExtra("id", list.getOrder_id());
                    startActivity(intent1);
                    // No enter animation is given; the current screen slides out to the right.
                    getActivity().overridePendingTransition(0, R.anim.slide_out_right);

                }
            });
            return view;
        }
    }

    /**
     * Delays the next-page load by about two seconds and ends the pull-up indicator when that
     * delay has passed.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            try {
                // initData2 is posted to the main-thread handler because it shows a dialog and
                // updates views, which the background thread must not do.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData2();
                    }
                }, 2000);
                // Sleeping for the same 2000 ms means onPostExecute runs at about the moment
                // initData2 starts, not when its response arrives.
                Thread.sleep(2000);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Call onRefreshComplete when the list has been refreshed.
            ptrScrollView_list.onRefreshComplete();
        }
    }

    /**
     * Detaches the cached root from its container so the next onCreateView can attach it to a new
     * one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) root.getParent();
        parent.removeView(root);
    }

    private void startProgressDialog() {
        // The dialog is created only when none exists, with the loading message set once.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
        }
        // Showing a dialog for an activity that is finishing would attach a window to a screen
        // being torn down, so it is skipped.
        if (!getActivity().isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * Stop progress dialog.
     */
    private void stopProgressDialog() {
        // With no dialog showing, this does nothing; after a dismiss the field is nulled so the
        // next start creates a new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
