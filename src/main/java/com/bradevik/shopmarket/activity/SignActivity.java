/*
 * Shows the daily check-in screen: the user's points and streak count, a check-in button, and a
 * grid of goods that can be bought with points. The constructor fixes the current year and month.
 * initData sends them in two requests, one that loads the goods grid and one that loads the user's
 * check-in state into noqd, jsonD and is_sign. initEvent wires the taps, and the check-in button
 * either posts a check-in when is_sign is true or opens the exchange screen with the user's
 * points. When the check-in post succeeds, is_sign flips and initData runs again, so both panels
 * reload.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.adapter.CommonAdapter;
import com.bradevik.shopmarket.adapter.ViewHolder;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.base.BaseActivity;
import com.bradevik.shopmarket.bean.GoldChangeInfo;
import com.bradevik.shopmarket.bean.JsonDBean;
import com.bradevik.shopmarket.bean.NoQianDao;
import com.bradevik.shopmarket.bean.QianDaoInfo;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.Log;
import com.bradevik.shopmarket.utils.LogUtil;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.view.CartGridView;
import com.bradevik.shopmarket.view.SignPopupWindow;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends BaseActivity {

    /**
     * Sent as the page parameter of the goods request; nothing in this class changes it from 1.
     */
    private int page = 1;
    private ImageView iv_back;
    private TextView tv_sign_rule;
    private TextView tv_continue_sign;
    private TextView tv_my_point;
    private TextView tv_bottom;
    private ImageView iv_sign_point;
    private CartGridView gv_sign;
    /**
     * Filled from the goods reply and shared by the adapter and the grid click handler, which maps
     * a tapped position back to its item.
     */
    private List<GoldChangeInfo.DatasBean.ListBean> list;
    private CommonAdapter<GoldChangeInfo.DatasBean.ListBean> adapter;
    private GoldChangeInfo.DatasBean datasBean;
    private View popup_view;
    private PopupWindow popupWindow;
    private LinearLayout line_continue_sign;
    private SharePreferenceUtil mSpUtil;
    private QianDaoInfo qianDaoInfo;
    /**
     * Check-in data from the state reply. It stays null until that reply parses, so the streak
     * popup and the exchange branch check for null before using it.
     */
    private NoQianDao.NoQianDaoDatas noqd;
    private LinearLayout line_my_point;
    private String textDate="";
    /**
     * Parsed from currentDate in the constructor; year_c and month_c build textDate.
     */
    private int year_c=0,month_c=0,day_c=0;
    private String currentDate="";
    private List<JsonDBean> jsonD;
    /**
     * When true, the button shows the sign_not image and a tap posts a check-in. When false, it
     * shows sign_already and a tap opens the exchange screen. It starts false, so a tap before the
     * state reply arrives takes the exchange branch, which does nothing while noqd is null.
     */
    boolean is_sign;
    /**
     * The date is read once, when the instance is built, so it does not change while this activity
     * stays open. The pattern has no zero padding, so the third month formats as 3 rather than 03.
     * Splitting on the dash gives year, month and day in that order. textDate joins year and month
     * with the Chinese year and month characters and is sent to the server as the time parameter.
     */
    public SignActivity() {
        //获得当前日期的年月日
        SimpleDateFormat sdf;
        Date date = new Date();
        sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date);
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
        textDate = year_c + "年" + month_c + "月";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_calendar1);
        Utils.setTranslucentStatus(this);
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        // Order matters: views must be looked up before initData's callbacks and initEvent's
        // listeners touch them.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_sign_rule = (TextView) findViewById(R.id.tv_sign_rule);
        tv_continue_sign = (TextView) findViewById(R.id.tv_continue_sign);
        tv_my_point = (TextView) findViewById(R.id.tv_my_point);
        tv_bottom = (TextView) findViewById(R.id.tv_bottom);
        iv_sign_point = (ImageView) findViewById(R.id.iv_sign_point);
        gv_sign = (CartGridView) findViewById(R.id.gv_sign);
        line_continue_sign = (LinearLayout) findViewById(R.id.line_continue_sign);
        line_my_point = (LinearLayout) findViewById(R.id.line_my_point);
    }


    /**
     * Sends two independent requests whose replies may arrive in either order. Each callback
     * updates only its own views.
     */
    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("ajax", "1");
        HTTPUtils.postVolley(this, "http://shop.example/mobile.php/GoldBuy/GoodsGoldsList.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(SignActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                // Only the goods request enables or disables the check-in button, so a network
                // failure there blocks check-in even if the state request succeeds.
                iv_sign_point.setEnabled(false);
            }
            @Override
            public void onResponse(String s) {
                iv_sign_point.setEnabled(true);
                try {
                    JSONObject obj = new JSONObject(s);
                    String datas = obj.getString("datas");
                    // The server reports an empty list with the literal string none instead of an
                    // object, so that case is tested before the reply is parsed into
                    // GoldChangeInfo.
                    if (datas.equals("none")) {
                        ToastUtils.showToast(SignActivity.this, getString(R.string.app_no_datas));
                    } else {
                        GoldChangeInfo goldChangeInfo = JSONUtils.parseJSON(s, GoldChangeInfo.class);
                        datasBean = goldChangeInfo.getDatas();
                        list = datasBean.getList();
                        // A new adapter is built on every reply, including the reload after a
                        // check-in, and replaces the grid's contents.
                        adapter = new CommonAdapter<GoldChangeInfo.DatasBean.ListBean>(SignActivity.this, list, R.layout.fragment_home_gv_item) {

                            @Override
                            public void convert(ViewHolder helper, int position, GoldChangeInfo.DatasBean.ListBean item) {
                                //图片地址， item.getImages()
                                helper.setImageByUrl(R.id.iv_gv_item, "http://shop.example" + item.getImages());
                                //商品名称 item.getTitle()
                                helper.setText(R.id.tv_gv_title, item.getTitle());
                                //商品价格 item.getGold()
                                helper.setText(R.id.tv_gv_price, "兑换积分：" + item.getGold());
                            }

                        };
                        gv_sign.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("key", mSpUtil.getKey());
        params1.put("behavior", "qiandao");
        // The year-month text built in the constructor.
        params1.put("time", textDate);
        Log.d("TAG","当前年月为："+textDate);
        HTTPUtils.postVolley(this, "https://shop.example/mobile.php/InterFace/SignData.html", params1, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    LogUtil.d("TAG","之前签到数据为："+s.toString());
                    // After showing the toast, any error closes the screen.
                    if (!obj.isNull("error")) {
                        String error = obj.getString("error");
                        ToastUtils.showToast(SignActivity.this, error.toString());
                        finish();
                    } else {
                        NoQianDao noQianDao= JSONUtils.parseJSON(s,NoQianDao.class);
                        noqd = noQianDao.getDatas();
                        jsonD = noqd.getJsonD();
                        // is_sign, the button image and both counters are all refreshed from this
                        // reply, so the reload after a check-in corrects them.
                        is_sign=noQianDao.getDatas().is_sign();
                        if(is_sign){
                            iv_sign_point.setImageResource(R.drawable.sign_not);
                        }
                        else {
                            iv_sign_point.setImageResource(R.drawable.sign_already);
                        }
                        tv_my_point.setText(noQianDao.getDatas().getGold());
                        tv_continue_sign.setText(noQianDao.getDatas().getDataNum());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_sign_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rule popup is inflated once and reused on later taps. It is focusable and
                // fills the screen.
                if (popupWindow == null) {
                    popup_view = LayoutInflater.from(SignActivity.this).inflate(R.layout.pop_qd_rule, null);
                    popupWindow = new PopupWindow(popup_view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,true);
                }
                showPopupWindow();
            }
        });
        gv_sign.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions map directly into list, which is set only once the goods reply has
                // filled the grid.
                gotoDetail(list.get(i));
            }
        });
        line_continue_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps until the state reply has set noqd.
                if (noqd == null) return;//签到数据还没有到
                SignPopupWindow spw=new SignPopupWindow(SignActivity.this,is_sign,noqd);
                spw.showAtLocation(view, Gravity.CENTER,0,0);
                // Dims the activity window to 0.6 alpha while the streak popup is open. The
                // dismiss listener restores it to 1, so any way of closing the popup undoes the
                // dimming.
                WindowManager.LayoutParams params = getWindow().getAttributes();//获取LayoutParams对象
                params.alpha = 0.6f;//修改LayoutParams对象的alpha值
                getWindow().setAttributes(params);//设置LayoutParams对象
                spw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();//获取LayoutParams对象
                    params.alpha = 1f;//修改LayoutParams对象的alpha值
                    getWindow().setAttributes(params);//设置LayoutParams对象
                    }
                });
            }
        });
        line_my_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SignActivity.this, GoldExchange.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        iv_sign_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts to the same endpoint with the same parameters as the state request in
                // initData, plus ajax=1; this is the request that records the check-in.
                if (is_sign) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("key", mSpUtil.getKey());
                    params.put("behavior", "qiandao");
                    params.put("time", "" + textDate);
                    params.put("ajax", "1");
                    HTTPUtils.postVolley(SignActivity.this, "https://shop.example/mobile.php/InterFace/SignData.html", params, new VolleyListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }

                        @Override
                        public void onResponse(String s) {
                            try {
                                JSONObject obj = new JSONObject(s);
                                // An error shows a toast and then opens the user info screen on
                                // top of this one.
                                if (!obj.isNull("error")) {
                                    String error = obj.getString("error");
                                    ToastUtils.showToast(SignActivity.this, error.toString());
                                    startActivity(new Intent(SignActivity.this,
                                            UpdateUserInfoActivity.class));
                                } else {
                                    LogUtil.d("TAG", "签到数据为：" + s.toString());
                                    qianDaoInfo = JSONUtils.parseJSON(s, QianDaoInfo.class);
                                    // Only this exact success text flips is_sign and the button
                                    // image here. The toast below reports the points gained
                                    // whatever the text is, and initData reloads the state either
                                    // way.
                                    if(qianDaoInfo.getInfo().equals("签到成功！")){
                                            is_sign = false;
                                            iv_sign_point.setImageResource(R.drawable.sign_already);
                                    }
                                    initData();
                                    ToastUtils.showToast(SignActivity.this, "签到成功+" + qianDaoInfo.getThisgold() + "积分");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (noqd != null) {
                    Intent intent=new Intent(SignActivity.this,GoldExchange.class);
                    intent.putExtra("gold",noqd.getGold());
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Opens the detail screen for one good, identified by its goods_id extra.
     */
    private void gotoDetail(GoldChangeInfo.DatasBean.ListBean listbean) {
         Intent intent = new Intent(SignActivity.this, GoldDetailActivity1.class);
         intent.putExtra("goods_id",listbean.getGoods_id());
        startActivity(intent);
    }

    /**
     * Requires popupWindow and popup_view, which the rule-text listener creates before calling
     * this. The close icon's listener is set again on every show.
     */
    private void showPopupWindow() {

        popupWindow.showAtLocation(popup_view, Gravity.CENTER, 0, 0);
        ImageView im_dissmiss = (ImageView) popup_view.findViewById(R.id.im_dissmiss);
        im_dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
    }

}
