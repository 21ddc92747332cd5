/*
 * Displays the profile data passed in by the launching Intent and routes to three sub-screens.
 * onCreate reads the extras once into fields (username, image, name), which onClick later
 * forwards. The wallet amounts are not kept; they are re-read from getIntent() when the wallet row
 * is tapped. No network call is made, so the figures are only as current as the caller's extras.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;

/**
 * 更多: the member's avatar, name, ID and balance as the Mine tab passed them, and the way on to
 * the wallet, the QR code and the invitation code, to which it forwards those extras.
 */
public class MoreActivity extends AppCompatActivity implements View.OnClickListener {
    private String username;
    private String image;
    /**
     * Read as a CharSequence, so any styled text the caller passed is kept both when shown and
     * when forwarded to the QR screen.
     */
    private CharSequence name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        Utils.setTranslucentStatus(this);
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        image = intent.getStringExtra("image");
        name = intent.getCharSequenceExtra("name");
        ((TextView) findViewById(R.id.tv_name)).setText(name);
        // Without this check, a missing ID would show as "ID：null".
        if (username != null) {
            ((TextView) findViewById(R.id.tv_username)).setText("ID：" + username);
        }
        ((TextView) findViewById(R.id.tv_user_money)).setText(intent.getStringExtra("user_money"));
        // With no image, the avatar view keeps whatever the layout sets. Otherwise the loader
        // shows the default picture while loading and on failure, caches the bitmap in memory and
        // rounds its corners with a radius of 150.
        if (image != null) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .showImageOnLoading(R.drawable.mrtx).showImageOnFail(R.drawable.mrtx)
                    .displayer(new RoundedBitmapDisplayer(150)).build();
            ImageLoader.getInstance().displayImage(image, (ImageView) findViewById(R.id.iv_avatar), options);
        }
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.line_my_wallet).setOnClickListener(this);
        findViewById(R.id.line_ew_code).setOnClickListener(this);
        findViewById(R.id.line_recommend_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.line_my_wallet:
                Intent wallet = new Intent(this, MyWalletActivity.class);
                // Each of these five keys is copied as a String. A key absent from this screen's
                // Intent is forwarded as null.
                for (String extra : new String[]{"user_money", "count_money", "integral", "taike_money", "coupon_count"}) {
                    wallet.putExtra(extra, getIntent().getStringExtra(extra));
                }
                open(wallet);
                break;
            case R.id.line_ew_code:
                Intent qrcode = new Intent(this, QRCodeActivity.class);
                qrcode.putExtra("image", image);
                qrcode.putExtra("name", name);
                open(qrcode);
                break;
            case R.id.line_recommend_code:
                // As on the Mine tab: no ID yet means the profile is not complete.
                if (username == null || username.equals("")) {
                    ToastUtils.showToast(this, getString(R.string.app_complete_personal_information));
                } else {
                    open(new Intent(this, InvitationActivity.class).putExtra("username", username));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shared by all three forward routes, so each one uses the same slide-in-from-right
     * transition.
     */
    private void open(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
