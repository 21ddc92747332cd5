/*
 * Loads one order from the server and renders it. onCreate keeps the "id" extra and posts it
 * together with the stored login key. A response with code 200 has its datas parsed into an
 * OrdersList and passed to showOrder; any other code shows the server's error text. showOrder
 * fills the header and address views, then adds one row per cash goods and per points goods
 * through addGoodsRow, then fills the totals.
 */
package com.bradevik.shopmarket.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.ListGold;
import com.bradevik.shopmarket.bean.ListGoods;
import com.bradevik.shopmarket.bean.MyOrdersBean;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.NumberUtils;
import com.bradevik.shopmarket.utils.TimeUtils;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.UILUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order detail: the stored order of the extra "id" (orderInfo) with its status, address, goods and
 * amounts.
 */
public class OrderActivity1 extends AppCompatActivity {

    /**
     * Order id from the launching Intent, sent as the "id" request parameter.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order1);
        Utils.setTranslucentStatus(this);
        id = getIntent().getStringExtra("id");
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
            }
        });
        initData();
    }

    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        // The key read from shared preferences identifies the member to the server.
        params.put("key", MyApp.getInstance().getSharePreferenceUtil().getKey());
        params.put("id", id);
        HTTPUtils.postVolley(this, "https://shop.example/yttmobile@20160910.php/index/orderInfo.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(OrderActivity1.this, getString(R.string.app_check_network));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // getInt throws JSONException when "code" is absent, which lands in the catch
                    // below and is only logged.
                    if (obj.getInt("code") == 200) {
                        showOrder(JSONUtils.parseJSON(obj.getString("datas"), MyOrdersBean.DatasBean.OrdersList.class));
                    } else {
                        ToastUtils.showToast(OrderActivity1.this, obj.getString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showOrder(MyOrdersBean.DatasBean.OrdersList order) {
        ((TextView) findViewById(R.id.tv_order_status)).setText(order.getOrder_status());
        ((TextView) findViewById(R.id.tv_order_sn)).setText("订单编号：" + order.getOrder_sn());
        ((TextView) findViewById(R.id.tv_add_time)).setText("下单时间：" + TimeUtils.timesOne(order.getAdd_time()));
        ((TextView) findViewById(R.id.tv_consignee)).setText(order.getConsignee() + "  " + order.getMobile());
        ((TextView) findViewById(R.id.tv_address)).setText(order.getProvince() + order.getCity() + order.getArea() + order.getAddress());
        LinearLayout line_goods = (LinearLayout) findViewById(R.id.line_goods);
        // Clears earlier rows, so a repeated call does not duplicate the goods.
        line_goods.removeAllViews();
        for (ListGoods goods : order.getList_goods()) {
            // Cash goods show their price formatted by NumberUtils.formatPrice. The points goods
            // below show order_gold followed by 积分 instead; for example, 100 becomes "100积分".
            addGoodsRow(line_goods, goods.getImages(), goods.getGoods_name(),
                    NumberUtils.formatPrice(goods.getPrice().doubleValue()), goods.getGoods_number());
        }
        // Points-redeemed goods follow the cash goods in the same container.
        for (ListGold gold : order.getList_gold()) {
            addGoodsRow(line_goods, gold.getImages(), gold.getGoods_name(), gold.getOrder_gold() + "积分", gold.getGoods_number());
        }
        ((TextView) findViewById(R.id.tv_shipping_fee)).setText("运费：" + NumberUtils.formatPrice(order.getShipping_fee()));
        ((TextView) findViewById(R.id.tv_balance)).setText("零钱抵扣：￥-" + order.getBalance());
        ((TextView) findViewById(R.id.tv_payable_money)).setText("实付款：" + NumberUtils.formatPrice(order.getPayable_money()));
    }

    private void addGoodsRow(LinearLayout parent, String images, String name, String price, String number) {
        View row = getLayoutInflater().inflate(R.layout.item_order_goods, parent, false);
        UILUtils.displayImage(this, "http://shop.example" + images, (ImageView) row.findViewById(R.id.img_goods));
        ((TextView) row.findViewById(R.id.tv_goods_name)).setText(name);
        ((TextView) row.findViewById(R.id.tv_goods_price_total)).setText(price);
        ((TextView) row.findViewById(R.id.tv_goods_num)).setText("x" + number);
        // Inflated with attachToRoot false, so the row gets the parent's layout params but is
        // added only here, after its views are filled.
        parent.addView(row);
    }
}
