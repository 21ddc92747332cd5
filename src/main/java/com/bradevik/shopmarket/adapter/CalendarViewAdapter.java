package com.bradevik.shopmarket.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of a ViewPager that reuse a few views in turn: page n shows views[n % views.length], so a
 * pager started in the middle can be swiped a long way either side.
 */
public class CalendarViewAdapter<V extends View> extends PagerAdapter {
    private static final int PAGE_COUNT = 1000;
    private V[] views;

    public CalendarViewAdapter(V[] views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        V view = views[position % views.length];
        // The view may still sit on the page it showed before.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Kept attached: instantiateItem moves it when it is needed again.
    }

    public V[] getAllItems() {
        return views;
    }
}
