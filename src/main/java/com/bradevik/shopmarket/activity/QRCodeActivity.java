/*
 * Shows the current member's avatar and name from the launching intent, then posts the stored
 * session key to memberInfo to show the QR code image and its link text. The avatar load and the
 * QR request run independently of each other. A failed request leaves the QR image and link empty.
 */
package com.bradevik.shopmarket.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.UserInfo;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.HashMap;

/**
 * 我的二维码: the member's avatar (extra "image", may be null) and name (extra "name"), with the
 * QR code of its invitation link from memberInfo.
 */
public class QRCodeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * One shared loader instance handles both the avatar and the QR image.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView iv_qrcode;
    private TextView tv_qrcode_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        Utils.setTranslucentStatus(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        tv_qrcode_link = (TextView) findViewById(R.id.tv_qrcode_link);
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getCharSequenceExtra("name"));
        String image = getIntent().getStringExtra("image");
        if (image != null) {
            // Options are built only when there is an image. mrtx shows while loading and on
            // failure, and the displayer rounds the bitmap with a 150 pixel corner radius.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .showImageOnLoading(R.drawable.mrtx).showImageOnFail(R.drawable.mrtx)
                    .displayer(new RoundedBitmapDisplayer(150)).build();
            imageLoader.displayImage(image, (ImageView) findViewById(R.id.iv_avatar), options);
        }
        loadQRCode();
    }

    private void loadQRCode() {
        SharePreferenceUtil mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        HashMap<String, String> params = new HashMap<>();
        params.put("key", mSpUtil.getKey());
        HTTPUtils.postVolley(this, "https://shop.example/mobile.php/index/memberInfo.html", params, new VolleyListener() {
            // Errors are ignored, so the QR area simply stays blank.
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(String response) {
                UserInfo info = JSONUtils.parseJSON(response, UserInfo.class);
                // A response without member data leaves both the QR image and the link text as
                // they were.
                if (info.getDatas() != null) {
                    imageLoader.displayImage(info.getDatas().getQrcode_img(), iv_qrcode);
                    tv_qrcode_link.setText(info.getDatas().getQrcode());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
            overridePendingTransition(0, R.anim.slide_out_right);
        }
    }
}
