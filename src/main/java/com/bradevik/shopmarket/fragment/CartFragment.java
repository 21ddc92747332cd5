/*
 * Shows the shopping cart as an expandable list of store groups and goods rows, with a grid of
 * suggested goods below it, all loaded through Volley posts that carry the login key and, for cart
 * calls, a device UUID. Each quantity step, picker choice, delete and grid add goes to the server
 * first; on success the cart is reloaded by initGoods, which rebuilds children1 and so drives the
 * rows, totals and empty-state layout. Selection lives on the GroupInfo and SonBean objects
 * themselves, and notifyCheckedChanged sums the chosen rows into price, gold, count and the
 * checkout ids in ids3. The flag isEdit switches between buy mode, where reloaded rows come back
 * chosen and the pay bar shows, and edit mode, where rows come back unchosen and chosen rows
 * gather in delate_carts for bulk delete or collect. After each successful server change a
 * "refresh_incart" broadcast is sent.
 */
package com.bradevik.shopmarket.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.activity.DetailActivity;
import com.bradevik.shopmarket.activity.GoldDetailActivity1;
import com.bradevik.shopmarket.activity.LimitDetailActivity;
import com.bradevik.shopmarket.activity.MyFavoriteActivity;
import com.bradevik.shopmarket.activity.SubmitOrdersActivity;
import com.bradevik.shopmarket.activity.YunTTLoginActivity;
import com.bradevik.shopmarket.adapter.CommonAdapter;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.CartInfo;
import com.bradevik.shopmarket.bean.CartInfo1;
import com.bradevik.shopmarket.bean.CartListInfo;
import com.bradevik.shopmarket.bean.FavoursCarBean;
import com.bradevik.shopmarket.bean.GoodsCart;
import com.bradevik.shopmarket.bean.GoodsDetail;
import com.bradevik.shopmarket.bean.GroupInfo;
import com.bradevik.shopmarket.db.DBManager;
import com.bradevik.shopmarket.utils.DeviceUuidFactory;
import com.bradevik.shopmarket.utils.IBtnCallListener;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.Log;
import com.bradevik.shopmarket.utils.LogUtil;
import com.bradevik.shopmarket.utils.NumberUtils;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.UILUtils;
import com.bradevik.shopmarket.view.BottomMenu;
import com.bradevik.shopmarket.view.CartGridView;
import com.bradevik.shopmarket.view.MyExpendableListView;
import com.bradevik.shopmarket.view.OSPicker;
import com.bradevik.shopmarket.view.SimpleDialog;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;
import com.bradevik.shopmarket.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends Fragment implements OnClickListener, IBtnCallListener {

    private CartInfo cart;
    private BottomMenu cartView;

    private TextView mTvTotal, tv_total_gold, mTvCount, tv_title, tv_delete_number;
    private ProgressBar mProgressBar;
    private MyExpendableListView exListView;
    private RelativeLayout btn_pay, rl_delete, rl_collect;
    private LinearLayout layout_pay_bar, layoutNull, layoutPayBar, line_edit, line_like, line_cart_goods;
    private CheckBox cb_buy_total, cb_delete_total;


    private HashMap<Boolean, String> inCartMap = new HashMap<Boolean, String>();

    private List<CartInfo> mData = new ArrayList<CartInfo>();
    /**
     * Store groups the adapter shows; showList fills it once with a single group and nothing else
     * adds to it, so the adapter's group count is one.
     */
    private List<GroupInfo> groups = new ArrayList<GroupInfo>();
    private List<GroupInfo> groups2 = new ArrayList<GroupInfo>();
    private Map<String, List<CartInfo>> children = new HashMap<String, List<CartInfo>>();
    /**
     * Goods rows per store, keyed by the store name the cart response gives; the adapter looks
     * rows up by each group's name, so a group can only show rows whose key matches its name
     * exactly.
     */
    private Map<String, List<CartInfo1.DatasBean.SonBean>> children1 = new HashMap<String, List<CartInfo1.DatasBean.SonBean>>();
    private Map<String, CartListInfo> infolist = new HashMap<String, CartListInfo>();
    private ExpandableListViewAdapter adapter;
    /**
     * One list object reused for every store in a cart response; initGoods clears and refills it
     * for each store and stores it in children1.
     */
    private List<CartInfo1.DatasBean.SonBean> carts2;
    private CartGridView mCartGridView;
    private CommonAdapter<CartInfo> favours_adapter;
    List<String> list3 = new ArrayList<String>();
    ArrayList<String> list4 = new ArrayList<String>();
    List<String> list1 = new ArrayList<String>();
    List<String> list2 = new ArrayList<String>();
    private SQLiteDatabase db = null;
    /**
     * Picker values "1" to "99", rebuilt each time the quantity popup opens.
     */
    private ArrayList<String> numlist = new ArrayList<String>();
    /**
     * Last value reported by the quantity picker; it is only set when the picker reports a
     * selection, so it keeps its previous value until then.
     */
    private int selectedNum;
    CartListInfo cartlistinfo;
    private ArrayList<CartInfo> carts1;
    /**
     * Rows ticked while in edit mode; created fresh when edit mode starts, and rows are added on
     * tick but only pruned of unchosen rows at delete or collect time.
     */
    private List<CartInfo1.DatasBean.SonBean> delate_carts;
    private String images, title, member_price, number, price1;
    private int totalGold;
    private List<CartInfo> mdata = new ArrayList<CartInfo>();
    private DBManager dbManager;
    private CustomProgressDialog progressDialog = null;
    private TextView btn_cancel;
    private TextView confirm;
    private GoodsCart infoBean;
    GroupInfo group;
    private double price, total;
    private String store_name;
    private String commission;
    private String datas;
    /**
     * Number of chosen cart lines, not units, as computed by notifyCheckedChanged; the pay, delete
     * and collect actions refuse to run while it is 0.
     */
    private int num;
    private int num_total;
    private String error;
    private int gold_total;
    private double member_total;
    private GoodsDetail.DatasBean datasBean;
    private ScrollView customScrollViewID;
    private TextView tv_cart_edit;
    private List<CartInfo> favours_list;
    private List<CartInfo> favoursCars = new ArrayList<>();
    DeviceUuidFactory uuid;
    /**
     * True while the cart is in edit mode; initGoods reads it when a response arrives to decide
     * whether rows load chosen (buy mode) or unchosen (edit mode).
     */
    boolean isEdit = false;
    /**
     * Set while drawing a group header, true only in edit mode with that group checked; the child
     * rows drawn after it read it to add themselves to delate_carts.
     */
    boolean gCheck = false;
    boolean allCheck = false;
    private View root;
    private boolean isCollect = false;
    /**
     * Cart ids of the rows to bulk delete, rebuilt on each confirmed delete.
     */
    private List<Integer> idss = new ArrayList<Integer>();
    private List<Integer> ids1 = new ArrayList<Integer>();
    private List<Integer> ids2 = new ArrayList<Integer>();
    /**
     * Cart ids of all chosen rows, rebuilt by notifyCheckedChanged and sent as a "[1, 2]" style
     * string when submitting an order.
     */
    private List<Integer> ids3 = new ArrayList<Integer>();
    private List<String> names = new ArrayList<>();
    private SharePreferenceUtil mSpUtil;
    private PopupWindow popupWindow;
    private View mMenuView;
    private String gold_num, store_id;
    String stock;
    private String g_id, goods_mark;
    int goods_num = 0;
    private String goods_id;
    RelativeLayout relativeLayout;

    /**
     * Quantity of a goods already in the cart, filled from a fresh cart response before an add is
     * allowed; each check resets it to 0 before requesting.
     */
    int g_num = 0;
    /**
     * Quantity shown on the row whose plus button was tapped, used for the purchase-limit check in
     * initGoods(SonBean, int).
     */
    int g_num1 = 0;


    /**
     * The inflated root is kept across view recreations, so the setup and the first loads run only
     * once per fragment instance; later calls just hand back the cached tree.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_cart1, container, false);
            mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
            uuid = new DeviceUuidFactory(getActivity());
            initView();
            showList();
            initData();
            initListView();
            initGridView();
            setOnListener();

        } else {
            // A cached root may still be attached to its former container, and a view can only
            // have one parent, so it is detached before being returned again.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // The spinner is shown on every call; only a cart response in initGoods hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        return root;
    }


    /**
     * relativeLayout and cartView are looked up in the host activity's layout, not in this
     * fragment's tree; the add-to-cart animation draws inside the first and flies toward the
     * second.
     */
    private void initView() {
        customScrollViewID = (ScrollView) root.findViewById(R.id.customScrollViewID);
        layoutNull = (LinearLayout) root.findViewById(R.id.layout_null);
        mTvTotal = (TextView) root.findViewById(R.id.tv_total);
        tv_total_gold = (TextView) root.findViewById(R.id.tv_total_gold);
        mTvCount = (TextView) root.findViewById(R.id.tv_count);
        mProgressBar = (ProgressBar) root.findViewById(R.id.progressBar_cart);
        layout_pay_bar = (LinearLayout) root.findViewById(R.id.layout_pay_bar);
        line_edit = (LinearLayout) root.findViewById(R.id.line_edit);
        line_cart_goods = (LinearLayout) root.findViewById(R.id.line_cart_goods);
        line_like = (LinearLayout) root.findViewById(R.id.line_like);
        tv_cart_edit = (TextView) root.findViewById(R.id.tv_cart_edit);
        tv_cart_edit.setOnClickListener(this);
        tv_delete_number = (TextView) root.findViewById(R.id.tv_delete_number);
        tv_title = (TextView) root.findViewById(R.id.tv_title);

        cb_buy_total = (CheckBox) root.findViewById(R.id.cb_buy_total);
        cb_buy_total.setOnClickListener(this);
        cb_delete_total = (CheckBox) root.findViewById(R.id.cb_delete_total);
        cb_delete_total.setOnClickListener(this);

        btn_pay = (RelativeLayout) root.findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        rl_delete = (RelativeLayout) root.findViewById(R.id.rl_delete);
        rl_delete.setOnClickListener(this);
        rl_collect = (RelativeLayout) root.findViewById(R.id.rl_collect);
        rl_collect.setOnClickListener(this);
        exListView = (MyExpendableListView) root.findViewById(R.id.listView_cart);
        relativeLayout = (RelativeLayout) getActivity().findViewById(R.id.rl);
        cartView = (BottomMenu) getActivity().findViewById(R.id.cart);
    }

    private void setOnListener() {
        layout_pay_bar.setOnClickListener(this);
        line_edit.setOnClickListener(this);
        root.findViewById(R.id.btn_more).setOnClickListener(this);
        root.findViewById(R.id.tv_cart_collect).setOnClickListener(this);
    }

    /**
     * Fetches the cart and rebuilds children1 from it; every reload path in this class ends here,
     * and its response also expands the groups, refreshes the list and totals, and switches the
     * empty-state layout.
     */
    private void initGoods() {
        carts2 = new ArrayList<CartInfo1.DatasBean.SonBean>();
        Map<String, String> params1 = new HashMap<String, String>();
        params1.put("key", mSpUtil.getKey());
        params1.put("uuid", uuid.getDeviceUuid());
        Log.d("TAGG", "UUID的值为：" + uuid.getDeviceUuid());
        HTTPUtils.postVolley(getActivity(),
                "https://shop.example/mobile.php/index/car.html?",
                params1, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("TAGG", "购物车的数据为：" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.getString("code");
                            String data = object.getString("datas");
                            if (code.equals("200")) {
                                // The server sends "datas" as the text null for an empty cart, so
                                // the rows map is cleared instead of parsed.
                                if (!data.equals("null")) {
                                    CartInfo1 entity = JSONUtils.parseJSON(response, CartInfo1.class);

                                    // Because carts2 is a single list that each pass clears and
                                    // refills, after this loop every store key maps to that same
                                    // list, which holds the last store's goods.
                                    for (int i = 0; i < entity.getDatas().size(); i++) {
                                        CartInfo1.DatasBean datasBean = entity.getDatas().get(i);
                                        carts2.clear();
                                        carts2.addAll(datasBean.getSon());
                                        for (int j = 0; j < carts2.size(); j++) {
                                            // Choice follows the mode at the moment the response
                                            // arrives: all rows chosen in buy mode, none in edit
                                            // mode.
                                            if (!isEdit) {
                                                carts2.get(j).setChoosed(true);
                                            } else {
                                                carts2.get(j).setChoosed(false);
                                            }
                                        }
                                        children1.put(datasBean.getStorname(), carts2);
                                    }

                                    // Groups are expanded after each load, and initListView blocks
                                    // header clicks, so rows stay visible.
                                    for (int k = 0; k < adapter.getGroupCount(); k++) {
                                        exListView.expandGroup(k);
                                    }
                                    adapter.notifyDataSetChanged();
                                    notifyCheckedChanged();
                                    kong();
                                } else {
                                    children1.clear();
                                    kong();
                                }
                            }
                            // kong and hiding the spinner run for every parsed response, including
                            // codes other than 200; a JSON parse error skips both, so the spinner
                            // stays up.
                            kong();
                            mProgressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Loads the suggested-goods grid and rebuilds its adapter from the result.
     */
    private void initData() {
        startProgressDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", mSpUtil.getKey());
        HTTPUtils.postVolley(getActivity(),
                "https://shop.example/mobile.php/index/favours_car.html",
                params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }

                    @Override
                    public void onResponse(String arg0) {
                        Log.d("TAGG", "猜你喜欢的数据为：" + arg0);
                        FavoursCarBean favoursCarBean = JSONUtils.fromJson(arg0, FavoursCarBean.class);
                        List<CartInfo> favoursCars1 = favoursCarBean.getDatas().getList();
                        favoursCars.clear();
                        favoursCars.addAll(favoursCars1);
                        initGridView();
                        favours_adapter.notifyDataSetChanged();
                    }
                });
        // This runs as soon as postVolley returns, not inside the callback, so the loading dialog
        // closes without waiting for the response.
        stopProgressDialog();
    }

    IBtnCallListener btnCallListener;

    /**
     * The host activity must implement IBtnCallListener or this cast throws ClassCastException;
     * the "more" button forwards to it.
     */
    @Override
    public void onAttach(Activity activity) {
        btnCallListener = (IBtnCallListener) activity;
        super.onAttach(activity);
    }


    /**
     * Required by IBtnCallListener; this fragment does nothing with messages sent to it.
     */
    @Override
    public void transferMsg(int index) {

    }


    /**
     * Creates a new adapter each call, so the list redraws from groups and children1 as they
     * stand.
     */
    private void initListView() {
        adapter = new ExpandableListViewAdapter();
        exListView.setAdapter(adapter);
        // groups stay expanded; clicks on a group header are consumed
        exListView.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }

        });
    }

    /**
     * Rebuilds the grid adapter over a copy of favoursCars; it runs at creation (usually with an
     * empty list) and again after each suggestions response.
     */
    private void initGridView() {
        mCartGridView = (CartGridView) root.findViewById(R.id.gv_like);
        favours_list = new ArrayList<>();
        favours_list.addAll(favoursCars);
        favours_adapter = new CommonAdapter<CartInfo>(getContext(), favours_list, R.layout.goodlist_gv_item) {
            @Override
            public void convert(com.bradevik.shopmarket.adapter.ViewHolder helper, int position, CartInfo item) {
                final ImageView iv2 = (ImageView) helper.getConvertView().findViewById(R.id.iv_gv_item);
                final ImageView iv1 = (ImageView) helper.getConvertView().findViewById(R.id.iv_addToCart);
                // Image paths in the response are relative, so the shop host is prepended before
                // loading.
                helper.setImageByUrl(R.id.iv_gv_item, "http://shop.example" + item.getImages());
                helper.setText(R.id.tv_gv_title, item.getTitle());
                helper.setText(R.id.tv_gv_price, NumberUtils.formatPrice(item.getPrice()));
                helper.getConvertView().findViewById(R.id.iv_gv_item).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), DetailActivity.class);
                        gotoDetail(item.getGoods_id(), intent);
                    }
                });

                helper.getConvertView().findViewById(R.id.tv_gv_title).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), DetailActivity.class);
                        gotoDetail(item.getGoods_id(), intent);
                    }
                });

                // iv1 is the add icon, used as the animation's start point, and iv2 is the goods
                // image, whose drawable is copied for the flying view.
                helper.getConvertView().findViewById(R.id.iv_addToCart).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        joinToCart(item, iv1, iv2);
                    }
                });


            }
        };
        mCartGridView.setAdapter(favours_adapter);
    }


    /**
     * Checks a grid goods against the cart before adding: it re-reads the cart, finds how many of
     * this goods id are already in it, then adds only if stock and any purchase limit allow one
     * more.
     */
    private void initGoods2(final String id, final String stock, final String limit_num, final ImageView iv1, final ImageView iv2) {
        g_num = 0;
        Log.d("TAGG", "ID的值为：" + id);
        Map<String, String> params1 = new HashMap<String, String>();
        params1.put("key", mSpUtil.getKey());
        params1.put("uuid", uuid.getDeviceUuid());
        Log.d("TAGG", "UUID的值为：" + uuid.getDeviceUuid());
        HTTPUtils.postVolley(getActivity(),
                "https://shop.example/mobile.php/index/car.html?",
                params1, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("TAGG", "购物车的数据为：" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.getString("code");
                            String data = object.getString("datas");
                            if (code.equals("200")) {
                                if (!data.equals("null")) {
                                    CartInfo1 entity = JSONUtils.parseJSON(response, CartInfo1.class);
                                    for (int i = 0; i < entity.getDatas().size(); i++) {
                                        List<CartInfo1.DatasBean.SonBean> son = entity.getDatas().get(i).getSon();
                                        // Assignment, not a sum: if the same goods id appears in
                                        // several rows, the last match wins.
                                        for (int j = 0; j < son.size(); j++) {
                                            if (id.equals(son.get(j).getGoods_id())) {
                                                g_num = Integer.valueOf(son.get(j).getGoods_num());

                                            }
                                        }
                                    }
                                    Log.d("TAGG", "该商品的数量的值为：" + g_num);
                                    // A limit_num of "0" means no purchase limit, so only stock is
                                    // compared.
                                    if (limit_num.equals("0")) {
                                        if (g_num >= Integer.valueOf(stock)) {
                                            ToastUtils.showToast(getContext(), getString(R.string.app_no_stock));
                                            stopProgressDialog();
                                        } else {
                                            initCart(id, iv1, iv2);

                                        }

                                    } else {
//                                         限购数
                                        int min = Math.min(Integer.valueOf(limit_num), Integer.valueOf(stock));
                                        Log.d("TAGG", "最小值为：" + min);

                                        // Example: limit 3, stock 10 gives min 3, so with 3
                                        // already in the cart a limit toast naming 3 shows; limit
                                        // 5, stock 2 gives min 2, so 2 in the cart gives the
                                        // out-of-stock toast instead.
                                        if (g_num >= min) {

                                            if (Integer.valueOf(limit_num) <= Integer.valueOf(stock)) {
                                                ToastUtils.showToast(getContext(), "限购" + limit_num + "件");
                                            } else {
                                                ToastUtils.showToast(getContext(), getString(R.string.app_no_stock));
                                            }
                                            stopProgressDialog();
                                        } else {
                                            initCart(id, iv1, iv2);
                                        }
                                    }
                                } else {
                                    // Empty-cart branch: g_num stays at the 0 set before the
                                    // request, so an add goes ahead unless stock or the limit is 0
                                    // or below.
                                    if (limit_num.equals("0")) {
                                        if (g_num >= Integer.valueOf(stock)) {
                                            ToastUtils.showToast(getContext(), getString(R.string.app_no_stock));
                                            stopProgressDialog();
                                        } else {
                                            initCart(id, iv1, iv2);
                                        }

                                    } else {
//                                        限购数
                                        int min = Math.min(Integer.valueOf(limit_num), Integer.valueOf(stock));
                                        Log.d("TAGG", "最小值为：" + min);
                                        if (g_num >= min) {
                                            if (Integer.valueOf(limit_num) <= Integer.valueOf(stock)) {
                                                ToastUtils.showToast(getContext(), "限购" + limit_num + "件");
                                            } else {
                                                ToastUtils.showToast(getContext(), getString(R.string.app_no_stock));
                                            }
                                            stopProgressDialog();
                                        } else {
                                            initCart(id, iv1, iv2);
                                        }
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * A stock of "0" is refused at once, before any cart request.
     */
    private void joinToCart(CartInfo item, ImageView iv1, ImageView iv2) {
        //  参数校验
        String stock = item.getStock();
        String limit_num = item.getLimit_num();
        if (stock.equals("0")) {
            ToastUtils.showToast(getActivity(), getString(R.string.app_no_stock));
            stopProgressDialog();
        } else {
            initGoods2(item.getGoods_id(), stock, limit_num, iv1, iv2);
        }
    }

    /**
     * Posts a single add with type "money"; the server's info text is shown whatever the status,
     * and only status "200" starts the flying animation.
     */
    private void initCart(String goodsId, final ImageView iv1, final ImageView iv2) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", goodsId);
        params.put("type", "money");
        params.put("key", mSpUtil.getKey());
        params.put("uuid", uuid.getDeviceUuid());
        Log.d("TAG", "UUID的值为：" + uuid.getDeviceUuid());
        HTTPUtils.postVolley(getActivity(),
                "https://shop.example/mobile.php/index/ajaxAddCar.html?",
                params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }

                    @Override
                    public void onResponse(String s) {
                        Log.d("TAGG", "加入购物车的数据为：" + s);
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.optString("status").equals("200")) {

                                animAddCart(iv1, iv2);
                            }
                            Toast.makeText(getContext(), object.optString("info"), Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Runs when the add animation ends; on status "200" it reloads the cart and puts the screen
     * back into buy mode with every group checked.
     */
    private void initCartNum() {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", mSpUtil.getKey());
        params.put("uuid", uuid.getDeviceUuid());
        Log.d("TAG", "UUID的值为1：" + uuid.getDeviceUuid());
        HTTPUtils.postVolley(getActivity(),
                "https://shop.example/mobile.php/index/ajaxCarNum.html?",
                params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }

                    @Override
                    public void onResponse(String s) {
                        Log.d("TAGG", "加入购物车的商品数量为：" + s);
                        try {
                            JSONObject object = new JSONObject(s);
                            String status = object.optString("status");
                            goods_num = object.optInt("goods_num");
                            if (status.equals("200")) {

                                // The broadcast lets other parts of the app refresh their cart
                                // count; initListView then swaps in a new adapter before the
                                // reload's response arrives.
                                updatenum();
                                initGoods();
                                initListView();
                                isEdit = false;
                                tv_cart_edit.setText("编辑");
                                line_edit.setVisibility(View.GONE);
                                layout_pay_bar.setVisibility(View.VISIBLE);

                                cb_buy_total.setChecked(true);
                                checkAll();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Measures the curve built in animAddCart so the animator can turn a distance along it into a
     * point.
     */
    private PathMeasure mPathMeasure;

    /**
     * Receives x and y from getPosTan on each animation frame; it is reused rather than allocated
     * per frame.
     */
    private float[] mCurrentPosition = new float[2];

    // flies a copy of the goods image along a curve from the grid item to the cart tab
    private void animAddCart(ImageView iv1, ImageView iv2) {
        final ImageView goods = new ImageView(getContext());

        goods.setImageDrawable(iv2.getDrawable());
        // The flying copy is 50 by 50 pixels, with no dp scaling, and is placed at the layout's
        // origin so its translation equals the point on the path.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);

        relativeLayout.addView(goods, params);

        // All positions are window coordinates; subtracting the parent's window position makes
        // them relative to relativeLayout, where the copy is drawn.
        int[] parentLocation = new int[2];
        relativeLayout.getLocationInWindow(parentLocation);

        int startLoc[] = new int[2];
        iv1.getLocationInWindow(startLoc);

        int endLoc[] = new int[2];
        cartView.getLocationInWindow(endLoc);

        // Starts at the centre of the add icon; for example, an icon at window x 400 in a parent
        // at x 0 with width 60 gives startX 430.
        float startX = startLoc[0] - parentLocation[0] + iv1.getWidth() / 2;
        float startY = startLoc[1] - parentLocation[1] + iv1.getHeight() / 2;
        Log.d("TAGG", "startX的值为：" + startX);
        Log.d("TAGG", "startY的值为：" + startY);
        // Ends at the top edge of the cart tab, one fifth of its width in from its left edge.
        float toX = endLoc[0] - parentLocation[0] + cartView.getWidth() / 5;
        float toY = endLoc[1] - parentLocation[1];

        Log.d("TAGG", "toX的值为：" + toX);
        Log.d("TAGG", "toY的值为：" + toY);
        Log.d("TAGG", "toY的值为1：" + cartView.getWidth() / 5);

        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point sits halfway along x at the start height, so the copy first moves
        // sideways and then curves down; for example, start (100, 400) and end (300, 1200) give
        // control (200, 400).
        path.quadTo((startX + toX) / 2, startY, toX, toY);

        mPathMeasure = new PathMeasure(path, false);
        // Animates distance travelled along the curve, from 0 to its full length, over one second
        // at constant speed.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Tangent output is not needed, so null is passed for it.
                mPathMeasure.getPosTan(value, mCurrentPosition, null);
                goods.setTranslationX(mCurrentPosition[0]);
                goods.setTranslationY(mCurrentPosition[1]);
            }
        });

        valueAnimator.start();
        // The end callback refreshes the cart and removes the temporary view; start, repeat and
        // cancel do nothing.
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                initCartNum();
                relativeLayout.removeView(goods);

            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        });
    }


    /**
     * Checks stock and purchase limit before raising a cart row by one, then marks its group
     * checked and sends the add step.
     */
    private void initGoods(final CartInfo1.DatasBean.SonBean inCart, final int groupPosition) {
        String id = inCart.getGoods_id();
        final String stock = inCart.getStock();
        final String limit_num = inCart.getLimit_num();

        g_num = 0;
        Map<String, String> params1 = new HashMap<String, String>();
        params1.put("key", mSpUtil.getKey());
        params1.put("uuid", uuid.getDeviceUuid());
        android.util.Log.d("TAGG", "UUID的值为：" + uuid.getDeviceUuid());
        HTTPUtils.postVolley(getActivity(),
                "https://shop.example/mobile.php/index/car.html?",
                params1, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("TAGG", "购物车的数据为：" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.getString("code");
                            String data = object.getString("datas");
                            if (code.equals("200")) {
                                if (!data.equals("null")) {
                                    CartInfo1 entity = JSONUtils.parseJSON(response, CartInfo1.class);
                                    for (int i = 0; i < entity.getDatas().size(); i++) {
                                        List<CartInfo1.DatasBean.SonBean> son = entity.getDatas().get(i).getSon();
                                        for (int j = 0; j < son.size(); j++) {
                                            if (id.equals(son.get(j).getGoods_id())) {
                                                // Sums across every row with this goods id, so the
                                                // same goods in several rows counts toward stock
                                                // together.
                                                g_num = g_num + Integer.valueOf(son.get(j).getGoods_num());

                                            }
                                        }
                                    }
                                    Log.d("TAGG", "该商品的数量的值为1：" + g_num);
                                    // Example: stock 5 with 5 already in the cart shows the
                                    // low-stock toast; with 4 the limit check follows.
                                    if (g_num >= Integer.valueOf(stock)) {
                                        ToastUtils.showToast(getActivity(), "库存不足");
                                        stopProgressDialog();
                                    } else {
                                        if (!limit_num.equals("0")) {
//                                          限购数
                                            if (Integer.valueOf(limit_num) <= Integer.valueOf(stock)) {
                                                // The limit is compared with this row's shown
                                                // quantity, not the summed cart total; it applies
                                                // only when the limit is at most stock, since
                                                // otherwise stock is the tighter bound and was
                                                // already checked.
                                                if (g_num1 >= Integer.valueOf(limit_num)) {
                                                    ToastUtils.showToast(getActivity(), "限购" + limit_num + "件");
                                                } else {
                                                    check(groupPosition);
                                                    changeNum(inCart.getId(), "add", "");
                                                }
                                            } else {
                                                check(groupPosition);
                                                changeNum(inCart.getId(), "add", "");
                                            }
                                        } else {
                                            check(groupPosition);
                                            changeNum(inCart.getId(), "add", "");
                                        }
                                    }

                                } else {
                                    // Reached when the cart response has no goods; g_num stays 0
                                    // and the same stock and limit rules decide.
                                    Log.d("TAGG", "该商品的数量的值为1：" + g_num);
                                    if (g_num >= Integer.valueOf(stock)) {
                                        ToastUtils.showToast(getActivity(), "库存不足");
                                        stopProgressDialog();
                                    } else {
                                        if (!limit_num.equals("0")) {
//                                          限购数
                                            if (Integer.valueOf(limit_num) <= Integer.valueOf(stock)) {
                                                if (g_num1 >= Integer.valueOf(limit_num)) {
                                                    ToastUtils.showToast(getActivity(), "限购" + limit_num + "件");
                                                } else {
                                                    check(groupPosition);
                                                    changeNum(inCart.getId(), "add", "");
                                                }
                                            } else {
                                                check(groupPosition);
                                                changeNum(inCart.getId(), "add", "");
                                            }
                                        } else {
                                            check(groupPosition);
                                            changeNum(inCart.getId(), "add", "");
                                        }
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Sends a quantity change for one cart row: type is "add" or "sub", and num is empty for a
     * single step or the target quantity from the picker; on status "200" the cart reloads and the
     * count broadcast is sent.
     */
    private void changeNum(String id, String type, String num) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("code", type);
        params.put("num", num);
        params.put("key", mSpUtil.getKey());
        params.put("uuid", uuid.getDeviceUuid());
        Log.d("TAGG", "UUID的值为：" + uuid.getDeviceUuid());
        HTTPUtils.postVolley(getActivity(),
                "https://shop.example/mobile.php/index/upCar.html?",
                params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }

                    @Override
                    public void onResponse(String s) {
                        Log.d("TAGG", "改变购物车的数据为：" + s);
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.getString("status").equals("200")) {
                                initGoods();
                                updatenum();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Applies a group checkbox to all of its rows, then sets whichever total checkbox belongs to
     * the current mode from the group flags, redraws and recomputes the totals.
     */
    public void checkGroup(int groupPosition, boolean isChecked) {

        GroupInfo group = groups.get(groupPosition);
        List<CartInfo1.DatasBean.SonBean> childs = children1.get(group.getName());
        for (int i = 0; i < childs.size(); i++) {
            childs.get(i).setChoosed(isChecked);
        }
        if (isEdit) {
            if (isAllCheck()) {
                cb_delete_total.setChecked(true);
            } else {
                cb_delete_total.setChecked(false);
            }
        } else {
            if (isAllCheck()) {
                cb_buy_total.setChecked(true);
            } else {
                cb_buy_total.setChecked(false);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        notifyCheckedChanged();
    }

    /**
     * Marks the group checked and syncs the current mode's total checkbox, leaving row choices as
     * they are and without redrawing; it is used before a quantity change.
     */
    public void check(int groupPosition) {
        GroupInfo group = groups.get(groupPosition);
        group.setChecked(true);
        if (isEdit) {
            if (isAllCheck()) {
                cb_delete_total.setChecked(true);
            } else {
                cb_delete_total.setChecked(false);
            }
        } else {
            if (isAllCheck()) {
                cb_buy_total.setChecked(true);
            } else {
                cb_buy_total.setChecked(false);
            }
        }
    }

    /**
     * Called after a row's choice has been set: the group becomes checked only if every row now
     * has the new state, and any unticked row unchecks the group.
     */
    public void checkChild(int groupPosition, int childPosiTion, boolean isChecked) {
        boolean allChildSameState = true;

        GroupInfo group = groups.get(groupPosition);
        List<CartInfo1.DatasBean.SonBean> childs = children1.get(group.getName());
        for (int i = 0; i < childs.size(); i++) {
            // Example: three rows all chosen, one unticked with isChecked false; the others still
            // differ from false, so the loop stops and the group is unchecked.
            if (childs.get(i).isChoosed() != isChecked) {
                allChildSameState = false;
                break;
            }
        }
        if (allChildSameState) {
            group.setChecked(isChecked);
        } else {
            group.setChecked(false);
        }
        if (isEdit) {
            if (isAllCheck()) {
                cb_delete_total.setChecked(true);
            } else {
                cb_delete_total.setChecked(false);
            }
        } else {
            if (isAllCheck()) {
                cb_buy_total.setChecked(true);
            } else {
                cb_buy_total.setChecked(false);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        notifyCheckedChanged();
    }

    /**
     * Looks only at group flags, not rows, so an empty groups list counts as all checked.
     */
    private boolean isAllCheck() {

        for (GroupInfo group : groups) {
            if (!group.getChecked())
                return false;
        }
        return true;
    }

    /**
     * Copies the current mode's total checkbox onto every group and every row, then redraws; the
     * redraw reaches getChildView, which recomputes the totals.
     */
    private void doCheckAll() {
        if (isEdit) {
            for (int i = 0; i < groups.size(); i++) {
                groups.get(i).setChecked(cb_delete_total.isChecked());
                GroupInfo group = groups.get(i);
                List<CartInfo1.DatasBean.SonBean> childs = children1.get(group.getName());
                for (int j = 0; j < childs.size(); j++) {
                    childs.get(j).setChoosed(cb_delete_total.isChecked());
                }
            }
        } else {
            for (int i = 0; i < groups.size(); i++) {
                groups.get(i).setChecked(cb_buy_total.isChecked());
                GroupInfo group = groups.get(i);
                List<CartInfo1.DatasBean.SonBean> childs = children1.get(group.getName());
                for (int j = 0; j < childs.size(); j++) {
                    childs.get(j).setChoosed(cb_buy_total.isChecked());
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the current mode's total checkbox onto the group flags only; row choices come from
     * the next cart reload.
     */
    private void checkAll() {
        if (isEdit) {
            for (int i = 0; i < groups.size(); i++) {
                groups.get(i).setChecked(cb_delete_total.isChecked());
            }
        } else {
            for (int i = 0; i < groups.size(); i++) {
                groups.get(i).setChecked(cb_buy_total.isChecked());
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same body as checkAll; it is called when entering edit mode, after the delete total has been
     * cleared, so every group ends unchecked.
     */
    private void noCheckAll() {
        if (isEdit) {
            for (int i = 0; i < groups.size(); i++) {
                groups.get(i).setChecked(cb_delete_total.isChecked());
            }
        } else {
            for (int i = 0; i < groups.size(); i++) {
                groups.get(i).setChecked(cb_buy_total.isChecked());
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Draws groups from groups and rows from children1 looked up by group name; it holds no data
     * of its own and reads the fragment's fields on every call.
     */
    class ExpandableListViewAdapter extends BaseExpandableListAdapter {
        /**
         * Ids are not stable and always 0, so the list relies on positions only.
         */
        @Override
        public long getChildId(int arg0, int arg1) {
            return 0;
        }

        /**
         * Throws NullPointerException if children1 has no entry under this group's name.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return children1.get(groups.get(groupPosition).getName()).size();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return children1.get(groups.get(groupPosition).getName()).get(childPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int arg0) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            // Rows are not selectable as list items; their own buttons and checkboxes take the
            // taps.
            return false;
        }

        /**
         * Draws the store header with its checkbox; the view holder is stored in the tag so
         * recycled headers skip inflation and lookups.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            gViewHolder gholder;
            if (convertView == null) {
                gholder = new gViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_shopcart_group, null);
                gholder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_store_name);
                gholder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
                convertView.setTag(gholder);
            } else {
                gholder = (gViewHolder) convertView.getTag();
            }
            final GroupInfo group = (GroupInfo) getGroup(groupPosition);
            Log.d("TAG", "店铺名称是：" + group.getName());
            gholder.tvStoreName.setText(group.getName());
            Log.d("TAG", "group.getChecked()的状态为：" + group.getChecked());
            // A click listener rather than a checked-change listener, so the setChecked call
            // below, made while binding, does not fire it.
            gholder.cb_check.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    group.setChecked(((CheckBox) view).isChecked());
                    checkGroup(groupPosition, ((CheckBox) view).isChecked());

                }
            });
            gholder.cb_check.setChecked(group.getChecked());
            // gCheck is left set for the rows drawn right after this header.
            if (isEdit && group.getChecked()) {
                gCheck = true;
            } else {
                gCheck = false;
            }

            return convertView;
        }

        /**
         * Binds one cart row and wires all of its actions; every bind ends by recomputing the
         * totals.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_fragment_cart_list1, null);
                holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_goods_delete);
                holder.btnReduce = (Button) convertView.findViewById(R.id.btn_cart_reduce);
                holder.btnAdd = (Button) convertView.findViewById(R.id.btn_cart_add);
                holder.btnNumEdit = (TextView) convertView.findViewById(R.id.btn_cart_num_edit);
                holder.imgGoods = (ImageView) convertView.findViewById(R.id.img_goods);
                holder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
                holder.tvPriceTotal = (TextView) convertView.findViewById(R.id.tv_goods_price_total);
                holder.btn_check = (CheckBox) convertView.findViewById(R.id.btn_check);
                holder.iv_goods_type = (ImageView) convertView.findViewById(R.id.iv_goods_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CartInfo1.DatasBean.SonBean inCart = (CartInfo1.DatasBean.SonBean) getChild(groupPosition, childPosition);
            // Edit mode shows the delete icon and locks every quantity control.
            if (isEdit) {
                holder.iv_delete.setVisibility(View.VISIBLE);
                holder.btnReduce.setEnabled(false);
                holder.btnAdd.setEnabled(false);
                holder.btnNumEdit.setEnabled(false);
            } else {
                holder.iv_delete.setVisibility(View.GONE);
                holder.btnReduce.setEnabled(true);
                holder.btnAdd.setEnabled(true);
                holder.btnNumEdit.setEnabled(true);
            }
            if (inCart.isChoosed()) {

            } else {

            }
            holder.tvGoodsName.setText(inCart.getGoods_name());
            // Gold goods show their gold price; every other mark shows the mobile price formatted
            // as money.
            if (inCart.getGoods_mark().equals("gold")) {
                holder.iv_goods_type.setImageResource(R.drawable.jf);
                holder.tvPriceTotal.setText(inCart.getGold());
            } else if (inCart.getGoods_mark().equals("limit")) {
                holder.iv_goods_type.setImageResource(R.drawable.xg);
                holder.tvPriceTotal.setText(NumberUtils.formatPrice(Double.valueOf(inCart.getGoods_price_mob())));
            } else {
                holder.iv_goods_type.setImageResource(R.drawable.xg);
                holder.tvPriceTotal.setText(NumberUtils.formatPrice(Double.valueOf(inCart.getGoods_price_mob())));
            }
            holder.btnNumEdit.setText("" + inCart.getGoods_num());
            // Minus is styled and enabled only above 1, so the plus, minus and picker paths never
            // step below 1.
            if (Integer.valueOf(inCart.getGoods_num()) > 1) {
                holder.btnReduce.setBackgroundResource(R.drawable.jian);
            } else {
                holder.btnReduce.setBackgroundResource(R.drawable.no_jian);
            }
            UILUtils.displayImage(getActivity(),
                    "http://shop.example" + inCart.getGoods_img(), holder.imgGoods);
            if (Integer.valueOf(inCart.getGoods_num()) > 1) {
                holder.btnReduce.setEnabled(true);
            } else {
                holder.btnReduce.setEnabled(false);
            }
            holder.imgGoods.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Each of the marks "gold", "limit" and "money" opens its own detail screen;
                    // other marks leave the intent null.
                    Intent intent = null;
                    if (inCart.getGoods_mark().equals("gold")) {
                        intent = new Intent(getActivity(), GoldDetailActivity1.class);
                    } else if (inCart.getGoods_mark().equals("limit")) {
                        intent = new Intent(getActivity(), LimitDetailActivity.class);
                    } else if (inCart.getGoods_mark().equals("money")) {
                        intent = new Intent(getActivity(), DetailActivity.class);
                    }
                    gotoDetail(inCart.getGoods_id(), intent);
                }
            });

            holder.tvGoodsName.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = null;
                    if (inCart.getGoods_mark().equals("gold")) {
                        intent = new Intent(getActivity(), GoldDetailActivity1.class);
                    } else if (inCart.getGoods_mark().equals("limit")) {
                        intent = new Intent(getActivity(), LimitDetailActivity.class);
                    } else if (inCart.getGoods_mark().equals("money")) {
                        intent = new Intent(getActivity(), DetailActivity.class);
                    }
                    gotoDetail(inCart.getGoods_id(), intent);
                }
            });

            // A final copy so the listeners below can read this row's views.
            final ViewHolder holder1 = holder;
            holder.btnNumEdit.setOnClickListener(new OnClickListener() {
                private LinearLayout lin_cancel;
                private OSPicker picker;

                // Opens a bottom popup with a number picker; confirming checks stock and limit
                // against the picked value and sends the change.
                @Override
                public void onClick(View v) {
                    try {
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        mMenuView = inflater.inflate(R.layout.alert_dialog, null);
                        picker = (OSPicker) mMenuView.findViewById(R.id.list);
                        picker.setVisibleNums(5);
                        popupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        // Semi-transparent black background; setting a background also lets taps
                        // outside the popup dismiss it.
                        ColorDrawable dw = new ColorDrawable(0xb0000000);
                        popupWindow.setBackgroundDrawable(dw);
                        popupWindow.setAnimationStyle(R.style.PopupAnimation);

                        lin_cancel = (LinearLayout) mMenuView.findViewById(R.id.lin_cancel);
                        btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
                        confirm = (TextView) mMenuView.findViewById(R.id.confirm);
                        popupWindow.showAtLocation(confirm, Gravity.BOTTOM, 0, 0);
                        // The activity window is dimmed to 60 percent while the popup shows, and
                        // the dismiss listener sets it back to full opacity.
                        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                        params.alpha = 0.6f;
                        getActivity().getWindow().setAttributes(params);
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                                params.alpha = 1f;
                                getActivity().getWindow().setAttributes(params);
                            }
                        });


                        lin_cancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });

                        btn_cancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });

                        confirm.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // num is the quantity shown on the row before the change and is
                                // compared with selectedNum to pick add or sub.
                                String num = holder1.btnNumEdit.getText().toString();
                                String stock = inCart.getStock();
                                String limit_num = inCart.getLimit_num();

                                if (stock.equals("0")) {
                                    ToastUtils.showToast(getActivity(), getString(R.string.app_no_stock));
                                } else {
                                    // No limit: any pick up to stock is accepted; a pick equal to
                                    // the current quantity sends nothing and just closes the
                                    // popup.
                                    if (limit_num.equals("0")) {

                                        if (selectedNum > Integer.valueOf(stock)) {
                                            ToastUtils.showToast(getActivity(), getString(R.string.app_no_stock));
                                        } else {
                                            check(groupPosition);
                                            if (selectedNum > Integer.valueOf(num)) {
                                                changeNum(inCart.getId(), "add", "" + selectedNum);
                                            } else if (selectedNum < Integer.valueOf(num)) {
                                                changeNum(inCart.getId(), "sub", "" + selectedNum);
                                            }
                                            popupWindow.dismiss();
                                        }
                                    } else {
//                            限购数
                                        int min = Math.min(Integer.valueOf(limit_num), Integer.valueOf(stock));
                                        Log.d("TAGG", "最小值为：" + min);
                                        // Example: limit 5, stock 8 gives min 5; picking 6 shows a
                                        // limit toast, while picking 5 is sent; with limit 9,
                                        // stock 4 the min is 4 and a pick of 5 gets the
                                        // out-of-stock toast.
                                        if (selectedNum > min) {
                                            if (Integer.valueOf(limit_num) <= Integer.valueOf(stock)) {
                                                ToastUtils.showToast(getActivity(), "限购" + limit_num + "件");
                                            } else {
                                                ToastUtils.showToast(getActivity(), getString(R.string.app_no_stock));
                                            }
                                        } else {
                                            check(groupPosition);
                                            if (selectedNum > Integer.valueOf(num)) {
                                                changeNum(inCart.getId(), "add", "" + selectedNum);
                                            } else if (selectedNum < Integer.valueOf(num)) {
                                                changeNum(inCart.getId(), "sub", "" + selectedNum);
                                            }
                                            popupWindow.dismiss();
                                        }
                                    }
                                }
                            }
                        });
                        // Options are rebuilt as "1" to "99" on each open.
                        numlist.clear();
                        for (int i = 1; i < 100; i++) {
                            numlist.add("" + i);
                        }
                        picker.setData(numlist);
                        picker.setSelectedListener(new OSPicker.OnItemSelectListener() {
                            @Override
                            public void onItemSelect(String value) {
                                // Picker values are digit strings, so this parse cannot fail for
                                // the values set above.
                                selectedNum = Integer.valueOf(value);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Marks the group checked, then asks the server for one less; the row redraws only
            // after the reload.
            holder.btnReduce.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    check(groupPosition);
                    changeNum(inCart.getId(), "sub", "");
                }
            });
            holder.btnAdd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The shown quantity is stored before the async stock check, which reads it
                    // when its response arrives.
                    g_num1 = Integer.valueOf(holder1.btnNumEdit.getText().toString());
                    initGoods(inCart, groupPosition);
                }
            });
            holder.iv_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SimpleDialog dialog = new SimpleDialog(getContext(), Color.parseColor("#f3000000"), Color.parseColor("#48b543"), Color.parseColor("#606060"));
                    dialog.setTitle("确定删除该商品吗？");
                    dialog.setNoOnclickListener("取消", new SimpleDialog.onNoOnclickListener() {
                        @Override
                        public void onNoClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.setYesOnclickListener("确定", new SimpleDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {

                            // The single id goes out in list form, like "[42]", the same format
                            // the bulk delete uses.
                            ids1.clear();
                            ids1.add(Integer.valueOf(inCart.getId()));
                            Log.d("TAGG", "数组数据为1：" + ids1.toString());
                            deleteGoods(ids1.toString(), dialog);


                        }
                    });
                    dialog.show();

                }
            });


            Log.d("TAG", "mData数据：" + mData.size());
            Log.d("TAG", "inCart.isChoosed()的状态为：" + String.valueOf(inCart.isChoosed()));


            holder.btn_check.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The view is the one the holder already holds, so setting it checked again
                    // only confirms the click's new state.
                    inCart.setChoosed(((CheckBox) view).isChecked());
                    holder1.btn_check.setChecked(((CheckBox) view).isChecked());
                    checkChild(groupPosition, childPosition, ((CheckBox) view).isChecked());
                    if (isEdit && inCart.isChoosed()) {
                        // Rows are added once and never removed here; unticked rows are filtered
                        // out when delete or collect runs.
                        if (!delate_carts.contains(inCart)) {
                            delate_carts.add(inCart);
                            Log.d("TBG", "要输出的数据为：" + delate_carts.toString());
                        }
                    }
                }
            });
            holder.btn_check.setChecked(inCart.isChoosed());


            // Rows chosen by a group or total checkbox in edit mode join delate_carts here, while
            // being drawn.
            if (gCheck) {
                if (isEdit && inCart.isChoosed()) {
                    if (!delate_carts.contains(inCart)) {
                        delate_carts.add(inCart);
                    }
                }
                Log.d("TBG", "要输出的数据为：" + delate_carts.toString());
            }
            // Runs on every row bind, so totals follow any redraw, including those started by
            // doCheckAll and checkAll.
            notifyCheckedChanged();
            return convertView;
        }
    }

    /**
     * Holds one goods row's views so recycled rows skip inflation and lookups.
     */
    class ViewHolder {
        public CheckBox btn_check;
        ImageView imgGoods;
        TextView tvGoodsName;
        TextView tvPriceTotal;
        Button btnReduce;
        Button btnAdd;
        TextView btnNumEdit;
        public ImageView iv_delete;
        public ImageView iv_goods_type;
    }

    /**
     * Holds one store header's views.
     */
    class gViewHolder {
        CheckBox cb_check;
        TextView tvStoreName;
    }


    /**
     * Rounds to the nearest pixel: 50 dp at density 3.0 gives 150.5, cast down to 150.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Switches between the empty-cart layout and the goods layout based on whether children1 has
     * any key, not on row counts.
     */
    public void kong() {
        Log.d("TAGG", "children1的值为：" + children1.size());
        if (children1.size() == 0) {
            layoutNull.setVisibility(View.VISIBLE);
            tv_cart_edit.setVisibility(View.GONE);
            line_cart_goods.setVisibility(View.GONE);
            layout_pay_bar.setVisibility(View.GONE);
            line_edit.setVisibility(View.GONE);
            // With no goods, the suggestions section fills the screen without a bottom margin,
            // since both bottom bars are hidden.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            line_like.setLayoutParams(layoutParams);

        } else {
            tv_cart_edit.setVisibility(View.VISIBLE);
            line_cart_goods.setVisibility(View.VISIBLE);
            layoutNull.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // With goods present, a 50 dp bottom margin leaves room for the pay or edit bar.
            layoutParams.setMargins(0, 0, 0, dip2px(getContext(), 50));
            line_like.setLayoutParams(layoutParams);
        }
    }

    /**
     * Seeds the single store group, checked, under a fixed name; cart responses must use that same
     * store name for their rows to show.
     */
    private void showList() {
        group = new GroupInfo();
        group.setName("官方店铺");
        group.setChecked(true);
        groups2.add(group);
        groups = getNewList2(groups2);
    }

    /**
     * Needs at least one chosen row and a login key; it then creates the order on the server from
     * ids3 and, on code "200", opens the order screen with the same ids.
     */
    private void SubmitOrders() {
        if (num == 0) {
            ToastUtils.showToast(getActivity(), getString(R.string.cart_fragment_no_choose_goods));
        } else {
            if (mSpUtil.getKey() == null || mSpUtil.getKey().equals("")) {
                Intent intent = new Intent(getActivity(), YunTTLoginActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                HashMap<String, String> paramscart = new HashMap<>();
                // The list's toString gives the "[1, 2]" form that is sent as the id parameter.
                paramscart.put("id", ids3.toString());
                paramscart.put("key", mSpUtil.getKey());
                paramscart.put("kuaidi", "sfkd");
                HTTPUtils.postVolley(getActivity(),
                        "https://shop.example/mobile.php/index/orderaddNew.html?",
                        paramscart, new VolleyListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }

                            @Override
                            public void onResponse(String response) {
                                android.util.Log.d("TAG", "确定数据为：" + response);
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    String code = obj.getString("code");

                                    // Code "100" shows the server's error text; other codes show
                                    // nothing.
                                    if (code.equals("200")) {
                                        Intent intent = new Intent(getActivity(), SubmitOrdersActivity.class);
                                        intent.putExtra("type", "1");
                                        intent.putExtra("ids", ids3.toString());
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(0, 0);
                                    } else if ("100".equals(code)) {
                                        ToastUtils.showToast(getContext(), obj.optString("error"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

            }
        }
    }


    /**
     * Keeps the first of each equal string and preserves order, with contains making it quadratic
     * in length.
     */
    public ArrayList<String> getNewList(List<String> li) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < li.size(); ++i) {
            String str = li.get(i);
            if (!list.contains(str)) {
                list.add(str);
            }
        }
        return list;
    }

    /**
     * Same de-duplication for groups; equality is whatever GroupInfo.equals defines.
     */
    public ArrayList<GroupInfo> getNewList2(List<GroupInfo> li) {
        ArrayList<GroupInfo> list = new ArrayList<GroupInfo>();
        for (int i = 0; i < li.size(); ++i) {
            GroupInfo groupInfo = li.get(i);
            if (!list.contains(groupInfo)) {
                list.add(groupInfo);
            }
        }
        return list;
    }

    /**
     * Recomputes totals from scratch over all chosen rows of every group and refreshes the total,
     * gold and count labels.
     */
    private void notifyCheckedChanged() {
        price = 0.00;
        totalGold = 0;
        num = 0;
        member_total = 0.00;
        ids3.clear();
        for (int i = 0; i < groups.size(); i++) {

            List<CartInfo1.DatasBean.SonBean> cartInfos = children1.get(groups.get(i).getName());
            for (int j = 0; j < cartInfos.size(); j++) {
                CartInfo1.DatasBean.SonBean inCart = cartInfos.get(j);
                Log.d("TAG", "如果CheckBox选中了：" + inCart.isChoosed());
                if (inCart.isChoosed()) {
                    ids3.add(Integer.valueOf(inCart.getId()));
                    if (inCart.getGoods_mark().equals("gold")) {
                        totalGold += Integer.valueOf(inCart.getGold()) * Integer.valueOf(inCart.getGoods_num());
                    } else {
                        price += Double.valueOf(inCart.getGoods_price_mob()) * Integer.valueOf(inCart.getGoods_num());
                    }
                    // A line's quantity divided by itself is 1, so each chosen line adds one
                    // whatever its quantity; for example, lines of 2 and 5 give num 2, and a
                    // quantity of "0" would make the division throw.
                    num += Integer.valueOf(inCart.getGoods_num()) / Integer.valueOf(inCart.getGoods_num());
                    // member_total sums only "money" goods and is not shown here.
                    if (inCart.getGoods_mark().equals("money")) {
                        member_total += Integer.valueOf(inCart.getGoods_num()) * Double.valueOf(inCart.getGoods_price_mob());
                    }
                }
            }
        }
        // Example: a money line at 12.5 times 2 and a gold line at 100 times 3 give a price of 25,
        // gold 300 and a count of (2).
        mTvTotal.setText(NumberUtils.formatPrice(price));
        tv_total_gold.setText(String.valueOf(totalGold));
        mTvCount.setText("(" + num + ")");
        tv_delete_number.setText("(" + num + ")");

    }


    /**
     * Handles taps on the toolbar, the total checkboxes, the pay bar and the edit-mode bar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cart_edit:
                // The button's text is the mode state: the edit label enters edit mode and the
                // done label leaves it.
                if (tv_cart_edit.getText().toString().equals("编辑")) {
                    delate_carts = new ArrayList<CartInfo1.DatasBean.SonBean>();
                    isEdit = true;
                    initGoods();
                    cb_delete_total.setChecked(false);
                    noCheckAll();
                    adapter.notifyDataSetChanged();
                    layout_pay_bar.setVisibility(View.GONE);
                    line_edit.setVisibility(View.VISIBLE);
                    tv_cart_edit.setText("完成");
                } else if (tv_cart_edit.getText().toString().equals("完成")) {
                    // Leaving edit mode reloads rows as chosen and checks all groups for buying.
                    isEdit = false;
                    initGoods();
                    cb_buy_total.setChecked(true);
                    checkAll();
                    adapter.notifyDataSetChanged();
                    layout_pay_bar.setVisibility(View.VISIBLE);
                    line_edit.setVisibility(View.GONE);
                    tv_cart_edit.setText("编辑");
                }

                break;
            case R.id.tv_cart_collect:
                // An empty or missing key means no login, so the login screen opens instead.
                if (mSpUtil.getKey() == null || mSpUtil.getKey().equals("")) {
                    gotologin();
                } else {
                    startActivity(new Intent(getContext(), MyFavoriteActivity.class));
                    getActivity().overridePendingTransition(0, R.anim.slide_out_right);
                }
                break;
            case R.id.btn_more:
                // Index 3 is passed on to the host activity; what it means is decided there.
                btnCallListener.transferMsg(3);
                break;
            // Clicks toggle the checkbox before this listener runs, so doCheckAll reads the new
            // state.
            case R.id.cb_buy_total:
                doCheckAll();
                break;
            case R.id.btn_pay:
                SubmitOrders();
                break;
            case R.id.cb_delete_total:
                doCheckAll();
                break;
            case R.id.rl_collect:
                // Sends one collect request per chosen row, each carrying a single goods id, not
                // the cart id.
                if (num > 0) {
                    // Iterates backwards so removing an element does not skip the next one.
                    for (int i = delate_carts.size() - 1; i >= 0; i--) {
                        CartInfo1.DatasBean.SonBean cartInfo = delate_carts.get(i);
                        if (cartInfo.isChoosed() == false) {
                            delate_carts.remove(cartInfo);
                        }
                    }
                    for (int j = 0; j < delate_carts.size(); j++) {
                        CartInfo1.DatasBean.SonBean cartInfo = delate_carts.get(j);
                        // ids2 is cleared per row, so each request carries only one id.
                        String goodsId = cartInfo.getGoods_id();
                        ids2.clear();
                        ids2.add(Integer.valueOf(goodsId));

                        HashMap<String, String> paramsorders = new HashMap<>();
                        paramsorders.put("id", ids2.toString());
                        paramsorders.put("key", mSpUtil.getKey());
                        // The login check sits inside the loop, so without a key the login screen
                        // is started once for each chosen row.
                        if (mSpUtil.getKey() == null || mSpUtil.getKey().equals("")) {
                            gotologin();
                        } else {
                            HTTPUtils.postVolley(getActivity(),
                                    "https://shop.example/mobile.php/index/collectionNew.html?",
                                    paramsorders, new VolleyListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError arg0) {
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            Log.d("TAGG", "收藏的数据为：" + response);
                                            try {
                                                JSONObject obj = new JSONObject(response);
                                                String code = obj.getString("code");
                                                String info = obj.getString("info");

                                                if (code.equals("200")) {
                                                    ToastUtils.showToast(getContext(), info);
                                                } else {
                                                    ToastUtils.showToast(getContext(), info);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    }
                } else {
                    ToastUtils.showToast(getActivity(), "请选择要收藏的商品");
                }
                break;
            case R.id.rl_delete:
                // Asks for confirmation, then deletes every chosen row of delate_carts in one
                // request.
                if (num > 0) {

                    final SimpleDialog dialog = new SimpleDialog(getContext(), Color.parseColor("#f3000000"), Color.parseColor("#48b543"), Color.parseColor("#606060"));
                    dialog.setTitle("确定删除商品吗？");
                    dialog.setNoOnclickListener("取消", new SimpleDialog.onNoOnclickListener() {
                        @Override
                        public void onNoClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.setYesOnclickListener("确定", new SimpleDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {

                            idss.clear();
                            // Drops rows unticked after being added, so only currently chosen rows
                            // are deleted.
                            for (int i = delate_carts.size() - 1; i >= 0; i--) {
                                CartInfo1.DatasBean.SonBean cartInfo = delate_carts.get(i);
                                if (cartInfo.isChoosed() == false) {
                                    delate_carts.remove(cartInfo);
                                }
                            }
                            for (int j = 0; j < delate_carts.size(); j++) {
                                CartInfo1.DatasBean.SonBean cartInfo = delate_carts.get(j);
                                idss.add(Integer.valueOf(cartInfo.getId()));
                            }

                            Log.d("TAGG", "数组数据为：" + idss.toString());
                            deleteGoods(idss.toString(), dialog);
                        }
                    });
                    dialog.show();

                } else {
                    ToastUtils.showToast(getActivity(), "请选择要删除的商品");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Posts the ids string to the delete call; on status "200" it reloads, broadcasts and closes
     * the dialog, and the server's info text is shown whatever the status.
     */
    private void deleteGoods(String id, final SimpleDialog dialog) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        Log.d("TAGG", "id值为：" + id);
        params.put("key", mSpUtil.getKey());
        params.put("uuid", uuid.getDeviceUuid());
        Log.d("TAGG", "UUID的值为：" + uuid.getDeviceUuid());
        HTTPUtils.postVolley(getActivity(),
                "https://shop.example/mobile.php/index/delCarGoods.html?",
                params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }

                    @Override
                    public void onResponse(String s) {
                        Log.d("TAGG", "删除购物车的数据为：" + s);
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.optString("status").equals("200")) {

                                initGoods();
                                updatenum();
                                // The dialog stays open when the status is not "200", so the user
                                // can retry or cancel.
                                dialog.dismiss();
                            }

                            Toast.makeText(getContext(), object.optString("info"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Opens login for a result with request code 20000, which onActivityResult receives and
     * ignores.
     */
    private void gotologin() {
        Intent intent = new Intent(getActivity(), YunTTLoginActivity.class);
        startActivityForResult(intent, 20000);
    }

    /**
     * The intent must already name the target screen; only the goods id is added here.
     */
    private void gotoDetail(String goods_id, Intent intent) {
        intent.putExtra("goods_id", goods_id);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Request code 50000 recomputes totals; no code in this class starts a request with it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20000) {
        } else if (requestCode == 50000) {
            notifyCheckedChanged();
        }

    }

    /**
     * Every resume reloads the cart and suggestions and resets to buy mode with every group
     * checked, so edit mode never survives leaving the screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        initGoods();
        updatenum();
        initListView();
        initData();
        isEdit = false;
        tv_cart_edit.setText("编辑");
        line_edit.setVisibility(View.GONE);
        layout_pay_bar.setVisibility(View.VISIBLE);
        cb_buy_total.setChecked(true);
        checkAll();


    }

    /**
     * Detaches the cached root so the next onCreateView can attach it to a new container; this
     * assumes the root still has a parent.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) root.getParent();
        parent.removeView(root);
    }

    /**
     * Sends a broadcast with the action "refresh_incart"; receivers registered for that action are
     * responsible for refreshing.
     */
    private void updatenum() {
        getActivity().sendBroadcast(new Intent("refresh_incart"));
    }

    /**
     * The dialog is created lazily and kept until stopped; it is not shown while the activity is
     * finishing, which avoids showing a window over a closing screen.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(getActivity());

            progressDialog.setMessage(getString(R.string.loading));
        }
        if (getActivity().isFinishing()) {
            return;
        }
        progressDialog.show();
    }

    /**
     * Dismisses and drops the dialog so the next start creates a new one.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
