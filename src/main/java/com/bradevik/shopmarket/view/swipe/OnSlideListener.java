/*
 * Callback that reports a view's slide state as off, scroll started, or fully on.
 */
package com.bradevik.shopmarket.view.swipe;

import android.view.View;

public interface OnSlideListener {

	public static int SLIDE_STATUS_OFF = 0;
	public static int SLIDE_STATUS_START_SCROLL = 1;
	public static int SLIDE_STATUS_ON = 2;

	public void onSlide(View view, int status);

}
