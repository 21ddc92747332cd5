/*
 * Receives a bitmap in the launching Intent's data extra, saves it as a PNG on external storage
 * and previews it, then uploads the file as the user's avatar on submit. The submit button starts
 * a background thread running PostImageThread, which sends a multipart POST with the file and the
 * stored key and yields 1 for success or 100 for failure. That value travels as Message.what to
 * PostHandler on the main thread. In both cases the handler shows a toast, deletes the saved PNG
 * and closes the screen. filename is shared: savaBitmap sets it, and the upload and the delete
 * both read it.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class IconActivity extends AppCompatActivity{
	private ImageView icon_img;//头像背景图
	private Button icon_submit, icon_cancel;
	/**
	 * filename is the full path of the saved PNG; cutnameString is its timestamped base name.
	 */
	private  String filename,cutnameString;//存储到本地的路径地址
	/**
	 * First holds the HTTP status, then becomes 1 when the body's code is 200; submit_Data maps it
	 * to its return value.
	 */
	private  int responsecode=0;
	private SharePreferenceUtil mSpUtil;
	
	/**
	 * Removes the saved PNG once an upload attempt has finished, whatever the result.
	 */
	private void deletePNGFile() {
		File file = new File(filename);
		file.delete();
	}

	/**
	 * 上传头像线程
	 */
	class PostImageThread implements Runnable {
		private String url;
		private String picpath;
		private String key;
		public PostImageThread(String picpath,String key,String url) {
			this.url = url;
			this.picpath = picpath;
			this.key = key;
		}
		@Override
		public void run() {
			// Runs on the worker thread because Android forbids network calls on the main thread;
			// the result is handed back through PostHandler.
			int resultformServer = submit_Data(picpath, url,key);// 服务器返回的结果
			//发送给handle
			Message msg = PostHandler.obtainMessage();
			msg.what = resultformServer;
			PostHandler.sendMessage(msg);//发送消息
		}
		/**
		 * 上传图片的方法
		 */
		public int submit_Data(String picpath,String url , String key) {
			// Only two parameters are sent: mypic carries the local file path and key carries the
			// stored key.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mypic", picpath));
			Log.d("TAG","本地图片路径为："+picpath);
			nameValuePairs.add(new BasicNameValuePair("key", key));
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(url);
			try {
				MultipartEntity entity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);// 对传递的参数进行编码
				for (int index = 0; index < nameValuePairs.size(); index++) {
					// The mypic entry is sent as a file part containing the file's contents; every
					// other entry goes as a UTF-8 text part.
					if (nameValuePairs.get(index).getName()
							.equalsIgnoreCase("mypic")) {
						// If the key equals to "mypic", we use FileBody to
						// transfer the data
						entity.addPart(nameValuePairs.get(index).getName(),
								new FileBody(new File(nameValuePairs.get(index).getValue())));
						Log.d("TAG","new FileBody(new File(params.get(index).getValue()))的值为："+new FileBody(new File(nameValuePairs.get(index).getValue())));
					} else {
						// Normal string data
						entity.addPart(
								nameValuePairs.get(index).getName(),
								new StringBody(nameValuePairs.get(index).getValue(),Charset
										.forName("UTF-8")));
						Log.d("TAG","new StringBody(params.get(index).getValue(), Charset.forName(\"UTF-8\"))的值为："+new StringBody(nameValuePairs.get(index).getValue(),Charset.forName("UTF-8")));
					}
					Log.d("TAG","params.get(index).getName()的值为："+nameValuePairs.get(index).getName());
				}
				httpPost.setEntity(entity);
				HttpResponse response = httpClient.execute(httpPost,
						localContext);
				Log.d("TAG","response的值为1："+response);
				// The body is parsed only when the HTTP status is 200.
				responsecode = response.getStatusLine().getStatusCode();// 读取服务器返回的状态，200表示请求成功
				if (responsecode == 200) {
					String Response = EntityUtils.toString(response.getEntity());
					Log.d("TAG","response的值为："+Response);
					// Wrapping the body in brackets lets it be read as a one-element array, so a
					// body of {"code":"200",...} becomes [{"code":"200",...}] and getJSONObject(0)
					// returns that object.
					JSONArray jsonarray = new JSONArray("[" + Response + "]");
					JSONObject jsonobject = jsonarray.getJSONObject(0);
					String code = jsonobject.getString("code");
					// getString throws a JSONException if datas is absent, which falls into the
					// catch and ends as a failure.
					jsonobject.getString("datas");
					// code is compared as a string, so the body must carry it as "200" or as a
					// number that getString renders as 200.
					if (code.equals("200")) {
							responsecode = 1;
 						}
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Example: HTTP 200 with a body code of "500" leaves responsecode at 200 and returns
			// 100; HTTP 404 also returns 100.
			return responsecode == 1 ? 1 : 100;// 其余都是上传失败
		}
	}

	/**
	 * 用于处理上传头像事件的handler
	 */
	Handler PostHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {// 处理上传得到的结果
			// 1 and 100 are the only values submit_Data returns, so these two cases cover every
			// upload result.
			switch (msg.what) {
			case 1:
				ToastUtils.showToast(IconActivity.this,
						getString(R.string.update_icon_success));
				deletePNGFile();
				IconActivity.this.finish();
				break;
			case 100:
				ToastUtils.showToast(IconActivity.this,
						getString(R.string.update_icon_failure));
				deletePNGFile();
				IconActivity.this.finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_icon);
		Utils.setTranslucentStatus(this);
		mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
		initView();
		initIntent();
		onlistener();
	}
	
	private void initView() {
		icon_img = (ImageView) findViewById(R.id.icon_img);
		icon_submit = (Button) findViewById(R.id.icon_submit);
		icon_cancel = (Button) findViewById(R.id.icon_cancel);
	}
	/**
	 * Reads the bitmap from the data extra; when there are no extras nothing is saved and filename
	 * stays null.
	 */
	private void initIntent(){
		Intent picdata = getIntent();
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			new BitmapDrawable(photo);
			// The bitmap is saved to a file before it is previewed, so the upload has a file path
			// to send.
			savaBitmap(photo);
			icon_img.setImageBitmap(photo);
		}
	}

	private void onlistener(){
		icon_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IconActivity.this.finish();
			}
		});

		icon_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("TAG","filename的值为："+filename);
				// Sends the path of the file written by savaBitmap together with the key from
				// shared preferences.
				Thread PostThread = new Thread(new PostImageThread(filename,
						mSpUtil.getKey(),"https://shop.example/yttmobile@20160910.php/Upload/personImgUpload.html"));
				PostThread.start();
			}
		});
	}

	/**
	 * 将图片保存到本地
	 */
	public void savaBitmap(Bitmap bitmap){
		Date date = new Date(System.currentTimeMillis());
		// The quoted PNG is a literal prefix, so names take the form PNG_ followed by fourteen
		// timestamp digits, unique to the second.
		SimpleDateFormat format = new SimpleDateFormat("'PNG'_yyyyMMddHHmmss");
		cutnameString = format.format(date);
		filename = Environment.getExternalStorageDirectory().getPath()
				+ "/DCIM/Camera" + cutnameString + ".png";
		File  f= new File(filename);
		FileOutputStream fOut = null;
		try {
			// Any failure creating or opening the file returns before compressing, so no image
			// data is written.
			f.createNewFile();
			fOut = new FileOutputStream(f);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// PNG is lossless, so Bitmap.compress ignores the quality value of 30.
		bitmap.compress(Bitmap.CompressFormat.PNG, 30, fOut);
		try {
			// Flushes and closes after compression so the bytes reach the file before an upload
			// reads it.
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
