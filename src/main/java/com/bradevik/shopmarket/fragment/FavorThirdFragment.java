/*
 * Lists the signed-in user's favourite goods for the "month" period and reloads them from the
 * server on creation and on every resume. initData posts the stored key, page and period, then
 * swaps the shared list for the parsed reply. initListView attaches a new adapter, and a progress
 * dialog is shown for the length of the request. FavorAdapter draws rows from that list, shows the
 * empty layout when it has no items and sends cancel requests, each of which triggers initData
 * again once answered.
 */
package com.bradevik.shopmarket.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.activity.DetailActivity;
import com.bradevik.shopmarket.activity.MainActivity;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.CollectionInfo;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.NumberUtils;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.UILUtils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;
import com.bradevik.shopmarket.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavorThirdFragment extends Fragment implements View.OnClickListener {
	/**
	 * Kept after the first inflation so later onCreateView calls return the same view tree and the
	 * views found in initview stay valid.
	 */
	private View root;
	private ListView mListView;// 商品列表
	private FavorAdapter mAdapter;// 商品适配器
	private TextView mBtnMore;// 去逛逛
	/**
	 * Not changed anywhere here, so only page "1" is ever requested.
	 */
	private String page = "1";
	private View layoutNull; // 为空时的布局
	/**
	 * Read by getCount, getView and the item click listener; each successful load replaces the
	 * whole list.
	 */
	private List<CollectionInfo.DatasBean.CollectionBean> list = new ArrayList<CollectionInfo.DatasBean.CollectionBean>();
	private SharePreferenceUtil mSpUtil;
	/**
	 * Null whenever no dialog is showing; stopProgressDialog resets it so the next start builds a
	 * new one.
	 */
	private CustomProgressDialog progressDialog = null;// 加载进度框

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == root) {
			root = inflater.inflate(R.layout.fragment_favor, container, false);
			mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
			initview();
			initData();
		} else {
			// The cached root may still belong to the previous container; a View cannot have two
			// parents, so it is removed first.
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		return root;
	}

	private void initData() {
		startProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", mSpUtil.getKey());
		params.put("page", page);
		// Period filter for the collection list; this fragment always sends "month".
		params.put("time", "month");
		HTTPUtils.postVolley(getActivity(),
				"https://shop.example/mobile.php/index/collection_index", params,
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtils.showToast(getActivity(), getString(R.string.app_check_network));
						stopProgressDialog();
					}

					@Override
					public void onResponse(String response) {
						// The parsed datas list becomes the shared list, and the row count and
						// empty layout follow from it.
						CollectionInfo collectionInfo = JSONUtils.fromJson(response, CollectionInfo.class);
						list = collectionInfo.getDatas().getList();
						initListView();
						mAdapter.notifyDataSetChanged();
						stopProgressDialog();
					}
				});
	}

	private void initview() {
		layoutNull = root.findViewById(R.id.layout_null);
		mBtnMore = (TextView) root.findViewById(R.id.btn_more);
		mBtnMore.setOnClickListener(this);
	}

	/**
	 * Called from every successful load rather than from initview, so each reply installs a fresh
	 * FavorAdapter and click listener.
	 */
	private void initListView() {
		mListView = (ListView) root.findViewById(R.id.listView1);
		mAdapter = new FavorAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent(getActivity(),
						DetailActivity.class);
				// getItem returns null, so the row's goods id is read from the shared list by
				// position and passed on as "goods_id".
				intent.putExtra("goods_id", list.get(position).getGoods_id());
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
	}

	/**
	 * 跳到主页面
	 */
	private void gotoHomePage() {
		startActivity(new Intent(getActivity(), MainActivity.class));
		// Broadcasts "from_favor" before finishing the host activity, so the favourites screen
		// closes instead of remaining beneath MainActivity.
		getActivity().sendBroadcast(new Intent("from_favor"));
		getActivity().finish();
		getActivity().overridePendingTransition(0, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_more:// 去逛逛
			gotoHomePage();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// Refreshes the list each time the fragment returns to the foreground, for example after
		// DetailActivity closes.
		initData();
		super.onResume();
	}

	// 已收藏商品的适配器
	class FavorAdapter extends BaseAdapter {
		/**
		 * Also switches the empty layout, shown for zero items and hidden otherwise, because
		 * ListView calls this whenever the data changes.
		 */
		@Override
		public int getCount() {
			if (list.size() == 0) {
				layoutNull.setVisibility(View.VISIBLE);
			} else {
				layoutNull.setVisibility(View.GONE);
			}
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			final ViewHolder viewholder;
			// Only fresh rows are inflated and searched for child views; recycled rows take their
			// ViewHolder back from the tag.
			if (convertView == null) {
				view = getActivity().getLayoutInflater().inflate(
						R.layout.item_favor_list, null);
				viewholder = new ViewHolder();
				viewholder.imgGoods = (ImageView) view.findViewById(R.id.img_icon);
				viewholder.tvGoodsName = (TextView) view.findViewById(R.id.tv_title);
				viewholder.tvGoodsPrice = (TextView) view.findViewById(R.id.tv_price);
				viewholder.tvOriginalPrice = (TextView) view.findViewById(R.id.tv_original_price);
				viewholder.tvInSales = (TextView) view.findViewById(R.id.tv_in_sales);
				viewholder.btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
				// Done once per inflated row, because recycled rows keep their paint flags; this
				// draws the original price struck through.
				viewholder.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				view.setTag(viewholder);
			} else {
				view = convertView;
				viewholder = (ViewHolder) view.getTag();
			}
			final CollectionInfo.DatasBean.CollectionBean info = list.get(position);
			viewholder.tvGoodsName.setText(info.getTitle());
			viewholder.tvGoodsPrice.setText(NumberUtils.formatPrice(info.getPrice()));
			viewholder.tvOriginalPrice.setText(NumberUtils.formatPrice(info.getMarket_price()));
			// Prefix text, raw sales count, suffix text: with 7 sales the line reads the first
			// resource string, then "7", then the second.
			viewholder.tvInSales.setText(getString(R.string.favor_fragment_you)
					+ info.getSales()
					+ getString(R.string.favor_fragment_personal_buy));

			// 加载图片
			UILUtils.displayImage(getActivity(), "http://shop.example" + info.getImages(),
					viewholder.imgGoods);

			// 取消收藏
			viewholder.btn_cancel.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Posts the user key and this row's goods id to remove the favourite;
							// rebinding the listener on each call keeps recycled rows tied to
							// their current item.
							HashMap<String, String> paramsorders = new HashMap<String, String>();
							paramsorders.put("key", mSpUtil.getKey());
							paramsorders.put("id", info.getGoods_id());
							HTTPUtils.postVolley(getActivity(),
									"https://shop.example/mobile.php/index/collection.html", paramsorders,
									new VolleyListener() {
										// Cancel failures are ignored: no toast and no reload.
										@Override
										public void onErrorResponse(VolleyError arg0) {

										}

										@Override
										public void onResponse(String response) {
											try {
												// On success the "datas" text is shown, and initData
												// then reloads the list so the removed item
												// disappears.
												JSONObject jsonObject = new JSONObject(response);
												String data = jsonObject.getString("datas");
												if (data != null) {
													ToastUtils.showToast(getActivity(), data.toString());
													initData();
												}
											} catch (JSONException e) {
												// A reply that is not JSON or has no "datas" ends
												// here, leaving the list as it was.
												e.printStackTrace();
											}
										}
									});
						}
					}
			);
			return view;
		}

		class ViewHolder {
			ImageView imgGoods;// 商品图片
			TextView tvGoodsName;// 商品名称
			TextView tvGoodsPrice;// 商品价格
			TextView tvOriginalPrice;// 商品原价
			TextView tvInSales;// 已售
			Button btn_cancel;
		}
	}

	/**
	 * Builds the dialog only if none exists and does not show it while the host activity is
	 * finishing.
	 */
	private void startProgressDialog() {
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage(getString(R.string.loading));
		}
		if (!getActivity().isFinishing()) {
			progressDialog.show();
		}
	}

	private void stopProgressDialog() {
		if (progressDialog != null){
			progressDialog.dismiss();
			// Nulled so the next startProgressDialog creates a new dialog.
			progressDialog = null;
		}
	}
}
