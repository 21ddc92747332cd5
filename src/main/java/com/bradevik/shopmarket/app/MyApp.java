package com.bradevik.shopmarket.app;

import android.app.Activity;
import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The application. It holds the preferences (session key), the one Volley queue of the app and
 * the activities to close on exit, and sets up Universal Image Loader at start.
 */
public class MyApp extends Application {
    /** Name of the preferences file that SharePreferenceUtil works on. */
    private static final String SP_FILE_NAME = "shopmarket";

    private static MyApp instance;
    private static final List<Activity> activities = new ArrayList<>();

    private SharePreferenceUtil mSpUtil;
    private RequestQueue requestQueue;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public synchronized SharePreferenceUtil getSharePreferenceUtil() {
        if (mSpUtil == null) {
            mSpUtil = new SharePreferenceUtil(this, SP_FILE_NAME);
        }
        return mSpUtil;
    }

    /** The request queue that HTTPUtils adds every request to. */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /** Remembers an activity so that exit() can close it. */
    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Finishes every added activity, then ends the app's process. */
    public static void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
