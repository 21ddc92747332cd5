/*
 * Shows a full-screen sign-in calendar popup built from the pop_sign layout. The constructor
 * inflates the layout, binds its views, fills them from the given NoQianDao data, and then
 * installs the content view and window settings. This order matters because each step uses fields
 * the previous one set. The signed days and reward values from the data go to three CalendarCard
 * pages that a ViewPager recycles. Each page change becomes a left or right slide on the card for
 * the new position, and cards report month changes back through changeDate, which updates the
 * title.
 */
package com.bradevik.shopmarket.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.adapter.CalendarViewAdapter;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.CustomDate;
import com.bradevik.shopmarket.bean.JsonDBean;
import com.bradevik.shopmarket.bean.NoQianDao;
import com.bradevik.shopmarket.utils.Log;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;

import java.util.List;

public class SignPopupWindow extends PopupWindow implements CalendarCard.OnCellClickListener {

	public Context mContext;
	public View mView;

	private TextView tv_date;
	private TextView tv_continue_day;
	private ImageView iv_date;
	private ImageView iv_sign_close;
	public Boolean is_sign;
	private NoQianDao.NoQianDaoDatas noqd;

	private ViewPager mViewPager;
	/**
	 * Starts equal to the pager's initial item 498, so the first page change is compared with the
	 * page actually shown.
	 */
	private int mCurrentIndex = 498;

	/**
	 * Set by measureDirection and reset to NO_SILDE after every calendar update, so one swipe
	 * never slides a card twice.
	 */
	private SildeDirection mDirection = SildeDirection.NO_SILDE;
	private CalendarCard[] mShowViews;
	private CalendarViewAdapter<CalendarCard> adapter;
	private SharePreferenceUtil mSpUtil;

	private String[] sign_days;
	private String[] ward_day;

	public SignPopupWindow(Context context, Boolean is_sign, NoQianDao.NoQianDaoDatas noqd) {
		mContext = context;
		this.is_sign = is_sign;
		this.noqd = noqd;
		Log.d("TAG", "签到数据为：" + noqd);
		mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
		mView = LayoutInflater.from(mContext).inflate(R.layout.pop_sign, null);
		//初始化view
		setupViews(mView);

		initData();
		initEvent();
	}

	enum SildeDirection {
		RIGHT, LEFT, NO_SILDE;
	}


	@Override
	public void clickDate(CustomDate date) {

	}

	@Override
	public void changeDate(CustomDate date) {
		// The title is the card's month number followed by the character 月.
		tv_date.setText(date.month + "月");
	}

	private void setupViews(View view) {
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		tv_continue_day = (TextView) view.findViewById(R.id.tv_continue_day);
		iv_date = (ImageView) view.findViewById(R.id.iv_date);
		iv_sign_close = (ImageView) view.findViewById(R.id.iv_sign_close);
		mViewPager = (ViewPager) view.findViewById(R.id.vp_calendar);
	}

	private void initData(){
		// A false is_sign shows the sign_yes image, and a true one shows not_sign.
		if (!is_sign) {//后台值签到了
			iv_date.setImageResource(R.drawable.sign_yes);
		} else {
			iv_date.setImageResource(R.drawable.not_sign);///签到按钮
		}
		tv_continue_day.setText("已经累计签到" +noqd.getDataNum()+ "天");

		/*
		* 这里获取签到的日期和奖励金额
		* */
		List<JsonDBean> jsonD = noqd.getJsonD();
		// Each entry overwrites sign_days and ward_day, so the last entry with values wins. If no
		// entry has item_ok, sign_days stays null when the cards are built.
		for (int i = 0; i < jsonD.size(); i++) {

			if (jsonD.get(i).getItem_ok() != null) {
				String days = jsonD.get(i).getItem_ok();
				// A list like "3,5,9" is split into separate day strings. An empty string becomes
				// {"0"}, and any other single value becomes a one-element array.
				if (days.contains(",")) {
					sign_days = days.split(",");
				}else {
					if (days == null || days.equals("")) {
						sign_days = new String[]{"0"};
					}else {
						sign_days = new String[]{days};
					}
				}
				Log.d("TAG", "签到的日子为：" + sign_days.toString());
			}

			if (jsonD.get(i).getItem_price() != null) {
				ward_day = jsonD.get(i).getItem_price();
			}else {
				ward_day = null;
			}
		}

		// All three cards get the same sign and reward data, and the pager reuses them for every
		// position through the adapter.
		CalendarCard[] views = new CalendarCard[3];
		for (int i = 0; i < 3; i++) {
			views[i] = new CalendarCard(mContext, this, sign_days, ward_day);
		}
		adapter = new CalendarViewAdapter<>(views);
		setViewPager();
	}

	//设置ViewPager
	private void setViewPager(){
		mViewPager.setAdapter(adapter);
		// Starting far from zero lets the user swipe back many pages; this value must match the
		// initial mCurrentIndex.
		mViewPager.setCurrentItem(498);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				//重置方向
				measureDirection(position);
				//更新日历
				updateCalendarView(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initEvent(){
		iv_sign_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 设置PopupWindow的View
		setContentView(mView);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		// Focusable lets the popup take touch and key input while it is shown.
		this.setFocusable(true);

		// Alpha 00 makes the window background fully transparent, so only the inflated layout is
		// visible.
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#00FFFFFF"));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		this.setAnimationStyle(R.style.pop_anim);

	}

	private void measureDirection(int position) {
		// An equal position leaves the previous direction unchanged and only updates
		// mCurrentIndex.
		if (position > mCurrentIndex) {
			mDirection = SildeDirection.RIGHT;

		} else if (position < mCurrentIndex) {
			mDirection = SildeDirection.LEFT;
		}
		mCurrentIndex = position;
	}

	private void updateCalendarView(int position) {
		mShowViews = adapter.getAllItems();
		if (mDirection == SildeDirection.RIGHT ) {
			// The card for a position is position mod 3. For example, moving from 498 to 499 sets
			// RIGHT and calls rightSlide on card 499 % 3 = 1.
			mShowViews[position % mShowViews.length].rightSlide();
		} else if (mDirection == SildeDirection.LEFT) {
			mShowViews[position % mShowViews.length].leftSlide();
		}
		mDirection = SildeDirection.NO_SILDE;
	}
}
