/*
 * Shows the user's personal center: a profile header, wallet figures, order-status badges and
 * entry points to account screens. onCreateView inflates the layout once and keeps it in root,
 * then initView and setOnListener bind the widgets before initLogin fills them. initLogin branches
 * on the stored key. With a key it posts it to the member-info endpoint and fills the views from
 * the parsed UserInfo; without one it resets the page to its logged-out look. It runs again on
 * resume, on pull-to-refresh, after a successful login result and on received broadcasts, and
 * onClick sends users without a key to the login screen instead of the target screen.
 */
package com.bradevik.shopmarket.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.activity.AccountAndSecurityActivity;
import com.bradevik.shopmarket.activity.AddressManagementActivity;
import com.bradevik.shopmarket.activity.AgentToApplyActivity;
import com.bradevik.shopmarket.activity.FeedbackActivity;
import com.bradevik.shopmarket.activity.InvitationActivity;
import com.bradevik.shopmarket.activity.MessageListActivity;
import com.bradevik.shopmarket.activity.MoreActivity;
import com.bradevik.shopmarket.activity.MyOrdersActivity;
import com.bradevik.shopmarket.activity.MyTeamActivity;
import com.bradevik.shopmarket.activity.MyWalletActivity;
import com.bradevik.shopmarket.activity.QRCodeActivity;
import com.bradevik.shopmarket.activity.SettingActivity;
import com.bradevik.shopmarket.activity.UserInfoActivity;
import com.bradevik.shopmarket.activity.CouponActivity;
import com.bradevik.shopmarket.activity.YunTTLoginActivity;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.UserInfo;
import com.bradevik.shopmarket.db.MsgDBManager;
import com.bradevik.shopmarket.pulltorefresh.PullToRefreshBase;
import com.bradevik.shopmarket.pulltorefresh.PullToRefreshScrollView;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.Log;
import com.bradevik.shopmarket.utils.LogUtil;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.view.CartView.MyView;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.HashMap;

/**
 * The fragment is its own click listener: every view wired in initView and setOnListener lands in
 * onClick, which switches on the view id.
 */
public class MineFragment extends Fragment implements View.OnClickListener{
	private ImageView mImgUserIcon;
	private TextView login_sign;
	/**
	 * Inflated once and kept for the fragment's lifetime, so every widget field below stays bound
	 * to the same views even when onCreateView runs again.
	 */
	private View root;
	//图片缓存
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in onCreateView: memory and disc caching, one placeholder drawable for loading, empty
	 * URI and failure, and rounded corners with radius 150.
	 */
	DisplayImageOptions options;
	//读取SharePreference	
	private SharePreferenceUtil mSpUtil;
	/**
	 * The five wallet text views are shown together in the logged-in branch of initLogin, and all
	 * five of the icons declared further down are hidden; the logged-out branch reverses both.
	 */
	private TextView tv_my_yue;
	private TextView tv_my_lingqian;
	private TextView tv_daijinq;
	private TextView tv_jifen;
    private TextView tv_tic;
	//微信和分享
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.bradevik.share");
	//用户资料
	private UserInfo.UserBean userbean = new UserInfo.UserBean();
	/**
	 * Avatar URL last shown, forwarded to QRCodeActivity and MoreActivity. It is null until a
	 * response sets it and is left unchanged when the fallback drawable is used.
	 */
	public String image;
	public String nickName;
	private TextView mTvUid;
	/**
	 * These strings are copied from each response and forwarded as extras to MyWalletActivity and
	 * MoreActivity; they are null if a screen opens before the first response arrives.
	 */
	private String integral;
	private String count_money;
	private String user_money;
	/**
	 * Member id from the response, also written to SharePreferenceUtil on every successful load.
	 */
	private String superior;
	//数据库
	MsgDBManager msgDb;
	/**
	 * Message dot driven by the local database: onResume shows it when msgDb.queryUnRead() is
	 * true.
	 */
	private ImageView img_dian;
	/**
	 * Second dot driven by the server's isRead flag, independent of img_dian; it is bound in
	 * setOnListener, not initView.
	 */
	private ImageView iv_dian;
	/**
	 * 0 hides iv_dian; any other value shows it.
	 */
	int isRead = 0;

