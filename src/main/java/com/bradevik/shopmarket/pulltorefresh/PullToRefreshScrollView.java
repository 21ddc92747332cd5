/*
 * A plain ScrollView becomes the content, and the edge checks read its scroll offset: it is at the
 * top when scrollY is 0 and at the bottom once scrollY reaches the child's height minus its own.
 */
package com.bradevik.shopmarket.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载的ScrollView，布局中的子View放在ScrollView里
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        return new ScrollView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView scrollView = getRefreshableView();
        View content = scrollView.getChildAt(0);
        if (content == null) {
            // An empty ScrollView counts as being at its bottom, so pulling up is allowed.
            return true;
        }
        // With content 1500px tall in a 1000px view, the bottom is scrollY ≥ 500. Content shorter
        // than the view makes the right side negative, so this is true.
        return scrollView.getScrollY() >= content.getHeight() - scrollView.getHeight();
    }
}
