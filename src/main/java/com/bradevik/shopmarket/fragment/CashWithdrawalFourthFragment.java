/*
 * Shows withdrawal records requested with type "3", read-only: there is no cancel action.
 * onCreateView inflates fragment_cash_withdrawable_view once and keeps it in root. Each onResume
 * posts the saved key, type and page, then replaces the shared list with the parsed records.
 * CashAdapter draws rows straight from that field, and the only click handled opens
 * WithdrawActivity.
 */
package com.bradevik.shopmarket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.activity.WithdrawActivity;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.CashDrawalInfo;
import com.bradevik.shopmarket.bean.CashDrawalInfo.DatasBean.CashBean;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.TimeUtils;
import com.bradevik.shopmarket.view.ListViewForScrollView;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;
import com.bradevik.shopmarket.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CashWithdrawalFourthFragment extends Fragment implements  OnClickListener {
	/**
	 * Inflated once and returned again on later onCreateView calls after being detached from its
	 * old parent.
	 */
	private View root;
	private ListViewForScrollView  listView_drawal;
	private CashAdapter drawalAdapter;
	/**
	 * Replaced wholesale by each parsed reply; while empty, getCount shows layout_null.
	 */
	private List<CashBean> list=new ArrayList<CashBean>();
	private SharePreferenceUtil mSpUtil;
	/**
	 * Never changed here, so requests always ask for page 1.
	 */
	private int page=1;
	private RelativeLayout layout_null;
	/**
	 * Sent as the type field of every list request from this fragment.
	 */
	private String type="3";
	/**
	 * Null between loads; startProgressDialog creates it and stopProgressDialog clears it.
	 */
	private CustomProgressDialog progressDialog = null;


	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mSpUtil is needed by initData in onResume. initView has to come first because setAdapter
		// calls getCount, which uses layout_null.
		if(root==null){
			root = inflater.inflate(R.layout.fragment_cash_withdrawable_view, container, false);
			mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
			initView();
			initListView();
		}else{
			// The retained view is removed from its previous container, since a View cannot be
			// added to a second parent.
			ViewGroup parent=(ViewGroup) root.getParent();
			if(parent!=null){
				parent.removeView(root);
			}
		}
		return root;
	}



	/**
	 * Holds one row's child views; stored as the row tag so recycled rows reuse the lookups.
	 */
	class ListViewHolder {
		TextView tv_money;
		TextView textview_state;
		TextView text_time;
		Button btn_cash_cancel;

	}
	/**
	 * 初始化listview
	 */
	private void initListView() {
		listView_drawal=(ListViewForScrollView) root.findViewById(R.id.listView_drawal);
		drawalAdapter=new CashAdapter();
		listView_drawal.setAdapter(drawalAdapter);
	}

	// 获取提现记录
	private void initData() {
		// The dialog is shown before posting and dismissed by whichever callback fires.
		startProgressDialog();
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("key", mSpUtil.getKey());
		map.put("type", type);
		map.put("page", String.valueOf(page));
		HTTPUtils.postVolley(getActivity(), "https://api.shop.example/yttmobile@20160910.php/index/withdrawals.html", map, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				stopProgressDialog();
			}

			@Override
			public void onResponse(String response) {
				try {
					// A reply without datas makes the chained call throw, and the catch keeps the
					// previous records.
					CashDrawalInfo cashDrawalInfo=JSONUtils.fromJson(response, CashDrawalInfo.class);
					list=cashDrawalInfo.getDatas().getList();
				} catch (Exception e) {
					// An error reply (no datas) or a body that is no JSON: the list stays as it was.
					e.printStackTrace();
				}
				// Called on both the success and the parse-failure path so the rows and
				// placeholder are refreshed.
				drawalAdapter.notifyDataSetChanged();
				stopProgressDialog();

			}
		});
	}
	class CashAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Side effect of counting: zero records show the placeholder, any other count hides
			// it.
			if(list.size()==0){
				layout_null.setVisibility(View.VISIBLE);
			}else{
				layout_null.setVisibility(View.GONE);
			}
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read from list by position in getView instead of through this method.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListViewHolder holder = null;
			// Inflates and fills a holder only for new rows; recycled rows bring theirs in the
			// tag.
			if (convertView == null) {
				holder = new ListViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_drawal_list, null);
				holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				holder.textview_state = (TextView) convertView.findViewById(R.id.textview_state);
				holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
				holder.btn_cash_cancel=(Button) convertView.findViewById(R.id.btn_cash_cancel);
				convertView.setTag(holder);
			} else {
				holder = (ListViewHolder) convertView.getTag();
			}
			CashBean bean = list.get(position);
			holder.tv_money.setText("￥"+bean.getMoney());
			// The raw status code stays when it matches none of the four handled codes.
			holder.textview_state.setText(bean.getStatus());
			// Status "1" changes only the text, leaving the button's visibility as the row had it;
			// "2", "3" and "4" hide the button.
			if(bean.getStatus().equals("1")){//审核中
				holder.textview_state.setText(getString(R.string.cash_withdrawal_fragment_audit));

			}else if(bean.getStatus().equals("2")){//已通过
				holder.textview_state.setText(getString(R.string.cash_withdrawal_fragment_approved));
				holder.btn_cash_cancel.setVisibility(View.GONE);
			}else if(bean.getStatus().equals("3")){
				holder.textview_state.setText(getString(R.string.order_wait_for_cancel));
				holder.btn_cash_cancel.setVisibility(View.GONE);
			}else if(bean.getStatus().equals("4")){//未通过，无法退回
				holder.textview_state.setText(getString(R.string.cash_withdrawal_fragment_no_through_no_refund));
				holder.btn_cash_cancel.setVisibility(View.GONE);
			}
			// The record time is passed through TimeUtils.timesOne before display.
			holder.text_time.setText(TimeUtils.timesOne(bean.getTime()));

			return convertView;
		}

	}


	/**
	 * Connects the settings row to onClick and caches the placeholder used by getCount.
	 */
	private void initView(){
		root.findViewById(R.id.layout_set_withdrawal).setOnClickListener(this);
		layout_null=(RelativeLayout) root.findViewById(R.id.layout_null);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_set_withdrawal:// 设置提现信息
			startActivity(new Intent(getActivity(), WithdrawActivity.class));
			// Must follow startActivity for the slide animations to apply.
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;

		default:
			break;
		}

	}


	@Override
	public void onResume() {
		super.onResume();
		// Each return to the foreground reloads page 1.
		initData();
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches root so the next onCreateView can reuse it.
		ViewGroup parent=(ViewGroup) root.getParent();
		parent.removeView(root);
	}
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage(getString(R.string.loading));
		}
		// Showing is skipped when the activity is finishing.
		if (!getActivity().isFinishing()) {
			progressDialog.show();
		}
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared after dismissing so a later call does nothing and the next load builds a new
			// dialog.
			progressDialog = null;
		}
	}

}
