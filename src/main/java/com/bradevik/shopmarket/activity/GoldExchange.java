/*
 * Shows the user's points balance, a banner image and a grid of goods that can be bought with
 * points, all loaded from one POST request. onCreate finds the views, starts the load and attaches
 * the listeners, and onResume runs the same load again, so the request is sent each time the
 * screen comes to the front. The response callback fills datasBean, and initGridView builds list
 * and a new adapter from it. The grid click handler reads list by position to open the detail
 * screen for that item's goods_id. A progress dialog is shown before each request and dismissed in
 * the error, empty, success and JSON-failure branches.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.adapter.CommonAdapter;
import com.bradevik.shopmarket.adapter.ViewHolder;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.GoldChangeInfo;
import com.bradevik.shopmarket.db.CartDB;
import com.bradevik.shopmarket.db.DBManager;
import com.bradevik.shopmarket.pulltorefresh.PullToRefreshScrollView;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.Log;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.view.CartGridView;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;
import com.bradevik.shopmarket.widget.CustomProgressDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换入口
 */

public class GoldExchange extends AppCompatActivity {
    private PullToRefreshScrollView ptrScrollView_list;//下拉刷新
    private ImageView iv_back;
    private ImageView iv_point_bg;//背景图
    private TextView tv_point;//显示积分
    private CartGridView gv_point;//兑换商品列表

    /**
     * Set by each successful response; initGridView reads its list, so it must be assigned before
     * that call.
     */
    private GoldChangeInfo.DatasBean datasBean;//数据处理
    private SharePreferenceUtil mSpUtil;
    private SQLiteDatabase db = null;
    private DBManager dbManager;
    /**
     * Sent as the page parameter; nothing here changes it, so every request asks for page 1.
     */
    private int page = 1;// 初始page是1
    private Handler handler = new Handler();
    /**
     * Null until the first successful response; the item click handler indexes into it by grid
     * position.
     */
    private List<GoldChangeInfo.DatasBean.ListBean> list;
    private CommonAdapter<GoldChangeInfo.DatasBean.ListBean> adapter;
    private String integral;//积分
    /**
     * Created lazily by startProgressDialog and set back to null on dismiss, so each load gets a
     * fresh dialog.
     */
    private CustomProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_exchange);
        Utils.setTranslucentStatus1(this);
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        dbManager = new DBManager(this);
        CartDB sqlHandler = new CartDB(this);
        db = sqlHandler.getReadableDatabase();
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.img_back);
        iv_point_bg = (ImageView) findViewById(R.id.iv_point_bg);
        tv_point = (TextView) findViewById(R.id.tv_point);
        gv_point = (CartGridView) findViewById(R.id.gv_point);
    }

    private void initData() {
        // Shown before the request so the dialog covers the whole network wait.
        startProgressDialog();
        HashMap<String, String> changeMap = new HashMap<String, String>();
        // The stored key goes out as a form field together with the page number and the ajax flag.
        changeMap.put("key", mSpUtil.getKey());
        changeMap.put("page", page + "");
        changeMap.put("ajax", "1");
        String url = "https://shop.example/yttmobile@20160910.php/GoldBuy/GoodsGoldsList.html";
        HTTPUtils.postVolley(this, url, changeMap, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                stopProgressDialog();
            }

            @Override
            public void onResponse(String result) {
                Log.d("TAG", "JIFEN数据为：" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    String datas = json.getString("datas");
                    // The server marks an empty result by putting the string none in datas instead
                    // of an object; then only a toast is shown and the grid and points text keep
                    // their previous content.
                    if (datas.equals("none")) {
                        ToastUtils.showToast(GoldExchange.this, getString(R.string.app_no_datas));
                        stopProgressDialog();
                    } else {
                        // The full response is parsed into GoldChangeInfo only after the none
                        // check has passed.
                        GoldChangeInfo pintentity = JSONUtils.parseJSON(result, GoldChangeInfo.class);
                        datasBean = pintentity.getDatas();
                        // The banner path in the response is relative, so the host is prefixed
                        // before Glide loads it.
                        Glide.with(GoldExchange.this)
                                .load("http://shop.example" + datasBean.getBanner_images())
                                .into(iv_point_bg);
                        Log.d("TAG", "图片地址为:http://shop.example" + datasBean.getBanner_images());
                        integral = datasBean.getIntegral();
                        tv_point.setText("我的积分：" + integral);
                        // A new adapter is built on every successful response and replaces the one
                        // already on the grid.
                        initGridView();
                        adapter.notifyDataSetChanged();
                        stopProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(GoldExchange.this, getString(R.string.app_no_datas));
                    stopProgressDialog();
                }
            }
        });
    }

    private void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoldExchange.this.finish();
            }
        });
        gv_point.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into list because the adapter was built from that
                // same list.
                gotoDetail(list.get(position));
            }
        });

    }

    /**
     * 设置gridview的适配器
     */
    private void initGridView() {
        list = datasBean.getList();
        // The adapter is bound to the same list object the click handler reads, which keeps
        // positions and items in step.
        adapter = new CommonAdapter<GoldChangeInfo.DatasBean.ListBean>(this, list, R.layout.fragment_home_gv_item) {
            @Override
            public void convert(ViewHolder helper, int position, GoldChangeInfo.DatasBean.ListBean item) {
                helper.setImageByUrl(R.id.iv_gv_item, "http://shop.example" + item.getImages());
                helper.setText(R.id.tv_gv_title, item.getTitle());
                // Each cell shows the item image (with the host prefixed), its title and its
                // points cost.
                helper.setText(R.id.tv_gv_price, "兑换积分：" + item.getGold());
            }
        };
        gv_point.setAdapter(adapter);
    }

    /**
     * 通过goods_id跳转到GoldDetailActivity1
     */
    private void gotoDetail(GoldChangeInfo.DatasBean.ListBean listBean) {
        Intent intent = new Intent(GoldExchange.this, GoldDetailActivity1.class);
        // The item's goods_id is the only extra passed to the detail screen.
        intent.putExtra("goods_id", listBean.getGoods_id());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one right after onCreate.
        initData();
    }

    private void startProgressDialog() {
        // The dialog is built once and reused for as long as the field is not null.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
        }

        // The dialog is not shown when the activity is already finishing.
        if (!this.isFinishing()) {
            progressDialog.show();
        }
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so that the next startProgressDialog call creates a new dialog.
            progressDialog = null;
        }
    }
}
