package com.umeng.socialize.facebook.controller.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the umeng social SDK's {@code ToastUtil} (facebook module), which the app uses as a
 * plain toast helper. A stand-in: it connects to no service; it shows a short toast.
 */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
