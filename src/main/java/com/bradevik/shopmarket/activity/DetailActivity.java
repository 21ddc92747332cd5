/*
 * Shows one goods from goodsInfo and adds it to the cart in two chained requests. initData stores
 * the parsed goods in info, which checkCart needs. checkCart refuses zero stock locally, then
 * reads the whole cart, sums this goods' quantities across all stores and compares the total with
 * stock and limit. Only when another piece fits does addToCart post the add and broadcast a cart
 * refresh; for buy now it also opens SubmitOrdersActivity with the returned cart row id.
 * getCartType supplies the type parameter, and because it is protected it can be overridden.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.CartInfo1;
import com.bradevik.shopmarket.bean.GoodsCart;
import com.bradevik.shopmarket.bean.GoodsDetail;
import com.bradevik.shopmarket.utils.DeviceUuidFactory;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.LogUtil;
import com.bradevik.shopmarket.utils.NumberUtils;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.UILUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * Goods detail (extra goods_id): add to cart, buy now, go to the cart. Stock and the per-person
 * limit are checked against the cart before adding, as the cart screen does.
 */
public class DetailActivity extends AppCompatActivity implements View.OnClickListener {
    private SharePreferenceUtil mSpUtil;
    /**
     * Device id sent as uuid with both cart requests, alongside the key; the key may be empty when
     * adding to the cart, because only buy now checks for a login.
     */
    private DeviceUuidFactory uuid;
    private String goods_id;
    /**
     * Goods loaded by initData; it stays null until then, which makes both cart buttons do
     * nothing.
     */
    private GoodsCart info;
    private ImageView iv_goods;
    private TextView tv_title, tv_price, tv_stock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Utils.setTranslucentStatus(this);
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        uuid = new DeviceUuidFactory(this);
        goods_id = getIntent().getStringExtra("goods_id");
        iv_goods = (ImageView) findViewById(R.id.iv_goods);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_stock = (TextView) findViewById(R.id.tv_stock);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_to_cart).setOnClickListener(this);
        findViewById(R.id.tv_add_cart).setOnClickListener(this);
        findViewById(R.id.tv_buy_now).setOnClickListener(this);
        initData();
    }

    /** The kind the goods goes into the cart as: ordinary goods here. */
    protected String getCartType() {
        return "money";
    }

    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", goods_id);
        HTTPUtils.postVolley(this, "http://shop.example/mobile.php/index/goodsInfo.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(DetailActivity.this, getString(R.string.app_check_network));
            }

            @Override
            public void onResponse(String response) {
                LogUtil.d("TAGG", "商品详情的数据为：" + response);
                info = JSONUtils.parseJSON(response, GoodsDetail.class).getDatas().getInfo();
                tv_title.setText(info.getTitle());
                tv_price.setText(NumberUtils.formatPrice(info.getPrice()));
                // The stock line always shows, and a limit is appended only when limit_num is not
                // "0". For example, a limit_num of 2 adds the limit text after two spaces.
                String stock = getString(R.string.detail_stock, info.getStock());
                if (!info.getLimit_num().equals("0")) {
                    stock += "  " + getString(R.string.detail_limit, info.getLimit_num());
                }
                tv_stock.setText(stock);
                // images holds a path that is joined to the site host.
                UILUtils.displayImage(DetailActivity.this, "http://shop.example" + info.getImages(), iv_goods);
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
            case R.id.tv_to_cart:
                // Broadcasts the switch to the cart tab and closes without the slide-out animation
                // the back button uses.
                sendBroadcast(new Intent("from_detail_to_cart"));
                finish();
                break;
            case R.id.tv_add_cart:
                checkCart(false);
                break;
            case R.id.tv_buy_now:
                // An empty key means not logged in, so buy now opens the login screen instead; add
                // to cart skips this check.
                if (mSpUtil.getKey().equals("")) {
                    startActivity(new Intent(this, YunTTLoginActivity.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    checkCart(true);
                }
                break;
            default:
                break;
        }
    }

    /** Counts this goods in the cart; adds one more if stock and limit allow it. */
    private void checkCart(final boolean buy) {
        if (info == null) {
            return;
        }
        // Zero stock is refused before any request is made.
        if (info.getStock().equals("0")) {
            ToastUtils.showToast(this, getString(R.string.app_no_stock));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("key", mSpUtil.getKey());
        params.put("uuid", uuid.getDeviceUuid());
        HTTPUtils.postVolley(this, "https://shop.example/mobile.php/index/car.html?", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(String response) {
                int g_num = 0;
                try {
                    // For an empty cart, datas is the string "null", which leaves g_num at 0.
                    if (!new JSONObject(response).getString("datas").equals("null")) {
                        // The same goods can appear in several rows and stores, so every row with
                        // this goods_id adds its goods_num to g_num.
                        for (CartInfo1.DatasBean store : JSONUtils.parseJSON(response, CartInfo1.class).getDatas()) {
                            List<CartInfo1.DatasBean.SonBean> son = store.getSon();
                            for (int j = 0; j < son.size(); j++) {
                                if (goods_id.equals(son.get(j).getGoods_id())) {
                                    g_num += Integer.valueOf(son.get(j).getGoods_num());
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                int stock = Integer.valueOf(info.getStock());
                int limit = Integer.valueOf(info.getLimit_num());
                // The cap is the stock when limit is 0, otherwise the smaller of limit and stock.
                // For example, with stock 10 and limit 3, a g_num of 3 is refused and a g_num of 2
                // goes on to add one more.
                if (limit == 0 ? g_num >= stock : g_num >= Math.min(limit, stock)) {
                    // The limit message shows only when the limit is the tighter cap; with stock 2
                    // and limit 5, the out-of-stock message shows instead.
                    if (limit != 0 && limit <= stock) {
                        ToastUtils.showToast(DetailActivity.this, "限购" + limit + "件");
                    } else {
                        ToastUtils.showToast(DetailActivity.this, getString(R.string.app_no_stock));
                    }
                } else {
                    addToCart(buy);
                }
            }
        });
    }

    /** Adds one piece; to buy now, the reply's cart row goes to the order screen. */
    private void addToCart(final boolean buy) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", goods_id);
        // From getCartType, which returns "money" in this class.
        params.put("type", getCartType());
        params.put("key", mSpUtil.getKey());
        params.put("uuid", uuid.getDeviceUuid());
        HTTPUtils.postVolley(this, "https://shop.example/mobile.php/index/ajaxAddCar.html?", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(String response) {
                LogUtil.d("TAGG", "加入购物车的数据为：" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    ToastUtils.showToast(DetailActivity.this, object.optString("info"));
                    // Only status 200 refreshes the cart and allows buy now to continue; the
                    // server's info message is shown in every case.
                    if (object.optString("status").equals("200")) {
                        sendBroadcast(new Intent("refresh_incart"));
                        if (buy) {
                            Intent intent = new Intent(DetailActivity.this, SubmitOrdersActivity.class);
                            intent.putExtra("type", "1");
                            // ids is a one-element bracketed list around the new cart row id; for
                            // example, id 57 gives "[57]".
                            intent.putExtra("ids", "[" + object.getString("id") + "]");
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
