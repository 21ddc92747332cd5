/*
 * Shows the user's saved goods in a list loaded from the server and lets them open a goods detail
 * screen or remove an entry. onCreateView inflates the layout once, keeps it in root, wires the
 * more button and starts a load, and onResume loads again. Each load posts key, page and an empty
 * time value, replaces list with the parsed result and puts a new FavorAdapter on the list view.
 * The adapter reads list directly and toggles the empty-state view in getCount. Each row's cancel
 * button posts that goods id and reloads the list when the reply carries "datas".
 */
package com.bradevik.shopmarket.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.bradevik.shopmarket.bean.CollectionInfo.DatasBean.CollectionBean;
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

public class FavorFirstFragment extends Fragment implements OnClickListener {

	/**
	 * Replaced by a new instance after every successful load, so it stays null until the first
	 * response arrives.
	 */
	private FavorAdapter mAdapter;
	private TextView mBtnMore;
	private View layoutNull;
	/**
	 * Sent as the page parameter; nothing here changes it, so every load asks for page "1".
	 */
	private String page = "1";
	/**
	 * Shared by the item click listener and the adapter; it is swapped for the server's list on
	 * each response, so row positions index the latest load.
	 */
	private List<CollectionBean> list = new ArrayList<CollectionBean>();
	private ListView mListView;
	private SharePreferenceUtil mSpUtil;
	/**
	 * Kept across view re-creation so the inflated layout and its adapter are reused instead of
	 * rebuilt.
	 */
	private View root;
	/**
	 * Null whenever no dialog is showing, because stopProgressDialog clears it and the next start
	 * builds a new one.
	 */
	private CustomProgressDialog progressDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (root == null) {
			root = inflater.inflate(R.layout.fragment_favor, container, false);
			mSpUtil = MyApp.getInstance().getSharePreferenceUtil();

			initview();
			initData();
			
		}else{
			// A reused root may still be attached to its previous parent, and adding a view that
			// already has a parent throws IllegalStateException, so it is detached first.
			ViewGroup parent = (ViewGroup) root.getParent();
			if(parent!=null){
				parent.removeView(root);
			}
		}
		return root;

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		startProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", mSpUtil.getKey());
		params.put("page", page);
		params.put("time", "");
		HTTPUtils.postVolley(getActivity(), "https://shop.example/yttmobile@20160910.php/index/collection_index", params, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToastUtils.showToast(getActivity(), getString(R.string.app_check_network));
				stopProgressDialog();
			}

