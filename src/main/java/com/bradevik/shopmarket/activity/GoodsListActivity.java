/*
 * Fetches a goods list from one of three sources and shows it in a grid whose items open
 * DetailActivity. initData sends type together with catid, brand_id and keyword, and any extra
 * that was not passed goes as an empty string, so only the fields for the given type carry values.
 * Each reply refills list in place and notifies the adapter that was built on it, then shows
 * tv_null when the list is empty. Back broadcasts list_to_classify before finishing.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.adapter.CommonAdapter;
import com.bradevik.shopmarket.adapter.ViewHolder;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.CartInfo;
import com.bradevik.shopmarket.bean.FavoursCarBean;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.LogUtil;
import com.bradevik.shopmarket.utils.NumberUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The goods of a sub-category (type "1", catid), of a brand (type "2", brand_id) or of a search
 * (type 3, keyword), in a grid; a goods opens its detail. The reply has the shape of the cart's
 * "guess you like" (datas.list), so it is read with the same bean.
 */
public class GoodsListActivity extends AppCompatActivity {
    private GridView gv_goods;
    private TextView tv_null;
    /**
     * Backing list of the grid: replies clear and refill this same instance, and the click handler
     * indexes it by grid position.
     */
    private List<CartInfo> list = new ArrayList<>();
    private CommonAdapter<CartInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        Utils.setTranslucentStatus(this);
        initView();
        initData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("catename"));
        tv_null = (TextView) findViewById(R.id.tv_null);
        gv_goods = (GridView) findViewById(R.id.gv_goods);
        adapter = new CommonAdapter<CartInfo>(this, list, R.layout.goodlist_gv_item) {
            @Override
            public void convert(ViewHolder helper, int position, CartInfo item) {
                // images holds a path that is joined to the site host.
                helper.setImageByUrl(R.id.iv_gv_item, "http://shop.example" + item.getImages());
                helper.setText(R.id.tv_gv_title, item.getTitle());
                // Prices go through NumberUtils.formatPrice, as on the detail screen.
                helper.setText(R.id.tv_gv_price, NumberUtils.formatPrice(item.getPrice()));
            }
        };
        gv_goods.setAdapter(adapter);
        gv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GoodsListActivity.this, DetailActivity.class);
                intent.putExtra("goods_id", list.get(position).getGoods_id());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        // back to the category tab
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBroadcast(new Intent("list_to_classify"));
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
            }
        });
    }

    private void initData() {
        // category and brand pass the String "1"/"2", search passes the int 3
        String type = String.valueOf(getIntent().getExtras().get("type"));
        HashMap<String, String> params = new HashMap<>();
        params.put("key", MyApp.getInstance().getSharePreferenceUtil().getKey());
        // After String.valueOf, type is the text "1", "2" or "3" whichever form arrived; a missing
        // extra gives "null".
        params.put("type", type);
        // All three filters are sent every time, with the unused ones empty; a search, for
        // example, sends catid and brand_id as "".
        params.put("catid", extra("catid"));
        params.put("brand_id", extra("brand_id"));
        params.put("keyword", extra("keyword"));
        HTTPUtils.postVolley(this, "https://shop.example/mobile.php/index/goodsList.html", params, new VolleyListener() {
            // Errors are ignored, so the grid keeps its earlier contents.
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(String response) {
                LogUtil.d("TAGG", "商品列表的数据为：" + response);
                FavoursCarBean bean = JSONUtils.fromJson(response, FavoursCarBean.class);
                list.clear();
                list.addAll(bean.getDatas().getList());
                adapter.notifyDataSetChanged();
                // The empty-state text is set only by a reply; before the first reply it keeps
                // whatever the layout gives it.
                tv_null.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** An extra that was not passed goes as "". */
    private String extra(String name) {
        String value = getIntent().getStringExtra(name);
        return value == null ? "" : value;
    }
}
