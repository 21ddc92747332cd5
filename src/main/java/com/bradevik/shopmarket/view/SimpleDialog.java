/*
 * Confirmation dialog with a message, a cancel button and a confirm button, built from
 * R.layout.dialog_simple. Texts and listeners set before it is shown are kept in fields, and
 * onCreate applies them through initView, initData and initEvent, in that order, since the later
 * two use the views the first one finds. Touching outside does not close it, and the buttons only
 * call their listeners.
 */
package com.bradevik.shopmarket.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bradevik.shopmarket.R;

/**
 * 简单的确认对话框：一行提示文字，取消和确定两个按钮
 */
public class SimpleDialog extends Dialog {
    /**
     * 提示文字
     */
    private String titleStr;
    /**
     * 确定文字
     */
    private String yesStr;
    /**
     * 取消文字
     */
    private String noStr;
    /**
     * Null until onCreate runs initView.
     */
    private TextView titleTv;
    /**
     * 确定，取消按钮
     */
    private TextView no, yes;
    /**
     * 确认按钮和取消按钮的回调
     */
    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;
    private int titleColor;
    private int cancelColor;
    private int confirmColor;

    public SimpleDialog(Context context, int titleColor, int cancelColor, int confirmColor) {
        super(context, R.style.SimpleDialogStyle);
        this.titleColor = titleColor;
        this.cancelColor = cancelColor;
        this.confirmColor = confirmColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple);
        setCanceledOnTouchOutside(false);
        // Views must be found before initData and initEvent use them.
        initView();
        initData();
        initEvent();
    }

    /**
     * 按钮的点击事件
     */
    private void initEvent() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set the click does nothing and the dialog stays open.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    private void initData() {
        titleTv.setTextColor(titleColor);
        no.setTextColor(cancelColor);
        yes.setTextColor(confirmColor);
        // A null text keeps the text the layout already has.
        if (titleStr != null) {
            titleTv.setText(titleStr);
        }
        if (yesStr != null) {
            yes.setText(yesStr);
        }
        if (noStr != null) {
            no.setText(noStr);
        }
    }

    private void initView() {
        titleTv = (TextView) findViewById(R.id.tv_simple_title);
        yes = (TextView) findViewById(R.id.tv_simple_yes);
        no = (TextView) findViewById(R.id.tv_simple_no);
    }

    /**
     * A null str keeps any earlier text, but the listener is always replaced, even by null.
     */
    public void setNoOnclickListener(String str, onNoOnclickListener listener) {
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = listener;
    }

    public void setYesOnclickListener(String str, onYesOnclickListener listener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = listener;
    }

    /**
     * 设置dialog的提示文字
     *
     * @param title
     */
    public void setTitle(String title) {
        // Only stored; initData shows it in onCreate, so it must be called before the dialog is
        // first shown.
        this.titleStr = title;
    }

    /**
     * 设置接口
     */
    public interface onYesOnclickListener {
        public void onYesClick();
    }

    public interface onNoOnclickListener {
        public void onNoClick();
    }
}
