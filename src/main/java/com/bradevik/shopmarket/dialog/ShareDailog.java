/*
 * Shows a share dialog docked at the bottom of the screen. Each target view passes a fixed number
 * from 1 to 5 to the onClickback callback and closes the dialog, while tv_cancal only closes it.
 * The layout is set and the listeners are wired inside the constructor, so the views exist before
 * show() is called.
 */
package com.bradevik.shopmarket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.bradevik.shopmarket.R;

public class ShareDailog extends Dialog{
	
	public interface onClickback {
		void onShare(int type);
	}

	private onClickback callback;


	/**
	 * The content view must be set before setListener, because setListener looks up views by id. w
	 * and h replace the window's size; the two-argument constructor uses full width and
	 * wrap-content height.
	 */
	public ShareDailog(Context context, int layout, int style,int w, int h) {
		super(context, style);
		setContentView(layout);
		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = w;
		lp.height = h;
		getWindow().setAttributes(lp);
		setListener();
	}


	
	public ShareDailog(Context context, onClickback callback) {
		this(context, R.layout.share_dialog, R.style.mystyle,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
		// Assigned after this(...) has already registered the listeners. This still works because
		// each handler reads callback only when clicked.
		this.callback = callback;
	}

	private void setListener() {
		
		findViewById(R.id.iv_wx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onShare(1);
				dismiss();
			}
		});
		
		findViewById(R.id.iv_wxp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onShare(2);
				dismiss();
			}
		});
		
		findViewById(R.id.iv_wb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onShare(3);
				dismiss();
			}
		});
		
		findViewById(R.id.iv_qq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onShare(4);
				dismiss();
			}
		});

		findViewById(R.id.tv_qqz).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onShare(5);
				dismiss();
			}
		});

		findViewById(R.id.tv_cancal).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}});
		
		
	}


	@Override
	public void show() {
		super.show();
		// Applied after super.show on every call, so the window animates in and sits at the bottom
		// edge.
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		getWindow().setGravity(Gravity.BOTTOM);
	}

}
