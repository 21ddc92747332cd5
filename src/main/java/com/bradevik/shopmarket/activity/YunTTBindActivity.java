/*
 * Links a social login identity, identified as qq, wechat or sina, to an existing shop account.
 * initData reads the identity fields from the launching Intent's extras and picks the matching
 * icon. The bind button checks the trimmed username and password and then calls initBind. initBind
 * posts the credentials, the identity fields and a signature made by MD5-hashing a fixed prefix
 * plus the request time. On a reply with a key it stores the key, reports result 20001, broadcasts
 * "login" and closes.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.base.BaseActivity;
import com.bradevik.shopmarket.utils.KeyBoardUtils;
import com.bradevik.shopmarket.utils.MD5Util;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YunTTBindActivity extends BaseActivity implements View.OnClickListener {

	private ImageView img_back,iv_icon;
	private EditText edit_username,edit_userpwd;
	private Button btn_binding;
	private MyApp mApplication ;
	private SharePreferenceUtil mSpUtil;
	/**
	 * These defaults are overwritten in initData, and any missing extra becomes null.
	 */
	String type,username="",password="",uid="",unionid="",auth_name="",icourl="",country="",province="",city="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yun_ttbind);
		Utils.setTranslucentStatus(this);
		mApplication =MyApp.getInstance();
		mSpUtil=mApplication.getSharePreferenceUtil();
		initView();
		initData();
	}
	private void initView() {
		img_back= (ImageView) findViewById(R.id.img_back);
		iv_icon= (ImageView) findViewById(R.id.iv_icon);
		edit_username = (EditText) findViewById(R.id.edit_username);
		edit_userpwd = (EditText) findViewById(R.id.edit_userpwd);
		btn_binding = (Button) findViewById(R.id.btn_binding);
		img_back.setOnClickListener(this);
		btn_binding.setOnClickListener(this);
	}
	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching Intent must carry extras; getExtras returns the Bundle these values are
		// read from.
		uid =bundle.getString("uid");
		unionid =bundle.getString("unionid");
		auth_name =bundle.getString("auth_name");
		icourl =bundle.getString("icourl");
		type =bundle.getString("type");
		country =bundle.getString("country");
		province =bundle.getString("province");
		city =bundle.getString("city");

		// Switching on a String throws if type is null; any other value keeps the layout's default
		// icon.
		switch (type){
			case "qq":
				iv_icon.setImageResource(R.drawable.qq);
				break;
			case "wechat":
				iv_icon.setImageResource(R.drawable.wechat);
				break;
			case "sina":
				iv_icon.setImageResource(R.drawable.sina);
				break;

		}
	}
	@Override
	public void onClick(View view) {
		// Lets BaseActivity handle the click before this screen's own cases.
		super.onClick(view);
		switch (view.getId()){
			case R.id.img_back:
				finish();
				break;
			case R.id.btn_binding:
				username = edit_username.getText().toString().trim();
				password = edit_userpwd.getText().toString().trim();
				// The username is checked before the password, so only one prompt shows at a time.
				if (username.equals("")||username==null){
					ToastUtils.showToast(this,"请输入账号");
				} else {
					if (password.equals("")||password==null){
						ToastUtils.showToast(this,"请输入密码");
					} else {
						try {
							initBind(type);
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						}
					}
				}
				break;
		}
	}

	private void initBind(String type) throws NoSuchAlgorithmException {
		HashMap<String, String> params =new HashMap<>();
		// Seconds since the epoch, e.g. 1500000000123 ms becomes "1500000000".
		long time =System.currentTimeMillis()/1000;
		String requesttime =time+"";
		// The same requesttime is also sent as a plain parameter, so the server can rebuild the
		// string and compare hashes.
		String access ="ACCESS_SECRET_PLACEHOLDER"+requesttime;

		String client ="android";
		params.put("access", MD5Util.getMD5(access));
		params.put("requesttype","android");
		params.put("requesttime",requesttime);
		params.put("username",username);
		params.put("password",password);
		params.put("client",client);
		params.put("uid",uid);
		params.put("unionid",unionid);
		params.put("auth_name",auth_name);
		params.put("type",type);
		params.put("icourl",icourl);
		params.put("country",country);
		params.put("province",province);
		params.put("city",city);
		HTTPUtils.postVolley(this, "https://shop.example/yttmobile@20160910.php/InterFace/BindAccount.html", params, new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtils.showToast(YunTTBindActivity.this, getString(R.string.app_check_network));
			}

			@Override
			public void onResponse(String s) {
				try {
					JSONObject obj =new JSONObject(s);
					// An "error" field takes priority; a reply with neither "error" nor "key"
					// changes nothing on screen.
					if (!obj.isNull("error")){
						String error =obj.getString("error");
						ToastUtils.showToast(YunTTBindActivity.this,error.toString());
					} else {
						if (!obj.isNull("key")){
							String key =obj.getString("key");
							// The returned key becomes the session key that other screens send,
							// such as the withdrawal list.
							mSpUtil.setKey(key);
							ToastUtils.showToast(YunTTBindActivity.this,obj.getString("datas").toString());
							Intent intent =new Intent();
							// 20001 reaches a caller that used startActivityForResult, and the
							// "login" broadcast notifies any registered receivers.
							setResult(20001,intent);
							sendBroadcast(new Intent("login"));
							finish();
							// The keyboard is closed after finish is called, while the window is
							// still attached.
							KeyBoardUtils.closeKeybord(edit_userpwd,YunTTBindActivity.this);
							overridePendingTransition(0, R.anim.slide_out_right);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
}
