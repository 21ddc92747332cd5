/*
 * Shows the user's orders of one fixed type as a paged list with pull-to-refresh. initData loads
 * page 1 and replaces the collected orders, while initData2 loads the next page and appends to
 * them. Both parse the reply into MyOrdersBean and then call initListView, which copies the orders
 * into order_list and binds a fresh adapter. The adapter draws each order in one of three layouts,
 * chosen by how many goods and gold entries it holds, and opens OrderActivity1 with the order id
 * on tap. The page counter index and the list are shared, so pulling down restarts paging while
 * pulling up moves it forward.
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
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;
import com.bradevik.shopmarket.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FifthFragment extends Fragment {
	private View layoutNull;
	private View root;
	private PullToRefreshScrollView ptrScrollView_list;
	private ListViewForScrollView orders_listView;
	private SharePreferenceUtil mSpUtil;
	/**
	 * Page last requested from the server; it starts at 1, initData resets it and initData2 moves
	 * it forward.
	 */
	private int index=1;
	/**
	 * Order type sent with every request; it never changes in this class.
	 */
	private String type="已完成";
	/**
	 * Orders from the most recent reply only, while list below keeps every page fetched since the
	 * last reset.
	 */
	private List<MyOrdersBean.DatasBean.OrdersList>orderslist=new ArrayList<>();
	private List<MyOrdersBean.DatasBean.OrdersList>list=new ArrayList<>();
	private OrdersListAdapter mListAdapter;
	private MyOrdersBean myOrders;
	private Handler handler=new Handler();
	private CustomProgressDialog progressDialog = null;
	/**
	 * Copy of list made by initListView; the adapter reads this copy, not list itself.
	 */
	private List<MyOrdersBean.DatasBean.OrdersList>order_list;
	/**
	 * Overwritten by each getView call with the current order's entries, so these two fields
	 * always hold the row drawn last.
	 */
	private List<ListGoods> list_goods=new ArrayList<>();
	private List<ListGold> list_gold=new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached and reused, so views are found and the first load runs only
		// once per fragment instance.
		if (root == null) {
			root = inflater.inflate(R.layout.fragment_view, container, false);
			mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
			initView();
			initData();
		}else{
			// A view can have only one parent, so the cached root is detached from its old
			// container before it is returned again.
			ViewGroup parent=(ViewGroup)root.getParent();
			if(parent!=null){
				parent.removeView(root);
			}
		}

		return root;
	}

	private void initData() {
		// A refresh always starts from page 1, so the list is replaced rather than added to.
		index = 1;
		HashMap<String,String> hashMap=new HashMap<String, String>();
		hashMap.put("key", mSpUtil.getKey());
		hashMap.put("page", String.valueOf(index));
		hashMap.put("type", type);
		HTTPUtils.postVolley(getActivity(), "https://shop.example/mobile.php/Index/orderListNew.html", hashMap, new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtils.showToast(getContext(),"请检查网络");
				stopProgressDialog();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String data = jsonObject.getString("datas");
					// Only checks whether the raw "datas" text contains "list"; if it does not,
					// the reply is treated as an empty result.
					if (data.contains("list")){
						FifthFragment.this.myOrders = JSONUtils.parseJSON(response, MyOrdersBean.class);
						orderslist =FifthFragment.this.myOrders.getDatas().getList();
						// Clearing before adding makes page 1 replace whatever earlier pages were
						// shown.
						list.clear();
						list.addAll(orderslist);
						initListView();
						mListAdapter.notifyDataSetChanged();
						stopProgressDialog();
					}else{
						// With no data the list is emptied, and initListView then shows the
						// empty-state layout.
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
		// Only the next-page load shows the progress dialog, though both loaders dismiss it.
		startProgressDialog();
		HashMap<String,String> hashMap=new HashMap<String,String>();
		hashMap.put("key", mSpUtil.getKey());
		// Pre-increment: after three pages have loaded, index is 3 and this request asks for page
		// 4.
		hashMap.put("page", String.valueOf(++index));
		hashMap.put("type", type);
		HTTPUtils.postVolley(getActivity(), "https://shop.example/mobile.php/Index/orderListNew.html", hashMap, new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Rolls the counter back after a network error, so the next pull-up asks for the
				// same page again.
				index--;
				ToastUtils.showToast(getContext(),"请检查网络");
				stopProgressDialog();
			}
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String data = jsonObject.getString("datas");
					// A reply without list data means there are no further pages; the toast
					// reports this and the list is kept as it is.
					if (data.contains("list")){
						FifthFragment.this.myOrders = JSONUtils.parseJSON(response, MyOrdersBean.class);
						orderslist =FifthFragment.this.myOrders.getDatas().getList();
						// Appends without clearing, so pages build up in request order.
						list.addAll(orderslist);

						initListView();
						mListAdapter.notifyDataSetChanged();
						stopProgressDialog();
					}else{
						ToastUtils.showToast(getContext(),"没有更多数据了");
						stopProgressDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showToast(getContext(),"请检查网络");
					stopProgressDialog();
				}
			}
		});
	}

	private void initView(){
		layoutNull=root.findViewById(R.id.layout_null);
		ptrScrollView_list = (PullToRefreshScrollView) root.findViewById(R.id.ptrScrollView_order);
		ptrScrollView_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Reloads page 1 and resets paging.
				initData();
				// The refresh indicator is closed right away, before the request started above has
				// answered.
				ptrScrollView_list.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up loads the next page through the delayed task below.
				new GetDataTask().execute();
			}
		});
	}

	/**
	 * The next page loads after a two-second delay, and the pull-up indicator closes once that
	 * delay has passed.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Schedules the next page load, then waits before the refresh is completed.
			try {
				// The handler was created with the fragment on the main thread, so initData2 runs
				// there even though it is posted from the background thread.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						initData2();
					}
				}, 2000);
				// Blocks the worker thread for the same two seconds, so onPostExecute, on the main
				// thread, runs at about the time the request is sent.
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
	 * Called after every load; it looks up the list view again and swaps in a new adapter over a
	 * fresh copy of list.
	 */
	public void initListView() {
		orders_listView = (ListViewForScrollView) root.findViewById(R.id.listView_orders);
		order_list=new ArrayList<>();
		order_list.addAll(list);
		Log.d("TAG","order_list的数据为："+order_list.size());
		// An empty result shows the layout_null view, and any orders hide it.
		if(order_list.size()==0){
			layoutNull.setVisibility(View.VISIBLE);
		}else{
			layoutNull.setVisibility(View.GONE);
		}
		// A new adapter is made each time, so notifyDataSetChanged calls made right after this act
		// on that new adapter.
		mListAdapter = new OrdersListAdapter();
		orders_listView.setAdapter(mListAdapter);
	}
	/**
	 * Binds order_list rows; each row reuses a ListViewHolder kept in the view's tag.
	 */
	class OrdersListAdapter extends BaseAdapter{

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

		@SuppressLint("ViewHolder") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListViewHolder mListViewHolder;
			// A new row view is inflated only when no recycled one is given, and its child views
			// are stored once in the holder.
			if(convertView==null){
				mListViewHolder=new ListViewHolder();
				convertView=getActivity().getLayoutInflater().inflate(R.layout.item_myorders_list1,null);
				mListViewHolder.line_all=(LinearLayout)convertView.findViewById(R.id.line_all);
				mListViewHolder.line_one=(LinearLayout)convertView.findViewById(R.id.line_one);
				mListViewHolder.line_more=(LinearLayout)convertView.findViewById(R.id.line_more);
				mListViewHolder.img_goods=(ImageView)convertView.findViewById(R.id.img_goods);
				mListViewHolder.iv_goods_type=(ImageView)convertView.findViewById(R.id.iv_goods_type);
				mListViewHolder.tv_day=(TextView)convertView.findViewById(R.id.tv_day);
				mListViewHolder.tv_state=(TextView)convertView.findViewById(R.id.tv_state);
				mListViewHolder.tv_goods_name=(TextView)convertView.findViewById(R.id.tv_goods_name);
				mListViewHolder.tv_goods_price_total=(TextView)convertView.findViewById(R.id.tv_goods_price_total);
				mListViewHolder.tv_goods_num=(TextView)convertView.findViewById(R.id.tv_goods_num);
				mListViewHolder.tv_num=(TextView)convertView.findViewById(R.id.tv_num);
				mListViewHolder.tv_total_money=(TextView)convertView.findViewById(R.id.tv_total_money);
				mListViewHolder.tv_one=(TextView)convertView.findViewById(R.id.tv_one);
				mListViewHolder.tv_two=(TextView)convertView.findViewById(R.id.tv_two);
				mListViewHolder.gv_order=(CartGridView)convertView.findViewById(R.id.gv_order);
				convertView.setTag(mListViewHolder);
			}else{
				mListViewHolder=(ListViewHolder) convertView.getTag();
			}
			// Made final so the click listeners below can capture this order.
			final MyOrdersBean.DatasBean.OrdersList list=order_list.get(position);

			mListViewHolder.tv_state.setText(list.getOrder_status());
			mListViewHolder.tv_day.setText(TimeUtils.timesThree(list.getAdd_time()));

			list_goods =list.getList_goods();
			list_gold =list.getList_gold();
			// Single-item layout for exactly one goods entry and no gold entries; it shows the
			// entry's price and the order's payable money.
			if (list_goods.size()==1&&list_gold.size()==0){
				mListViewHolder.line_one.setVisibility(View.VISIBLE);
				mListViewHolder.line_more.setVisibility(View.GONE);
				Glide.with(getActivity()).load("http://shop.example"+ list_goods.get(0).getImages()).into(mListViewHolder.img_goods);
				mListViewHolder.iv_goods_type.setImageResource(R.drawable.xg);
				mListViewHolder.tv_goods_name.setText(list_goods.get(0).getGoods_name());
				mListViewHolder.tv_goods_price_total.setText(NumberUtils.formatPrice(list_goods.get(0).getPrice().doubleValue()));
				mListViewHolder.tv_goods_num.setText("x"+list_goods.get(0).getGoods_number());
				mListViewHolder.tv_num.setText("共"+list_goods.get(0).getGoods_number()+"件商品");
				mListViewHolder.tv_total_money.setText(NumberUtils.formatPrice(list.getPayable_money()));
			}else if (list_goods.size()==0&&list_gold.size()==1){
				mListViewHolder.line_one.setVisibility(View.VISIBLE);
				mListViewHolder.line_more.setVisibility(View.GONE);
				Glide.with(getActivity()).load("http://shop.example"+ list_gold.get(0).getImages()).into(mListViewHolder.img_goods);
				mListViewHolder.iv_goods_type.setImageResource(R.drawable.jf);
				mListViewHolder.tv_goods_name.setText(list_gold.get(0).getGoods_name());
				mListViewHolder.tv_goods_price_total.setText(list_gold.get(0).getOrder_gold());
				mListViewHolder.tv_goods_num.setText("x"+list_gold.get(0).getGoods_number());
				mListViewHolder.tv_num.setText("共"+list_gold.get(0).getGoods_number()+"件商品");
				mListViewHolder.tv_total_money.setText(NumberUtils.formatPrice(0.0+list.getShipping_fee()));
			}else{
				// Every other mix, including several entries or none at all, uses the horizontal
				// thumbnail grid.
				mListViewHolder.line_one.setVisibility(View.GONE);
				mListViewHolder.line_more.setVisibility(View.VISIBLE);
				int num = 0;
				List<String> list_img = new ArrayList<>();
				for(int i=0;i<list_goods.size();i++){
					list_img.add(list_goods.get(i).getImages());
					// The count is summed over both lists; for example, goods counts 2 and 1 plus
					// a gold count of 1 give 4 items.
					num+=Integer.valueOf(list_goods.get(i).getGoods_number());
				}
				for (int j=0;j<list_gold.size();j++){
					list_img.add(list_gold.get(j).getImages());
					num+=Integer.valueOf(list_gold.get(j).getGoods_number());
				}

				mListViewHolder.tv_num.setText("共"+num+"件商品");
				mListViewHolder.tv_total_money.setText(NumberUtils.formatPrice(list.getPayable_money()));

				Log.d("TAG","图片数据是："+list_img.toString());

				//GridView中加载数据
				WindowManager wm = (WindowManager) convertView.getContext().getSystemService(Context.WINDOW_SERVICE);
				int item_width = 60;

				int size = list_goods.size() + list_gold.size();
				Log.d("TAG","数量是："+size);
				DisplayMetrics dm = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(dm);
				float density = dm.density;
				// The grid width is one column wider than the entry count; with 3 entries and
				// density 2.0, the width is (3+1)*60*2 = 480 px and each column is 120 px.
				int gridviewWidth = (int) ((size+1) * (item_width) * density);
				int itemWidth = (int) (item_width * density);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
				mListViewHolder.gv_order.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
				mListViewHolder.gv_order.setColumnWidth(itemWidth); // 设置列表项宽
				mListViewHolder.gv_order.setHorizontalSpacing(30); // 设置列表项水平间距
				mListViewHolder.gv_order.setStretchMode(GridView.NO_STRETCH);
				// One column per entry, with no stretching, lays all thumbnails out in one row
				// whose width is fixed above.
				mListViewHolder.gv_order.setNumColumns(size); // 设置列数量=列表集合数
				MyGridViewAdapter adapter = new MyGridViewAdapter(convertView.getContext(), list_img);
				mListViewHolder.gv_order.setAdapter(adapter);
			}
			// The extra view-order button is set up only when the status text matches the
			// completed-status string resource.
			if (list.getOrder_status().equals(getString(R.string.personal_completed))){
				mListViewHolder.tv_state.setTextColor(Color.parseColor("#606060"));
				mListViewHolder.tv_one.setVisibility(View.GONE);
				mListViewHolder.tv_two.setVisibility(View.VISIBLE);
				mListViewHolder.tv_two.setText("查看订单");
				mListViewHolder.tv_two.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getActivity(), OrderActivity1.class);
						intent.putExtra("id", list.getOrder_id());
						startActivity(intent);
						getActivity().overridePendingTransition(0, R.anim.slide_out_right);
					}
				});
			}
			// Tapping anywhere on the row opens the same detail screen as the button, passing the
			// order id.
			mListViewHolder.line_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(), OrderActivity1.class);
					intent.putExtra("id", list.getOrder_id());
					startActivity(intent);
					getActivity().overridePendingTransition(0, R.anim.slide_out_right);
				}
			});
			return convertView;
		}
	}
	/**
	 * Holds the row's child views so that recycled rows skip findViewById.
	 */
	class ListViewHolder{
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

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 on every resume, so on first display both onCreateView and this method
		// send a request.
		initData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the cached root so that the next onCreateView can attach it to a new container.
		ViewGroup parent = (ViewGroup)root.getParent();
		parent.removeView(root);
	}
	private void startProgressDialog(){
		// The dialog is created only when none exists, because stopProgressDialog clears the field
		// after each dismissal.
		if(progressDialog==null){
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage(getString(R.string.loading));
		}
		// The dialog is shown only while the host activity is not finishing.
		if(!getActivity().isFinishing())
			progressDialog.show();
	}
	private void stopProgressDialog(){
		if(progressDialog!=null){
			progressDialog.dismiss();
			// Clearing the field makes the next start build a new dialog, and repeated stop calls
			// do nothing.
			progressDialog=null;
		}
	}
}
