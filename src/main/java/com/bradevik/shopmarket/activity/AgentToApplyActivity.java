/*
 * Lets a user pick one of four agent tiers and turns that pick into an order through a chain of
 * server calls. The agents reply fills the price labels and the tier list. A tier tap stores its
 * goods id in goodsId and fetches that goods' stock and limit_num, then initGoods reads the cart's
 * count into g_num and joinToCart decides whether initCart may add one more. After a successful
 * add, initCartNum broadcasts a cart refresh and buyGoods opens AgentOrdersActivity with this
 * goods' cart row ids. Each step starts only from the previous reply, so the shared fields are set
 * before they are read.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.AgentInfo;
import com.bradevik.shopmarket.bean.CartInfo1;
import com.bradevik.shopmarket.bean.CartListInfo;
import com.bradevik.shopmarket.bean.GoodsCart;
import com.bradevik.shopmarket.bean.GoodsDetail;
import com.bradevik.shopmarket.utils.DeviceUuidFactory;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.Log;
import com.bradevik.shopmarket.utils.LogUtil;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: the back arrow and the four tier buttons all go through onClick.
 */
public class AgentToApplyActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Endpoint that returns the agent tiers; initData posts it with the stored key and ajax=1.
     */
    private String api = "https://shop.example/mobile@20160910.php/Index/agents.html";
    /**
     * Goods detail endpoint, posted with only the goods id; its reply supplies stock and
     * limit_num.
     */
    private String goodsApi = "http://shop.example/mobile@20160910.php/index/goodsInfo.html";
    /**
     * Goods id of the tier last tapped. initGoods and initCart read this field rather than a
     * parameter, so onClick must set it before the chain starts.
     */
    private String goodsId;

    private TextView tv_ws_apply;
    private TextView tv_three_apply;
    private TextView tv_two_apply;
    private TextView tv_one_apply;

    private TextView tv_ws_price;
    private TextView tv_three_price;
    private TextView tv_two_price;
    private TextView tv_one_price;

    private SharePreferenceUtil mSpUtil;
    /**
     * Tier list from the agents reply. Its order matches the four rows: index 0 for the ws row,
     * then three, two and one. It stays null until that reply arrives, and the tier buttons check
     * for that.
     */
    private ArrayList<AgentInfo.AgentDatas.Agent> list;

    /**
     * Add-to-cart endpoint used by initCart.
     */
    private String api1 = "https://shop.example/mobile@20160910.php/index/ajaxAddCar.html?";
    private Map<String, CartListInfo> infolist = new HashMap<String, CartListInfo>();
    /**
     * Stock and purchase limit of the chosen goods, kept as strings from the detail reply;
     * joinToCart compares them as text with "0" and parses them as integers.
     */
    String stock;
    String limit_num;
    /**
     * Cart count endpoint; initCartNum stores its goods_num answer in goods_num.
     */
    private String api2 = "https://shop.example/mobile@20160910.php/index/ajaxCarNum.html?";
    int goods_num = 0;
    /**
     * Cart listing endpoint, read before the add in initGoods and after it in buyGoods.
     */
    private String api5 = "https://shop.example/mobile@20160910.php/index/car.html?";
    /**
     * How many of the chosen goods the cart already holds; it is reset to 0 for each cart reply.
     */
    int g_num = 0;
    String id = "";
    /**
     * Device identifier, sent as uuid with every cart call alongside the stored key.
     */
    DeviceUuidFactory uuid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_to_apply1);
        Utils.setTranslucentStatus(this);
        // Every request sends the key from shared preferences, so it is fetched before any request
        // is made.
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        uuid = new DeviceUuidFactory(this);
        // Views are bound before initData so that its reply can write into the price labels.
        initview();
        initData();
    }

    private void initData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", mSpUtil.getKey());
        params.put("ajax", "1");

        // A failed request leaves list null, so the tier buttons keep showing the wait message.
        HTTPUtils.postVolley(AgentToApplyActivity.this, api, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(String response) {
                AgentInfo info = JSONUtils.parseJSON(response, AgentInfo.class);
                list = info.getDatas().getAgents();
                // Each tier's integral is shown as its price: entry 0 goes to the ws row, 1 to
                // three, 2 to two and 3 to one.
                if (list != null && list.size() > 0) {
                    tv_ws_price.setText(list.get(0).getIntegral());
                    tv_three_price.setText(list.get(1).getIntegral());
                    tv_two_price.setText(list.get(2).getIntegral());
                    tv_one_price.setText(list.get(3).getIntegral());
                }
            }
        });
    }

    private void initview() {
        findViewById(R.id.img_back).setOnClickListener(this);
        tv_ws_apply = (TextView) findViewById(R.id.tv_ws_apply);
        tv_three_apply = (TextView) findViewById(R.id.tv_three_apply);
        tv_two_apply = (TextView) findViewById(R.id.tv_two_apply);
        tv_one_apply = (TextView) findViewById(R.id.tv_one_apply);

        tv_ws_apply.setOnClickListener(this);
        tv_three_apply.setOnClickListener(this);
        tv_two_apply.setOnClickListener(this);
        tv_one_apply.setOnClickListener(this);

        tv_ws_price = (TextView) findViewById(R.id.tv_ws_price);
        tv_three_price = (TextView) findViewById(R.id.tv_three_price);
        tv_two_price = (TextView) findViewById(R.id.tv_two_price);
        tv_one_price = (TextView) findViewById(R.id.tv_one_price);
    }

    @Override
    public void onClick(View arg0) {
        // Each tier button uses the same list index as its price label, so a tap on the three row
        // picks entry 1.
        switch (arg0.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;

            case R.id.tv_ws_apply:
                // A tap that comes before the tier reply arrives only shows a wait message.
                if (list == null) {
                    ToastUtil.showToast(this, getString(R.string.agent_to_apply_wait));
                    return;
                }
                goodsId = list.get(0).getGoodsid();
                toBeAgent(goodsId);
                break;

            case R.id.tv_three_apply:
                if (list == null) {
                    ToastUtil.showToast(this, getString(R.string.agent_to_apply_wait));
                    return;
                }
                goodsId = list.get(1).getGoodsid();
                toBeAgent(goodsId);
                break;

            case R.id.tv_two_apply:
                if (list == null) {
                    ToastUtil.showToast(this, getString(R.string.agent_to_apply_wait));
                    return;
                }
                goodsId = list.get(2).getGoodsid();
                toBeAgent(goodsId);
                break;

            case R.id.tv_one_apply:
                if (list == null) {
                    ToastUtil.showToast(this, getString(R.string.agent_to_apply_wait));
                    return;
                }
                goodsId = list.get(3).getGoodsid();
                toBeAgent(goodsId);
                break;
        }
    }

    /**
     * Starts the chain for one tier. The goods detail reply records stock and limit_num, and only
     * after that is the cart read.
     */
    public void toBeAgent(final String goodsId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", goodsId);
        HTTPUtils.postVolley(this, goodsApi, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtil.showToast(AgentToApplyActivity.this, getString(R.string.app_check_network));
            }

            @Override
            public void onResponse(String response) {
                GoodsDetail goodsDetail = JSONUtils.parseJSON(response, GoodsDetail.class);
                GoodsCart infoBean = goodsDetail.getDatas().getInfo();
                stock = infoBean.getStock();
                limit_num = infoBean.getLimit_num();
                // The stock and limit check needs the cart's count of this goods first.
                initGoods();
            }
        });
    }

    List<Integer> ids1 = new ArrayList<>();
    /**
     * Reads the cart again after an add and collects, in cart order, the row id of every entry
     * whose goods id matches. With rows 12 and 15 for this goods, the ids extra is the list's text
     * "[12, 15]". Nothing opens when the code is not 200 or when datas is null.
     */
    private void buyGoods(final String goods_id) {

        // ids1 is a field reused across calls, so it is emptied before each fill.
        ids1.clear();
        Map<String, String> params1 = new HashMap<>();
        params1.put("key", mSpUtil.getKey());
        params1.put("uuid", uuid.getDeviceUuid());

        Log.d("TAGG", "UUID的值为：" + uuid.getDeviceUuid());
        HTTPUtils.postVolley(this, api5, params1, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void onResponse(String s) {
                LogUtil.d("TAGG", "购物车的数据为：" + s);
                JSONObject object;
                try {
                    object = new JSONObject(s);
                    String code = object.getString("code");
                    String data = object.getString("datas");

                    if (code.equals("200")) {

                        // datas is read as text, so an empty cart shows up as the string null and
                        // the parse is skipped.
                        if (!data.equals("null")) {


                            CartInfo1 entity = JSONUtils.parseJSON(s, CartInfo1.class);

                            for (int i = 0; i < entity.getDatas().size(); i++) {

                                List<CartInfo1.DatasBean.SonBean> son = entity.getDatas().get(i).getSon();
                                for (int j = 0; j < son.size(); j++) {

                                    if (goods_id.equals(son.get(j).getGoods_id())) {
                                        ids1.add(Integer.valueOf(son.get(j).getId()));

                                    }



                                }


                            }

                            Log.d("TAGG", "IDS的值为："+ids1.toString());

                            Intent intent = new Intent(AgentToApplyActivity.this, AgentOrdersActivity.class);
                            intent.putExtra("ids", ids1.toString());
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Reads the cart and sets g_num to the count of the chosen goods' entry; if several entries
     * match, the last one wins. The id logged here is the id field, not goodsId.
     */
    private void initGoods() {
        Log.d("TAGG", "ID的值为：" + id);
        Map<String, String> params1 = new HashMap<>();
        params1.put("key", mSpUtil.getKey());
        params1.put("uuid", uuid.getDeviceUuid());

        Log.d("TAGG", "UUID的值为：" + uuid.getDeviceUuid());
        HTTPUtils.postVolley(this, api5, params1, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void onResponse(String s) {
                LogUtil.d("TAGG", "购物车的数据为：" + s);
                JSONObject object;
                // Resetting first means that a cart without this goods, or a non-200 reply, leaves
                // g_num at 0.
                g_num = 0;
                try {
                    object = new JSONObject(s);
                    String code = object.getString("code");
                    String data = object.getString("datas");

                    if (code.equals("200")) {

                        if (!data.equals("null")) {


                            CartInfo1 entity = JSONUtils.parseJSON(s, CartInfo1.class);

                            for (int i = 0; i < entity.getDatas().size(); i++) {

                                List<CartInfo1.DatasBean.SonBean> son = entity.getDatas().get(i).getSon();
                                for (int j = 0; j < son.size(); j++) {

                                    if (goodsId.equals(son.get(j).getGoods_id())) {
                                        g_num = Integer.valueOf(son.get(j).getGoods_num());

                                    }



                                }


                            }

                            Log.d("TAGG", "该商品的数量的值为：" + g_num);
                        }
                    }
                    // Runs whenever the reply parses, even if the code is not 200 or the cart is
                    // empty, so the check still happens with g_num at 0.
                    joinToCart();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 判断库存，添加至购物车
     */
    private void joinToCart() {
        // A stock of "0" stops at once. A limit of "0" is treated as no limit, so only stock caps
        // the cart count. Otherwise the cap is the smaller of limit and stock. With limit 2, stock
        // 5 and 2 in the cart, the cap of 2 is reached, and because the limit is the lower bound,
        // the limit message for 2 pieces is shown. With limit 8 and stock 5, reaching 5 shows the
        // out-of-stock message instead.
        if (stock.equals("0")) {
            ToastUtils.showToast(this, getString(R.string.app_no_stock));
        } else {
            Log.d("TAGG", "该商品的数量的值为1：" + g_num);
            if (limit_num.equals("0")) {
                if (g_num >= Integer.valueOf(stock)) {
                    ToastUtils.showToast(this, getString(R.string.app_no_stock));
                } else {
                    initCart();
                }
            } else {
                int min = Math.min(Integer.valueOf(limit_num), Integer.valueOf(stock));
                Log.d("TAGG", "最小值为：" + min);
                if (g_num >= min) {
                    if (Integer.valueOf(limit_num) <= Integer.valueOf(stock)) {
                        ToastUtils.showToast(this, "限购" + limit_num + "件");
                    } else {
                        ToastUtils.showToast(this, getString(R.string.app_no_stock));
                    }
                } else {
                    initCart();
                }
            }
        }
    }

    /**
     * 购物车中添加
     */
    private void initCart() {
        // Posts one add for goodsId with type money and isDelegate true, identified by key and
        // device uuid.
        Map<String, String> params = new HashMap<>();
        params.put("id", goodsId);
        params.put("type", "money");
        params.put("isDelegate", "true");
        params.put("key", mSpUtil.getKey());
        params.put("uuid", uuid.getDeviceUuid());

        Log.d("TAG", "UUID的值为：" + uuid.getDeviceUuid());
        HTTPUtils.postVolley(this, api1, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void onResponse(String s) {
                Log.d("TAGG", "加入购物车的数据为：" + s);
                try {
                    JSONObject object = new JSONObject(s);
                    String status = object.optString("status");

                    // Only a status of 200 continues; any other reply ends the chain with no
                    // message.
                    if (status.equals("200")) {
                        initCartNum();
                        // The cart is read once the add has been answered, so that it holds the new row.
                        buyGoods(goodsId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取添加的数量
     */
    private void initCartNum() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", mSpUtil.getKey());
        params.put("uuid", uuid.getDeviceUuid());

        Log.d("TAG", "UUID的值为1：" + uuid.getDeviceUuid());
        HTTPUtils.postVolley(this, api2, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void onResponse(String s) {
                Log.d("TAGG", "加入购物车的商品数量为：" + s);
                JSONObject object;
                try {
                    object = new JSONObject(s);
                    String status = object.optString("status");
                    // goods_num is stored before the status check, so it changes even on a non-200
                    // reply; optInt gives 0 when the field is absent.
                    goods_num = object.optInt("goods_num");
                    if (status.equals("200")) {
                        updatenum();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 发送消息更新数量
     */
    private void updatenum() {
        // Broadcasts the refresh_incart action with no extras, so any registered receiver can
        // reload its cart count.
        Intent intent = new Intent("refresh_incart");
        sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resumed page to Umeng analytics.
        MobclickAgent.onResume(this);
    }
}
