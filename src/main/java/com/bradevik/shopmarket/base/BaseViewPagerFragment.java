package com.bradevik.shopmarket.base;

import android.support.v4.app.Fragment;

/**
 * Fragment for a ViewPager page that loads its data only once the page is shown. isVisible follows
 * the pager's visible hint, and lazyLoad runs each time the page becomes visible; the subclass
 * also calls it once its view is ready, and checks both itself.
 */
public abstract class BaseViewPagerFragment extends Fragment {
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    /** Loads the page's data if the view is ready and the page is visible. */
    protected abstract void lazyLoad();
}
