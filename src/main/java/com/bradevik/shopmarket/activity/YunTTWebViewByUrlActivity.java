/*
 * Shows a web page in a WebView under a title bar, with the title text and the page address both
 * taken from the launching Intent's "Tag" and "url" extras. onCreate sets the layout and
 * translucent status bar, then handleIntent reads the extras before initwebview binds the title,
 * back button and WebView, so both fields are filled before they are used.
 */
package com.bradevik.shopmarket.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.utils.Utils;

public class YunTTWebViewByUrlActivity extends AppCompatActivity {

    /**
     * Static, so one value is shared by every instance of this activity, and each onCreate
     * overwrites it.
     */
    private static String url ;
   String Tag="";

    private WebView webView;
    private TextView tv_tag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ytt_url_webview);
        Utils.setTranslucentStatus(this);
        handleIntent();
        initwebview();
    }
    private void handleIntent() {
        Tag=getIntent().getStringExtra("Tag");
        url=getIntent().getStringExtra("url");
    }
    private void initwebview() {
        tv_tag= (TextView) findViewById(R.id.tv_tag);
        tv_tag.setText(Tag);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // After finish, the exit plays a slide-out-to-the-right animation, with 0 meaning
                // no enter animation for the screen beneath.
                overridePendingTransition(0, R.anim.slide_out_right);
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }
}
