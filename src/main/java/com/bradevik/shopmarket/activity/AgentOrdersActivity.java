/*
 * Shows an order-confirmation screen for the cart items whose ids arrive in the "ids" intent
 * extra, and submits the order. onCreate wires the views and radio listeners, and onResume calls
 * initData every time the screen becomes visible, including after returning from the address
 * screen. initData posts the ids, the user key and the chosen courier code to the preview
 * endpoint. From the response it fills the address block, the totals, and two shared structures
 * that OrdersAdapter reads: list2, the store names in group order, and children, each store's
 * goods. Pressing tv_pay requires a loaded address, then sends a Base64-encoded JSON GoodsCartInfo
 * to the insert endpoint and opens OrdersSureActivity with the returned order id.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.CartInfo;
import com.bradevik.shopmarket.bean.CartListInfo;
import com.bradevik.shopmarket.bean.GoodsCartInfo;
import com.bradevik.shopmarket.bean.GroupInfo;
import com.bradevik.shopmarket.bean.OrderDetailBean;
import com.bradevik.shopmarket.bean.OrderDetailBean.DatasBean.GoodsCarBean;
import com.bradevik.shopmarket.bean.OrderDetailBean.DatasBean.GoodsCarBean.SonBean;
import com.bradevik.shopmarket.bean.OrderDetailBean.DatasBean.InfoBean;
import com.bradevik.shopmarket.bean.OrdersCartListInfo;
import com.bradevik.shopmarket.bean.OrdersSerializableMap;
import com.bradevik.shopmarket.bean.PostageChild;
import com.bradevik.shopmarket.pay.Base64;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.NumberUtils;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.UILUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.view.MyExpendableListView;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单页类
 */
