/*
 * Fetches a news article from the server by id, shows it, and shares it through the social SDK.
 * onCreate sets the header title from the extras and then posts the request; the response fills
 * the four text views. Sharing uses only extras, not the fetched article: the title_share text and
 * a picture built from catid and img. It can therefore run even before the response arrives.
 */
package com.bradevik.shopmarket.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.dialog.ShareDailog;
import com.bradevik.shopmarket.utils.TimeUtils;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * An article of the news tab (extras title, catid, id, title_share, img), read from
 * index/newsInfo.html. The share button offers it to WeChat, moments, Weibo, QQ or QZone.
 */
public class MsgcenterDetailActivity extends AppCompatActivity implements View.OnClickListener, ShareDailog.onClickback {
    private TextView tv_news_title, tv_news_time, tv_news_quantity, tv_news_content;
    /**
     * One share service under a fixed descriptor, created with the activity and reused by every
     * onShare call.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.bradevik.share");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msgcenter_detail);
        Utils.setTranslucentStatus(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        tv_news_title = (TextView) findViewById(R.id.tv_news_title);
        tv_news_time = (TextView) findViewById(R.id.tv_news_time);
        tv_news_quantity = (TextView) findViewById(R.id.tv_news_quantity);
        tv_news_content = (TextView) findViewById(R.id.tv_news_content);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        initData();
    }

    private void initData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", getIntent().getStringExtra("id"));
        HTTPUtils.postVolley(this, "http://shop.example/mobile.php/index/newsInfo.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(MsgcenterDetailActivity.this, getString(R.string.app_check_network));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A non-null "error" field takes priority: its message is shown and the
                    // article views are left as laid out.
                    if (!obj.isNull("error")) {
                        ToastUtils.showToast(MsgcenterDetailActivity.this, obj.getString("error"));
                    } else {
                        JSONObject news = obj.getJSONObject("datas");
                        tv_news_title.setText(news.getString("title"));
                        // add_time is passed as a string to TimeUtils.timesOne for display
                        // formatting.
                        tv_news_time.setText(TimeUtils.timesOne(news.getString("add_time")));
                        tv_news_quantity.setText(news.getString("quantity"));
                        // The content is HTML, so it is parsed into styled text rather than shown
                        // with its tags.
                        tv_news_content.setText(Html.fromHtml(news.getString("content")));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the user sees no toast in this case.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.tv_share:
                new ShareDailog(this, this).show();
                break;
        }
    }

    @Override
    public void onShare(int type) {
        // Ordered to match the dialog's choice numbers: type 1 is WeChat, 2 moments, 3 Weibo, 4 QQ
        // and 5 QZone. medias[type - 1] therefore needs type between 1 and 5.
        SHARE_MEDIA[] medias = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
        // The list pictures of catid 2 come from the market host, those of catid 1 from the shop host.
        String host = "2".equals(getIntent().getStringExtra("catid")) ? "http://market.example" : "http://shop.example";
        mController.setShareContent(getIntent().getStringExtra("title_share"));
        mController.setShareMedia(new UMImage(this, host + getIntent().getStringExtra("img")));
        // The null listener means the share result is not reported back to this screen.
        mController.postShare(this, medias[type - 1], null);
    }
}
