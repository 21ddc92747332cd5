/*
 * Activity that receives WeChat callbacks, with all of its behaviour inherited from Umeng's
 * WXCallbackActivity.
 */
package com.bradevik.shopmarket.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
