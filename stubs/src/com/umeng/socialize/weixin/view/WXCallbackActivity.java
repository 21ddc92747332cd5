package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the umeng social SDK's {@code WXCallbackActivity}: the screen that WeChat opens to
 * hand a share or sign-in reply back to the app. A stand-in: it connects to no service, so there
 * is no reply to pass on and it closes at once.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
