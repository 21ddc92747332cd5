/*
 * Shows a grid of brands. initData fetches the category list, keeps its brand entries in list and
 * builds a grid adapter that loads each brand's image. Tapping a cell opens GoodsListActivity for
 * that brand, the search icon opens SearchActivity, and the back icon closes the page. The item
 * click reads list, which is set only in the reply, so the grid has no cells until then.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.adapter.CommonAdapter;
import com.bradevik.shopmarket.adapter.ViewHolder;
import com.bradevik.shopmarket.base.BaseActivity;
import com.bradevik.shopmarket.bean.CategoryMenuData;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.LogUtil;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.List;

public class BrandActivity extends BaseActivity {

    private ImageView iv_back;
    private ImageView iv_brand_search;
    private GridView gv_brand;
    private CommonAdapter<CategoryMenuData.Datas.Brand> adapter;
    /**
     * Brands from the last reply; the adapter and the item click share this same list, so their
     * positions line up.
     */
    private List<CategoryMenuData.Datas.Brand> list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        Utils.setTranslucentStatus(this);
        setupViews();
        // setupViews must run first, since both initData's reply and initEvent use the bound
        // views.
        initData();
        initEvent();
    }

    /**
     * 找到控件
     */
    private void setupViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_brand_search = (ImageView) findViewById(R.id.iv_brand_search);
        gv_brand = (GridView) findViewById(R.id.gv_brand);
    }

    /**
     * 请求数据
     */
    private void initData() {
        // A failed request leaves the grid empty, because the error handler does nothing.
        HTTPUtils.getVolley(this,
                "http://shop.example/mobile@20160910.php/index/catList.html", new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(String result) {
                        LogUtil.d("TAG", "品牌的数据为：" + result.toString());
                        CategoryMenuData categoryMenuData = JSONUtils.parseJSON(result, CategoryMenuData.class);
                        list = categoryMenuData.getDatas().getBrand();
                        // Each reply builds a new adapter around the list it has just received.
                        adapter = new CommonAdapter<CategoryMenuData.Datas.Brand>(BrandActivity.this, list, R.layout.brand_item) {
                            @Override
                            public void convert(ViewHolder helper, int position, CategoryMenuData.Datas.Brand item) {
                                // Image paths come back relative, so the host is put in front: a
                                // path of /img/a.png loads from the host followed by /img/a.png.
                                helper.setImageByUrl(R.id.iv_brand, "http://shop.example" + item.getImage());
                            }
                        };
                        gv_brand.setAdapter(adapter);
                    }
                });
    }

    /**
     * 点击事件
     */
    private void initEvent() {
        // 返回
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 搜索
        iv_brand_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BrandActivity.this, SearchActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        // 为gv设置监听
        gv_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, which matches the adapter's order.
                gotoDetail(list.get(position).getId(), list.get(position).getName());
            }
        });
    }

    /**
     * 跳到商品列表
     */
    private void gotoDetail(String id, String name) {
        Intent intent = new Intent(BrandActivity.this, GoodsListActivity.class);
        // type "2" is sent together with brand_id and catename, the brand's id and name, for the
        // goods list page to read.
        intent.putExtra("type", "2");
        intent.putExtra("brand_id", id);
        intent.putExtra("catename", name);
        startActivity(intent);
        // Slides the new page in from the right, the same transition that the search icon uses.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
