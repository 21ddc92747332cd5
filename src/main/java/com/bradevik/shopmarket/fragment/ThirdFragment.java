/*
 * Shows a paged, pull-to-refresh list of the user's orders for one fixed status, fetched by POST
 * and drawn through an inner adapter. initData loads page 1 and replaces the shared `list`, while
 * initData2 moves `index` forward and appends the next page. Both then call initListView, which
 * copies `list` into `order_list`, the only data the adapter reads. Each row shows either one item
 * in detail or a grid of images for the whole order. Rows in the wait-for-shipment status also get
 * a reminder button and a tap that opens the order page.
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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.activity.OrderActivity1;
import com.bradevik.shopmarket.adapter.MyGridViewAdapter;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.ListGold;
import com.bradevik.shopmarket.bean.ListGoods;
import com.bradevik.shopmarket.bean.MyOrdersBean;
import com.bradevik.shopmarket.bean.MyOrdersBean.DatasBean.OrdersList;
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
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;
import com.bradevik.shopmarket.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdFragment extends Fragment {
	/**
	 * Kept across view re-creation, so the layout is inflated and the first load runs only once
	 * per fragment instance.
	 */
	private View root;
	private SharePreferenceUtil mSpUtil;
	private PullToRefreshScrollView ptrScrollView_list;
	private ListViewForScrollView orders_listView;
	/**
	 * Page number of the last page asked for: initData sets it to 1, initData2 pre-increments it,
	 * and a network error in initData2 steps it back.
	 */
	private int index = 1;
	/**
	 * Status filter sent as the "type" parameter with every order-list request; nothing in this
	 * class changes it.
	 */
	private String type = "已付款，待发货";
	private OrdersListAdapter mListAdapter;
	private MyOrdersBean myOrders;
	/**
	 * Holds only the most recently parsed page, while `list` accumulates every page shown so far.
	 */
	private List<OrdersList> orderslist = new ArrayList<>();
	private List<OrdersList> list = new ArrayList<>();
	private String order_id;
	private View layoutNull;
	private Handler handler = new Handler();
	/**
	 * Snapshot of `list` made by initListView; the adapter reads only this, so later changes to
	 * `list` show only after the next initListView.
	 */
	private List<OrdersList> order_list;
	/**
	 * Null whenever no dialog is showing, because stopProgressDialog drops the reference after
	 * dismissing it.
	 */
	private CustomProgressDialog progressDialog = null;

	/**
	 * Overwritten by getView for each row it binds, so they hold the goods and gold lists of the
	 * last bound row.
	 */
	private List<ListGoods> list_goods = new ArrayList<>();
	private List<ListGold> list_gold = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On later calls the cached root is detached from its old parent first, because a View can
		// have only one parent and adding it again throws IllegalStateException.
		if (root == null) {
			root = inflater.inflate(R.layout.fragment_view, container, false);
			mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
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
	 * Reloads page 1 without starting the progress dialog; stopProgressDialog does nothing when no
	 * dialog exists.
	 */
	private void initData() {

		index = 1;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", mSpUtil.getKey());
		params.put("page", String.valueOf(index));
		params.put("type", type);

		HTTPUtils.postVolley(getActivity(), "https://shop.example/mobile.php/Index/orderListNew.html", params, new VolleyListener() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);

					String data = jsonObject.getString("datas");

					// A plain substring test on the text of "datas": any value containing "list"
					// is treated as holding results and parsed into MyOrdersBean.
					if (data.contains("list")) {
						myOrders = JSONUtils.parseJSON(response, MyOrdersBean.class);
						orderslist = myOrders.getDatas().getList();
						// Clearing first makes a refresh replace the rows rather than append to
						// them.
						list.clear();
						list.addAll(orderslist);
						initListView();
						mListAdapter.notifyDataSetChanged();
						stopProgressDialog();
					} else {
						// With `list` empty, initListView shows the empty-state layout and an
						// adapter with zero rows.
						list.clear();
						initListView();
						stopProgressDialog();
					}

				} catch (JSONException e) {

					e.printStackTrace();
					stopProgressDialog();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.showToast(getContext(), "请检查网络");
				stopProgressDialog();
			}
		});
	}

	private void initData2() {
		startProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", mSpUtil.getKey());
		// Pre-increment, so after page 1 the first pull-up asks for page 2, and `index` stays 2
		// when that succeeds.
		params.put("page", String.valueOf(++index));
		params.put("type", type);

		HTTPUtils.postVolley(getActivity(), "https://shop.example/mobile.php/Index/orderListNew.html", params, new VolleyListener() {
			@Override
			public void onResponse(String response) {
				Log.d("TAG", "REPONSE的数据为3：" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);

					String data = jsonObject.getString("datas");

					if (data.contains("list")) {
						myOrders = JSONUtils.parseJSON(response, MyOrdersBean.class);
						orderslist = myOrders.getDatas().getList();
						// Appends without clearing, so the rebuilt list holds pages 1 through
						// `index`.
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

			@Override
			public void onErrorResponse(VolleyError error) {
				// Rolls the page back so a retry asks for the same page: `index` 2 becomes 3 for
				// the failed request and returns to 2.
				index--;
				ToastUtils.showToast(getContext(), "请检查网络");
				stopProgressDialog();
			}
		});
	}

	private void initView() {
		layoutNull = root.findViewById(R.id.layout_null);
		ptrScrollView_list = (PullToRefreshScrollView) root.findViewById(R.id.ptrScrollView_order);
		// OnRefreshListener2 gives separate callbacks: pull-down reloads from page 1 and pull-up
		// loads the next page.
		ptrScrollView_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initData();
				// Called right away because initData is asynchronous, so the refresh header closes
				// before the response arrives.
				ptrScrollView_list.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Routed through GetDataTask so the footer stays visible until that task's
				// onPostExecute.
				new GetDataTask().execute();
			}
		});
	}

	/**
	 * Builds a fresh `order_list` and a new adapter on each call, and toggles the empty layout by
	 * the row count.
	 */
	public void initListView() {
		orders_listView = (ListViewForScrollView) root.findViewById(R.id.listView_orders);
		order_list = new ArrayList<>();
		order_list.addAll(list);
		Log.d("TAG", "order_list的数据为：" + order_list.size());
		if (order_list.size() == 0) {
			layoutNull.setVisibility(View.VISIBLE);
		} else {
			layoutNull.setVisibility(View.GONE);
		}
		mListAdapter = new OrdersListAdapter();
		orders_listView.setAdapter(mListAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreateView on every resume, so the first display sends the page-1 request
		// twice and each later return to the fragment reloads from page 1.
		initData();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ViewGroup parent = (ViewGroup) root.getParent();
		parent.removeView(root);
	}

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
			// The row position doubles as the id; no id comes from the order data.
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View inflate = null;
			ListViewHolder holder = null;
			// Inflates and caches the child views in a holder stored as the tag only for new rows;
			// recycled rows reuse the holder from the tag.
			if (convertView == null) {
				holder = new ListViewHolder();
				inflate = getActivity().getLayoutInflater().inflate(R.layout.item_myorders_list1, null);
				holder.line_all = (LinearLayout) inflate.findViewById(R.id.line_all);
				holder.line_one = (LinearLayout) inflate.findViewById(R.id.line_one);
				holder.line_more = (LinearLayout) inflate.findViewById(R.id.line_more);
				holder.img_goods = (ImageView) inflate.findViewById(R.id.img_goods);
				holder.iv_goods_type = (ImageView) inflate.findViewById(R.id.iv_goods_type);
				holder.tv_day = (TextView) inflate.findViewById(R.id.tv_day);
				holder.tv_state = (TextView) inflate.findViewById(R.id.tv_state);
				holder.tv_goods_name = (TextView) inflate.findViewById(R.id.tv_goods_name);
				holder.tv_goods_price_total = (TextView) inflate.findViewById(R.id.tv_goods_price_total);
				holder.tv_goods_num = (TextView) inflate.findViewById(R.id.tv_goods_num);

				holder.tv_num = (TextView) inflate.findViewById(R.id.tv_num);
				holder.tv_total_money = (TextView) inflate.findViewById(R.id.tv_total_money);
				holder.tv_one = (TextView) inflate.findViewById(R.id.tv_one);
				holder.tv_two = (TextView) inflate.findViewById(R.id.tv_two);

				holder.gv_order = (CartGridView) inflate.findViewById(R.id.gv_order);
				inflate.setTag(holder);
			} else {
				inflate = convertView;
				holder = (ListViewHolder) inflate.getTag();
			}

			final OrdersList list = order_list.get(position);
			holder.tv_state.setText(list.getOrder_status());
			holder.tv_day.setText(TimeUtils.timesThree(list.getAdd_time()));

			list_goods = list.getList_goods();
			list_gold = list.getList_gold();

			// Exactly one goods item and no gold item: single-item layout with the xg badge, the
			// formatted item price and the order's payable money as total.
			if (list_goods.size() == 1 && list_gold.size() == 0) {

				holder.line_one.setVisibility(View.VISIBLE);
				holder.line_more.setVisibility(View.GONE);

				Glide.with(getActivity()).load("http://shop.example" + list_goods.get(0).getImages())
						.into(holder.img_goods);

				holder.iv_goods_type.setImageResource(R.drawable.xg);
				holder.tv_goods_name.setText(list_goods.get(0).getGoods_name());
				holder.tv_goods_price_total.setText(NumberUtils.formatPrice(list_goods.get(0).getPrice().doubleValue()));
				holder.tv_goods_num.setText("x" + list_goods.get(0).getGoods_number());
				holder.tv_num.setText("共" + list_goods.get(0).getGoods_number() + "件商品");
				holder.tv_total_money.setText(NumberUtils.formatPrice(list.getPayable_money()));
			} else if (list_goods.size() == 0 && list_gold.size() == 1) {
				holder.line_one.setVisibility(View.VISIBLE);
				holder.line_more.setVisibility(View.GONE);

				Glide.with(getActivity()).load("http://shop.example" + list_gold.get(0).getImages())
						.into(holder.img_goods);

				holder.iv_goods_type.setImageResource(R.drawable.jf);
				holder.tv_goods_name.setText(list_gold.get(0).getGoods_name());
				holder.tv_goods_price_total.setText(list_gold.get(0).getOrder_gold());
				holder.tv_goods_num.setText("x" + list_gold.get(0).getGoods_number());
				holder.tv_num.setText("共" + list_gold.get(0).getGoods_number() + "件商品");
				holder.tv_total_money.setText(NumberUtils.formatPrice(0.0 + list.getShipping_fee()));
			} else {
				holder.line_one.setVisibility(View.GONE);
				holder.line_more.setVisibility(View.VISIBLE);
				int num = 0;

				List<String> list_img = new ArrayList<String>();
				for (int i = 0; i < list_goods.size(); i++) {
					list_img.add(list_goods.get(i).getImages());
					num += Integer.valueOf(list_goods.get(i).getGoods_number());
				}

				for (int j = 0; j < list_gold.size(); j++) {
					list_img.add(list_gold.get(j).getImages());
					num += Integer.valueOf(list_gold.get(j).getGoods_number());
				}
				holder.tv_num.setText("共" + num + "件商品");
				holder.tv_total_money.setText(NumberUtils.formatPrice(list.getPayable_money()));
				Log.d("TAG", "图片数据是：" + list_img.toString());

				WindowManager windowManager = (WindowManager) inflate.getContext().getSystemService(Context.WINDOW_SERVICE);

				int count = list_goods.size() + list_gold.size();
				Log.d("TAG", "数量是：" + count);
				int width = 60;
				DisplayMetrics dm = new DisplayMetrics();
				windowManager.getDefaultDisplay().getMetrics(dm);
				float density = dm.density;

				// 横向排列：每列60dp宽，总宽度多留一列
				int gridviewWidth = (int) ((count + 1) * width * density);
				// Worked numbers: count 3 at density 2.0 gives a grid width of (3+1)*60*2 = 480 px
				// and columns of 120 px.
				int itemWidth = (int) (width * density);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
				holder.gv_order.setLayoutParams(params);
				holder.gv_order.setColumnWidth(itemWidth);
				// GridView spacing is in pixels, so unlike the column width this 30 is not scaled
				// by density.
				holder.gv_order.setHorizontalSpacing(30);
				holder.gv_order.setStretchMode(GridView.NO_STRETCH);
				// One column per image puts all images in a single row inside the fixed-width
				// grid.
				holder.gv_order.setNumColumns(count);

				// Image paths are passed as returned by the server; the host prefix used in the
				// single-item branches is not added here.
				MyGridViewAdapter adapter = new MyGridViewAdapter(inflate.getContext(), list_img);
				holder.gv_order.setAdapter(adapter);

			}

			// Only rows whose status text equals the order_wait_for_shipment string get the
			// reminder button and the click handlers; tv_one is hidden and tv_two becomes the
			// button.
			if (list.getOrder_status().equals(getString(R.string.order_wait_for_shipment))) {
				holder.tv_state.setTextColor(Color.parseColor("#606060"));
				holder.tv_one.setVisibility(View.GONE);
				holder.tv_two.setVisibility(View.VISIBLE);
				holder.tv_two.setText("提醒发货");
				holder.tv_two.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("key", mSpUtil.getKey());
						// `list` here is the final row item captured by the listener, so the click
						// sends that row's order id.
						params.put("id", list.getOrder_id());
						Log.d("TAG", "ID值为：" + list.getOrder_id());
						HTTPUtils.postVolley(getContext(), "https://shop.example/mobile.php/index/tipOrder.html", params, new VolleyListener() {
							@Override
							public void onResponse(String response) {
								LogUtil.d("TAG", "提醒发货结果为：" + response);
								// Empty responses are skipped. Codes 100 and 50 show a fixed
								// failure toast, 200 and 0 show the server's "info" text, and any
								// other code shows nothing.
								if (response != null && !response.equals("")) {
									try {
										JSONObject jsonObject = new JSONObject(response);
										String code = jsonObject.getString("code");
										Log.d("TAG", "code的值为：" + code);

										if (code.equals("100") || code.equals("50")) {
											Toast.makeText(getContext(), "提醒失败", Toast.LENGTH_LONG).show();
										} else if (code.equals("200")) {
											Toast.makeText(getContext(), jsonObject.getString("info"), Toast.LENGTH_LONG).show();
										} else if (code.equals("0")) {
											Toast.makeText(getContext(), jsonObject.getString("info"), Toast.LENGTH_LONG).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

							}

							// A network error on the reminder gives no feedback to the user.
							@Override
							public void onErrorResponse(VolleyError arg0) {

							}
						});
					}
				});
				holder.line_all.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Opens the order page with the order id in the "id" extra; the transition
						// has no enter animation and slides the current screen out to the right.
						Intent intent = new Intent(getActivity(), OrderActivity1.class);
						intent.putExtra("id", list.getOrder_id());
						startActivity(intent);
						getActivity().overridePendingTransition(0, R.anim.slide_out_right);
					}
				});
			}

			return inflate;
		}
	}

	/**
	 * Caches the row's child views so recycled rows skip repeated findViewById lookups.
	 */
	class ListViewHolder {
		LinearLayout line_all, line_one, line_more;
		ImageView img_goods, iv_goods_type;
		TextView tv_day, tv_state, tv_goods_name, tv_goods_price_total, tv_goods_num, tv_num, tv_total_money, tv_one, tv_two;
		CartGridView gv_order;

	}

	/**
	 * Builds the dialog only when none exists and shows it only while the host activity is not
	 * finishing.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage(getString(R.string.loading));
		}

		if (!getActivity().isFinishing())
			progressDialog.show();
	}

	/**
	 * Dropping the reference makes the next startProgressDialog build a new dialog.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}

	/**
	 * 上拉加载更多task
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		// 后台处理部分
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// The Handler was created when the fragment was built, so initData2 runs on that
				// thread after 2000 ms. The background sleep of the same length makes
				// onPostExecute fire at about the time the request starts.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						initData2();

					}
				}, 2000);
				Thread.sleep(2000);

			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			// Closes the pull-up footer after the fixed delay, whether or not the next page has
			// arrived.
			ptrScrollView_list.onRefreshComplete();
		}
	}

}
