/*
 * Shows remote banner images in a horizontal pager that turns by itself, with a "current / total"
 * page count. The constructor inflates the layout, builds the image options, creates a handler,
 * finds the child views and starts the turning timer, so the timer runs before any data arrives.
 * setAdList supplies the banners, rebuilds one ImageView per banner, then installs the adapter and
 * page listener. Every two seconds a runnable advances currentItem and a second handler moves the
 * pager there, while the page listener writes each selected page back into currentItem, so swipes
 * and the timer share one counter.
 */
package com.bradevik.shopmarket.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.activity.DetailActivity;
import com.bradevik.shopmarket.bean.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义的广告轮播图控件
 * 
 */
public class BannerView2 extends LinearLayout {
	private ViewPager adViewPager;
	private LinearLayout point_group;
	private TextView tv_current;
	private TextView tv_total;
	private List<Banner> adList;
	private List<ImageView> imageViews;
	private MyAdapter adpter;
	/**
	 * Shared by the timer runnable, which advances it, and MyPageChangeListener, which overwrites
	 * it on every page change.
	 */
	private int currentItem = 0;
	private Activity activity;
	private String type;
	private Context mContext;
	private Handler mhandler;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * Kept in a field so onDetachedFromWindow can remove the very instance that was posted.
	 */
	private Runnable adRunnable;

	public BannerView2(Context context) {
		this(context, null);
	}

	public BannerView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// With attachToRoot true the layout's views become children of this view, which is what
		// lets findView look them up with findViewById.
		LayoutInflater.from(context).inflate(R.layout.banner2, this, true);
		mImageLoader = ImageLoader.getInstance();
		// Each ImageView shows the launcher drawable while loading, for an empty URI and on
		// failure. RGB_565 stores 2 bytes per pixel instead of 4, and results are cached both in
		// memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.launcher)
				.showImageForEmptyUri(R.drawable.launcher)
				.showImageOnFail(R.drawable.launcher)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE)
				.build();

		// Order matters: init calls startAd, which posts on adViewPager, so findView must have
		// filled that field first.
		initHandler();
		findView();
		init();
	}

	private void initHandler() {
		mhandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// 21 is the only message handled. It installs the adapter again after
				// addDynamicView has refilled imageViews.
				case 21:
					adViewPager.setAdapter(adpter);// 设置适配器
					break;
				}
				super.handleMessage(msg);
			};
		};
	}

	private void init() {
		imageViews = new ArrayList<ImageView>();
		adpter = new MyAdapter();
		//start自动滚动
		startAd();
	}

	/**
	 * 唯一的数据传值方式
	 */
	public void setAdList(Activity activity, List<Banner> list, String type) {
		// activity is kept for launching detail screens from clicks, and type decides both scaling
		// and whether a click opens anything.
		this.activity = activity;
		adList = list;
		this.type = type;
		// imageViews must be filled before the adapter is set, because getCount reads adList and
		// instantiateItem indexes imageViews by the same position.
		addDynamicView();
		adViewPager.setAdapter(adpter);
		adViewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	public void findView() {
		adViewPager = (ViewPager) findViewById(R.id.vp);
		tv_current = (TextView) findViewById(R.id.tv_current);
		tv_total = (TextView) findViewById(R.id.tv_total);
	}

	/**
	 * 动态添加View
	 */
	private void addDynamicView() {
		// Clears the old pages and images so a second call to setAdList starts from an empty
		// pager.
		adViewPager.removeAllViews();
		imageViews.clear();

		tv_total.setText(String.valueOf(adList.size()));

		for (int i = 0; i < adList.size(); i++) {
			ImageView imageView = new ImageView(getContext());
			// Each banner's image path is appended to a fixed host prefix. Loading is
			// asynchronous, so the view shows the stub image until the download ends.
			mImageLoader.displayImage("http://shop.example"+adList.get(i).getImages(),imageView,options);

			if (type.equals("0")) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			imageViews.add(imageView);
		}
		// Queues the adapter reset on mhandler, so it runs after this call returns.
		mhandler.sendEmptyMessage(21);
	}

	/**
	 * Any message sent here moves the pager to currentItem. The timer runnable posts an empty
	 * message here on every tick.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			adViewPager.setCurrentItem(currentItem);

		};

	};

	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// adList and imageViews are built together in addDynamicView, so their sizes match and
			// every position up to getCount has an image.
			return adList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the ImageView itself, so reference identity is enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView iv = null;
			if (position < 10) {
				iv = imageViews.get(position);

				((ViewPager) container).addView(iv);

				// Captured as final so the click listener below can read this page's banner.
				final Banner banner = adList.get(position);

				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only when type is "0" does a click lead anywhere. Other types ignore
						// taps.
						if (type.equals("0")) {
							String url = banner.getLink();
							String id = "";
							// Collects the last two path segments. For a link ending
							// "/goods/id/57", the first pass yields "/57" and the second "/id/57".
							int count = 2;// 表示后两段
							for (int i = 0; i < count; i++) {
								int index = url.lastIndexOf('/');
								id = url.substring(index) + id;
								url = url.substring(0, index);
							}

							// 取出链接中的数字
							if (id.substring(1).indexOf("id") != -1) {
								String reg = "\\d+";
								Pattern p = Pattern.compile(reg);
								Matcher m = p
										.matcher(id);
								List<String> idList = new ArrayList<String>();
								while (m.find()) {
									idList.add(m.group());
								}

								// One DetailActivity is started per digit run found, each carrying
								// that run as goods_id.
								for (String s : idList) {
									Intent intent = new Intent(activity,
											DetailActivity.class);
									intent.putExtra("goods_id", s);
									activity.startActivity(intent);
									activity.overridePendingTransition(
											R.anim.slide_in_right,
											R.anim.slide_out_left);
								}
							}

						}
					}
				});
			}
			return iv;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state across restarts.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the timer in step with swipes. After a swipe to page 2, the next tick goes to
			// page 3.
			currentItem = position;
			// 更新当前页码
			int newPosition = position % imageViews.size();
			tv_current.setText(String.valueOf(newPosition+1));
		}

	}

	/**
	 * ViewPager自动轮播
	 */
	private void startAd() {
		adRunnable = new Runnable() {

			@Override
			public void run() {

				// (currentItem + 1) % 1 is 0, so with no images the counter stays at 0.
				if (imageViews.size() == 0) {
					// 空数据时不滚动
					currentItem = (currentItem + 1) % 1;
				} else {
					// Wraps around. With 3 images, 2 becomes (2 + 1) % 3 = 0, going back to the
					// first banner.
					currentItem = (currentItem + 1) % imageViews.size();
				}

				// The handler performs setCurrentItem with the updated counter.
				handler.obtainMessage().sendToTarget();
				// Reschedules itself, so ticks repeat every 2000 ms until the runnable is removed.
				adViewPager.postDelayed(this, 2000);
			}
		};
		// The first tick comes 2 seconds after construction, whether or not setAdList has been
		// called yet.
		adViewPager.postDelayed(adRunnable, 2000);
	}

	/**
	 * The screen is gone: the turning stops, so that it no longer holds this view and its activity.
	 * The pager is detached before this view, so the runnable is removed through this view, which
	 * still shares the window's handler with it.
	 */
	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(adRunnable);
		super.onDetachedFromWindow();
	}
}
