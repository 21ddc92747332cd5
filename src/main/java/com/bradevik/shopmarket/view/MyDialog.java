/*
 * A dialog that asks the user to type the characters shown in a verification image fetched from
 * the server. Title, message, button texts and listeners are set before show(). onCreate then
 * finds the views, applies texts and colours, picks a random code and downloads the image for it,
 * and wires the buttons and a text watcher. Tapping the image clears the input and loads an image
 * for a new code. On confirm, the yes listener runs and CallBackListener then receives the typed
 * text together with the current code.
 */
package com.bradevik.shopmarket.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevik.shopmarket.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

public class MyDialog extends Dialog {
    /**
     * 文字
     */
    private String titleStr, messageStr;
    /**
     * 确定文字
     */
    private String yesStr;
    /**
     * 取消文字
     */
    private String noStr;
    /**
     * 文字
     */
    private TextView titleTv, messageTv;
    /**
     * 确定，取消按钮
     */
    private TextView no, yes;
    private ImageView iv_code;
    /**
     * 确认按钮和取消按钮的回调
     */
    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;
    private int titleColor;
    private int cancelColor;
    private int confirmColor;
    private EditText et_code;
    /**
     * The number sent with the latest image request. It is replaced each time the image is
     * refreshed.
     */
    int code;
    private final SecureRandom random = new SecureRandom();
    /**
     * Mirrors the input field through the text watcher. It stays null until the field first
     * changes.
     */
    String et_text;
    CallBackListener mCallBackListener;

    /**
     * Each colour is applied only if the matching text was set before the dialog was created.
     */
    public MyDialog(Context context,int titleColor,int cancelColor,int confirmColor) {
        super(context, R.style.MyDialog);
        this.titleColor=titleColor;
        this.cancelColor=cancelColor;
        this.confirmColor=confirmColor;
    }

    /*
     * (non Javadoc)
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_code);
        // Touches outside the dialog do not cancel it, so it closes only through the buttons or
        // back.
        setCanceledOnTouchOutside(false);
        // initView must run first, because initData and initEvent write to and listen on the views
        // it finds.
        initView();
        initData();
        initEvent();

    }

    /**
     * 按钮的点击事件
     */
    private void initEvent() {
        //确认按钮的点击事件
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The text and code are delivered only when a yes listener exists, and
                // mCallBackListener must then be set too.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                    // If nothing was typed, et_text is still null here.
                    mCallBackListener.getEt(et_text,code);
                }
            }
        });
        //取消按钮的点击事件
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field with setText("") also fires this, resetting et_text to "".
                et_text = editable.toString();

            }
        });

    }

    /**
     * A null label keeps the earlier text. The label is applied only in onCreate, so call this
     * before the first show.
     */
    public void setNoOnclickListener(String str, onNoOnclickListener listener) {
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = listener;
    }

    public void setYesOnclickListener(String str, onYesOnclickListener listener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = listener;
    }



    /**
     * 从服务器端获取数据
     */
    public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        //打开后台线程获取服务器端数据
        protected Bitmap doInBackground(String... params) {
            // The single parameter is the full image URL built in initData.
            String http = params[0];
            Bitmap bitmap = null;
            try {
                //打开网络连接识别服务器类型
                URL url = new URL(http);
                //获取连接
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                //从服务器获取到图片返回的是流
                InputStream is = null;

                is = conn.getInputStream();

                //把流变成bitmap
                bitmap = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                // Any network or decode failure is printed, and the method returns a null bitmap.
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        //把bitmap放在Image的领地对象里面并显示
        protected void onPostExecute(Bitmap result) {
            // On failure the previously shown image stays in place.
            if (result != null) {
                //把bitmap放在Image的领地对象里面并显示
                iv_code.setImageBitmap(result);
            }
        }
    }

    private void initData() {
        //如果用户自定了title和message
        if (titleStr != null) {
            // The title colour is applied only together with a custom title.
            titleTv.setText(titleStr);
            titleTv.setTextColor(titleColor);
        }
        if (messageStr != null) {
            messageTv.setText(messageStr);
            messageTv.setVisibility(View.VISIBLE);
        }
        //如果设置按钮的文字
        if (yesStr != null) {
            yes.setText(yesStr);
            yes.setTextColor(confirmColor);
        }
        if (noStr != null) {
            no.setText(noStr);
            no.setTextColor(cancelColor);
        }
        // nextInt(9999) yields 0 to 9998. The number travels in the query string, so the server
        // draws the image for this code.
        code = random.nextInt(9999);
        new ImageLoadTask().execute("http://shop.example/yttmobile@20160910.php/Index/getVerifyInfo?code=" + code);
        iv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清空验证码栏
                et_code.setText("");
                // Each tap draws a new code. The old image stays visible until the new download
                // finishes.
                code = random.nextInt(9999);
                new ImageLoadTask().execute("http://shop.example/yttmobile@20160910.php/Index/getVerifyInfo?code=" + code);

            }
        });

    }

    /**
     * 初始化界面的确定和取消监听器
     */
    private void initView() {
        titleTv = (TextView) findViewById(R.id.tv_title);
        messageTv = (TextView) findViewById(R.id.tv_message);
        //初始化按钮
        yes = (TextView) findViewById(R.id.tv_confirm);
        no = (TextView) findViewById(R.id.tv_cancel);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        et_code = (EditText) findViewById(R.id.et_code);

    }

    /**
     * 设置dialog的title
     *
     * @param title
     */
    public void setTitle(String title) {
        // Read only in onCreate, which runs once per dialog, so it must be set before the first
        // show.
        this.titleStr = title;
    }

    /**
     * 设置Dialog提示信息
     *
     * @param message
     */
    public void setMessage(String message) {
        this.messageStr = message;
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        mCallBackListener = callBackListener;
    }

    /**
     * 设置接口
     */
    public interface onYesOnclickListener {
        public void onYesClick();
    }

    public interface onNoOnclickListener {
        public void onNoClick();
    }

    /**
     * Hands the typed text and the code its image was drawn for to the caller.
     */
    public interface CallBackListener {
        public void getEt(String et_text,int code);
    }

}
