/*
 * Fetches the member profile with the stored session key and fills the rows through show. Three
 * rows start other screens. The avatar row runs a two-step chain through onActivityResult: first
 * the gallery picker (PICK_IMAGE), then the system crop (CROP_IMAGE). The crop's extras are then
 * forwarded unchanged to IconActivity. The display options are built once in onCreate and shared
 * by every avatar load.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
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
 * 个人信息: the member's profile from memberInfo (avatar, nickname, ID, mobile, level,
 * recommender). The avatar row picks a picture, crops it square and hands the crop to
 * IconActivity, which uploads it; the nickname row opens the profile form; the recommender row
 * sets the recommender.
 */
public class UserInfoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes that tell the picker's result apart from the crop's in onActivityResult; they
     * only need to differ from each other.
     */
    private static final int PICK_IMAGE = 1;
    private static final int CROP_IMAGE = 2;

    private SharePreferenceUtil mSpUtil;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * mrtx stands in while loading, for a null or empty address, and on failure, and the image is
     * rounded with a 150 pixel radius.
     */
    private DisplayImageOptions options;
    private ImageView iv_icon;
    private TextView tv_nickname;
    private TextView tv_username;
    private TextView tv_user_mobile;
    private TextView tv_level;
    private TextView tv_recommend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        Utils.setTranslucentStatus(this);
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnLoading(R.drawable.mrtx).showImageForEmptyUri(R.drawable.mrtx).showImageOnFail(R.drawable.mrtx)
                .displayer(new RoundedBitmapDisplayer(150)).build();
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_user_mobile = (TextView) findViewById(R.id.tv_user_mobile);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_recommend = (TextView) findViewById(R.id.tv_recommend);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.line_icon).setOnClickListener(this);
        findViewById(R.id.line_nickname).setOnClickListener(this);
        findViewById(R.id.line_recommend).setOnClickListener(this);
    }

    /** Reloads on every return, so a new avatar, nickname or recommender shows at once. */
    @Override
    protected void onResume() {
        super.onResume();
        HashMap<String, String> params = new HashMap<>();
        params.put("key", mSpUtil.getKey());
        HTTPUtils.postVolley(this, "https://shop.example/mobile.php/index/memberInfo.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(String response) {
                UserInfo info = JSONUtils.parseJSON(response, UserInfo.class);
                // Without member data, no view is touched.
                if (info.getDatas() != null) {
                    show(info.getDatas());
                }
            }
        });
    }

    private void show(UserInfo.UserBean user) {
        // The uploaded picture goes first; a time stamp keeps a new upload from coming out of the
        // image cache, as on the Mine tab.
        if ("app".equals(user.getFlag()) && user.getApp_img() != null && !user.getApp_img().equals("")) {
            // Each load appends the current time in milliseconds, so the address differs every
            // time and can never match an earlier cached copy.
            imageLoader.displayImage(user.getApp_img() + "?time=" + System.currentTimeMillis(), iv_icon, options);
        } else if (user.getWx_img() != null && !user.getWx_img().equals("")) {
            // Otherwise the platform picture is loaded without a stamp. When neither address is
            // set, no load runs and iv_icon keeps its current picture.
            imageLoader.displayImage(user.getWx_img(), iv_icon, options);
        }
        tv_nickname.setText(user.getWx_nickname());
        tv_username.setText(user.getUsername());
        tv_user_mobile.setText(user.getMobile());
        // grade is read only when is_agent is "1". Grades "1" to "4" map to four level strings,
        // and any other grade leaves tv_level unchanged.
        if ("1".equals(user.getIs_agent())) {
            if ("1".equals(user.getGrade())) {
                tv_level.setText(getString(R.string.update_user_info_daili_ws));
            } else if ("2".equals(user.getGrade())) {
                tv_level.setText(getString(R.string.update_user_info_daili_sanj));
            } else if ("3".equals(user.getGrade())) {
                tv_level.setText(getString(R.string.update_user_info_daili_erj));
            } else if ("4".equals(user.getGrade())) {
                tv_level.setText(getString(R.string.update_user_info_daili_yij));
            }
        } else {
            tv_level.setText(getString(R.string.mine_fragment_not_agent));
        }
        if (user.getPid() != null) {
            // pid holds a nested member whose nickname fills the recommender row; when there is
            // none, the row shows the not_set string.
            tv_recommend.setText(user.getPid().getWx_nickname());
        } else {
            tv_recommend.setText(getString(R.string.not_set));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.line_icon:
                // ACTION_PICK on the external images collection opens a gallery chooser, and its
                // answer comes back under PICK_IMAGE.
                Intent pick = new Intent(Intent.ACTION_PICK, null);
                pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pick, PICK_IMAGE);
                break;
            case R.id.line_nickname:
                startActivity(new Intent(this, UpdateUserInfoActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.line_recommend:
                startActivity(new Intent(this, SetRecommendActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or crop, or a missing result intent, ends the chain here.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PICK_IMAGE) {
            // The crop hands back a small square Bitmap as the extra "data".
            Intent crop = new Intent("com.android.camera.action.CROP");
            // The content URI of the picked image becomes the input of the crop.
            crop.setDataAndType(data.getData(), "image/*");
            crop.putExtra("crop", "true");
            crop.putExtra("aspectX", 1);
            crop.putExtra("aspectY", 1);
            // An aspect of 1 to 1 forces a square selection, scaled to 150 by 150 pixels.
            crop.putExtra("outputX", 150);
            crop.putExtra("outputY", 150);
            crop.putExtra("return-data", true);
            startActivityForResult(crop, CROP_IMAGE);
        } else if (requestCode == CROP_IMAGE && data.getExtras() != null) {
            // All the crop's extras, including the Bitmap, go to IconActivity unchanged.
            Intent upload = new Intent(this, IconActivity.class);
            upload.putExtras(data.getExtras());
            // No result is requested. onResume fetches the profile again when this screen comes
            // back to the front.
            startActivity(upload);
        }
    }
}
