/*
 * Loading dialog made only through createDialog, which sets the style and layout and centers the
 * window.
 */
package com.bradevik.shopmarket.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.bradevik.shopmarket.R;

/**
 * 加载中对话框：一个转圈的进度条和一行提示文字
 */
public class CustomProgressDialog extends Dialog {

    /**
     * Private so that every dialog goes through createDialog and has its layout set.
     */
    private CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialogStyle);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    /**
     * 设置提示文字
     */
    public void setMessage(String message) {
        // Finds the view because createDialog already set the layout.
        TextView tvMsg = (TextView) findViewById(R.id.tv_loading_msg);
        tvMsg.setText(message);
    }
}
