/*
 * A bottom navigation item with an icon and a label, whose text, two text colours and two icon
 * resources come from the Bottom_menu styleable attributes. selectMenu and unSelectMenu switch
 * between the selected and the normal colour and icon. The home_ methods instead keep the normal
 * look and slide the label and icon down out of view, or snap them back. A Fragment can be stored
 * and read back with its accessors.
 */
package com.bradevik.shopmarket.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradevik.shopmarket.R;

public class BottomMenu extends RelativeLayout {

    private String text;
    /**
     * Colours and resource ids read once in init. Selection methods only switch between these
     * stored pairs.
     */
    private int normalTextColor;
    private int selectTextColor;
    private TextView tvMenu;
    private ImageView ivIcon;
    private int normalIv;
    private int selectIv;

    /**
     * The only constructor takes attributes, so the item is meant to be built from XML where the
     * Bottom_menu attributes are given.
     */
    public BottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    private Fragment fragment;

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as root adds the layout's views as children of this RelativeLayout.
        View view = inflate(context, R.layout.bottom_menu_layout, this);
        ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        tvMenu = (TextView) view.findViewById(R.id.tv_menu);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Bottom_menu);
        text = array.getString(R.styleable.Bottom_menu_menu_a_text);
        // A missing colour defaults to black for both states, so without both attributes the
        // selected and normal text look alike.
        normalTextColor = array.getColor(R.styleable.Bottom_menu_menu_b_normal_text_color, Color.BLACK);
        selectTextColor = array.getColor(R.styleable.Bottom_menu_menu_c_select_text_color, Color.BLACK);
        // A missing icon falls back to ic_launcher for that state.
        normalIv = array.getResourceId(R.styleable.Bottom_menu_menu_d_normal_icon, R.mipmap.ic_launcher);
        selectIv = array.getResourceId(R.styleable.Bottom_menu_menu_e_select_icon, R.mipmap.ic_launcher);

        // Every item starts in the normal, unselected look.
        tvMenu.setText(text);
        tvMenu.setTextColor(normalTextColor);
        ivIcon.setImageResource(normalIv);
    }

    /**
     * 选中状态
     */
    public void selectMenu() {
        tvMenu.setTextColor(selectTextColor);
        ivIcon.setImageResource(selectIv);
    }

    /**
     * 非选中状态
     */
    public void unSelectMenu() {
        tvMenu.setTextColor(normalTextColor);
        ivIcon.setImageResource(normalIv);
    }

    /**
     * 选中状态
     */
    public void home_selectMenu() {
        // Although documented as the selected state, this sets the normal colour and icon before
        // animating.
        tvMenu.setTextColor(normalTextColor);
        ivIcon.setImageResource(normalIv);
        // 构造一个平移动画对象  TranslateAnimation(int fromXType, float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) 
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(

                TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0,

                TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1

        );
        mTranslateAnimation.setDuration(500);// 执行的时间 
        mTranslateAnimation.setFillAfter(true);// 动画执行后，保持在执行的位置 

        mTranslateAnimation.setInterpolator(new LinearInterpolator());

        // The same animation instance runs on both views, so label and icon move in step and stay
        // hidden together.
        tvMenu.startAnimation(mTranslateAnimation);
        ivIcon.startAnimation(mTranslateAnimation);
    }

    /**
     * 非选中状态
     */
    public void home_unSelectMenu() {
        tvMenu.setTextColor(normalTextColor);
        ivIcon.setImageResource(normalIv);

        // 构造一个平移动画对象
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(

                TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0,

                TranslateAnimation.RELATIVE_TO_PARENT, 1,

                TranslateAnimation.RELATIVE_TO_PARENT, 0

        );
        mTranslateAnimation.setDuration(1);// 执行的时间
        mTranslateAnimation.setFillAfter(true);// 动画执行后，保持在执行的位置

        mTranslateAnimation.setInterpolator(new LinearInterpolator());

        tvMenu.startAnimation(mTranslateAnimation);
        ivIcon.startAnimation(mTranslateAnimation);
    }
    /**
     * Only stored and returned. Nothing in this class reads it.
     */
    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
