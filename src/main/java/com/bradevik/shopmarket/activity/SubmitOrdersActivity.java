/*
 * Shows an order-confirmation screen for the cart items named by the "ids" extra, and submits that
 * order. initData posts the ids, the user key and the delivery option to the server. Its reply
 * fills the address, coupon, wallet, points and totals, and rebuilds the store-to-goods map that
 * OrdersAdapter reads. Changing the delivery option, flipping the wallet toggle, closing the
 * coupon popup and every onResume run initData again, so the screen always shows the latest reply.
 * The popup hands back its choice through getEt. Pressing pay sends the order as Base64-encoded
 * JSON and, once an order id comes back, opens OrdersSureActivity.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.CartListInfo;
import com.bradevik.shopmarket.bean.GoodsCartInfo;
import com.bradevik.shopmarket.bean.GroupInfo;
import com.bradevik.shopmarket.bean.OrderDetailBean;
import com.bradevik.shopmarket.db.DBManager;
import com.bradevik.shopmarket.pay.Base64;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.NumberUtils;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.UILUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.view.CouponPopupWindow;
import com.bradevik.shopmarket.view.MyExpendableListView;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrdersActivity extends AppCompatActivity implements View.OnClickListener,CouponPopupWindow.CallBackListener {
	private RelativeLayout tv_pay, ll_address, linear_vouchers;
	private TextView gold_total, gold_total2, tv_total_price, tv_total_money, tv_total,
			tv_consignee_all, tv_total_freight, sure_address_name, sure_address_phone, sure_address_detail,
			tv_no_coupon, tv_coupon, tv_activity, tv_little_money, tv_lingqian, name_and_address;
	private EditText msg, edit_weixin_name;
	private SharePreferenceUtil mSpUtil;
	private MyExpendableListView orders_listview;
	private ProgressBar mProgressBar;
	private Map<String, CartListInfo> infolist = new HashMap<>();
	private List<GroupInfo> groups = new ArrayList<>();
	private List<GroupInfo> groups2 = new ArrayList<>();
	private GroupInfo group;
	private String store_name;
	private String gold_num;
	/**
	 * Delivery option sent with every initData request; the RG_distribution listener replaces it,
	 * and the request is sent again right away.
	 */
	private String kuaidi = "sfkd";
	//定义的用来返回的地址字符串
	private String address;


	private String address1;
	private String city1;
	private String district1;
	private String province1;
	private String city;
	private String district;
	private String province;
	private String address_content;

	private String username;
	private String mobile;
	private String address_name;
	private String address_phone;
	private String nick_address;
	private String address_city;
	private String address_post;
	private String address_detail;
	private String zipcode;
	private OrderDetailBean.DatasBean.InfoBean addressInfo = new OrderDetailBean.DatasBean.InfoBean();
	/**
	 * Id of the coupon picked in CouponPopupWindow, set by getEt and sent on submit; it stays ""
	 * until a coupon is chosen.
	 */
	public String id = "";
	private String coupon;
	/**
	 * Amount of the picked coupon; while it is null, initData treats the discount as "0" even when
	 * coupons exist.
	 */
	private String coupon_money;
	private String price1;
	/**
	 * Wallet amount applied to this order, as a decimal string; initData recomputes it on each
	 * reply and it is sent as-is on submit.
	 */
	private String wallet;
	/**
	 * Coupon discount used in every total, as a string parsed with Double.valueOf.
	 */
	private String privilege;
	private String coupon_type;
	/**
	 * Coupon list passed to the popup; it is only replaced when the reply's coupon array is
	 * non-empty.
	 */
	private List<OrderDetailBean.DatasBean.CouponBean> list_coupon;
	private String count;
	private String freight1;
	private String ordinary;
	/**
	 * Delivery value echoed by the server in the last reply; it, not kuaidi, goes into the
	 * submitted GoodsCartInfo.
	 */
	private String kdgs;
	/**
	 * Goods of each store, keyed by store name; OrdersAdapter finds a group's children by looking
	 * up its list2 name here.
	 */
	private Map<String, List<OrderDetailBean.DatasBean.GoodsCarBean.SonBean>> children = new HashMap<String, List<OrderDetailBean.DatasBean.GoodsCarBean.SonBean>>();
	private ArrayList<String> list1 = new ArrayList<>();
	/**
	 * Store names in reply order, one per group of the expandable list.
	 */
	private ArrayList<String> list2 = new ArrayList<>();
	private ArrayList<String> idList = new ArrayList<>();

	private String number;
	private String commission;
	private String price;
	private String member_price;
	private String title;
	private int num;
	private String type;
	private String goods_id;
	private String beizhu;
	private String store_id;
	private String postcode;
	private String wxaccount;
	private String shipping_name;
	private String images;
	private String phone;
	private String freight;
	private OrderDetailBean.DatasBean ordersDatas = new OrderDetailBean.DatasBean();
	private List<OrderDetailBean.DatasBean.GoodsCarBean> goods_car;
	private String goods_cart;
	private String postscript;
	private String payname = "alipay";
	private DBManager dbManager;
	String base64Goods_cart = new String();
	Base64 base64 = new Base64();
	public String ids = "";

	private OrdersAdapter adapter;
	private RadioGroup layout_pay, RG_distribution;
	private RadioButton pay_RadioButton01, pay_RadioButton02, pay_RadioButton03, pay_RadioButton04;
	private ToggleButton tb_lq;
	private ImageView im_choose1, im_choose2, im_choose3;
	/**
	 * Mirrors tb_lq; when true, initData applies the account's change balance (lingqian) to the
	 * amount due.
	 */
	boolean isOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_submit_orders1);
		//设置沉浸式状态栏
		Utils.setTranslucentStatus(this);
		// The user key from these preferences goes with every request.
		mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
		dbManager = new DBManager(this);
		type = getIntent().getStringExtra("type");
		// Comma-free reading is not assumed; the "ids" extra is passed unchanged to both the load
		// request and the submit payload.
		ids = getIntent().getStringExtra("ids");
		//初始化RadioButton
		initRadioButton();
		initview();
		initData();
		// The reply handler in initData calls adapter directly, so the adapter has to be created
		// here before that reply is handled.
		initListView();
	}

	private void initview() {
		findViewById(R.id.tv_modify).setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);
		tv_pay = (RelativeLayout) findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(this);
		gold_total = (TextView) findViewById(R.id.gold_total);
		gold_total2 = (TextView) findViewById(R.id.gold_total2);
		//总金额
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		tv_little_money = (TextView) findViewById(R.id.tv_little_money);
		tv_no_coupon = (TextView) findViewById(R.id.tv_no_coupon);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		tv_activity = (TextView) findViewById(R.id.tv_activity);
		tv_lingqian = (TextView) findViewById(R.id.tv_lingqian);
		edit_weixin_name = (EditText) findViewById(R.id.edit_weixin_name);
		//买家留言
		msg = (EditText) findViewById(R.id.edit_buyer_message);
		tv_consignee_all = (TextView) findViewById(R.id.tv_consignee_all);
		//总共
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_total_freight = (TextView) findViewById(R.id.tv_total_freight);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		orders_listview = (MyExpendableListView) findViewById(R.id.listView_orders);
		// Keeps the keyboard hidden on entry even though the screen has two text fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		sure_address_name = (TextView) findViewById(R.id.sure_address_name);
		sure_address_phone = (TextView) findViewById(R.id.sure_address_phone);
		sure_address_detail = (TextView) findViewById(R.id.sure_address_detail);
		ll_address = (RelativeLayout) findViewById(R.id.rl_info);
		tv_consignee_all.setOnClickListener(this);
		linear_vouchers = (RelativeLayout) findViewById(R.id.Linear_vouchers);
		linear_vouchers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup gets the list_coupon from the last reply and reports the chosen coupon
				// back through getEt.
				CouponPopupWindow popwindow = new CouponPopupWindow(SubmitOrdersActivity.this, list_coupon);
				popwindow.setCallBackListener(SubmitOrdersActivity.this);
				popwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				WindowManager.LayoutParams params = getWindow().getAttributes();
				// Dims the screen behind the popup; the dismiss listener sets alpha back to 1.
				params.alpha = 0.6f;
				getWindow().setAttributes(params);
				popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						WindowManager.LayoutParams params = getWindow().getAttributes();
						params.alpha = 1f;
						getWindow().setAttributes(params);
						// Reloading after the popup closes is what puts the chosen coupon_money
						// into the discount and totals.
						initData();
					}
				});
			}
		});
		tb_lq = (ToggleButton) findViewById(R.id.tb_lq);
		tb_lq.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Both branches reload, so the wallet amount and totals are recomputed from fresh
				// server values each time the toggle flips.
				if (isChecked) {
					isOpen = true;
					initData();
				} else {
					isOpen = false;
					initData();
				}
			}
		});
	}

	//获取优惠券Id
	@Override
	public void getEt(String id2, String coupon_money2) {
		// Only stores the choice; the screen is refreshed when the popup is dismissed, not here.
		id = id2;
		Log.d("TAG", "id为1：" + id);
		coupon_money = coupon_money2;
		Log.d("TAG", "coupon_money为1：" + coupon_money);
	}

	private void initData() {
		// Clearing list2 and children together keeps them in step, since getChildrenCount looks up
		// children by a list2 name.
		list1.clear();
		list2.clear();
		children.clear();
		if (adapter != null) {
			// Empties the visible list while the new request is pending.
			adapter.notifyDataSetChanged();
		}
		HashMap<String, String> paramscart = new HashMap<>();
		paramscart.put("id", ids);
		paramscart.put("key", mSpUtil.getKey());
		paramscart.put("kuaidi", kuaidi);
		// The reply handler leaves the error callback empty, so a failed request leaves the
		// cleared list and the old totals on screen.
		HTTPUtils.postVolley(SubmitOrdersActivity.this, "https://shop.example/mobile@20160910.php/index/orderaddNew.html?", paramscart, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}

			@Override
			public void onResponse(String response) {
				Log.d("TAG", "确定数据为：" + response);
				try {
					JSONObject obj = new JSONObject(response);
					// Any code other than "200" skips all updates but still reaches the expand and
					// notify steps below.
					String code = obj.getString("code");
					String datas = obj.getString("datas");
					//string转化为jsonobject

					if (code.equals("200")) {
						JSONObject object = new JSONObject(datas);
						//收货地址
						if (!object.getString("info").equals("null")) {
							addressInfo = JSONUtils.parseJSON(object.getString("info"), OrderDetailBean.DatasBean.InfoBean.class);
							zipcode = addressInfo.getAddress_post();
							username = addressInfo.getAddress_name();
							mobile = addressInfo.getAddress_phone();
							//地址信息
							nick_address = addressInfo.getNick_address();
							//城市
							address_city = addressInfo.getAddress_city();
							address_post = addressInfo.getAddress_post();
							//地址详细
							address_detail = addressInfo.getAddress_detail();
							tv_consignee_all.setVisibility(View.GONE);
							ll_address.setVisibility(View.VISIBLE);
							sure_address_detail.setVisibility(View.VISIBLE);
							sure_address_name.setText(username);
							sure_address_phone.setText(mobile);
							sure_address_detail.setText(address_city + address_detail + "  " + nick_address);
						} else {
							ll_address.setVisibility(View.GONE);
							sure_address_detail.setVisibility(View.GONE);
							tv_consignee_all.setVisibility(View.VISIBLE);
							tv_consignee_all.setText("请选择并确认您的收货地址");
							addressInfo = null;
						}

						//商品总额
						price1 = object.getString("total_price");
						//所有配送费用
						freight1 = object.getString("freight_sum");
						ordinary = object.getString("total_ordinary");
						//配送方式
						kdgs = object.getString("kuaidi");
						/**************************************************优惠券*************************************************************/
						//返回优惠券列表

						JSONArray coupon = object.getJSONArray("coupon");
						// If the array is empty, list_coupon keeps whatever the previous reply
						// set.
						if (coupon.length() != 0 && coupon != null) {
							list_coupon = new ArrayList<>();
							for (int i = 0; i < coupon.length(); i++) {
								OrderDetailBean.DatasBean.CouponBean bean = JSONUtils.parseJSON(coupon.get(i).toString(), OrderDetailBean.DatasBean.CouponBean.class);
								list_coupon.add(bean);
							}
						}
						//返回优惠券数量
						count = object.getString("count");
						// count drives the coupon row: with 0 the row is disabled and the discount
						// is "0"; with more than 0 the row is enabled and the discount is
						// coupon_money when one was picked.
						if (Integer.valueOf(count) == 0) {
							privilege = "0";
							tv_no_coupon.setVisibility(View.VISIBLE);
							tv_coupon.setVisibility(View.GONE);
							linear_vouchers.setEnabled(false);
						} else if (Integer.valueOf(count) > 0) {
							tv_no_coupon.setVisibility(View.GONE);
							tv_coupon.setVisibility(View.VISIBLE);
							if (coupon_money == null) {
								tv_coupon.setText(count + "张可用");
								//优惠券的钱
								privilege = "0";
							} else {
								privilege = coupon_money;
								tv_coupon.setText("—¥" + coupon_money + "    " + count + "张可用");
							}

							linear_vouchers.setEnabled(true);
						}
						//优惠券花费的钱
						tv_activity.setText("-" + NumberUtils.formatPrice(Double.valueOf(privilege)));

						/************** 零钱*******************/
						//账户零钱
						if (isOpen) {
							// The wallet is capped at the amount still due. Example: price 100,
							// freight 10, discount 20 leaves 90 due; a balance of 50 gives wallet
							// 50, and a balance of 120 gives wallet 90.
							if (Double.valueOf(object.getString("lingqian")) >= Double.valueOf(price1) + Double.valueOf(freight1) - Double.valueOf(privilege)) {

								wallet = String.valueOf(Double.valueOf(price1) + Double.valueOf(freight1) - Double.valueOf(privilege));
							} else {
								wallet = object.getString("lingqian");
							}


						} else {
							wallet = "0";
						}
						// The full balance is shown whether or not the toggle is on.
						tv_little_money.setText(String.valueOf(Double.valueOf(object.getString("lingqian"))));
						tv_lingqian.setText("-" + NumberUtils.formatPrice(Double.valueOf(wallet)));
						//积分
						if (Integer.valueOf(object.getString("total_gold")) == 0) {

							gold_total.setText("0");
							gold_total2.setText("积分0");
						} else {
							gold_total.setText(object.getString("total_gold"));
							gold_total2.setText("积分" + object.getString("total_gold"));
						}

						/************************************************所有*************************************************************************/

						tv_total.setText(NumberUtils.formatPrice(Double.valueOf(price1) + Double.valueOf(freight1) - Double.valueOf(privilege) - Double.valueOf(wallet)));
						tv_total_money.setText(NumberUtils.formatPrice(Double.valueOf(price1) + Double.valueOf(freight1) - Double.valueOf(privilege) - Double.valueOf(wallet)));
						tv_total_price.setText(NumberUtils.formatPrice(Double.valueOf(price1)));
						tv_total_freight.setText(NumberUtils.formatPrice(Double.valueOf(freight1)));

/*****************************************************所有按钮************************************************************************************************************/

						if (Double.valueOf(price1) + Double.valueOf(freight1) - Double.valueOf(privilege) - Double.valueOf(wallet) == 0) {
							pay_RadioButton01.setVisibility(View.GONE);
							pay_RadioButton03.setVisibility(View.GONE);
							pay_RadioButton04.setVisibility(View.VISIBLE);
							pay_RadioButton04.setChecked(true);

						} else {
							// This branch makes all three options visible again but keeps
							// whichever one was checked before.
							pay_RadioButton01.setVisibility(View.VISIBLE);
							pay_RadioButton03.setVisibility(View.VISIBLE);
							pay_RadioButton04.setVisibility(View.VISIBLE);
						}
						goods_car = new ArrayList<>();

						JSONArray goods_car1 = object.getJSONArray("goods_car");
						for (int i = 0; i < goods_car1.length(); i++) {
							OrderDetailBean.DatasBean.GoodsCarBean goods_car2 = JSONUtils.parseJSON(goods_car1.get(i).toString(), OrderDetailBean.DatasBean.GoodsCarBean.class);
							goods_car.add(goods_car2);
						}
						list2.clear();
						// Each store becomes one group. If two entries share a store name, the
						// later one's goods replace the earlier one's in children, and both groups
						// then show them.
						for (int j = 0; j < goods_car.size(); j++) {
							OrderDetailBean.DatasBean.GoodsCarBean goodsCarBean = goods_car.get(j);
							//获取店铺名
							list2.add(goodsCarBean.getStorname());
							List<OrderDetailBean.DatasBean.GoodsCarBean.SonBean> carts = new ArrayList<>();
							// The goods are copied into a new list, so children does not hold the
							// bean's own list.
							carts.addAll(goodsCarBean.getSon());
							children.put(goodsCarBean.getStorname(), carts);
						}

					}
				} catch (JSONException e) {
				}


				// Every group is expanded after each reply, so the goods are always shown without
				// a tap.
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					orders_listview.expandGroup(i);
				}
				adapter.notifyDataSetChanged();

			}
		});
	}

	private void initListView() {
		adapter = new OrdersAdapter();
		orders_listview.setAdapter(adapter);
	}

	private void initRadioButton() {
		layout_pay = (RadioGroup) findViewById(R.id.layout_pay);
		pay_RadioButton01 = (RadioButton) layout_pay.findViewById(R.id.pay_RadioButton01);
		pay_RadioButton03 = (RadioButton) layout_pay.findViewById(R.id.pay_RadioButton03);
		pay_RadioButton04 = (RadioButton) layout_pay.findViewById(R.id.pay_RadioButton04);
		RG_distribution = (RadioGroup) findViewById(R.id.RadioGroup_distribution);
		/*
 	RadioButton法实现支付方式选择
 */
		layout_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked payment button to the payname sent on submit; its default is
				// "alipay" until a button changes it.
				if (checkedId == R.id.pay_RadioButton01) {
					payname = "wxpay";
				} else if (checkedId == R.id.pay_RadioButton03) {
					payname = "alipay";
				} else if (checkedId == R.id.pay_RadioButton04) {
					payname = "yttpay";
				}
			}
		});
		RG_distribution.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each delivery choice reloads, because the server computes freight_sum from the
				// kuaidi value sent.
				if (checkedId == R.id.express_RadioButton05) {
					kuaidi = "sfkd";
					initData();
				} else if (checkedId == R.id.express_RadioButton06) {
					kuaidi = "emskd";
					initData();
				} else if (checkedId == R.id.express_RadioButton07) {
					kuaidi = "qtkd";
					initData();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on first start as well as on return from the address screen, so the first open
		// sends two load requests.
		initData();
	}

	/**
	 * Removes duplicates by GroupInfo equality and keeps the first copy of each, in the original
	 * order.
	 */
	public ArrayList<GroupInfo> getNewList(List<GroupInfo> li) {
		ArrayList<GroupInfo> list = new ArrayList<>();
		for (int i = 0; i < li.size(); i++) {
			GroupInfo info = li.get(i);
			if (!list.contains(info)) {
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * 显示购物车list数据
	 */

	private void showList() {
		// Appends a fixed group to groups2 on each call, then rebuilds groups from groups2 without
		// duplicates.
		group = new GroupInfo();
		group.setName("官方店铺");
		groups2.add(group);
		groups = getNewList(groups2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				overridePendingTransition(0, R.anim.slide_out_right);
				break;
			case R.id.tv_modify:
				// Both branches do the same thing: they open address management with type "1".
				if (addressInfo != null) {
					Intent intent1 = new Intent(this, AddressManagementActivity.class);
					intent1.putExtra("type", "1");
					startActivity(intent1);
					// This reload starts before the address screen has returned; the reload in
					// onResume is the one that picks up a new address.
					initData();
				} else {
					Intent intent2 = new Intent(this, AddressManagementActivity.class);
					intent2.putExtra("type", "1");
					startActivity(intent2);
					initData();
				}
				break;

			case R.id.tv_consignee_all:
				Intent intent = new Intent(this, AddressManagementActivity.class);
				// Opens address management with type "0" when no address is on file yet.
				intent.putExtra("type", "0");
				startActivity(intent);
				initData();
				break;
			case R.id.tv_pay:
				// Rejects a second tap that comes too soon, so the same order is not posted twice.
				if (Utils.isFastClick()) {
					ToastUtils.showToast(this, getString(R.string.submit_fastclick));
					break;
				}
				postscript = msg.getText().toString().trim();
				wxaccount = edit_weixin_name.getText().toString().trim();
				//购买留言为空
				if (postscript == null || postscript.trim().equals("")) {
					postscript = "";
				}
				if (wxaccount == null || wxaccount.trim().equals("")) {
					wxaccount = "";
				}
				//获取地址为空
				if (addressInfo == null) {
					ToastUtils.showToast(this, getString(R.string.submit_write_address));
					break;
				}
				HashMap<String, String> paramsorders = new HashMap<>();
				//把各种请求参数全部转成Json串提交
				paramsorders.put("key", mSpUtil.getKey());
				// The payload holds the cart ids, the coupon id, the payment method, the message,
				// the WeChat field, the server's delivery value, the platform name and the wallet
				// amount from the last reply.
				GoodsCartInfo goodsCartInfo = new GoodsCartInfo(ids, id, payname, postscript, wxaccount, kdgs, "android", wallet);

				Log.d("TAGG", "GOODS_CART的值为：" + goodsCartInfo.toString());
				// The JSON is turned into bytes with the platform's default charset and
				// Base64-encoded, then sent as the goods_cart form field.
				base64Goods_cart = Base64.encode(JSONUtils.toJson(goodsCartInfo).getBytes());
				Log.d("TAGG", "GOODS_CART的值为1：" + JSONUtils.toJson(goodsCartInfo));
				paramsorders.put("goods_cart", base64Goods_cart);
				Log.d("TAGG", "商品数据为：" + base64Goods_cart);
				HTTPUtils.postVolley(SubmitOrdersActivity.this, "https://shop.example/mobile@20160910.php/index/insertNew.html?", paramsorders, new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}

					@Override
					public void onResponse(String response) {
						Log.d("TAGG", "返回的数据为：" + response);
						try {
							JSONObject obj = new JSONObject(response);
							// The keys are checked in the order info, error, order, and only the
							// first non-null one is acted on; only "order" moves on to the next
							// screen.
							if (!obj.isNull("info")) {
								String info = obj.optString("info");
								ToastUtils.showToast(SubmitOrdersActivity.this, info);
							} else if (!obj.isNull("error")) {
								ToastUtils.showToast(SubmitOrdersActivity.this, obj.optString("error"));
							} else if (!obj.isNull("order")) {
								String datas = obj.getString("datas");
								Log.d("TAG", "datas的数据为：" + datas);
								order = obj.getString("order");
								Log.d("TAG", "order的数据为：" + order);
								ToastUtils.showToast(SubmitOrdersActivity.this, datas);
								// Tells any listening cart screen to reload, since these items are
								// now in an order.
								sendBroadcast(new Intent("refresh_incart"));
								Intent intent = new Intent(SubmitOrdersActivity.this, OrdersSureActivity.class);
								// Passes the new order id to the confirmation screen, then closes
								// this screen.
								intent.putExtra("id", order);
								startActivity(intent);
								overridePendingTransition(0, R.anim.slide_out_right);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Holds the order id for the response handler.
					private String order;
				});
				break;
			default:
				break;
		}
	}

	/**
	 * One holder type is used for both row kinds; group rows fill only tvStoreName.
	 */
	class ViewHolder {
		TextView tvStoreName;
		TextView tvGoodsNum;
		TextView tvGoodsName;
		TextView tvPriceTotal;
		TextView tvPostage;
		ImageView imgGoods;
		//是否是积分或这限购商品
		ImageView iv_goods_type;
	}

	class OrdersAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return list2.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Looks up the group's store name in children; this relies on list2 and children being
			// filled together in initData.
			return children.get(list2.get(groupPosition)).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return list2.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			return children.get(list2.get(groupPosition)).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// All ids are 0 and hasStableIds is false, so the list finds rows only by position.
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_ordersdis_group, null);
				holder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_store_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every group header shows the same fixed label instead of the store name held in
			// list2.
			holder.tvStoreName.setText("官方店铺");
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_orders_cart_list, null);

				holder.imgGoods = (ImageView) convertView.findViewById(R.id.img_goods);
				holder.iv_goods_type = (ImageView) convertView.findViewById(R.id.iv_goods_type);
				holder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
				holder.tvPriceTotal = (TextView) convertView.findViewById(R.id.tv_goods_price_total);
				holder.tvGoodsNum = (TextView) convertView.findViewById(R.id.tv_goods_num);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OrderDetailBean.DatasBean.GoodsCarBean.SonBean inCart = (OrderDetailBean.DatasBean.GoodsCarBean.SonBean) getChild(groupPosition, childPosition);

			holder.tvGoodsName.setText(inCart.getGoods_name());
			//晒选出金额图标
			if (inCart.getGoods_mark().equals("gold")) {
				holder.iv_goods_type.setImageResource(R.drawable.jf);
				holder.tvPriceTotal.setText(String.valueOf(Integer.valueOf(inCart.getGold()) * Integer.valueOf(inCart.getGoods_num())));
			} else if (inCart.getGoods_mark().equals("limit")) {
				holder.iv_goods_type.setImageResource(R.drawable.xg);
				holder.tvPriceTotal.setText(NumberUtils.formatPrice(Double.valueOf(inCart.getGoods_price_mob()) * Integer.valueOf(inCart.getGoods_num())));
			} else {
				holder.iv_goods_type.setImageResource(R.drawable.xg);
				holder.tvPriceTotal.setText(NumberUtils.formatPrice(Double.valueOf(inCart.getGoods_price_mob()) * Integer.valueOf(inCart.getGoods_num())));
			}
			holder.tvGoodsNum.setText("x" + inCart.getGoods_num());
			// The item's image path is added to a fixed host to make the full URL.
			UILUtils.displayImage(SubmitOrdersActivity.this, "http://shop.example" + inCart.getGoods_img(), holder.imgGoods);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onPause() {
		super.onPause();
		// Pairs with the MobclickAgent.onResume call so each visit to this screen is timed as one
		// session.
		MobclickAgent.onPause(this);
	}

}
