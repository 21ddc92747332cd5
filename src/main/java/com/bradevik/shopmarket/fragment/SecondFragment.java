/*
 * Shows the user's orders, one page at a time, in a pull-to-refresh scroll view, filtered by the
 * status string in type. onCreateView inflates the layout once and reuses it afterwards. Page
 * loads go through two paths: initData reloads page 1 and replaces the shared list, and a pull-up
 * runs GetDataTask, which calls initData2 to request the next page and append it. After each
 * response, initListView copies list into order_list and attaches a new OrdersListAdapter. The
 * adapter draws each order as a single item or as a row of images, and gives pending-payment
 * orders cancel and pay buttons.
 */
package com.bradevik.shopmarket.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.activity.OrderActivity1;
import com.bradevik.shopmarket.activity.OrdersSureActivity;
import com.bradevik.shopmarket.adapter.MyGridViewAdapter;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.ListGold;
import com.bradevik.shopmarket.bean.ListGoods;
import com.bradevik.shopmarket.bean.MyOrdersBean;
import com.bradevik.shopmarket.pulltorefresh.PullToRefreshBase;
import com.bradevik.shopmarket.pulltorefresh.PullToRefreshScrollView;
import com.bradevik.shopmarket.utils.JSONUtils;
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

public class SecondFragment extends Fragment {

    /**
     * Cached across view recreations, so orders already loaded and the adapter survive when the
     * fragment's view is rebuilt.
     */
    private View root;
    private PullToRefreshScrollView ptrScrollView_list;
    /**
     * Page number, starting at 1. initData resets it, initData2 increments it before sending, and
     * initData2's error handler decrements it again.
     */
    private int index = 1;
    private MyOrdersBean myOrders;
    /**
     * Holds only the most recent parsed page, while list accumulates every page loaded since the
     * last reset.
     */
    private List<MyOrdersBean.DatasBean.OrdersList> orderslist;
    private List<MyOrdersBean.DatasBean.OrdersList> list;
    /**
     * Sent as the type parameter of every order-list request; nothing shown here changes it.
     */
    private String type = "待付款";
    private ListViewForScrollView orders_listView;
    private OrdersListAdapter mListAdapter;
    /**
     * Snapshot of list taken by initListView; the adapter reads only this copy, so edits to list
     * appear only after initListView runs again.
     */
    private List<MyOrdersBean.DatasBean.OrdersList> order_list;
    private View layoutNull;
    private SharePreferenceUtil mSpUtil;
    /**
     * Created with the fragment on the main thread, so Runnables that GetDataTask posts to it run
     * on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Null whenever no dialog is showing, because stopProgressDialog drops the instance and the
     * next start builds a new one.
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * Scratch fields that getView overwrites for every row it binds.
     */
    private List<ListGoods> list_goods;
    private List<ListGold> list_gold;

    /**
     * The lists start empty rather than null, so initListView can copy list and size checks work
     * before any response.
     */
    public SecondFragment() {
        orderslist = new ArrayList<>();
        list = new ArrayList<>();
        list_goods = new ArrayList<>();
        list_gold = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate only on the first call. Later calls return the same root, which must first be
        // removed from its old parent because a View can have only one parent.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_view, container, false);
            // Set before initData, which reads the key from it.
            mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
            initView();
            // onResume calls initData as well, so page 1 is requested again on every resume.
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
     * Resets to page 1 and replaces the whole list with the server's first page.
     */
    private void initData() {
        startProgressDialog();
        index = 1;
        final HashMap<String, String> params = new HashMap<>();
        params.put("key", mSpUtil.getKey());
        params.put("page", String.valueOf(index));
        params.put("type", type);
        HTTPUtils.postVolley(getActivity(), "https://wx.mall.example/mobile@20160910.php/Index/orderListNew.html", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Log.d("TAG", "REPONSE的数据为2：" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String datas = jsonObject.getString("datas");
                    // A substring test on the raw text of datas, not a key lookup; when it fails
                    // the list is emptied and the empty-state layout is shown.
                    if (datas.contains("list")) {
                        myOrders = JSONUtils.parseJSON(response, MyOrdersBean.class);
                        orderslist = myOrders.getDatas().getList();
                        // Clears and refills the same list object instead of assigning a new one,
                        // so later appends in initData2 keep working on it.
                        list.clear();
                        list.addAll(orderslist);
                        // initListView builds a new adapter, so notifyDataSetChanged is called on
                        // that fresh adapter.
                        initListView();
                        mListAdapter.notifyDataSetChanged();
                        stopProgressDialog();

                    } else {
                        // With list empty, initListView finds order_list empty and makes
                        // layoutNull visible.
                        list.clear();
                        initListView();
                        stopProgressDialog();
                    }

                } catch (JSONException e) {
                    // A parse failure leaves the previous list and adapter in place; only the
                    // dialog is dismissed.
                    e.printStackTrace();
                    stopProgressDialog();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure leaves the current list untouched.
                ToastUtils.showToast(getContext(), "请检查网络");
                stopProgressDialog();
            }
        });

    }

