package com.bradevik.shopmarket.utils;

/**
 * Debug logging, passed on to android.util.Log.
 */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
