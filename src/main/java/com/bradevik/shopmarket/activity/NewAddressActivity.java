/*
 * Lets the user add a new delivery address or edit an existing one, then posts the form to the
 * shop server. The intent extra "type" picks the mode: "0" starts from an empty form and posts to
 * the add endpoint, while "1" fills the form from the serialized listBean and posts to the edit
 * endpoint with its id. onCreate reads the extras and binds the views. It then loads the
 * province/city/area asset into three parallel nested lists and, last, wires the listeners, which
 * build the region picker from those lists. A picked contact fills the name and phone, and a touch
 * outside the focused EditText hides the soft keyboard.
 */
package com.bradevik.shopmarket.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.MyAddressBean;
import com.bradevik.shopmarket.utils.Log;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAddressActivity extends AppCompatActivity{
        /**
         * Request code for the READ_CONTACTS permission request, used both in onCreate and when
         * the contact row is tapped.
         */
        private static final int TAG_PERMISSION = 1023;
        private RadioGroup rg_address_tab;
        private RadioButton rb_home;
        private RadioButton rb_company;
        private RadioButton rb_other;
        ImageView iv_back;
        TextView save_address;
        TextView et_choose_address;
        EditText et_address_name;
        EditText et_address_phone;
        EditText et_address_detail;
        EditText et_address_tab;
        ToggleButton tb_default ;
        /**
         * Sent as is_default with either post. Only a tap on tb_default changes it, to "1" when
         * checked or "0" when not; filling the toggle from listBean in onCreate does not touch it.
         */
        String isDefault = " ";
        RelativeLayout rl_choose_number,rl_choose_address;

        String name;
        String phoneNumber;
        String first_address;
        String last_address;


        private OptionsPickerView mOpv;
        /**
         * Three lists kept aligned by index for the linked picker: mListProvince.get(p) is a
         * province, mListCiry.get(p).get(c) is city c of that province, and
         * mListArea.get(p).get(c).get(a) is one of that city's areas. For example, picker options
         * (1, 0, 2) read entry 1, its city 0, and that city's area 2.
         */
        private ArrayList<String> mListProvince = new ArrayList();
        private ArrayList<ArrayList<String>> mListCiry = new ArrayList();
        private ArrayList<ArrayList<ArrayList<String>>> mListArea = new ArrayList();
        /**
         * Holds the parsed asset only between initJsonData and initJsonDatas; initJsonDatas sets
         * it back to null once the lists are built.
         */
        private JSONArray mJsonObj;

        /**
         * Region names last chosen in the picker. A new address always sends these; an edit sends
         * them only when isChange is true.
         */
        private String mProvince;
        private String mCity;
        private String mArea;

        private int position;

        private SharePreferenceUtil mSpUtil;
        MyAddressBean.DatasBean.ListBean listBean;

        String newName;
        String newNumber;
        String newCity;
        String newProvince;
        String newArea;
        String newTab;
        String newDetail;
        String isChecked;
        String type;
        String tab;
        private String id;
        /**
         * Becomes true once the picker is used in edit mode, so the edit post sends the newly
         * picked region instead of the nProvince/nCity/nArea split from the stored address.
         */
        private boolean isChange = false;
        /**
         * Parts of the stored address_city of the address being edited, split on "|".
         */
        private String nProvince;
        private String nCity;
        private String nArea;


        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.new_address_layout);
            mSpUtil = MyApp.getInstance().getSharePreferenceUtil();

            // Asks for READ_CONTACTS up front only when it is not yet granted and the system
            // reports that no rationale needs to be shown; in the rationale case this branch does
            // nothing.
            if (ContextCompat.checkSelfPermission(NewAddressActivity.this, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_CONTACTS)) {

                } else {

                    // No explanation needed, we can request the permission.

                    ActivityCompat.requestPermissions(NewAddressActivity.this,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            TAG_PERMISSION);

                }
            }

            Utils.setTranslucentStatus(this);
            // "0" means a new address and "1" means editing one; both onCreate and initData branch
            // on this value.
            type = getIntent().getStringExtra("type");
            // listBean is present only when an existing address is passed in. Its address_city is
            // read as "province|city|area", and split takes a regular expression, so the pipe is
            // escaped. For example, "A|B|C" gives nProvince "A", nCity "B" and nArea "C".
            if(getIntent().getSerializableExtra("listBean") != null) {
                position = getIntent().getIntExtra("position", 0);
                listBean =(MyAddressBean.DatasBean.ListBean)getIntent().getSerializableExtra("listBean") ;
                Log.d("TAG","newTab的数值是："+newTab);
                newName = listBean.getAddress_name();
                newNumber = listBean.getAddress_phone();
                newCity = listBean.getAddress_city();
                nProvince = newCity.split("\\|")[0];
                Log.d("TAG","nProvince的数值为："+newCity.split("\\|")[0]);
                nCity = newCity.split("\\|")[1];
                Log.d("TAG","nCity的数值为："+newCity.split("\\|")[1]);
                nArea = newCity.split("\\|")[2];
                Log.d("TAG","nArea的数值为："+newCity.split("\\|")[2]);
                newDetail = listBean.getAddress_detail();
                isChecked = listBean.getIs_default();
                id = listBean.getId();
                Log.d("TAG",listBean.toString());
            }

            Log.d("TAG","type的数值为："  + type);
            setupViews();
            // Edit mode copies the stored values into the form. The radio button is chosen by
            // comparing the tab text with two fixed labels, and any other text selects rb_other.
            // The toggle is set only for is_default "1" or "0"; any other value leaves it as the
            // layout set it.
            if(listBean!=null && type.equals("1")) {

                et_address_tab.setText(newTab);
                et_address_name.setText(newName);
                et_address_phone.setText(newNumber);
                et_choose_address.setText(newCity);
                et_address_detail.setText(newDetail);
                if(et_address_tab.getText().toString().trim().equals("家庭")){
                    rb_home.setChecked(true);
                }else if(et_address_tab.getText().toString().trim().equals("公司")){
                    rb_company.setChecked(true);
                }else {
                    rb_other.setChecked(true);
                }
                if(isChecked.equals("1")){
                    tb_default.setChecked(true);
                }else if(isChecked.equals("0")) {
                    tb_default.setChecked(false);
                }
            }else if(type.equals("0")){
                et_address_tab.setText("");
                et_address_name.setText("");
                et_address_phone.setText("");
                et_choose_address.setText("");
                et_address_detail.setText("");
            }
            // Order matters here. initJsonData must fill mJsonObj before initJsonDatas reads it,
            // and both must run before initEvent, which hands the finished lists to the picker.
            initJsonData();
            initJsonDatas();
            initEvent();
        }

        /**
         * Looks up every view used by the other methods, so it must run before any of them. It
         * ends by clearing the tab text.
         */
        private void setupViews(){
            iv_back = (ImageView) findViewById(R.id.iv_address_back);
            save_address = (TextView) findViewById(R.id.save_address);
            et_choose_address = (TextView) findViewById(R.id.et_choose_address);
            et_address_name = (EditText) findViewById(R.id.et_address_name);
            et_address_phone = (EditText) findViewById(R.id.et_address_phone);
            et_address_detail = (EditText) findViewById(R.id.et_address_detail);
            et_address_tab = (EditText) findViewById(R.id.et_address_tab);
            rl_choose_number = (RelativeLayout) findViewById(R.id.rl_choose_number);
            rl_choose_address = (RelativeLayout) findViewById(R.id.rl_choose_address);
            tb_default = (ToggleButton) findViewById(R.id.tb_default);

            rg_address_tab = (RadioGroup) findViewById(R.id.rg_tab);
            rb_home = (RadioButton) findViewById(R.id.rb_home);
            rb_company = (RadioButton) findViewById(R.id.rb_company);
            rb_other = (RadioButton) findViewById(R.id.rb_other);
            et_address_tab.setText("");

        }
        /**
         * The save action. It reads the four inputs, shows a toast for the first empty one in the
         * order name, phone, region, detail, and stops there. Only a complete form reaches the
         * post for the current type.
         */
        private void initData(){
            name = et_address_name.getText().toString().trim();
            phoneNumber = et_address_phone.getText().toString().trim();
            // The region text is not trimmed, unlike the other three inputs.
            first_address = et_choose_address.getText().toString();
            Log.d("TAGG","first_address的值为："+first_address);
            last_address = et_address_detail.getText().toString().trim();

            if(name.equals("") || name == null){
                ToastUtils.showToast(NewAddressActivity.this, getString(R.string.address_manage_write_name));
                return;
            }

            if(phoneNumber.equals("") || phoneNumber == null){
                ToastUtils.showToast(NewAddressActivity.this, getString(R.string.address_manage_write_phone));
                return;
            }


            if(first_address.equals("") || first_address == null){
                ToastUtils.showToast(NewAddressActivity.this,getString(R.string.address_manage_choose_address));
                return;
            }

            if(last_address.equals("") || last_address == null){
                ToastUtils.showToast(NewAddressActivity.this,getString(R.string.address_manage_write_address_detail));
                return;
            }
            // Add request. The region comes from the picker fields, the post code is always
            // "000000", nick_address is empty, and the key is read from the shared preferences
            // held by MyApp.
            if(type.equals("0")){

                HashMap<String,String> params = new HashMap<>();
                params.put("nick_address","");
                params.put("address_name",name);
                params.put("address_phone",phoneNumber);
                params.put("provinces",mProvince);
                params.put("city",mCity);
                params.put("county",mArea);
                params.put("address_post","000000");
                params.put("is_default",isDefault);
                Log.d("TAG", "是否选中为默认地址1：" + isDefault);
                params.put("address_detail",last_address);
                params.put("key",mSpUtil.getKey());
                params.put("ajax", "1");
                Log.d("TAG", "params的数据为：" + params.toString());

                HTTPUtils.postVolley(NewAddressActivity.this, "https://shop.example/mobile.php/index/address.html", params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError mError) {
                        ToastUtil.showToast(NewAddressActivity.this,NewAddressActivity.this.getString(R.string.app_check_network));
                    }

                    // A non-null "error" field is shown as a toast and the screen stays open.
                    // Otherwise a non-null "datas" field is shown and the activity finishes. A
                    // reply with neither field does nothing, and a reply that is not JSON only
                    // prints a stack trace.
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "返回数据为：" + response.toString());

                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                            if(!obj.isNull("error")){
                                String error = obj.getString("error");
                                ToastUtils.showToast(NewAddressActivity.this,error.toString());
                            }else if(!obj.isNull("datas")){
                                String datas = obj.getString("datas");
                                ToastUtils.showToast(NewAddressActivity.this,datas.toString());
                                finish();
                            }

                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }else if(type.equals("1")){
                HashMap<String,String> params = new HashMap<>();
                params.put("address_name",name);
                params.put("address_phone",phoneNumber);
                if(isChange) {
                    params.put("provinces", mProvince);
                    params.put("city", mCity);
                    params.put("county", mArea);
                }else {
                    params.put("provinces", nProvince);
                    params.put("city", nCity);
                    params.put("county", nArea);
                }
                params.put("address_post","000000");
                params.put("address_detail",last_address);
                params.put("is_default",isDefault);
                params.put("address_id",id);
                params.put("key",mSpUtil.getKey());
                params.put("ajax", "1");


                HTTPUtils.postVolley(NewAddressActivity.this, "https://shop.example/mobile.php/index/address_edit.html", params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError mError) {
                        ToastUtil.showToast(NewAddressActivity.this,NewAddressActivity.this.getString(R.string.app_check_network));
                    }

                    // Handles the reply the same way as the add request: show "error" and stay, or
                    // show "datas" and finish.
                    @Override
                    public void onResponse(String response) {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                            if(!obj.isNull("error")){
                                String error = obj.getString("error");
                                ToastUtils.showToast(NewAddressActivity.this,error);
                            }else if(!obj.isNull("datas")){
                                String datas = obj.getString("datas");
                                ToastUtils.showToast(NewAddressActivity.this,datas);
                                finish();
                            }

                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }

        /**
         * Wires the back button, the contact row, the region picker with its two openers, the
         * default toggle and the save button.
         */
        private void initEvent() {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            rl_choose_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phone query after the pick needs READ_CONTACTS. While it is not granted
                    // (denied once, onCreate no longer asks) a tap asks for it instead of picking.
                    if (ContextCompat.checkSelfPermission(NewAddressActivity.this, Manifest.permission.READ_CONTACTS)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(NewAddressActivity.this,
                                new String[]{Manifest.permission.READ_CONTACTS},
                                TAG_PERMISSION);
                        return;
                    }
                    // Opens the system contact list; request code 2 is the one onActivityResult
                    // handles.
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 2);
                }
            });

            //监听选项   选项一
            mOpv = new OptionsPickerView.Builder(this,new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // The displayed text joins the three names with no separator, for example
                    // "A"+"B"+"C" shows as "ABC". Each part is also stored on its own, because the
                    // posts send them as separate fields.
                    String tx = mListProvince.get(options1)
                            + mListCiry.get(options1).get(options2)
                            + mListArea.get(options1).get(options2).get(options3);
                    mProvince = mListProvince.get(options1);
                    mCity = mListCiry.get(options1).get(options2);
                    mArea = mListArea.get(options1).get(options2).get(options3);

                    et_choose_address.setText(tx);
                    if (type.equals("1")) {
                        isChange = true;
                    }

                }
            })
                    .setSubmitText("确定")//确定按钮文字
                    .setCancelText("取消")//取消按钮文字
                    .setSubCalSize(18)//确定和取消文字大小
                    .setSubmitColor(Color.parseColor("#68b543"))//确定按钮文字颜色
                    .setCancelColor(Color.parseColor("#606060"))//取消按钮文字颜色
                    .setTitleBgColor(0xFFf4f4f4)//标题背景颜色
                    .setBgColor(Color.WHITE)//滚轮背景颜色
                    .setContentTextSize(18)//滚轮文字大小
                    .setLinkage(true)//设置是否联动
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .setCyclic(false, false, false)//循环与否
                    .setSelectOptions(0, 0, 0)  //设置默认选中项
                    .setOutSideCancelable(false)//点击外部不dismiss
                    .isDialog(false)
                    .build();
            // Hands the picker the three aligned lists built by initJsonDatas; the picker's option
            // indexes refer back to them in onOptionsSelect.
            mOpv.setPicker(mListProvince, mListCiry, mListArea);


            // Tapping either the region text or its surrounding row opens the same picker.
            et_choose_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOpv.show();
                }
            });

            rl_choose_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOpv.show();
                }
            });

            // The state is read from the view after the tap has changed it, so isDefault matches
            // what the user now sees.
            tb_default.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((ToggleButton) v).isChecked()) {
                        isDefault = "1";
                    }else {
                        isDefault = "0";
                    }
                }
            });
            // Every save goes through initData, which validates the form before posting.
            save_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });

        }

        /**
         * Handles only the contact pick (request code 2) with RESULT_OK; every other result is
         * ignored after the super call.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            String contactId = "";
            String name = "";
            String phoneNum = "";
            StringBuilder sb = new StringBuilder();
            Cursor cursor = null;
            Cursor phone = null;
            Uri uri = null;

            switch (requestCode) {
                case 2:
                    if (resultCode == RESULT_OK) {
                        // Reads the picked contact's _ID and display name from the returned URI,
                        // then queries the phone table for rows with that contact id and uses only
                        // the first one.
                        uri = data.getData();
                        cursor = managedQuery(uri, null, null, null, null);
                        if (cursor.moveToFirst()) {

                            contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                            name = cursor.getString(cursor
                                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                            phone = getContentResolver().query(
                                    Phone.CONTENT_URI,
                                    null,
                                    Phone.CONTACT_ID + "=" + contactId,
                                    null,
                                    null);
                            if (phone.moveToNext()) {
                                phoneNum = phone
                                        .getString(phone
                                                .getColumnIndex(Phone.NUMBER));
                                // Only one kind of separator is removed, and dashes are checked
                                // first. For example, "138-1234 5678" becomes "1381234 5678" with
                                // the space kept, while "138 1234 5678" becomes "13812345678".
                                if (phoneNum.contains("-")) {
                                    String[] strs = phoneNum.split("-");
                                    for (int i = 0; i < strs.length; i++) {
                                        sb.append(strs[i]);
                                    }
                                    et_address_name.setText(name);
                                    et_address_phone.setText(sb.toString());
                                } else if (phoneNum.contains(" ")) {
                                    String[] strs = phoneNum.split(" ");
                                    for (int i = 0; i < strs.length; i++) {
                                        sb.append(strs[i]);
                                    }
                                    et_address_name.setText(name);
                                    et_address_phone.setText(sb.toString());
                                } else {
                                    et_address_name.setText(name);
                                    et_address_phone.setText(phoneNum);
                                }
                            }
                            // 4.0 以前需手动关闭 cursor
                            if (Build.VERSION.SDK_INT < 14) {
                                phone.close();
                            }
                        }
                        if (Build.VERSION.SDK_INT < 14) {
                            cursor.close();
                        }
                    }
                    break;
                default:
                    break;
            }

        }

        /** * 解析省市区的JSon数据 */
        private void initJsonData() {//解析数据
            try {
                StringBuffer sb = new StringBuffer();
                InputStreamReader is = new InputStreamReader(getAssets().open("province_data.json"), "UTF-8");
                int len = -1;
                char[] buf = new char[1024];
                // One UTF-8 reader decodes the whole asset, so a character whose bytes straddle
                // two reads stays whole. The 1024-char chunks are appended.
                while ((len = is.read(buf)) != -1) {
                    sb.append(buf, 0, len);
                }
                is.close();
                mJsonObj = new JSONArray(sb.toString());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Expects an array of provinces, each shaped like {name, city:[{name, area:[names]}]}. A
         * province is added to all three lists only after all of its cities are built, so a
         * JSONException partway through drops that province whole, stops the loop and keeps the
         * lists aligned.
         */
        private void initJsonDatas() {//设置三级联动效果
            try {
                for (int i = 0; i < mJsonObj.length(); i++) {
                    JSONObject jsonP = mJsonObj.getJSONObject(i);// 每个省的json对象
                    String province = jsonP.getString("name");// 省名字
                    ArrayList<String> options2Items_01 = new ArrayList<>();
                    ArrayList<ArrayList<String>> options3Items_01 = new ArrayList<>();

                    JSONArray jsonCs = jsonP.getJSONArray("city");// 当前省的所有市
                    for (int j = 0; j < jsonCs.length(); j++) {
                        JSONObject jsonC = jsonCs.getJSONObject(j);
                        String city = jsonC.getString("name");//市名字
                        options2Items_01.add(city);//添加市数据

                        ArrayList<String> options3Items_01_01 = new ArrayList<>();
                        JSONArray jsonAs = jsonC.getJSONArray("area");//当前市的所有区
                        for (int k = 0; k < jsonAs.length(); k++) {
                            options3Items_01_01.add(jsonAs.getString(k));//添加区域名字
                        }
                        options3Items_01.add(options3Items_01_01);
                    }
                    mListProvince.add(province);//添加省份数据
                    mListCiry.add(options2Items_01);
                    mListArea.add(options3Items_01);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Releases the parsed array, since only the three lists are used from here on.
            mJsonObj = null;
        }

        /**
         * Runs before the touched child receives the event. On each ACTION_DOWN it may hide the
         * keyboard, and it always passes the event on, so taps still reach their targets.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {//点击上屏幕
                View v = getCurrentFocus();//获取当前获得焦点的View
                if (isShouldHideKeyboard(v, ev)) {//判断不是输入区域，就隐藏键盘
                    hideKeyboard(v.getWindowToken());
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // 根据 EditText所在坐标和用户点击的坐标相对比 来判断是否隐藏键盘 因为当用户点击EditText时则不能隐藏
        private boolean isShouldHideKeyboard(View v, MotionEvent event) {
            if (v != null && (v instanceof EditText)) {
                int[] l = {0, 0};
                v.getLocationInWindow(l);
                int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                        + v.getWidth();
                if (event.getX() > left && event.getX() < right
                        && event.getY() > top && event.getY() < bottom) {
                    // 点击EditText的事件，忽略它。
                    return false;
                } else {
                    return true;
                }
            }
            //如果焦点不是EditText则忽略
            return false;
        }


        /**
         * 获取InputMethodManager，隐藏软键盘
         */
        private void hideKeyboard(IBinder token) {
            // A null token, as for a view that is not attached to a window, skips hiding.
            // HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly.
            if (token != null) {
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
}
