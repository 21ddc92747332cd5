/*
 * Shows four cash-withdrawal fragments in a ViewPager, under a row of four tab titles and an
 * underline view one quarter of the screen wide. As the user swipes, onPageScrolled moves the
 * underline in step with the scroll offset and onPageSelected recolours the titles. A tap on a tab
 * goes through MyOnClickListenser, which recolours the titles and then switches the page. onCreate
 * must call initLine, initView and initFragment in that order, since the scroll maths needs the
 * quarter width and initFragment uses the pager and list that initView prepares.
 */
package com.bradevik.shopmarket.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.fragment.CashWithdrawalFirstFragment;
import com.bradevik.shopmarket.fragment.CashWithdrawalFourthFragment;
import com.bradevik.shopmarket.fragment.CashWithdrawalSecondFragment;
import com.bradevik.shopmarket.fragment.CashWithdrawalThirdFragment;
import com.bradevik.shopmarket.utils.Utils;

import java.util.ArrayList;

public class MyWithDrawalActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {

    /**
     * initView replaces this with a new empty list and initFragment then fills it; the list order
     * is the page order.
     */
    private ArrayList<Fragment>  mDatas = new ArrayList<Fragment>();

    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter ;

    private View img_line;
    /**
     * One quarter of the screen width in pixels, used both as the underline width and as the
     * distance it moves per page.
     */
    private int mScreen1_4;
    /**
     * Static cache for getScreenWidth: 0 means not yet measured, and once set it is shared by
     * every instance of this activity.
     */
    private static int width = 0;

    private int select_color;
    private int unselect_color;


    private TextView   text_seller_description      = null;
    private TextView   text_common_problem          = null;
    private TextView   text_personal_wait_shipped   = null;
    private TextView   text_purchase_process        = null;


    private LinearLayout   ll_seller_description      = null;
    private LinearLayout   ll_common_problem          = null;
    private LinearLayout   ll_personal_wait_shipped   = null;
    private LinearLayout   ll_purchase_process        = null;

    /**
     * Page width plus page margin, recomputed on each scroll callback; it is an Integer so that
     * doubleValue can force floating-point division.
     */
    private Integer viewPagerW=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_with_drawal);
        // 系统状态栏透明
        Utils.setTranslucentStatus(this);
        initLine();
        initView();
        initFragment();
    }

    private void initLine() {
        img_line = (View) findViewById(R.id.img_line);
        mScreen1_4 = getScreenWidth(MyWithDrawalActivity.this) / 4;
        ViewGroup.LayoutParams lp = img_line.getLayoutParams();
        lp.width = mScreen1_4;
        img_line.setLayoutParams(lp);
    }

    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(this);
        select_color = getResources().getColor(R.color.text_green);
        unselect_color = getResources().getColor(R.color.small_text_title);

        text_seller_description = (TextView) findViewById(R.id.text_seller_description);
        text_common_problem = (TextView) findViewById(R.id.text_common_problem);
        text_personal_wait_shipped = (TextView) findViewById(R.id.text_personal_wait_shipped);
        text_purchase_process = (TextView) findViewById(R.id.text_purchase_process);

        ll_seller_description = (LinearLayout) findViewById(R.id.linear_seller_description);
        ll_common_problem = (LinearLayout) findViewById(R.id.linear_common_problem);
        ll_personal_wait_shipped = (LinearLayout) findViewById(R.id.linear_personal_wait_shipped);
        ll_purchase_process = (LinearLayout) findViewById(R.id.linear_purchase_process);

        // Each tab listener is built with its page index, 0 to 3, matching the order in which
        // initFragment adds the fragments.
        ll_seller_description.setOnClickListener(new MyOnClickListenser(0));
        ll_common_problem.setOnClickListener(new MyOnClickListenser(1));
        ll_personal_wait_shipped.setOnClickListener(new MyOnClickListenser(2));
        ll_purchase_process.setOnClickListener(new MyOnClickListenser(3));

        mViewPager = (ViewPager) findViewById(R.id.mViewpager);
        mDatas = new ArrayList<Fragment>() ;
    }
    //设置fragment
    private void initFragment() {
        CashWithdrawalFirstFragment CashWithdrawal1 = new CashWithdrawalFirstFragment();
        CashWithdrawalSecondFragment CashWithdrawal2 = new CashWithdrawalSecondFragment();
        CashWithdrawalThirdFragment CashWithdrawal3 = new CashWithdrawalThirdFragment();
        CashWithdrawalFourthFragment CashWithdrawal4 = new CashWithdrawalFourthFragment();

        mDatas.add(CashWithdrawal1);
        mDatas.add(CashWithdrawal2);
        mDatas.add(CashWithdrawal3);
        mDatas.add(CashWithdrawal4);

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Returns zero pages if the list is null; otherwise the count follows mDatas,
                // which holds four fragments here.
                return mDatas == null ? 0 : mDatas.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mDatas.get(position);
            }
        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        viewPagerW=mViewPager.getWidth()+mViewPager.getPageMargin();
        // The cast requires img_line's parent to be a RelativeLayout; any other layout params
        // would throw ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) img_line
                .getLayoutParams();
        // The margin is the slot of the page being left plus the scrolled fraction of one quarter
        // width. For example, with mScreen1_4 = 270 and a 1080-pixel pager with no margin,
        // position 1 with 540 offset pixels gives 270 + 540/1080*270 = 405. Integer division here
        // would drop the fraction to 0 and make the line jump between slots.
        lp.leftMargin = (int) (mScreen1_4 * position+ positionOffsetPixels
                /(viewPagerW.doubleValue())*mScreen1_4);
        img_line.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int position) {
        resetTextColor();
        // Reads the pager's current item rather than the position argument; resetting all titles
        // first leaves exactly one highlighted.
        switch (mViewPager.getCurrentItem()) {
            case 0:
                text_seller_description.setTextColor(select_color);
                break;
            case 1:
                text_common_problem.setTextColor(select_color);
                break;
            case 2:
                text_personal_wait_shipped.setTextColor(select_color);
                break;
            case 3:
                text_purchase_process.setTextColor(select_color);
                break;
        }
    }

    private void resetTextColor() {
        text_seller_description.setTextColor(unselect_color);
        text_common_problem.setTextColor(unselect_color);
        text_personal_wait_shipped.setTextColor(unselect_color);
        text_purchase_process.setTextColor(unselect_color);

    }

    public static int getScreenWidth(Context context) {
        // The width is measured once, from the default display, on the first call; every later
        // call returns the cached value.
        if (width == 0) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            width = display.getWidth();
        }
        return width;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                // Runs after finish: no enter animation is used for the screen underneath, while
                // this one slides out to the right.
                overridePendingTransition(0,R.anim.slide_out_right);
                break;
        }
    }

    public class MyOnClickListenser implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListenser(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            resetTextColor();
            // The title to highlight is picked by the clicked view's id, not by index.
            // setCurrentItem then fires onPageSelected when the page actually changes, and that
            // highlights the same title again.
            switch (v.getId()) {
                case R.id.linear_seller_description:
                    text_seller_description.setTextColor(select_color);
                    break;
                case R.id.linear_common_problem:
                    text_common_problem.setTextColor(select_color);
                    break;
                case R.id.linear_personal_wait_shipped:
                    text_personal_wait_shipped.setTextColor(select_color);
                    break;
                case R.id.linear_purchase_process:
                    text_purchase_process.setTextColor(select_color);
                    break;

                default:
                    break;
            }
            mViewPager.setCurrentItem(index);
        }
    }
}
