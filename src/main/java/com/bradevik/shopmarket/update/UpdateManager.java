/*
 * checkUpdate1 posts client=android and reads version_code, version_name, content and url from the
 * reply's datas object. showNoticeDialog is called only when version_code is greater than
 * getVersionCode. A network error, or a reply that fails JSON parsing or lacks a key, ends quietly
 * with no dialog. mContext both sends the request and shows the dialog, so it must be a context
 * that can show a window, such as an activity.
 */
package com.bradevik.shopmarket.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The update check at start: asks the server for the newest release (index/version.html) and,
 * only when it is newer than this app's versionCode, offers it in a dialog whose button opens the
 * download.
 */
public class UpdateManager {
    private Context mContext;

    public UpdateManager(Context context) {
        mContext = context;
    }

    public void checkUpdate1() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("client", "android");
        HTTPUtils.postVolley(mContext, "http://shop.example/mobile.php/index/version.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject datas = new JSONObject(response).getJSONObject("datas");
                    // A server code of 12 against an installed 11 opens the dialog; an equal or
                    // lower code does nothing.
                    if (datas.getInt("version_code") > getVersionCode()) {
                        showNoticeDialog(datas.getString("version_name"), datas.getString("content"), datas.getString("url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private int getVersionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version counts as 0, so any positive server code
            // offers the update.
            return 0;
        }
    }

    private void showNoticeDialog(String versionName, String content, final String url) {
        final Dialog dialog = new Dialog(mContext, R.style.mystyle);
        dialog.setContentView(R.layout.info_dialog);
        ((TextView) dialog.findViewById(R.id.textView_content))
                .setText(mContext.getString(R.string.update_found, versionName) + "\n" + content);
        TextView tv_wait = (TextView) dialog.findViewById(R.id.tv_wait);
        TextView tv_go_now = (TextView) dialog.findViewById(R.id.tv_go_now);
        tv_wait.setText(mContext.getString(R.string.update_later));
        tv_go_now.setText(mContext.getString(R.string.update_now));
        tv_wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_go_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The address is opened with ACTION_VIEW, so the system picks an app that handles
                // it, such as a browser.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        dialog.show();
    }
}
