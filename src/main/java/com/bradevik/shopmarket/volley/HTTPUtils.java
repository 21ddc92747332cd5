package com.bradevik.shopmarket.volley;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.bradevik.shopmarket.app.MyApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's requests through the one Volley queue that MyApp holds. The listener gets the
 * reply text (decoded with the charset the server names) or the error.
 */
public class HTTPUtils {
    /** 10 s per request and no retry, so that a POST is never submitted twice. */
    private static final int TIMEOUT_MS = 10000;

    /** Posts the params form-encoded; a null value is sent as an empty string. */
    public static void postVolley(Context context, String url, Map<String, String> params,
                                  VolleyListener listener) {
        final Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, listener) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        };
        // Volley keys its cache by method and URL alone, not by the params, so a POST stays out of it.
        request.setShouldCache(false);
        send(request);
    }

    public static void getVolley(Context context, String url, VolleyListener listener) {
        send(new StringRequest(Request.Method.GET, url, listener, listener));
    }

    private static void send(StringRequest request) {
        RetryPolicy noRetry = new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f);
        request.setRetryPolicy(noRetry);
        MyApp.getInstance().getRequestQueue().add(request);
    }
}