			@Override
			public void onResponse(String response) {
				// The parsed list replaces the field before initListView builds an adapter over
				// it, so the adapter's count and rows come from this response.
				CollectionInfo collectionInfo = JSONUtils.fromJson(response, CollectionInfo.class);
				list = collectionInfo.getDatas().getList();
				initListView();
				mAdapter.notifyDataSetChanged();
				stopProgressDialog();
			}
		});
	}

	/**
	 * 初始化布局
	 */
	private void initview() {
		layoutNull = root.findViewById(R.id.layout_null);
		mBtnMore = (TextView) root.findViewById(R.id.btn_more);
		mBtnMore.setOnClickListener(this);
	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {
		// Runs after each response, so the list view gets a fresh adapter and item listener every
		// time rather than reusing the old ones.
		mListView = (ListView) root.findViewById(R.id.listView1);
		mAdapter = new FavorAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(getActivity(), DetailActivity.class);
				// i is the row position, which indexes list directly because the adapter's count
				// is list.size() and no header rows are added here.
				intent.putExtra("goods_id", list.get(i).getGoods_id());
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}

	/**
	 * 进入购物中心
	 */
	private void gotoHomePage() {
		startActivity(new Intent(getActivity(), MainActivity.class));
		// Broadcasts the "from_favor" action to any receiver registered for it, then closes the
		// host activity with a slide-out-right exit.
		getActivity().sendBroadcast(new Intent("from_favor"));
		getActivity().finish();
		getActivity().overridePendingTransition(0, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_more:
			gotoHomePage();
			break;

		}
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onResume() {
		// Reloads on every resume, so removals made elsewhere show up; on first display this load
		// follows the one started in onCreateView.
		initData();
		super.onResume();
	}

	/**
	 * 收藏Adapter
	 * 
	 */
	class FavorAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View inflate;
			// Rows are inflated once and cache their child views in the tag; a recycled
			// convertView reuses that holder.
			if(convertView==null){
			inflate = getActivity().getLayoutInflater().inflate(R.layout.item_favor_list, null);
			holder = new ViewHolder();
			holder.imgGoods = (ImageView) inflate.findViewById(R.id.img_icon);
			holder.tvGoodsName = (TextView) inflate.findViewById(R.id.tv_title);
			holder.tvGoodsPrice = (TextView) inflate.findViewById(R.id.tv_price);
			holder.tvOriginalPrice = (TextView) inflate.findViewById(R.id.tv_original_price);
			holder.tvInSales = (TextView) inflate.findViewById(R.id.tv_in_sales);
			holder.btn_cancel = (Button) inflate.findViewById(R.id.btn_cancel);
			// The strike-through flag is set only when the row is built, because the holder and
			// its paint persist through recycling.
			holder.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			inflate.setTag(holder);
			}else{
				inflate = convertView;
				holder = (ViewHolder) inflate.getTag();
			}
			
			// info is final so the listeners created below capture this row's item; they are set
			// again on every bind, so a recycled row never acts on an earlier item.
			final CollectionBean info = list.get(position);
			holder.tvGoodsName.setText(info.getTitle());
			holder.tvGoodsPrice.setText(NumberUtils.formatPrice(info.getPrice()));
			holder.tvOriginalPrice.setText(NumberUtils.formatPrice(info.getMarket_price()));
			holder.tvInSales.setText(getString(R.string.favor_fragment_you)+info.getSales()+getString(R.string.favor_fragment_personal_buy));
			UILUtils.displayImage(getActivity(), "http://shop.example" + info.getImages(), holder.imgGoods);
			holder.imgGoods.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), DetailActivity.class);
					intent.putExtra("goods_id", info.getGoods_id());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			holder.btn_cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Posts the key and goods id; a reply with a "datas" string is shown as a
					// toast and the whole list is reloaded.
					HashMap<String, String> paramsorders = new HashMap<String, String>();
					paramsorders.put("key", mSpUtil.getKey());
					paramsorders.put("id", info.getGoods_id());
					HTTPUtils.postVolley(getActivity(), "https://shop.example/yttmobile@20160910.php/index/collection.html", paramsorders, new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {

						}

						@Override
						public void onResponse(String response) {
							try {
								// getString throws JSONException when "datas" is missing, which is
								// caught below, so in that case no toast appears and nothing is
								// reloaded.
								String datas = new JSONObject(response).getString("datas");
								if(datas!=null){
									ToastUtils.showToast(getActivity(), datas.toString());
									initData();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
			return inflate;
		}

		@Override
		public int getCount() {
			// The empty-state view follows the data because the list view asks for the count
			// whenever it lays out rows.
			if (list.size() == 0) {
				layoutNull.setVisibility(View.VISIBLE);
			} else {
				layoutNull.setVisibility(View.GONE);
			}
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; the listeners read list directly instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

	}

	class ViewHolder {
		ImageView imgGoods;
		TextView tvGoodsName;
		TextView tvGoodsPrice;
		TextView tvOriginalPrice;
		TextView tvInSales;
		Button btn_cancel;
	}

	/**
	 * 进度条：开启
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage(getString(R.string.loading));
		}
		// Skips showing when the host activity is closing, so no dialog window is opened for it.
		if (!getActivity().isFinishing()) {
			progressDialog.show();
		}
	}

	/**
	 * 进度条：结束
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			// Dismissed and cleared so the next startProgressDialog creates a new dialog.
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