	/**
	 * Hidden in the logged-out branch; the logged-in branch leaves its visibility as it is.
	 */
	private LinearLayout line_sell_money;
	private TextView tv_level;
	/**
	 * Nickname, or the mobile number when the nickname is null or empty; only read by a log line
	 * in onClick.
	 */
	public String name;
	private PullToRefreshScrollView scrollView_mine;
	/**
	 * Order badges; dfk, dfh and dsh below keep the last counts and are reset to 0 when no key is
	 * stored.
	 */
	private MyView mv_dfk;
	private MyView mv_dfh;
	private MyView mv_dsh;
	private int dfk;
	private int dfh;
	private int dsh;
	private String coupon_count;
	private String taike_money;
	private LinearLayout line_my_wallet;
	private String icon;
	private String uid;

	private ImageView iv_rest_money;
	private ImageView iv_point;
	private ImageView iv_coupon;
	private ImageView iv_tic;
	private ImageView iv_small_money;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate and wire only on the first call; later calls reuse root, so listeners are not
		// added twice and the views keep their last data.
		if (root == null) {
			root = inflater.inflate(R.layout.fragment_mine1, container, false);
			// Cache keys are URLs, which is why the app-avatar URL gets a timestamp later to force
			// a fresh download.
			options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.app_home_shortcuts_button_selector)
					.showImageForEmptyUri(R.drawable.app_home_shortcuts_button_selector)
					.showImageOnFail(R.drawable.app_home_shortcuts_button_selector).displayer(new RoundedBitmapDisplayer(150))
					.cacheOnDisc(true).build();
			// 获取SharePreference里存储的数据的对象
			mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
			msgDb = new MsgDBManager(getActivity());
			// Order matters: initView binds login_sign, which setOnListener uses, and
			// setOnListener binds iv_dian, which initLogin's response handler uses; reordering
			// would hit null fields.
			initView();
			setOnListener();
			initLogin();
		} else {
			// A reused root may still be attached to the previous container, and a View can have
			// only one parent, so it is detached before being returned.
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		return root;
	}

	//设置控件的点击事件
	private void setOnListener() {
		// Besides wiring clicks, this method binds iv_dian at its end.
		root.findViewById(R.id.set_center).setOnClickListener(this);
		login_sign.setOnClickListener(this);
		root.findViewById(R.id.rl_management_center).setOnClickListener(this);
		root.findViewById(R.id.line_person_info).setOnClickListener(this);
		root.findViewById(R.id.line_feel_back).setOnClickListener(this);
		root.findViewById(R.id.line_ew_code).setOnClickListener(this);
		root.findViewById(R.id.line_coupon).setOnClickListener(this);
		root.findViewById(R.id.line_small_money).setOnClickListener(this);
		root.findViewById(R.id.line_rest_money).setOnClickListener(this);
		root.findViewById(R.id.line_point).setOnClickListener(this);
		root.findViewById(R.id.line_tic).setOnClickListener(this);
		root.findViewById(R.id.line_account_safe).setOnClickListener(this);
		root.findViewById(R.id.line_my_wallet).setOnClickListener(this);
		root.findViewById(R.id.line_recommend_code).setOnClickListener(this);
		root.findViewById(R.id.line_all_order).setOnClickListener(this);
		root.findViewById(R.id.line_no_payment).setOnClickListener(this);
		root.findViewById(R.id.line_send_goods).setOnClickListener(this);
		root.findViewById(R.id.line_wait_receive).setOnClickListener(this);
		root.findViewById(R.id.line_completed).setOnClickListener(this);
		root.findViewById(R.id.line_feel_back).setOnClickListener(this);
		root.findViewById(R.id.line_address).setOnClickListener(this);
		root.findViewById(R.id.rl_myAgent_center).setOnClickListener(this);
		iv_dian = (ImageView) root.findViewById(R.id.iv_dian);
	}

	private void initView() {
		// onRefresh calls initLogin and closes the refresh header at once; the request is
		// asynchronous, so the views update later in the callback.
		scrollView_mine = (PullToRefreshScrollView) root.findViewById(R.id.ptrScrollView_mine);
		//设置下拉刷新监听
		scrollView_mine.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initLogin();
				scrollView_mine.onRefreshComplete();
			}
		});
		mImgUserIcon = (ImageView) root.findViewById(R.id.icon_center);
		iv_rest_money = (ImageView) root.findViewById(R.id.iv_rest_money);
		iv_point = (ImageView) root.findViewById(R.id.iv_point);
		iv_coupon = (ImageView) root.findViewById(R.id.iv_coupon);
		iv_tic = (ImageView) root.findViewById(R.id.iv_tic);
		iv_small_money = (ImageView) root.findViewById(R.id.iv_small_money);


		mImgUserIcon.setOnClickListener(this);
		nick_name = (TextView) root.findViewById(R.id.personal_username);
		mTvUid = (TextView) root.findViewById(R.id.personal_userId);
		login_sign = (TextView) root.findViewById(R.id.login_sign);
		login_sign.setOnClickListener(this);
		tv_level = (TextView) root.findViewById(R.id.personal_agent);
		line_sell_money = (LinearLayout) root.findViewById(R.id.line_sell_money);

		tv_my_yue = (TextView) root.findViewById(R.id.tv_rest_money);
		tv_my_lingqian = (TextView) root.findViewById(R.id.tv_small_money);
		tv_daijinq = (TextView) root.findViewById(R.id.tv_coupon);
		tv_jifen = (TextView) root.findViewById(R.id.tv_point);
		tv_tic = (TextView) root.findViewById(R.id.tv_tic_money);
		root.findViewById(R.id.iv_mine_msg).setOnClickListener(this);
		root.findViewById(R.id.rl_more).setOnClickListener(this);
		img_dian = (ImageView) root.findViewById(R.id.img_dian);
		mv_dfk = (MyView) root.findViewById(R.id.mv_dfk);
		mv_dfh = (MyView) root.findViewById(R.id.mv_dfh);
		mv_dsh = (MyView) root.findViewById(R.id.mv_dsh);

	}
	//登录后的数据请求
	private void initLogin() {
		//已有key时请求用户数据
		if (!(mSpUtil.getKey().equals("")) && mSpUtil.getKey()!=null) {
			// The stored key is the only request parameter.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("key", mSpUtil.getKey());
			// The response arrives later through VolleyListener; nothing below the call waits for
			// it.
			HTTPUtils.postVolley(getActivity(), "https://wx.mall.example/mobile.php/index/memberInfo.html", params,
					new VolleyListener() {

						// On failure nothing changes: the page keeps whatever it showed before.
						@Override
						public void onErrorResponse(VolleyError error) {
						}

						@Override
						public void onResponse(String response) {
							// The response can arrive after the fragment is detached, and
							// getString needs an attached fragment, so such late responses are
							// dropped.
							if (!isAdded()) return;
							LogUtil.d("TAG","个人中心的数据为:"+response.toString());
							// Replaces userbean, so later clicks in onClick read the username from
							// the latest response.
							final UserInfo userinfos = JSONUtils.parseJSON(response, UserInfo.class);
							userbean = userinfos.getDatas();
							// Switch the header to the logged-in look before filling it.
							login_sign.setVisibility(View.GONE);
							nick_name.setVisibility(View.VISIBLE);
							mTvUid.setVisibility(View.VISIBLE);
							tv_level.setVisibility(View.VISIBLE);

							tv_my_yue.setVisibility(View.VISIBLE);
							iv_rest_money.setVisibility(View.GONE);
							tv_my_lingqian.setVisibility(View.VISIBLE);
							iv_point.setVisibility(View.GONE);
							tv_daijinq.setVisibility(View.VISIBLE);
							iv_coupon.setVisibility(View.GONE);
							tv_jifen.setVisibility(View.VISIBLE);
							iv_tic.setVisibility(View.GONE);
							tv_tic.setVisibility(View.VISIBLE);
							iv_small_money.setVisibility(View.GONE);

							isRead = userbean.isRead();
							if (isRead == 0) {
								iv_dian.setVisibility(View.GONE);
							} else {
								iv_dian.setVisibility(View.VISIBLE);

							}
							coupon_count = userbean.getCoupon_count();

							// A null or empty coupon count leaves tv_daijinq with its previous
							// text.
							if (coupon_count!=null && !coupon_count.equals("")) {
								tv_daijinq.setText(coupon_count);
							}

							// 判断用户头像地址

							if (userbean.getFlag().equals("app")
									&& !("".equals(userbean.getApp_img()))) {
								// Appending the current time makes every URL distinct, so the
								// image loader's URL-keyed caches miss and the avatar is fetched
								// again; for example "a.jpg" becomes "a.jpg?time=" plus the
								// millisecond clock.
								image = userbean.getApp_img()+"?time="+System.currentTimeMillis();
								imageLoader.displayImage(userbean.getApp_img()+"?time="+System.currentTimeMillis(),
										mImgUserIcon, options);
							} else if (userbean.getFlag().equals("weixin")
									&& !("".equals(userbean.getWx_img()))) {
								// The WeChat avatar URL is used as is, so cached copies are
								// reused.
								image = userbean.getWx_img();
								imageLoader.displayImage(userbean.getWx_img(), mImgUserIcon, options);
							} else {

								// Used when the flag is neither "app" nor "weixin" or the matching
								// image is empty; image keeps its old value.
								mImgUserIcon.setImageResource(R.drawable.mrtx);

							}
							// Taken as is even when empty; the displayed name falls back to the
							// mobile number below.
							nickName = userbean.getWx_nickname();
							// 昵称
							if (userbean.getWx_nickname() == null
									|| userbean.getWx_nickname().equals("")) {
								name = userbean.getMobile();
								nick_name.setText(userbean.getMobile());
							} else {
								name = userbean.getWx_nickname();
								nick_name.setText(userbean.getWx_nickname());
							}
							// 推广等级
							if (userbean.getIs_agent().equals("0")) {
								// is_agent "0" picks one string; is_agent "1" with grade "1" to
								// "4" picks one of four others. Any other combination leaves
								// tv_level's previous text.
								tv_level.setText(getString(R.string.mine_fragment_not_agent));
							} else if(userbean.getIs_agent().equals("1")) {
								if (userbean.getGrade().equals("1")) {
									tv_level.setText(getString(R.string.update_user_info_daili_ws));
								} else if (userbean.getGrade().equals("2")) {
									tv_level.setText(getString(R.string.update_user_info_daili_sanj));
								} else if (userbean.getGrade().equals("3")) {
									tv_level.setText(getString(R.string.update_user_info_daili_erj));
								} else if (userbean.getGrade().equals("4")) {
									tv_level.setText(getString(R.string.update_user_info_daili_yij));
								}
							}

							//ID
							if (userbean.getUsername() == null) {
								// A null username shows a fixed string; an empty one shows the
								// "ID：" prefix alone.
								mTvUid.setText(getString(R.string.app_not_vip));
							} else {
								mTvUid.setText("ID："+ userbean.getUsername());
							}

							//余额
							user_money = userbean.getUser_money();
							// 赠送金
							count_money = userbean.getCount_money();
							// 积分
							integral = userbean.getIntegral();
							//卡
							taike_money = userbean.getTaike_money();

							// TextView shows a null value as empty text, so missing fields blank
							// the figure.
							tv_my_yue.setText(user_money);
							tv_my_lingqian.setText(count_money);
							tv_jifen.setText(integral);
							tv_tic.setText(taike_money);
							//上级（会员ID）
							superior = userbean.getMember_id();
							// Saved to preferences so the value outlives this fragment.
							mSpUtil.setSuperior(superior);

							// Each order badge shows its count when the count is positive, and is
							// hidden otherwise.
							UserInfo.UserBean.OrderBean orderBean = userinfos.getDatas().getOrder();
							// 代付款
							dfk = orderBean.getDaifukuan();

							// For example dfk = 3 gives mode 2 with number 3; dfk = 0 gives mode
							// 0.
							if (dfk > 0) {
								mv_dfk.setShowNumMode(MyView.SHOW_NUM_MODE_2);
								mv_dfk.setNum(dfk);
							} else {
								mv_dfk.setShowNumMode(MyView.SHOW_NUM_MODE_0);

							}
							//代发货
							dfh = orderBean.getDaifahuo();
							com.bradevik.shopmarket.utils.Log.d("TAG","待发货的数量为："+dfh);
							if (dfh > 0) {
								mv_dfh.setShowNumMode(MyView.SHOW_NUM_MODE_2);
								mv_dfh.setNum(dfh);
							} else {
								mv_dfh.setShowNumMode(MyView.SHOW_NUM_MODE_0);

							}
							//待收货
							dsh = orderBean.getDaishouhuo();
							if (dsh > 0) {
								mv_dsh.setShowNumMode(MyView.SHOW_NUM_MODE_2);
								mv_dsh.setNum(dsh);
							} else {
								mv_dsh.setShowNumMode(MyView.SHOW_NUM_MODE_0);

							}

						}
					});
			} else {

			//未登陆的显示
			mImgUserIcon.setImageResource(R.drawable.mrtx);
			// Logged-out look: show the login prompt and hide the profile fields.
			login_sign.setVisibility(View.VISIBLE);
			nick_name.setVisibility(View.GONE);
			mTvUid.setVisibility(View.GONE);
			tv_level.setVisibility(View.GONE);
			line_sell_money.setVisibility(View.GONE);

			tv_my_yue.setVisibility(View.GONE);
			iv_rest_money.setVisibility(View.VISIBLE);
			tv_my_lingqian.setVisibility(View.GONE);
			iv_point.setVisibility(View.VISIBLE);
			tv_daijinq.setVisibility(View.GONE);
			iv_coupon.setVisibility(View.VISIBLE);
			tv_jifen.setVisibility(View.GONE);
			iv_tic.setVisibility(View.VISIBLE);
			tv_tic.setVisibility(View.GONE);
			iv_small_money.setVisibility(View.VISIBLE);

			// Counters go back to 0 so the badges and fields match the hidden state.
			dfk = 0;
			mv_dfk.setShowNumMode(MyView.SHOW_NUM_MODE_0);

			dfh = 0;
			mv_dfh.setShowNumMode(MyView.SHOW_NUM_MODE_0);

			dsh = 0;
			mv_dsh.setShowNumMode(MyView.SHOW_NUM_MODE_0);

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_myAgent_center:
			// Each guarded case opens the login screen through gotologin and returns, so the
			// target screen only opens with a stored key.
			if (mSpUtil.getKey().equals("") || mSpUtil.getKey() == null) {
				gotologin();
				return;
			}
			Intent intentMyAgent = new Intent(getActivity(), AgentToApplyActivity.class);
			startActivity(intentMyAgent);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.rl_management_center:
			if (mSpUtil.getKey().equals("") || mSpUtil.getKey() == null) {
				gotologin();
				return;
			}
			Intent intent = new Intent(getActivity(), MyTeamActivity.class);
			Bundle bundle = new Bundle();
			// Tag 0 is read by MyTeamActivity from the extras.
			bundle.putInt("tag", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.line_person_info:
			if (mSpUtil.getKey().equals("") || mSpUtil.getKey() == null) {
				gotologin();
				return;
			}
			Intent intent3 = new Intent(getActivity(), UserInfoActivity.class);
			startActivity(intent3);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.line_my_wallet:
			if (mSpUtil.getKey().equals("") || mSpUtil.getKey() == null) {
				gotologin();
				return;
			}
			Intent intentWallet = new Intent(getActivity(), MyWalletActivity.class);
			// These extras hold the values from the last successful load; they stay null if no
			// response has arrived yet.
			intentWallet.putExtra("user_money", user_money);
			intentWallet.putExtra("count_money", count_money);
			intentWallet.putExtra("integral", integral);
			intentWallet.putExtra("taike_money", taike_money);
			intentWallet.putExtra("coupon_count", coupon_count);

			startActivity(intentWallet);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

			break;
		case R.id.line_account_safe:
			if (mSpUtil.getKey().equals("") || mSpUtil.getKey() == null) {
				gotologin();
				return;
			}
			Intent intentAnAS = new Intent(getActivity(), AccountAndSecurityActivity.class);
			// Request code 30000 reaches onActivityResult, which only acts on 20000, so this
			// result triggers no reload there; onResume still reloads.
			startActivityForResult(intentAnAS, 30000);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.line_address:
			if (mSpUtil.getKey().equals("") || mSpUtil.getKey() == null) {
				gotologin();
				return;
			}
			Intent intentAddress = new Intent(getActivity(), AddressManagementActivity.class);
			// Type "0" is passed as a string extra.
			intentAddress.putExtra("type", "0");
			startActivity(intentAddress);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.line_recommend_code:
			if (mSpUtil.getKey().equals("") || mSpUtil.getKey() == null) {
				gotologin();
				return;
			}
			String username = userbean.getUsername();
			// The invitation screen needs a username; without one a toast asks the user to
			// complete their profile.
			if (username == null || username.equals("")) {
				ToastUtils.showToast(getActivity(), getString(R.string.app_complete_personal_information));

			} else {
				Intent intent14 = new Intent(getActivity(), InvitationActivity.class);
				intent14.putExtra("username", username);
				startActivity(intent14);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			break;
		case R.id.line_ew_code:
			if (mSpUtil.getKey().equals("") || mSpUtil.getKey() == null) {
				gotologin();
				return;
			}
			Intent intent9 = new Intent(getActivity(), QRCodeActivity.class);
			intent9.putExtra("image", image);
			// Passes the displayed text, which is the nickname or the mobile fallback, not the
			// nickName field.
			intent9.putExtra("name", nick_name.getText());
			Log.d("TAG","头像网址为："+image);
			Log.d("TAG","昵称为："+name);
			startActivity(intent9);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.line_feel_back:
			if (mSpUtil.getKey().equals("") || mSpUtil.getKey() == null) {
				gotologin();
				return;
			}
			Intent intentFB = new Intent(getActivity(), FeedbackActivity.class);
			startActivity(intentFB);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.set_center:
			if (mSpUtil.getKey().equals("") || mSpUtil.getKey() == null) {
				gotologin();
				return;
			}
			Intent intentC = new Intent(getActivity(), SettingActivity.class);
			startActivity(intentC);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.iv_mine_msg:
			if (mSpUtil.getKey().equals("") || mSpUtil.getKey() == null) {
				gotologin();
				return;
			}
			Intent intentMsg = new Intent(getActivity(), MessageListActivity.class);
			startActivity(intentMsg);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.icon_center:
			if (mSpUtil.getKey().equals("") || mSpUtil.getKey() == null) {
				gotologin();
				return;
			}
			Intent intent4 = new Intent(getActivity(), UserInfoActivity.class);
			startActivity(intent4);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.login_sign:
			// The login prompt needs no key check.
			gotologin();
			break;
		case R.id.line_all_order:
			if (mSpUtil.getKey().equals("") || mSpUtil.getKey() == null) {
				gotologin();
				return;
			}
			// Tabs 0 to 4 are used by the all, unpaid, unshipped, awaiting-receipt and completed
			// rows.
			gotoMyOrders(0);
			break;
 		case R.id.line_no_payment:
			if (mSpUtil.getKey().equals("") || mSpUtil.getKey() == null) {
				gotologin();
				return;
			}
			
			gotoMyOrders(1);
			break;
		case R.id.line_send_goods:
			if (mSpUtil.getKey().equals("") || mSpUtil.getKey() == null) {
				gotologin();
				return;
			}
			gotoMyOrders(2);
			break;
		case R.id.line_wait_receive:
			if (mSpUtil.getKey().equals("") || mSpUtil.getKey() == null) {
				gotologin();
				return;
			}
			gotoMyOrders(3);
			break;
		case R.id.line_completed:
			if (mSpUtil.getKey().equals("") || mSpUtil.getKey() == null) {
				gotologin();
				return;
			}
			gotoMyOrders(4);
			break;
		case R.id.line_rest_money:
			if (mSpUtil.getKey().equals("") || mSpUtil.getKey() == null) {
				gotologin();
				return;
			}
			// The balance, small-money, point and tic rows all open the same wallet screen with
			// the same five extras.
			Intent intentRest = new Intent(getActivity(), MyWalletActivity.class);
			intentRest.putExtra("user_money", user_money);
			intentRest.putExtra("count_money", count_money);
			intentRest.putExtra("integral", integral);
			intentRest.putExtra("taike_money", taike_money);
			intentRest.putExtra("coupon_count", coupon_count);

			startActivity(intentRest);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.line_small_money:
			if (mSpUtil.getKey().equals("") || mSpUtil.getKey() == null) {
				gotologin();
				return;
			}
			Intent intentSmall = new Intent(getActivity(), MyWalletActivity.class);
			intentSmall.putExtra("user_money", user_money);
			intentSmall.putExtra("count_money", count_money);
			intentSmall.putExtra("integral", integral);
			intentSmall.putExtra("taike_money", taike_money);
			intentSmall.putExtra("coupon_count", coupon_count);

			startActivity(intentSmall);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.line_coupon:
			if (mSpUtil.getKey().equals("") || mSpUtil.getKey() == null) {
				gotologin();
				return;
			}
			Intent intentVouchers = new Intent(getActivity(), CouponActivity.class);
			startActivity(intentVouchers);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.line_point:
			if (mSpUtil.getKey().equals("") || mSpUtil.getKey() == null) {
				gotologin();
				return;
			}
			Intent intentPoint = new Intent(getActivity(), MyWalletActivity.class);
			intentPoint.putExtra("user_money", user_money);
			intentPoint.putExtra("count_money", count_money);
			intentPoint.putExtra("integral", integral);
			intentPoint.putExtra("taike_money", taike_money);
			intentPoint.putExtra("coupon_count", coupon_count);

			startActivity(intentPoint);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.line_tic:
			if (mSpUtil.getKey().equals("") || mSpUtil.getKey() == null) {
				gotologin();
				return;
			}
			Intent intentTic = new Intent(getActivity(), MyWalletActivity.class);
			intentTic.putExtra("user_money", user_money);
			intentTic.putExtra("count_money", count_money);
			intentTic.putExtra("integral", integral);
			intentTic.putExtra("taike_money", taike_money);
			intentTic.putExtra("coupon_count", coupon_count);

			startActivity(intentTic);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.rl_more:
			if (mSpUtil.getKey().equals("") || mSpUtil.getKey() == null) {
				gotologin();
				return;
			}
			String username1 = userbean.getUsername();
			// MoreActivity gets the same wallet extras plus username, avatar URL and displayed
			// name.
			Intent intent_more = new Intent(getActivity(), MoreActivity.class);
			intent_more.putExtra("username", username1);
			intent_more.putExtra("image", image);
			intent_more.putExtra("name", nick_name.getText());
			intent_more.putExtra("user_money", user_money);
			intent_more.putExtra("count_money", count_money);
			intent_more.putExtra("integral", integral);
			intent_more.putExtra("taike_money", taike_money);
			intent_more.putExtra("coupon_count", coupon_count);

			startActivity(intent_more);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		default:
			break;
		}
	}

	/**
	 * The int goes into a "tag" bundle entry that MyOrdersActivity reads.
	 */
	private void gotoMyOrders(int i) {
		Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("tag", i);
		intent.putExtras(bundle);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	/**
	 * Request code 20000 pairs with onActivityResult, which reloads only when the login screen
	 * returns 20001.
	 */
	private void gotologin() {
		Intent intent = new Intent(getActivity(), YunTTLoginActivity.class);
		startActivityForResult(intent, 20000);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//登录界面返回的结果码
		switch (requestCode) {
		case 20000:
			// Other result codes, such as a cancelled login, leave the page unchanged until the
			// next resume.
			if (resultCode == 20001) {

				initLogin();


			}
			break;

		default:
			break;
		}
		// The superclass is called after the switch, so it sees every result, including ones
		// handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from any launched screen reloads the member data.
		initLogin();
		if (msgDb.queryUnRead()) {
			img_dian.setVisibility(View.VISIBLE);
		} else {
			img_dian.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registers the receiver each time the fragment starts; onDestroy unregisters it.
		registerBoradcastReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onStart.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches root so the next onCreateView can hand the same view to a new container.
		ViewGroup parent = (ViewGroup) root.getParent();
		parent.removeView(root);
	}

	/**
	 * Each recognised action reloads through initLogin, which reads the key again, so a logout
	 * turns the page back to its logged-out look; other actions are ignored.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("logout")){
				initLogin();
			}else if(action.equals("003")){
				initLogin();
			}else if(action.equals("006")){
				initLogin();
			}
		}
	};
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// The filter adds the "logout" and "003" actions.
		myIntentFilter.addAction("logout");
		myIntentFilter.addAction("003");

		Utils.registerAppReceiver(getActivity(), mBroadcastReceiver, myIntentFilter);
	}
	/**
	 * Bound in initView like the other widgets; shows the nickname or the mobile fallback.
	 */
	private TextView nick_name;
}
