/*
 * Loads a points goods together with the member's points balance, and exchanges it by adding it to
 * the cart with type gold. initData sets gold and integral from the reply, and onClick compares
 * them as integers before addToCart runs. Without a stored key, the exchange button opens login
 * with request code 20000, and onActivityResult reloads the data when login answers with 20001.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.utils.DeviceUuidFactory;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.UILUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商品详情: shows a points goods (extra goods_id) and exchanges it, which puts it into the cart
 * as a "gold" row for the cart and checkout to settle in points.
 */
public class GoldDetailActivity1 extends AppCompatActivity implements View.OnClickListener {

    private SharePreferenceUtil mSpUtil;
    private DeviceUuidFactory uuid;
    private String goods_id;
    /**
     * Both values are kept as the strings the server sent; they stay null until a reply loads and
     * are parsed with Integer.valueOf only when the exchange button is tapped.
     */
    private String gold;//兑换所需积分
    private String integral;//我的积分
    private ImageView iv_goods;
    private TextView tv_title;
    private TextView tv_gold;
    private TextView tv_integral;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_detail);
        Utils.setTranslucentStatus(this);
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        uuid = new DeviceUuidFactory(this);
        goods_id = getIntent().getStringExtra("goods_id");
        iv_goods = (ImageView) findViewById(R.id.iv_goods);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_gold = (TextView) findViewById(R.id.tv_gold);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_exchange).setOnClickListener(this);
        initData();
    }

    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", mSpUtil.getKey());
        params.put("id", goods_id);
        HTTPUtils.postVolley(this, "https://shop.example/mobile.php/GoldBuy/GoodsGoldsInfo.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(GoldDetailActivity1.this, getString(R.string.app_check_network));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // An error field that is present and not null stops the load with that
                    // message; gold stays null, so the exchange button then does nothing.
                    if (!obj.isNull("error")) {
                        ToastUtils.showToast(GoldDetailActivity1.this, obj.getString("error"));
                        return;
                    }
                    JSONObject datas = obj.getJSONObject("datas");
                    gold = datas.getString("gold");
                    integral = datas.getString("integral");
                    // images is a relative path appended to the site host.
                    UILUtils.displayImage(GoldDetailActivity1.this, "http://shop.example" + datas.getString("images"), iv_goods);
                    tv_title.setText(datas.getString("title"));
                    tv_gold.setText("兑换积分：" + gold);
                    tv_integral.setText("我的积分：" + integral);
                } catch (JSONException e) {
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
            case R.id.btn_exchange:
                // An empty key means not logged in; login is opened for a result so this screen
                // can reload afterwards.
                if (mSpUtil.getKey().equals("")) {
                    startActivityForResult(new Intent(this, YunTTLoginActivity.class), 20000);
                } else if (gold != null) {
                    // The exchange needs a balance of at least the goods' points. For example, 80
                    // against 100 shows the shortage toast, while 100 against 100 goes on to add.
                    if (Integer.valueOf(integral) < Integer.valueOf(gold)) {
                        ToastUtils.showToast(this, getString(R.string.money_points_short));
                    } else {
                        addToCart();
                    }
                }
                break;
        }
    }

    /** Puts the goods into the cart as a points goods. */
    private void addToCart() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", goods_id);
        // "gold" marks the cart row as a points goods, unlike the "money" type DetailActivity
        // sends.
        params.put("type", "gold");
        params.put("key", mSpUtil.getKey());
        params.put("uuid", uuid.getDeviceUuid());
        HTTPUtils.postVolley(this, "https://shop.example/mobile.php/index/ajaxAddCar.html?", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only status 200 refreshes the cart, while the server's info message is
                    // toasted in every case.
                    if (obj.optString("status").equals("200")) {
                        sendBroadcast(new Intent("refresh_incart"));
                    }
                    ToastUtils.showToast(GoldDetailActivity1.this, obj.optString("info"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the login screen: the points are now the member's.
        if (requestCode == 20000 && resultCode == 20001) {
            initData();
        }
    }
}
