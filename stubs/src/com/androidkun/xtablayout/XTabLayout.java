package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the XTabLayout library's {@code XTabLayout}: the design library's TabLayout plus a
 * set number of tabs that share the layout's width ({@link #setxTabDisplayNum(int)}). A stand-in:
 * it connects to no service.
 */
public class XTabLayout extends TabLayout {

    private int xTabDisplayNum;

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets how many tabs are shown across the layout's width, each taking an equal share. With
     * more tabs than that, the tabs scroll.
     */
    public void setxTabDisplayNum(int num) {
        xTabDisplayNum = num;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (xTabDisplayNum > 0 && getChildCount() > 0) {
            int mode = getTabCount() > xTabDisplayNum ? MODE_SCROLLABLE : MODE_FIXED;
            if (getTabMode() != mode) {
                setTabMode(mode);
            }
            int tabWidth = MeasureSpec.getSize(widthMeasureSpec) / xTabDisplayNum;
            // The first child is the strip that holds one view per tab.
            ViewGroup strip = (ViewGroup) getChildAt(0);
            for (int i = 0; i < strip.getChildCount(); i++) {
                View tab = strip.getChildAt(i);
                if (tab.getMinimumWidth() != tabWidth) {
                    tab.setMinimumWidth(tabWidth);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
