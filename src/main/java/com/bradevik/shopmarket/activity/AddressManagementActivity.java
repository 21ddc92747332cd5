/*
 * Shows the user's saved delivery addresses and lets them be added, edited, deleted or made the
 * default. Every request posts the session key from the app's SharePreferenceUtil through
 * HTTPUtils.postVolley. The list request in initData replaces addresslist and tells
 * AddressListAdapter to redraw, and each row's delete and default actions post their own request
 * and then call initData again. Adding and editing go to NewAddressActivity, and onResume reloads
 * the list so changes made there appear when this screen comes back. The incoming "type" extra
 * decides whether making an address the default also closes this screen.
 */
package com.bradevik.shopmarket.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.AddressInfo;
import com.bradevik.shopmarket.bean.City;
import com.bradevik.shopmarket.bean.MyAddressBean;
import com.bradevik.shopmarket.bean.MyRegion;
import com.bradevik.shopmarket.utils.CityUtils;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.Log;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.view.ListViewForScrollView;
import com.bradevik.shopmarket.view.SimpleDialog;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址管理界面
 */
public class AddressManagementActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btn_new_address;
    private ListViewForScrollView address_listView;
    /**
     * Backing list for the adapter. initData swaps in a new instance on each response, and the
     * adapter reads this field on every call, so the swap plus notifyDataSetChanged is enough to
     * show the new rows.
     */
    private List<MyAddressBean.DatasBean.ListBean> addresslist = new ArrayList<>();
    private SharePreferenceUtil mSpUtil;
    private AddressListAdapter mListAdapter;
    private AddressInfo addressInfo;
    private CityUtils util;
    private ArrayList<MyRegion> regions;
    private static int PROVINCE = 0;
    private static int CITY = 1;
    private static int DISTRICT = 2;
    public String provinceName = "";
    private City city;
    private RelativeLayout layout_null;
    /**
     * Read once in onCreate from the "type" extra; setAddressDefault compares it with "1" and "0"
     * to decide whether to finish after a default change.
     */
    private String type;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_management);
        Utils.setTranslucentStatus(this);//沉浸式状态栏
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        type = getIntent().getStringExtra("type");
        layout_null = (RelativeLayout) findViewById(R.id.layout_null);
        initData();
        initview();
        initListView();
    }

    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", mSpUtil.getKey());
        // Posts only the session key; the response is parsed into MyAddressBean and its datas list
        // becomes the row data.
        HTTPUtils.postVolley(this, "https://mall.example/mobile.php/index/address.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the previous rows stay on screen and only a network hint is shown.
                ToastUtil.showToast(AddressManagementActivity.this, getString(R.string.app_check_network));

            }

            @Override
            public void onResponse(String response) {
                Log.d("TAG", "list数据为：" + response);
                MyAddressBean myaddress = JSONUtils.parseJSON(response, MyAddressBean.class);
                // A new list is built rather than appended to, so the repeated refreshes from
                // onResume, delete and default never duplicate rows.
                addresslist = new ArrayList<>();
                addresslist.addAll(myaddress.getDatas().getList());
                // An empty result shows the layout_null placeholder; getCount separately hides the
                // ListView itself when the list is empty, so the two trade places.
                if (addresslist == null || addresslist.size() == 0) {
                    layout_null.setVisibility(View.VISIBLE);
                } else {
                    layout_null.setVisibility(View.GONE);
                }
                mListAdapter.notifyDataSetChanged();
            }
        });

    }

    private void initListView() {
        address_listView = (ListViewForScrollView) findViewById(R.id.lv_address);
        mListAdapter = new AddressListAdapter();
        address_listView.setAdapter(mListAdapter);
    }

    /**
     * 初始化view
     */
    private void initview() {
        findViewById(R.id.img_back).setOnClickListener(this);
        btn_new_address = (Button) findViewById(R.id.btn_new_address);
        btn_new_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddressManagementActivity.this, NewAddressActivity.class);
                // "0" asks NewAddressActivity for a new address; the row's edit action sends "1"
                // together with the existing record.
                intent.putExtra("type", "0");
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.img_back:
                finish();
                // Uses the slide-out-right exit animation in place of the default transition,
                // matching a back navigation.
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
        }
    }


    /**
     * 我的地址列表适配器
     */
    class AddressListAdapter extends BaseAdapter {
        private int index = -1;
        HashMap<String, Boolean> states = new HashMap<>();

        @Override
        @SuppressLint("ViewHolder")
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ListviewHolder holder;
            // View-holder reuse: a row is inflated and its child views cached in the tag only when
            // no recycled view is given. Otherwise the cached holder is reused, which is why every
            // listener below is set again for the current position.
            if (convertView == null) {
                holder = new ListviewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_address_layout, null);
                holder.radio = (RadioButton) convertView.findViewById(R.id.rb_default);
                holder.tv_address_name = (TextView) convertView.findViewById(R.id.address_name);
                holder.tv_address_phone = (TextView) convertView.findViewById(R.id.address_phone);
                holder.tv_address_detail = (TextView) convertView.findViewById(R.id.address_detail);
                holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                holder.tv_change = (TextView) convertView.findViewById(R.id.tv_change);
                holder.tv_address_tab = (TextView) convertView.findViewById(R.id.tv_address_tab);
                convertView.setTag(holder);
            } else {
                holder = (ListviewHolder) convertView.getTag();
            }

            // position stays below getCount's value, so it indexes addresslist directly.
            final MyAddressBean.DatasBean.ListBean listBean = addresslist.get(position);
            if (listBean != null) {
                holder.tv_address_name.setText(listBean.getAddress_name());
                holder.tv_address_phone.setText(listBean.getAddress_phone());
                holder.tv_address_detail.setText(listBean.getAddress_city() + listBean.getAddress_detail());
                holder.tv_address_tab.setText(listBean.getNick_address());
                Log.d("TAG", "是否选中为默认地址2：" + listBean.getIs_default());
                // is_default is a string flag from the server: "1" checks the radio button and "0"
                // unchecks it.
                if (listBean.getIs_default().equals("1")) {
                    holder.radio.setChecked(true);
                } else if (listBean.getIs_default().equals("0")) {
                    holder.radio.setChecked(false);
                }


                // The server holds the default flag. The click only posts setAddressDefault, and
                // the reloaded list then sets each row's radio from is_default.
                holder.radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        setAddressDefault(listBean.getId());
                    }
                });

                holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final SimpleDialog dialog = new SimpleDialog(AddressManagementActivity.this, Color.parseColor("#f3000000"), Color.parseColor("#48b543"), Color.parseColor("#606060"));
                        dialog.setTitle("确定删除吗？");
                        dialog.setNoOnclickListener("取消", new SimpleDialog.onNoOnclickListener() {
                            @Override
                            public void onNoClick() {
                                dialog.dismiss();
                            }
                        });
                        dialog.setYesOnclickListener("确定", new SimpleDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                // The delete request carries the session key, this row's address
                                // id and mode "delete".
                                HashMap<String, String> params = new HashMap<>();
                                params.put("key", mSpUtil.getKey());
                                params.put("address_id", listBean.getId());
                                params.put("mode", "delete");
                                HTTPUtils.postVolley(AddressManagementActivity.this, "https://mall.example/mobile.php/index/address_delete.html", params, new VolleyListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        ToastUtil.showToast(AddressManagementActivity.this, getString(R.string.app_check_network));
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            // getString throws JSONException when "datas" is
                                            // absent; that exception is caught below and the list
                                            // is not reloaded. Otherwise datas holds the message
                                            // shown to the user.
                                            String datas = jsonObject.getString("datas");
                                            if (datas != null) {
                                                ToastUtils.showToast(AddressManagementActivity.this, datas.toString());
                                                // After a delete answer, the Province, City and
                                                // District entries in the "userInfo" preferences are
                                                // blanked, and then the list is reloaded.
                                                SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor edit = sp.edit();
                                                edit.putString("Province", "");
                                                edit.putString("City", "");
                                                edit.putString("District", "");
                                                edit.commit();
                                                initData();
                                                dialog.dismiss();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                                // The dialog closes as soon as the request is posted, without
                                // waiting for the response; the dismiss inside the callback then
                                // acts on an already closed dialog.
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });


                holder.tv_change.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(AddressManagementActivity.this, NewAddressActivity.class);
                        // Edit mode passes "1", the row position and the row bean itself, so
                        // NewAddressActivity receives the existing record.
                        intent.putExtra("type", "1");
                        intent.putExtra("position", position);
                        Log.d("TAG", "当前position的数据为：" + position);
                        intent.putExtra("listBean", listBean);
                        startActivity(intent);
                    }
                });
            }

            return convertView;
        }


        /**
         * getItem and getItemId return fixed values; getView reads addresslist by position instead
         * of going through them.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }


        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            // Besides reporting the size, this hides the ListView when there are no addresses and
            // shows it otherwise. The adapter asks for the count whenever it redraws, so
            // visibility follows each refresh.
            if (addresslist.size() == 0) {
                address_listView.setVisibility(View.GONE);
            } else {
                address_listView.setVisibility(View.VISIBLE);
            }
            return addresslist.size();
        }
    }

    /**
     * Holds one row's child views so recycled rows skip the findViewById lookups.
     */
    class ListviewHolder {
        RadioButton radio;
        TextView tv_address_name;
        TextView tv_address_phone;
        TextView tv_address_detail;
        TextView tv_delete;
        TextView tv_change;
        TextView tv_address_tab;
    }

    /**
     * Posts the chosen address id with the session key so the server marks that address as the
     * default.
     */
    private void setAddressDefault(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", mSpUtil.getKey());
        params.put("address_id", id);
        HTTPUtils.postVolley(this, "https://mall.example/mobile.php/index/address_default.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(AddressManagementActivity.this, getString(R.string.app_check_network));

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String datas = jsonObject.getString("datas");
                    if (datas != null) {
                        ToastUtils.showToast(AddressManagementActivity.this, datas.toString());
                        // With type "1" the list is reloaded and the activity finishes, returning
                        // to whatever opened it. With "0" it only reloads. Any other value shows
                        // the message and leaves the list as it is.
                        if (type.equals("1")) {
                            ToastUtils.showToast(AddressManagementActivity.this, datas.toString());
                            initData();
                            finish();
                        } else if (type.equals("0")) {
                            ToastUtils.showToast(AddressManagementActivity.this, datas.toString());
                            initData();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking, paired with the activity's own resume.
        MobclickAgent.onResume(this);
        // Reloading here picks up addresses added or edited in NewAddressActivity when this screen
        // returns to the front. On first launch this runs after onCreate's own initData, so two
        // list requests are sent.
        initData();
    }

}
