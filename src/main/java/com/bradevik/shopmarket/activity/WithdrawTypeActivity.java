/*
 * Lists the user's saved withdrawal accounts and lets them pick the default, edit, delete or add
 * one. initData posts the stored session key; a "101" code opens UpdateUserInfoActivity, otherwise
 * the parsed list goes into list1, the empty-state layout is toggled and initListView rebuilds the
 * adapter. Each row masks its account by bank_type and routes taps to setDefault, the edit screen
 * or a delete dialog. A successful delete reloads the list, while choosing a default closes this
 * screen. onResume reloads too, so changes made in AddWithdrawTypeActivity show on return.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.adapter.CommonAdapter;
import com.bradevik.shopmarket.adapter.ViewHolder;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.ApplyForMoneyInfo;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.Log;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.view.ListViewForScrollView;
import com.bradevik.shopmarket.view.SimpleDialog;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现方式的页面
 */

public class WithdrawTypeActivity extends AppCompatActivity implements View.OnClickListener {
	private TextView tv_add;
	private ListViewForScrollView lv_withdraw_type;
	private ImageView iv_back;
	/**
	 * Rows bound to the adapter, rebuilt as a fresh copy of list1 on every load.
	 */
	private List<ApplyForMoneyInfo.DatasBean.ListBean> list;
	private CommonAdapter<ApplyForMoneyInfo.DatasBean.ListBean> adapter;
	private SharePreferenceUtil mSpUtil;
	/**
	 * Raw server list from the latest load; replaced on each response and may become null if the
	 * payload has no list.
	 */
	private List<ApplyForMoneyInfo.DatasBean.ListBean> list1 =new ArrayList<ApplyForMoneyInfo.DatasBean.ListBean>();
	private RelativeLayout layout_null;//为空时展示的页面
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawtype);
		Utils.setTranslucentStatus(this);
		mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
		layout_null = (RelativeLayout) findViewById(R.id.layout_null);
		// initEvent must run first because initListView, called from the response, uses
		// lv_withdraw_type.
		initEvent();
		initData();
	}

	private void initData() {
		HashMap<String, String> params = new HashMap<>();
		params.put("key", mSpUtil.getKey());
		HTTPUtils.postVolley(this, "https://shop.example/yttmobile@20160910.php/index/withadd.html", params, new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}

			@Override
			public void onResponse(String s) {
				Log.d("TAG", "体现类型为："+s);
				try {
					JSONObject object = new JSONObject(s);
					String code = object.getString("code");
					// A "101" code only opens UpdateUserInfoActivity; list, adapter and empty view
					// are left as they were.
					if (code.equals("101")){
						startActivity(new Intent(WithdrawTypeActivity.this,UpdateUserInfoActivity.class));
					} else {
						ApplyForMoneyInfo applyForMoneyInfo = JSONUtils.fromJson(s, ApplyForMoneyInfo.class);
						list1 = applyForMoneyInfo.getDatas().getList();
						if (list1==null||list1.size()==0){
							layout_null.setVisibility(View.VISIBLE);
						}else {
							layout_null.setVisibility(View.GONE);
						}
						// Runs even when the list is empty, so rows from an earlier load are
						// cleared.
						initListView();
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initListView() {
		// Each load makes a new list and a new adapter instead of updating the old ones.
		list =new ArrayList<ApplyForMoneyInfo.DatasBean.ListBean>();
		if (list1!=null&&list1.size()!=0){
			list.addAll(list1);
		}

		adapter = new CommonAdapter<ApplyForMoneyInfo.DatasBean.ListBean>(this,list,R.layout.withtype_item) {
			@Override
			public void convert(final ViewHolder helper, final  int position, final ApplyForMoneyInfo.DatasBean.ListBean item) {
				ImageView iv_type = (ImageView) helper.getConvertView().findViewById(R.id.iv_type);
				TextView tv_account = (TextView) helper.getConvertView().findViewById(R.id.tv_account);
				TextView tv_delete = (TextView) helper.getConvertView().findViewById(R.id.tv_delete);
				TextView tv_edit = (TextView) helper.getConvertView().findViewById(R.id.tv_edit);
				final RadioButton rb_default = (RadioButton) helper.getConvertView().findViewById(R.id.rb_default);
				LinearLayout line_default = (LinearLayout) helper.getConvertView().findViewById(R.id.line_default);
				LinearLayout line_item = (LinearLayout) helper.getConvertView().findViewById(R.id.line_item);
			 	// Type "3" keeps the first four and last three characters of the alipay value,
			 	// e.g. "13800001234" shows as "1380****234"; type "2" shows the weixin value
			 	// unmasked and hides editing.
			 	if (item.getBank_type().equals("3")){
					 iv_type.setImageResource(R.drawable.zfbzf);
					 tv_account.setText(item.getAlipay_pay().substring(0,4)+"****"+item.getAlipay_pay().
							 substring(item.getAlipay_pay().length()-3));
					 tv_edit.setVisibility(View.VISIBLE);
				 } else if (item.getBank_type().equals("2")){
					 iv_type.setImageResource(R.drawable.wxzf);
					 tv_account.setText(item.getWeixin_pay());
					 tv_edit.setVisibility(View.GONE);
				 }else if (item.getBank_type().equals("1")){
					 // Bank name in full-width brackets, then the card's first four and last three
					 // digits around masked groups, then the holder name. Replacing everything but
					 // the last character with a single "*" turns "ABC" into "*C" and "AB" into
					 // "*B".
					 iv_type.setImageResource(R.drawable.yl);
					 tv_account.setText("（"+item.getBank_name()+"）"+item.getBank_account().substring(0,4)+"**** **** ****"+
							 item.getBank_account().substring(item.getBank_account().length()-3)+"    "+
							 item.getAccount_name().substring(0,item.getAccount_name().length()-1).replace(
									 item.getAccount_name().substring(0,item.getAccount_name().length()-1),"*")+
							 item.getAccount_name().substring(item.getAccount_name().length()-1));
					 tv_edit.setVisibility(View.VISIBLE);
				 }
				// Values other than "1" or "0" leave the radio button's state untouched.
				if (item.getIs_default().equals("1")){
					rb_default.setChecked(true);
				} else if (item.getIs_default().equals("0")){
					rb_default.setChecked(false);
				}
				// The radio button, the default strip and the whole row each send this row's id to
				// setDefault.
				rb_default.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						setDefault(item.getId());
					}
				});
				line_default.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						setDefault(item.getId());
					}
				});
				line_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						setDefault(item.getId());
					}
				});
				tv_edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent =new Intent(WithdrawTypeActivity.this,AddWithdrawTypeActivity.class);
						// "1" marks edit mode for AddWithdrawTypeActivity; the add button sends
						// "0".
						intent.putExtra("type","1");
						intent.putExtra("position",position);
						Log.d("TAG", "当前position的数据为："+position);
						// The item is passed whole as an extra, so the next screen receives the
						// account's fields without a new request.
						intent.putExtra("item",item);
						startActivity(intent);
					}
				});
				tv_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						final SimpleDialog dialog =new SimpleDialog(WithdrawTypeActivity.this,
								Color.parseColor("#f3000000"),
								Color.parseColor("#606060"),
								Color.parseColor("#48b543"));
						dialog.setTitle(getString(R.string.app_delete_sure));
						dialog.setNoOnclickListener("取消", new SimpleDialog.onNoOnclickListener() {
							@Override
							public void onNoClick() {
								dialog.dismiss();
							}
						});
						dialog.setYesOnclickListener("确定", new SimpleDialog.onYesOnclickListener() {
							@Override
							public void onYesClick() {

								// Deletion posts the session key, the row's id and ajax=1.
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("key", mSpUtil.getKey());
								params.put("id",item.getId());
								params.put("ajax","1");
								HTTPUtils.postVolley(WithdrawTypeActivity.this, "https://shop.example/yttmobile@20160910.php/index/del_account.html", params, new VolleyListener() {
									@Override
									public void onErrorResponse(VolleyError volleyError) {

									}

									@Override
									public void onResponse(String s) {
										try {
											JSONObject jsonObject =new JSONObject(s);
											// getString throws if "datas" is missing, which lands
											// in the catch below with no toast or reload.
											String datas = jsonObject.getString("datas");
											if (datas!=null){
												ToastUtils.showToast(WithdrawTypeActivity.this,datas.toString());
												// Reloading refreshes both the rows and the
												// empty-state layout after the deletion.
												initData();
												dialog.dismiss();
											}


										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
								// The dialog closes as soon as the request is sent, without
								// waiting for the reply.
								dialog.dismiss();
							}
						});
						dialog.show();

					}
				});
			}
		};
		lv_withdraw_type.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void initEvent() {
		lv_withdraw_type= (ListViewForScrollView) findViewById(R.id.lv_withdraw_type);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_add).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.iv_back:
				finish();
				// Plays a slide-out exit animation with no enter animation.
				overridePendingTransition(0,R.anim.slide_out_right);
				break;
			case R.id.tv_add:
				Intent intent =new Intent(this,AddWithdrawTypeActivity.class);
				// "0" tells AddWithdrawTypeActivity to add a new account rather than edit one.
				intent.putExtra("type","0");
				startActivity(intent);
				overridePendingTransition(0,R.anim.slide_in_right);
				break;
		}
	}
	 /**
	  * Posts the session key, ajax=1 and the chosen account id to mark that account as the
	  * default.
	  */
	 private void setDefault(String id){
		 HashMap<String, String> params = new HashMap<String, String>();
		 params.put("key",mSpUtil.getKey());
		 params.put("ajax","1");
		 params.put("id",id);
		 HTTPUtils.postVolley(this, "https://shop.example/yttmobile@20160910.php/index/default_account.html", params, new VolleyListener() {
			 @Override
			 public void onErrorResponse(VolleyError volleyError) {

			 }

			 @Override
			 public void onResponse(String s) {
				 Log.d("TAG", "默认类型为："+s.toString());
				 try {
					 JSONObject jsonObject =new JSONObject(s);
					 String datas = jsonObject.getString("datas");
					 if (datas!=null){
						 ToastUtils.showToast(WithdrawTypeActivity.this,datas.toString());
						 // After a successful default change, the screen closes and returns to its
						 // caller instead of reloading.
						 finish();
					 }

				 } catch (JSONException e) {
					 e.printStackTrace();
				 }
			 }
		 });
	 }

	@Override
	protected void onResume() {
		super.onResume();
		// On first launch this follows onCreate's own initData call, so two loads are sent.
		initData();
	}
}