    /**
     * Loads the next page and appends it to the list; only reached through GetDataTask.
     */
    private void initData2() {
        startProgressDialog();
        final HashMap<String, String> params = new HashMap<>();
        params.put("key", mSpUtil.getKey());
        // Pre-increments before sending. For example, with index 1 the request asks for page 2 and
        // index stays at 2.
        params.put("page", String.valueOf(++index));
        params.put("type", type);
        HTTPUtils.postVolley(getActivity(), "https://wx.mall.example/mobile@20160910.php/Index/orderListNew.html", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Log.d("TAG", "REPONSE的数据为3：" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String datas = jsonObject.getString("datas");
                    if (datas.contains("list")) {
                        myOrders = JSONUtils.parseJSON(response, MyOrdersBean.class);
                        orderslist = myOrders.getDatas().getList();
                        // Appends without checking for orders already present.
                        list.addAll(orderslist);
                        initListView();
                        mListAdapter.notifyDataSetChanged();
                        stopProgressDialog();


                    } else {
                        // When datas has no list, nothing is appended and index is left at the
                        // page just requested.
                        ToastUtils.showToast(getContext(), "没有更多数据了");
                        stopProgressDialog();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getContext(), "请检查网络");
                    stopProgressDialog();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Undoes the pre-increment. For example, a failed request for page 2 sets index
                // back to 1, so the next pull-up asks for page 2 again.
                index--;
                ToastUtils.showToast(getContext(), "请检查网络");
                stopProgressDialog();
            }
        });
    }

    private void initView() {
        layoutNull = root.findViewById(R.id.layout_null);
        ptrScrollView_list = (PullToRefreshScrollView) root
                .findViewById(R.id.ptrScrollView_order);
        // OnRefreshListener2 gives separate callbacks for pull-down and pull-up, mapped to reload
        // and load-more.
        ptrScrollView_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // 下拉刷新
                initData();
                // Called right after the request is sent, not when it finishes, so the header
                // collapses at once and the progress dialog shows the load.
                ptrScrollView_list.onRefreshComplete();

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                //上拉加载
                new SecondFragment.GetDataTask().execute();
            }

        });


    }

    /**
     * 我的订单
     */
    public void initListView() {
        // Rebuilt on every load: it copies list into a fresh order_list, updates the empty state
        // and sets a new adapter.
        orders_listView = (ListViewForScrollView) root.findViewById(R.id.listView_orders);
        order_list = new ArrayList<MyOrdersBean.DatasBean.OrdersList>();
        order_list.addAll(list);
        Log.d("TAG", "order_list的数据为：" + order_list.size());
        // layoutNull is the empty-state view, shown exactly when the copied list has no orders.
        if (order_list.size() == 0) {
            layoutNull.setVisibility(View.VISIBLE);
        } else {
            layoutNull.setVisibility(View.GONE);
        }
        mListAdapter = new SecondFragment.OrdersListAdapter();
        orders_listView.setAdapter(mListAdapter);
    }


    // 异步加载数据
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        // 后台处理部分
        @Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // initData2 touches dialogs and views, so it is posted to the main-thread handler
                // instead of being called from this worker thread, with a 2000 ms delay.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData2();
                    }
                }, 2000);

                // Sleeps for the same 2000 ms, so onPostExecute ends the pull-up indicator at
                // about the time initData2 starts; any exception is ignored.
                Thread.sleep(2000);
            } catch (Exception e) {
            }
            // The result is never read by onPostExecute.
            return null;
        }

        // 根据AsyncTask的原理，onPostExecute里的result的值就是doInBackground()的返回值
        @Override
        protected void onPostExecute(String[] result) {
            // Call onRefreshComplete when the list has been refreshed.
            ptrScrollView_list.onRefreshComplete();
        }

    }

    @Override
    public void onDestroyView() {
        // Detaches the cached root so the next onCreateView can attach it to a new container.
        super.onDestroyView();

        ViewGroup parent = (ViewGroup) root.getParent();
        parent.removeView(root);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume returns to page 1 and drops pages loaded by pull-up.
        initData();
    }

    //显示Dialog
    private void startProgressDialog() {
        // Created lazily, and the loading message is set once per new dialog.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
        }
        // Skips showing when the host activity is finishing, so no window is opened for a closing
        // activity.
        if (!getActivity().isFinishing()) {
            progressDialog.show();
        }
    }

    //取消Dialog
    private void stopProgressDialog() {
        // If two requests run at once they share one dialog, and the first to finish dismisses it
        // for both.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 我的订单
     */
    class OrdersListAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Counts the snapshot order_list, not list.
            return order_list.size();
        }

        @Override
        public Object getItem(int position) {
            return order_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the id, not the order id.
            return position;
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {
            SecondFragment.ListViewHolder holder;

            View contentView;
            // ViewHolder pattern: view lookups run only when a row is first inflated, and recycled
            // rows take their holder from the tag.
            if (convertView == null) {
                holder = new SecondFragment.ListViewHolder();
                contentView = getActivity().getLayoutInflater().inflate(
                        R.layout.item_myorders_list1, null);
                holder.line_all = (LinearLayout) contentView.findViewById(R.id.line_all);
                holder.line_one = (LinearLayout) contentView.findViewById(R.id.line_one);
                holder.line_more = (LinearLayout) contentView.findViewById(R.id.line_more);
                holder.img_goods = (ImageView) contentView.findViewById(R.id.img_goods);
                holder.iv_goods_type = (ImageView) contentView.findViewById(R.id.iv_goods_type);
                holder.tv_day = (TextView) contentView.findViewById(R.id.tv_day);
                holder.tv_state = (TextView) contentView.findViewById(R.id.tv_state);
                holder.tv_goods_name = (TextView) contentView.findViewById(R.id.tv_goods_name);
                holder.tv_goods_price_total = (TextView) contentView.findViewById(R.id.tv_goods_price_total);
                holder.tv_goods_num = (TextView) contentView.findViewById(R.id.tv_goods_num);
                holder.tv_num = (TextView) contentView.findViewById(R.id.tv_num);
                holder.tv_total_money = (TextView) contentView.findViewById(R.id.tv_total_money);
                holder.tv_one = (TextView) contentView.findViewById(R.id.tv_one);
                holder.tv_two = (TextView) contentView.findViewById(R.id.tv_two);
                holder.gv_order = (CartGridView) contentView.findViewById(R.id.gv_order);
                contentView.setTag(holder);

            } else {
                contentView = convertView;
                // 复用holder
                holder = (SecondFragment.ListViewHolder) contentView.getTag();
            }

            // This local list hides the field of the same name. It is final so the click listeners
            // below capture this row's order.
            final MyOrdersBean.DatasBean.OrdersList list = order_list.get(position);

            holder.tv_state.setText(list.getOrder_status());
            holder.tv_day.setText(TimeUtils.timesThree(list.getAdd_time()));
            list_goods = list.getList_goods();
            list_gold = list.getList_gold();
            // Three layouts. Exactly one goods item and no gold item gives a single row with a
            // price. No goods and one gold item gives a single row showing gold. Any other mix
            // gives the image grid; for example, 2 goods plus 1 gold shows 3 images, and 0 plus 0
            // reaches the grid with count 0.
            if (list_goods.size()==1&&list_gold.size()==0) {
                holder.line_one.setVisibility(View.VISIBLE);
                holder.line_more.setVisibility(View.GONE);
                // Image fields hold paths that are appended to a fixed host prefix before Glide
                // loads them.
                Glide.with(getActivity()).load("http://wx.mall.example" + list_goods.get(0).getImages()).into(holder.img_goods);
                // The badge drawable tells the two single-item kinds apart: xg for goods, jf for
                // gold.
                holder.iv_goods_type.setImageResource(R.drawable.xg);
                holder.tv_goods_name.setText(list_goods.get(0).getGoods_name());
                holder.tv_goods_price_total.setText(NumberUtils.formatPrice(list_goods.get(0).getPrice().doubleValue()));
                holder.tv_goods_num.setText("x" + list_goods.get(0).getGoods_number());
                holder.tv_num.setText("共" + list_goods.get(0).getGoods_number() + "件商品");
                // The goods case shows the order's payable money as the total.
                holder.tv_total_money.setText(NumberUtils.formatPrice(list.getPayable_money()));
            } else if(list_goods.size()==0&&list_gold.size()==1){
                holder.line_one.setVisibility(View.VISIBLE);
                holder.line_more.setVisibility(View.GONE);
                Glide.with(getActivity()).load("http://wx.mall.example" + list_gold.get(0).getImages()).into(holder.img_goods);
                holder.iv_goods_type.setImageResource(R.drawable.jf);
                holder.tv_goods_name.setText(list_gold.get(0).getGoods_name());
                // The gold amount is shown as text without price formatting.
                holder.tv_goods_price_total.setText(list_gold.get(0).getOrder_gold());
                holder.tv_goods_num.setText("x" + list_gold.get(0).getGoods_number());
                holder.tv_num.setText("共" + list_gold.get(0).getGoods_number() + "件商品");
                // In the gold case the total shows only the shipping fee.
                holder.tv_total_money.setText(NumberUtils.formatPrice(0.0 + list.getShipping_fee()));
            }else {
                holder.line_one.setVisibility(View.GONE);
                holder.line_more.setVisibility(View.VISIBLE);
                // num sums goods_number over both lists. Each value must be decimal integer text,
                // or Integer.valueOf throws NumberFormatException.
                int num = 0;
                // Image order is all goods images first, then all gold images.
                List<String> list_img = new ArrayList<>();
                for (int i = 0; i < list_goods.size(); i++) {
                    list_img.add(list_goods.get(i).getImages());
                    num = num + Integer.valueOf(list_goods.get(i).getGoods_number());
                }
                for (int j = 0; j < list_gold.size(); j++) {
                    list_img.add(list_gold.get(j).getImages());
                    num = num + Integer.valueOf(list_gold.get(j).getGoods_number());
                }
                holder.tv_num.setText("共" + num + "件商品");
                holder.tv_total_money.setText(NumberUtils.formatPrice(list.getPayable_money()));
                Log.d("TAG", "图片数据是：" + list_img.toString());
                WindowManager wm = (WindowManager) contentView.getContext().getSystemService(Context.WINDOW_SERVICE);
                int count = list_goods.size() + list_gold.size();
                Log.d("TAG", "数量是：" + count);
                // Cell width in dp, turned into pixels with the screen density below.
                int width = 60;

                // 计算gridview的宽度
                // 获取屏幕密度（方法1）
                DisplayMetrics dm = new DisplayMetrics(); // 创建了一张白纸
                wm.getDefaultDisplay().getMetrics(dm);
                float density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
                // The width covers count + 1 cells. For example, with 3 images at density 2.0 it
                // is 4 * 60 * 2 = 480 px and each cell is 120 px; 3 * 120 plus two 30 px gaps is
                // 420 px, within 480.
                int gridviewWidth = (int) ((count + 1) * (width) * density); // 计算gridview的宽度（）
                int itemWidth = (int) (width * density);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                holder.gv_order.setLayoutParams(params);
                holder.gv_order.setColumnWidth(itemWidth); // 设置列表项宽
                // Spacing is 30 raw pixels, not scaled by density.
                holder.gv_order.setHorizontalSpacing(30); // 设置列表项水平间距
                holder.gv_order.setStretchMode(GridView.NO_STRETCH);
                // One column per image lays all images out in a single row.
                holder.gv_order.setNumColumns(count); // 设置列数量=列表集合数
                // A new image adapter is created on every bind of a grid row.
                MyGridViewAdapter adapter = new MyGridViewAdapter(contentView.getContext(), list_img);
                holder.gv_order.setAdapter(adapter);
            }


            // Cancel and pay buttons and the row click are wired only for the pending-payment
            // status; this branch also colors the status text.
            if (list.getOrder_status().equals(getString(R.string.order_wait_for_pay))) {
                // 如果是待付款 显示 取消订单 和 去付款
                holder.tv_state.setTextColor(Color.parseColor("#68b543"));
                holder.tv_one.setVisibility(View.VISIBLE);
                holder.tv_one.setText("取消订单");
                holder.tv_two.setVisibility(View.VISIBLE);
                holder.tv_two.setText("去付款");
                holder.tv_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirmation dialog: the no-button, labeled to cancel the order, sends
                        // the cancel request, and the yes-button only closes the dialog.
                        final SimpleDialog dialog = new SimpleDialog(getContext(), Color.parseColor("#f3000000"), Color.parseColor("#606060"), Color.parseColor("#48b543"));
                        dialog.setTitle("确定不带我走吗？");
                        dialog.setNoOnclickListener("取消订单", new SimpleDialog.onNoOnclickListener() {
                            @Override
                            public void onNoClick() {
                                final HashMap<String, String> params = new HashMap<>();
                                params.put("key", mSpUtil.getKey());
                                params.put("id", list.getOrder_id());
                                // Sends the key and this row's order id. On success page 1 is
                                // reloaded; errors are ignored.
                                HTTPUtils.postVolley(getActivity(), "https://wx.mall.example/mobile@20160910.php/index/ordercancel.html", params, new VolleyListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        // The response can arrive after the fragment is detached,
                                        // when getActivity would return null, so it returns early
                                        // then.
                                        if (!isAdded()) return;
                                        initData();
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }
                                });
                                // Closes the dialog as soon as the request is sent, without
                                // waiting for the response.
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

                holder.tv_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The pay button opens OrdersSureActivity for this order, passing its id
                        // as the extra "id".
                        Intent intent = new Intent(getActivity(), OrdersSureActivity.class);
                        intent.putExtra("id", list.getOrder_id());
                        startActivity(intent);
                        // Passing 0 skips the enter animation; slide_out_right animates the
                        // outgoing screen.
                        getActivity().overridePendingTransition(0, R.anim.slide_out_right);
                    }
                });

                holder.line_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping anywhere on the row opens OrderActivity1 with the same "id"
                        // extra.
                        Intent intent = new Intent(getActivity(), OrderActivity1.class);
                        intent.putExtra("id", list.getOrder_id());
                        startActivity(intent);
                        getActivity().overridePendingTransition(0, R.anim.slide_out_right);
                    }
                });
            }

            return contentView;
        }

    }

    /**
     * Holds a row's view references, found once at inflation and stored as the view's tag.
     */
    class ListViewHolder {
        ImageView img_goods, iv_goods_type;
        TextView tv_day, tv_state, tv_goods_name, tv_goods_num, tv_goods_price_total, tv_num, tv_total_money, tv_one, tv_two;
        CartGridView gv_order;
        LinearLayout line_all, line_one, line_more;
    }

}