public class AgentOrdersActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Submit button; its click handler builds and posts the order, and onResume enables it again.
     */
    private RelativeLayout tv_pay;
    private RadioGroup RG_distribution;
    private RadioGroup layout_pay;
    private OrdersCartListInfo cartListInfo;
    private OrdersAdapter adapter;
    private MyExpendableListView orders_listview;
    private TextView tv_total, tv_total_money, tv_total_price, tv_total_freight;
    private ArrayList<CartInfo> mData = new ArrayList<>();
    private SharePreferenceUtil mSpUtil;
    private EditText msg;//买家留言
    private TextView tv_consignee_all;//地址

    /**
     * Rebuilt from the response's goods_car array on every successful initData, then flattened
     * into list2 and children.
     */
    private List<GoodsCarBean> goods_car;

    private HashMap<String, Boolean> inCartMap = new HashMap<>();
    private Map<String, CartListInfo> infolist = new HashMap<>();
    private Map<String, CartListInfo> infolist2 = new HashMap<>();
    private List<GroupInfo> groups = new ArrayList<>();
    private Map<String, List<PostageChild>> child = new HashMap<>();
    /**
     * Only edit_weixin_name is read, at submit time, to fill wxaccount.
     */
    private EditText edit_lingqian, edit_weixin_name;//微信名称
    /**
     * Courier code posted to the preview endpoint; the default "sfkd" is the same value that
     * express_RadioButton05 sets, so it applies until the user picks another option.
     */
    private String kuaidi = "sfkd", wxaccount;

    /**
     * Starts as an empty bean; initData replaces it with the parsed address or sets it to null
     * when the server has none. Null blocks submission and changes the "type" extra sent by
     * tv_modify.
     */
    private InfoBean addressInfo = new InfoBean();
    private Map<String, CartInfo> car_list = new HashMap<>();
    /**
     * Store name to goods for that store. Two stores with the same name would share one key, so
     * the later store's goods replace the earlier ones while both names stay in list2.
     */
    private Map<String, List<SonBean>> children = new HashMap<>();
    /**
     * Per-group postage strings read by getGroupView; while this list is empty every group shows
     * the no-postage text.
     */
    private ArrayList<String> list1 = new ArrayList<>();
    /**
     * Group order for the adapter; getGroupCount is its size and each entry is the key into
     * children.
     */
    private ArrayList<String> list2 = new ArrayList<>();
    private TextView sure_address_name, sure_address_phone, sure_address_detail;
    private RelativeLayout ll_address;
    private OrdersSerializableMap.OrdersDatas ordersDatas = new OrdersSerializableMap.OrdersDatas();
    private RelativeLayout rel_linhqian;
    private LinearLayout Linear_lingqian;
    private TextView my_lingqian;


    private String goodsid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_orders1);
        Utils.setTranslucentStatus(this);
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        // Stored from the "id" extra; the order flow itself uses ids.
        goodsid = getIntent().getStringExtra("id");
        // getStringExtra returns null when the extra is absent, which replaces the "" default and
        // is then posted as the "id" parameter.
        ids = getIntent().getStringExtra("ids");
        Log.d("TAGG", "IDS的值为：" + ids);
        // Must run before onResume's initData, because initData uses adapter, orders_listview and
        // the total views created here.
        initview();
        initRadioButton();
    }

    /**
     * 默认订单
     */
    private void initData() {
        // Clearing and notifying before the request empties the list right away, so goods priced
        // for a previous courier choice are not shown while the new response is pending.
        list1.clear();
        list2.clear();
        children.clear();
        adapter.notifyDataSetChanged();
        HashMap<String, String> paramscart = new HashMap<>();
        paramscart.put("id", ids);
        paramscart.put("key", mSpUtil.getKey());
        paramscart.put("kuaidi", kuaidi);
        HTTPUtils.postVolley(this,
                "https://shop.example/yttmobile@20160910.php/index/orderaddNew.html?", paramscart, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onResponse(String response) {
                        // Any exception, such as a missing key or a non-numeric price, is
                        // swallowed. The expand loop after the catch still runs, so whatever was
                        // filled before the failure is shown.
                        try {
                            JSONObject obj = new JSONObject(response);
                            Log.d("TAG", "确定数据为：" + response);
                            String code = obj.getString("code");
                            String datas = obj.getString("datas");
                            // Only code "200" updates the screen; any other code leaves the
                            // cleared list and the old totals.
                            if (code.equals("200")) {
                                JSONObject object = new JSONObject(datas);
                                //地址的相关数据
                                if (!object.getString("info").equals("null")) {
                                    addressInfo = JSONUtils.parseJSON(object.getString("info"), InfoBean.class);
                                    zipcode = addressInfo.getAddress_post();
                                    username = addressInfo.getAddress_name();
                                    mobile = addressInfo.getAddress_phone();
                                    nick_address = addressInfo.getNick_address();
                                    address_city = addressInfo.getAddress_city();
                                    address_detail = addressInfo.getAddress_detail();
                                    tv_consignee_all.setVisibility(View.GONE);
                                    ll_address.setVisibility(View.VISIBLE);
                                    sure_address_detail.setVisibility(View.VISIBLE);
                                    sure_address_name.setText(username);
                                    sure_address_phone.setText(mobile);
                                    // Joins city and detail directly, then adds two spaces before
                                    // nick_address.
                                    sure_address_detail.setText(address_city + address_detail + "  " + nick_address);
                                } else {
                                    ll_address.setVisibility(View.GONE);
                                    sure_address_detail.setVisibility(View.GONE);
                                    tv_consignee_all.setVisibility(View.VISIBLE);
                                    tv_consignee_all.setText("请选择并确认您的收货地址");
                                    // The null marker that the submit branch checks before
                                    // posting.
                                    addressInfo = null;
                                }
                                // Totals arrive as strings and are parsed with Double.valueOf
                                // below; kdgs is the courier value the server returns, and it is
                                // sent with the order on submit.
                                price1 = object.getString("total_price");
                                freight1 = object.getString("freight_sum");
                                ordinary = object.getString("total_ordinary");
                                kdgs = object.getString("kuaidi");
                                // Grand total is goods plus freight. For example, total_price
                                // "100" and freight_sum "12.5" give 112.5 before formatting; the
                                // same sum fills tv_total_money.
                                tv_total.setText(NumberUtils.formatPrice(Double.valueOf(price1) + Double.valueOf(freight1)));
                                tv_total_money.setText(NumberUtils.formatPrice(Double.valueOf(price1) + Double.valueOf(freight1)));
                                tv_total_price.setText(NumberUtils.formatPrice(Double.valueOf(price1)));
                                tv_total_freight.setText(NumberUtils.formatPrice(Double.valueOf(freight1)));
                                goods_car = new ArrayList<>();
                                JSONArray goods_car1 = object.getJSONArray("goods_car");
                                for (int i = 0; i < goods_car1.length(); i++) {
                                    GoodsCarBean goods_car2 = JSONUtils.parseJSON(goods_car1.get(i).toString(), GoodsCarBean.class);
                                    goods_car.add(goods_car2);
                                }
                                // Cleared again because two initData calls can overlap, for
                                // example from onResume and a courier change. Each response
                                // rebuilds list2 from scratch, so the last response to arrive
                                // decides the groups.
                                list2.clear();
                                for (int j = 0; j < goods_car.size(); j++) {
                                    GoodsCarBean goodsCarBean = goods_car.get(j);
                                    list2.add(goodsCarBean.getStorname());
                                    List<SonBean> carts = new ArrayList<>();
                                    // Copies the goods into a new list so children holds its own
                                    // list for each store.
                                    carts.addAll(goodsCarBean.getSon());
                                    children.put(goodsCarBean.getStorname(), carts);
                                }
                            }
                        } catch (Exception e) {

                        }
                        // Expands every group so all goods stay visible after each reload; this
                        // runs even after a failed or non-200 response.
                        for (int k = 0; k < adapter.getGroupCount(); k++) {
                            orders_listview.expandGroup(k);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Raw strings from the last successful preview; ordinary is stored but not displayed.
     */
    private String price1, freight1, ordinary, kdgs;

    String base64Goods_cart = new String();
    /**
     * One encoder reused for every submission; its output goes into the goods_cart parameter.
     */
    Base64 base64 = new Base64();
    private String store_name, postscript;
    private String goods_cart;
    private String beizhu;
    private String freight;
    private String zipcode, username, nick_address, address1, mobile, district2, address_city, address_detail, province1, city1, coupon, coupon_type;
    /**
     * Payment code sent with the order; the default "alipay" is the same value that
     * pay_RadioButton03 sets.
     */
    private String payname = "alipay";
    /**
     * Cart ids passed as "id" to the preview request and as the first GoodsCartInfo argument on
     * submit.
     */
    public String ids = "";
    private ImageView im_choose1, im_choose2, im_choose3;
    private String wallet;

    private void initview() {
        findViewById(R.id.tv_modify).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        tv_pay = (RelativeLayout) findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);
        edit_weixin_name = (EditText) findViewById(R.id.edit_weixin_name);
        msg = (EditText) findViewById(R.id.edit_buyer_message);
        tv_consignee_all = (TextView) findViewById(R.id.tv_consignee_all);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_total_freight = (TextView) findViewById(R.id.tv_total_freight);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        orders_listview = (MyExpendableListView) findViewById(R.id.listView_orders);
        // Attached while list2 is empty, so the list starts with zero groups until initData fills
        // it.
        adapter = new OrdersAdapter();
        orders_listview.setAdapter(adapter);
        // Reads the fields when they are first created; the tv_pay handler reads both again right
        // before sending, so these values never reach the server.
        beizhu = msg.getText().toString();
        postscript = msg.getText().toString();
        wxaccount = edit_weixin_name.getText().toString();
        sure_address_name = (TextView) findViewById(R.id.sure_address_name);
        sure_address_phone = (TextView) findViewById(R.id.sure_address_phone);
        sure_address_detail = (TextView) findViewById(R.id.sure_address_detail);
        ll_address = (RelativeLayout) findViewById(R.id.rl_info);
        tv_consignee_all.setOnClickListener(this);
    }

    private void initRadioButton() {
        layout_pay = (RadioGroup) findViewById(R.id.layout_pay);
        RG_distribution = (RadioGroup) findViewById(R.id.RadioGroup_distribution);
        // Listeners fire only on a change, so payname and kuaidi keep their defaults until the
        // user picks something. An unmatched id leaves the previous value in place.
        layout_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.pay_RadioButton01) {
                    payname = "wxpay";
                } else if (checkedId == R.id.pay_RadioButton03) {
                    payname = "alipay";
                } else if (checkedId == R.id.pay_RadioButton04) {
                    payname = "yttpay";
                }
            }
        });

        RG_distribution.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each courier choice reloads the whole preview, because the server recomputes
                // freight and returns kuaidi for that courier.
                if (checkedId == R.id.express_RadioButton05) {
                    kuaidi = "sfkd";
                    initData();
                } else if (checkedId == R.id.express_RadioButton06) {
                    kuaidi = "emskd";
                    initData();
                } else if (checkedId == R.id.express_RadioButton07) {
                    kuaidi = "qtkd";
                    initData();
                }
            }
        });
    }


    /**
     * Shared by group and child rows; a group row fills only tvStoreName and tvPostage, and a
     * child row fills the goods fields.
     */
    class ViewHolder {
        ImageView imgGoods;
        TextView tvGoodsName;
        TextView tvGoodsPrice;
        TextView tvGoodsNum;
        TextView tvPriceTotal;
        TextView tvPostage;
        TextView tvStoreName;

    }

    /**
     * Groups are the names in list2, and each group's children are the SonBean list stored under
     * that name in children. Every id is 0 and hasStableIds is false.
     */
    class OrdersAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return list2.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Relies on every list2 name having an entry in children; initData adds both in the
            // same loop.
            return children.get(list2.get(groupPosition)).size();
        }


        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return children.get(list2.get(groupPosition)).get(childPosition);
        }


        @Override
        public Object getGroup(int groupPosition) {
            return list2.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Views are inflated only when convertView is null; recycled views get their
                // holder back from the tag.
                convertView = getLayoutInflater().inflate(R.layout.item_ordersdis_group, null);
                holder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_store_name);
                holder.tvPostage = (TextView) convertView.findViewById(R.id.tv_postage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvStoreName.setText(list2.get(groupPosition));
            if (list1.size() == 0) {
                holder.tvPostage.setText(getString(R.string.submit_no_post_fei));
            } else {
                // A postage string of "0" means free delivery; any other value is added to the end
                // of the postage label.
                if (list1.get(groupPosition).equals("0")) {
                    holder.tvPostage.setText(getString(R.string.submit_no_post_fei));
                } else {
                    holder.tvPostage.setText(getString(R.string.submit_post_fei_jia) + list1.get(groupPosition));
                }
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_orders_cart_list, null);
                holder.imgGoods = (ImageView) convertView.findViewById(R.id.img_goods);
                holder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
                holder.tvPriceTotal = (TextView) convertView.findViewById(R.id.tv_goods_price_total);
                holder.tvGoodsNum = (TextView) convertView.findViewById(R.id.tv_goods_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SonBean inCart = (SonBean) getChild(groupPosition, childPosition);
            holder.tvGoodsName.setText(inCart.getGoods_name());
            // Line total is unit price times quantity. For example, goods_price_mob "20.5" and
            // goods_num "2" give 41.0 before formatting.
            holder.tvPriceTotal.setText(NumberUtils.formatPrice((Double.valueOf(inCart.getGoods_price_mob()) * Integer.valueOf(inCart.getGoods_num()))));
            holder.tvGoodsNum.setText("x" + inCart.getGoods_num());
            // goods_img is a path that is joined onto the fixed host to build the image URL.
            UILUtils.displayImage(AgentOrdersActivity.this, "http://shop.example" + inCart.getGoods_img(), holder.imgGoods);
            return convertView;
        }


        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    /**
     * button的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            // Opens address management with type "0" when an address is loaded and "1" when there
            // is none.
            case R.id.tv_modify:
                if (addressInfo != null) {
                    Intent intent2 = new Intent(this, AddressManagementActivity.class);
                    intent2.putExtra("type", "0");
                    startActivity(intent2);
                    overridePendingTransition(0, R.anim.slide_out_right);
                } else {
                    Intent intent2 = new Intent(this, AddressManagementActivity.class);
                    intent2.putExtra("type", "1");
                    startActivity(intent2);
                    overridePendingTransition(0, R.anim.slide_out_right);
                }
                break;
            case R.id.tv_consignee_all:
                // initData is called right after startActivity, and onResume calls it again on
                // return, which is the load that picks up a newly chosen address.
                Intent intent = new Intent(AgentOrdersActivity.this, AddressManagementActivity.class);
                intent.putExtra("type", "0");
                startActivity(intent);
                initData();
                break;
            case R.id.tv_pay:
                postscript = msg.getText().toString();
                wxaccount = edit_weixin_name.getText().toString();
                // Whitespace-only input is sent as an empty string rather than as the raw spaces.
                if (postscript == null || postscript.trim().equals("")) {
                    this.postscript = "";
                }
                if (wxaccount == null || wxaccount.trim().equals("")) {
                    this.wxaccount = "";
                }
                // Without a loaded address no request is made; only a toast appears.
                if (addressInfo == null) {
                    ToastUtils.showToast(AgentOrdersActivity.this, getString(R.string.submit_write_address));
                } else {
                    HashMap<String, String> paramsorders = new HashMap<>();
                    paramsorders.put("key", mSpUtil.getKey());
                    // The fields are taken from the current state: ids, payname, the trimmed
                    // notes, and kdgs from the last preview. So the courier sent is the one the
                    // server confirmed, not kuaidi directly.
                    GoodsCartInfo goodsCartInfo = new GoodsCartInfo(ids, "", payname, postscript, wxaccount, kdgs, "android", "0");
                    Log.d("TAGG", "GOODS_CART的值为：" + goodsCartInfo.toString());
                    // The object is serialized to JSON, its bytes are Base64-encoded, and the
                    // result is posted as goods_cart alongside the user key.
                    base64Goods_cart = base64.encode(JSONUtils.toJson(goodsCartInfo).getBytes());
                    Log.d("TAGG", "GOODS_CART的值为1：" + JSONUtils.toJson(goodsCartInfo));
                    paramsorders.put("goods_cart", base64Goods_cart);
                    Log.d("TAGG", "商品数据为：" + base64Goods_cart);
                    HTTPUtils.postVolley(AgentOrdersActivity.this, "https://shop.example/yttmobile@20160910.php/index/insertNew.html?", paramsorders, new VolleyListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastUtil.showToast(AgentOrdersActivity.this, getString(R.string.app_check_network));

                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d("TAGG", "返回的数据为：" + response);
                            try {
                                JSONObject obj = new JSONObject(response);
                                // A non-null "info" is a server message; it is shown and the
                                // screen stays open so the user can try again.
                                if (!obj.isNull("info")) {
                                    String info = obj.getString("info");
                                    ToastUtils.showToast(AgentOrdersActivity.this, info);
                                } else {
                                    // When "order" is present, the "datas" message is shown and
                                    // the returned order id opens OrdersSureActivity. When "info"
                                    // is null the screen finishes whether or not an order came
                                    // back.
                                    if (!obj.isNull("order")) {
                                        String datas = obj.getString("datas");
                                        ToastUtils.showToast(AgentOrdersActivity.this, datas);
                                        String order = obj.getString("order");
                                        Intent intent = new Intent(AgentOrdersActivity.this, OrdersSureActivity.class);
                                        intent.putExtra("id", order);
                                        startActivity(intent);
                                        overridePendingTransition(0, R.anim.slide_out_right);
                                    }
                                    finish();
                                }
                            } catch (JSONException e) {
                                // A malformed response only prints the stack trace; the screen
                                // stays open.
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        initData();
        tv_pay.setEnabled(true);


    }

}
