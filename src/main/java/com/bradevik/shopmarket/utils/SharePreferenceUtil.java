package com.bradevik.shopmarket.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings: the session key ("" when logged out) and the member id of the user.
 */
public class SharePreferenceUtil {
    private static final String KEY = "key";
    private static final String SUPERIOR = "superior";

    private final SharedPreferences sp;

    public SharePreferenceUtil(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /** The session key that goes with every request; "" when nobody is logged in. */
    public String getKey() {
        return sp.getString(KEY, "");
    }

    public void setKey(String key) {
        sp.edit().putString(KEY, key).commit();
    }

    public void setSuperior(String superior) {
        sp.edit().putString(SUPERIOR, superior).commit();
    }
}
