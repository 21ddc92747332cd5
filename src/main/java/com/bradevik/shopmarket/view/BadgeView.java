/*
 * The constructor styles the text as white bold on a rounded red background, hides it, and applyTo
 * moves the target into a new FrameLayout with the badge on top. The target must already sit in a
 * parent when the badge is created, because applyTo reads its parent and slot. The caller sets the
 * text, then calls show and hide; setBadgePosition moves the badge inside the frame.
 */
package com.bradevik.shopmarket.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：盖在目标View上的小红底文字（如购物车数量）。
 * 构造时把目标View换成一个FrameLayout，里面放目标View和角标；角标默认隐藏，show()后显示
 */
public class BadgeView extends TextView {

    /**
     * These are the values for setBadgePosition; any other value leaves the current placement
     * unchanged.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private static final int DEFAULT_MARGIN_DIP = 5;
    private static final int DEFAULT_PADDING_DIP = 5;
    private static final int DEFAULT_CORNER_RADIUS_DIP = 8;

    /**
     * Top right until setBadgePosition says otherwise.
     */
    private int badgePosition = POSITION_TOP_RIGHT;

    public BadgeView(Context context, View target) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (DEFAULT_PADDING_DIP * density);
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(Color.WHITE);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(DEFAULT_CORNER_RADIUS_DIP * density);
        setBackground(background);
        // The badge starts hidden; show() makes it visible.
        setVisibility(GONE);
        applyTo(target);
    }

    /**
     * 用FrameLayout替换目标View在父布局中的位置，再把目标View和角标放进去
     */
    private void applyTo(View target) {
        // A target without a parent fails here, so the badge can only be attached to a view
        // already placed in a layout.
        ViewGroup parent = (ViewGroup) target.getParent();
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        // The frame takes the target's old index and layout params, so it gets the same slot, size
        // and margins.
        int index = parent.indexOfChild(target);
        FrameLayout container = new FrameLayout(getContext());
        // The target is removed first, because a view can have only one parent.
        parent.removeView(target);
        parent.addView(container, index, lp);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the target, so the badge draws above it.
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // applyPosition needs the FrameLayout params set by the addView call above.
        applyPosition();
    }

    /**
     * 设置角标位置：1左上，2右上，3左下，4右下，5居中
     */
    public void setBadgePosition(int position) {
        this.badgePosition = position;
        applyPosition();
    }

    private void applyPosition() {
        // The cast holds because applyTo always places the badge in a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // 5dip is 10px at density 2; the margin is applied only on the sides the badge is anchored
        // to.
        int margin = (int) (DEFAULT_MARGIN_DIP * getResources().getDisplayMetrics().density);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(margin, margin, 0, 0);
                break;
            case POSITION_TOP_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, margin, margin, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(margin, 0, 0, margin);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, margin, margin);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                lp.setMargins(0, 0, 0, 0);
                break;
        }
        // Setting the params again makes the new gravity and margins take effect in the next
        // layout.
        setLayoutParams(lp);
    }

    /**
     * 显示角标
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏角标
     */
    public void hide() {
        setVisibility(GONE);
    }
}
