/*
 * A popup sliding up from the bottom that lists an order's coupons with one radio button per row
 * and reports the chosen coupon through CallBackListener. The constructor inflates the layout,
 * finds the views, wires closing, touch handling and window properties, then binds the list with a
 * CommonAdapter. The selection lives in selectedPosition, which starts at 0. A tap stores the new
 * position and refreshes the list, and whenever the selected row is bound its id and amount go to
 * getEt, so setCallBackListener must be called before the list is first drawn.
 */
package com.bradevik.shopmarket.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.adapter.CommonAdapter;
import com.bradevik.shopmarket.adapter.ViewHolder;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.OrderDetailBean;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CouponPopupWindow extends PopupWindow {
    public ListViewForScrollView lv_choose_coupon;
    public Context mContext;
    /**
     * Replaced by the constructor argument, so the adapter works on the caller's own list.
     */
    public List<OrderDetailBean.DatasBean.CouponBean> list = new ArrayList<>();
    public HashMap<String, Boolean> states = new HashMap<String, Boolean>();
    public CallBackListener mCallBackListener;
    /**
     * Defaults to 0, so the first coupon counts as chosen until the user taps another row.
     */
    public int selectedPosition;
    public ImageView iv_close_choose;
    public View mView;
    private SharePreferenceUtil mSpUtil;
    public String price;
    public String freight;
    public String coupon_money;
    public CommonAdapter<OrderDetailBean.DatasBean.CouponBean> adapter;
    public String id;

    public CouponPopupWindow(Context context, List<OrderDetailBean.DatasBean.CouponBean> list) {
        mContext = context;
        this.list = list;
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        // Inflated without a parent. Its size comes from setWidth and setHeight in initEvent
        // instead of layout params.
        mView = LayoutInflater.from(context).inflate(R.layout.pop_vouchers, null);
        setupViews(mView);

        // initEvent installs mView as content and sets the window properties, and initData then
        // binds the list inside it.
        initEvent();
        initData();
    }

    private void setupViews(View view) {
        iv_close_choose = (ImageView) view.findViewById(R.id.iv_close_choose);
        lv_choose_coupon = (ListViewForScrollView) view.findViewById(R.id.lv_choose_coupon);
    }

    private void initEvent() {
        iv_close_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        //设置弹出框的外框可以点击
        this.setOutsideTouchable(true);

        // Returning true keeps the gesture for this listener, so a release above the top of
        // pop_layout dismisses the popup. If that top is 300 px, releasing at y 120 closes it and
        // releasing at y 400 does not.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Dragging anywhere on the popup root hides the soft keyboard.
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return true;
            }
        });

        /* 设置弹出窗口特征 */
        // 设置视图
        this.setContentView(this.mView);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full screen width, and only as tall as the content.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出/消失 效果
        this.setAnimationStyle(R.style.pop_anim);
    }

    private void initData() {
        adapter = new CommonAdapter<OrderDetailBean.DatasBean.CouponBean>(mContext, list, R.layout.lv_choose_coupon) {
            @Override
            public void convert(ViewHolder helper, final int position, final OrderDetailBean.DatasBean.CouponBean item) {
                RadioButton radioButton = (RadioButton) helper.getConvertView().findViewById(R.id.rb_coupon);
                TextView tv_name = (TextView) helper.getConvertView().findViewById(R.id.tv_name);
                // A coupon with no goods name applies store-wide and is labelled that way.
                if (item.getGoods_name() == null) {
                    tv_name.setText("全场通用");
                } else {
                    tv_name.setText(item.getGoods_name());
                }

                ((TextView) helper.getConvertView().findViewById(R.id.tv_coupon_money)).setText(item.getMoney());
                ((TextView) helper.getConvertView().findViewById(R.id.tv_use_money)).setText("满" + item.getCondition() + "元可用");
                ((TextView) helper.getConvertView().findViewById(R.id.tv_time1)).setText("有效期至");
                ((TextView) helper.getConvertView().findViewById(R.id.tv_time2)).setText(TimeUtils.timesOne(item.getEnd_time()));

                // Runs every time the selected row is bound, including re-binds after scrolling or
                // a refresh. On first display it reports row 0.
                if (position == selectedPosition) {
                    mCallBackListener.getEt(item.getId(), item.getMoney());
                }
                if (position == 0) {
                    //默认选择第一个优惠劵
                    radioButton.setChecked(true);
                }
                // This final check decides the button state, so only the selected row shows
                // checked. Recycled row views get their stale check cleared in the else branch.
                if (selectedPosition == position) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
            }

        };
        lv_choose_coupon.setAdapter(adapter);
        lv_choose_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Refreshing rebinds the visible rows, which moves the check mark and reports the
                // newly selected coupon through getEt.
                selectedPosition = position;
                adapter.notifyDataSetChanged();
            }
        });
        Log.d("TAG", "list的为：" + list.size());
    }

    public void setCallBackListener(CallBackListener mCallBackListener) {
        this.mCallBackListener = mCallBackListener;
    }

    /**
     * Receives the chosen coupon's id and money amount.
     */
    public interface CallBackListener {
        void getEt(String id, String money);
    }

}
