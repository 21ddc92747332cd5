/*
 * Runs the shop's main screen: five bottom-menu tabs switch between fragments that share one
 * container and are only shown or hidden, and a badge on the cart tab shows an item count fetched
 * from the server. A broadcast receiver stores incoming push messages and sets flags that onResume
 * later turns into tab switches. onCreate fixes the order: preferences, databases and device id
 * first, then permission requests, the update check, views, fragments, cart count and receiver,
 * then any message carried by the launch intent. Last, on EMUI devices only, it connects a Huawei
 * push client whose connection callback requests a push token. One shared dialog field serves both
 * the exit prompt on the back key and an offline prompt that leads to login.
 */
package com.bradevik.shopmarket.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.SlidingMenu.SlidingMenu;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.ItemMsgModel;
import com.bradevik.shopmarket.bean.UserInfo;
import com.bradevik.shopmarket.db.DBManager;
import com.bradevik.shopmarket.db.MsgDBManager;
import com.bradevik.shopmarket.fragment.CartFragment;
import com.bradevik.shopmarket.fragment.CategoryAndBrandFragment;
import com.bradevik.shopmarket.fragment.HomeFragment;
import com.bradevik.shopmarket.fragment.MineFragment;
import com.bradevik.shopmarket.fragment.MsgFragment;
import com.bradevik.shopmarket.service.LocationService;
import com.bradevik.shopmarket.update.UpdateManager;
import com.bradevik.shopmarket.utils.DeviceUuidFactory;
import com.bradevik.shopmarket.utils.IBtnCallListener;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.TimeUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.view.BadgeView;
import com.bradevik.shopmarket.view.BottomMenu;
import com.bradevik.shopmarket.view.CartView.MyView;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the bottom menus, as the IBtnCallListener that fragments call
 * through transferMsg, and as the connection callback for the Huawei client built in onCreate.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, IBtnCallListener, HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {

    private TextView tv_home_city;
    private ImageView iv_home_selected;
    private LinearLayout menu_bottom;                                                                           //底部菜单
    private BottomMenu bmHome, bmCategory, bmSecret, bmCart, bmMine;                                            //主页、目录、御用、购物车、我的
    /**
     * The currently selected bottom menu; it is null until the first click, which tells onClick
     * there is no previous fragment to hide.
     */
    private BottomMenu lastBm;
    public static SlidingMenu side_drawer;                                                                      //控制左右滑动

    private FragmentTransaction transaction;
    /**
     * Flags set by MessageReceiver and read in onResume, which switches tab and clears whichever
     * flag it acted on.
     */
    private boolean isFromFavor;
    private boolean isFromDetail;
    private boolean isFromList;
    private boolean isFromDetailToCart;
    private boolean isFromCoupon;
    private boolean isFromComplete;
    private boolean isToMine;
    /**
     * Extra keys for the launch intent and receiver intents. The receiver parses KEY_EXTRAS as
     * JSON for the received-message action, and stores it as-is as the message id in the other
     * paths.
     */
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_TITLE = "title";
    private SharePreferenceUtil mSpUtil;

    private String city;
    private LocationService locationService;
    private BadgeView bv;
    String message;
    MsgDBManager msgDb;
    String _j_msgid;
    private MessageReceiver mMessageReceiver;
    /**
     * Broadcast action for a newly received push message; MessageReceiver saves such messages to
     * msgDb.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String EXTRA_RESULT = "intent.extra.RESULT";
    private DBManager dbManager;
    /**
     * Static, so every MainActivity instance shares it: true between onResume and onPause, and
     * getMessage reads the launch intent only while it is false.
     */
    public static boolean isForeground = false;

    private ImageView avatar;
    private MyView iv_menu_3;
    private TextView user_name;
    DisplayImageOptions options;
    private ImageView[] bt_menu = new ImageView[5];
    private List<Fragment> fragmentList = new ArrayList<>();
    private int currentTabIndex = 2;
    private UserInfo.UserBean userbean = new UserInfo.UserBean();
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Stays null unless isEMUI() is true in onCreate; every push helper below dereferences it.
     */
    public HuaweiApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.setTranslucentStatus1(this);
        setContentView(R.layout.activity_main);
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        // The databases and the device id must exist before initError runs, because initInCartNum
        // sends uuid and the receiver writes to msgDb.
        dbManager = new DBManager(this);
        msgDb = new MsgDBManager(this);
        //获取设备UUID
        uuid = new DeviceUuidFactory(this);
        MyApp.addActivity(this);

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.app_home_shortcuts_button_selector)      //设置图片加载或解码过程中的图片显示
                .showImageForEmptyUri(R.drawable.app_home_shortcuts_button_selector)    //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.app_home_shortcuts_button_selector)         //设置图片加载或解码过程中发生错误显示的图片
                .displayer(new RoundedBitmapDisplayer(140)).cacheOnDisc(true)                            //设置圆角显示
                .build();

        //获取权限
        getPersimmions();

        // Runs the update check, then view setup, fragments, cart count and receiver registration;
        // initError explains why that order matters.
        initError();
        // Runs after the receiver and databases exist, so a message carried by the launch intent
        // is stored the same way as one delivered by broadcast.
        getMessage();

        // Push registration is tried only when the EMUI system property is present; the outcome of
        // connect() comes back through onConnected, onConnectionSuspended or onConnectionFailed.
        if(isEMUI())
        {
            //初始化HuaweiApiClient类，并且连接PUSH服务
            client = new HuaweiApiClient.Builder(this)
                    .addApi(HuaweiPush.PUSH_API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

            client.connect();
        }

    }

    @Override
    public void onConnected() {
        // Each successful connection, including reconnects started by the helpers below, triggers
        // a new token request.
        Log.i("TAG", "HuaweiApiClient 连接成功");
        //建议在这个回调里面去获取token
        getTokenSync();  //获取token，并在广播里面得到通知
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects only while the activity is alive, so a suspension during teardown does not
        // restart the connection.
        if (!this.isDestroyed() && !this.isFinishing())
        {
            client.connect();
        }
        Log.i("TAG", "HuaweiApiClient 连接断开");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i("TAG", "HuaweiApiClient连接失败，错误码：" + connectionResult.getErrorCode());
        // Only errors the user can resolve get a resolution screen; any other error is just
        // logged.
        if (HuaweiApiAvailability.getInstance().isUserResolvableError(connectionResult.getErrorCode()))
        {
            final int errorCode = connectionResult.getErrorCode();
            // Posted to the main looper so the resolution UI starts on the UI thread, whatever
            // thread delivered this callback.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    HuaweiApiAvailability.getInstance().resolveError(MainActivity.this, errorCode, REQUEST_HMS_RESOLVE_ERROR);
                }
            });
        }
    }

    /**
     * Request code passed to resolveError; onActivityResult only delegates to super, so this
     * activity does not handle that result separately.
     */
    private static final int REQUEST_HMS_RESOLVE_ERROR = 1000;

    /**
     * 同步接口获取token
     */
    private void getTokenSync()
    {
        //此时HuaweiApiClient的状态应该是连接成功了
        if (!client.isConnected())
        {
            // When the client is not connected, this only starts a connection and returns;
            // onConnected calls this method again once the connection succeeds.
            Log.i("TAG", "获取token失败，原因：HuaweiApiClient未连接");
            client.connect();
            return;
        }

        // await() blocks until the token request finishes, so the call runs on its own thread and
        // not on the UI thread.
        new Thread() {
            @Override
            public void run() {
                Log.i("TAG", "同步接口获取push token");
                final PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(client);
                TokenResult result = tokenResult.await();
                // A return code of 0 means the request succeeded; the token itself is not read
                // here, and only success is logged.
                if (result.getTokenRes().getRetCode() == 0) {
                    Log.i("TAG", "获取push token 成功，等待广播");
                }
            }
        }.start();
    }

    /**
     * 异步接口获取token
     */
    private void getTokenAsyn()
    {
        // Same guard as getTokenSync: start a connection and give up this call.
        if (!client.isConnected())
        {
            Log.i("TAG", "获取token失败，原因：HuaweiApiClient未连接");
            client.connect();
            return;
        }

        Log.i("TAG", "异步接口获取push token");
        final PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(client);
        // Non-blocking variant: the callback receives the result but does nothing with it.
        tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
            @Override
            public void onResult(TokenResult result) {
            }
        });
    }

    /**
     * 获取push通道状态
     */
    private void getPushStatus()
    {
        if (!client.isConnected())
        {
            Log.i("TAG", "获取PUSH连接状态失败，原因：HuaweiApiClient未连接");
            client.connect();
            return;
        }

        // The returned state is not kept; the call runs on a worker thread, like the synchronous
        // token request.
        new Thread() {
            @Override
            public void run() {
                Log.i("TAG", "开始获取PUSH连接状态");
                HuaweiPush.HuaweiPushApi.getPushState(client);
            }
        }.start();
    }

    /**
     * 允许或者禁止应用接收PUSH消息
     * @param bEnable 是否接收PUSH消息
     */
    private void setReceiveNormalMsg(boolean bEnable)
    {
        if(!client.isConnected())
        {
            Log.i("TAG", "设置是否接收push消息失败，原因：HuaweiApiClient未连接");
            client.connect();
            return;
        }

        if (bEnable)
        {
            Log.i("TAG", "允许应用接收push消息");
        } else
        {
            Log.i("TAG", "禁止应用接收push消息");
        }
        // Sends the chosen setting to the push service; the logs above only record which way it
        // went.
        HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(client, bEnable);
    }

    /**
     * Gets one line appended for each permission for which addPermission returns true.
     */
    private String permissionInfo;
    /**
     * Request code for the runtime permission request; onRequestPermissionsResult only delegates
     * to super, so nothing here depends on the outcome.
     */
    private final int SDK_PERMISSION_REQUEST = 127;

    @TargetApi(23)
    private void getPersimmions() {
        // Runtime permissions exist from API 23; on older versions nothing is requested, because
        // permissions are granted at install time.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();
            /*** 定位权限 ***/
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Location permissions are queued whenever they are missing, with no rationale
                // check, unlike the two below, which go through addPermission.
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
                permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
            }
            // All missing permissions go out in one request, and no request is made when the list
            // is empty.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            // When a rationale should be shown, the permission is not queued and the method
            // returns true, as it also does for a granted permission; false means the permission
            // was added. Example: storage already granted gives true, and permissionInfo gets a
            // line.
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }
        } else {
            return true;
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Holds the update checker that initError creates, so the activity keeps a reference to it.
     */
    private UpdateManager manager;
    private void initError() {
        manager = new UpdateManager(this);
        manager.checkUpdate1();
        // initView must run first: initData attaches fragments to the menus it finds, and
        // initInCartNum writes to the badge it creates.
        initView();
        initData();
        initInCartNum();
        registerMessageReceiver(); // used for receive msg
    }

    private void initView() {
        tv_home_city = (TextView) findViewById(R.id.tv_home_city);
        iv_home_selected = (ImageView) findViewById(R.id.iv_home_selected);
        menu_bottom = (LinearLayout) findViewById(R.id.menu_bottom);
        bmHome = (BottomMenu) findViewById(R.id.home);
        bmCategory = (BottomMenu) findViewById(R.id.classify);
        bmSecret = (BottomMenu) findViewById(R.id.message);
        bmCart = (BottomMenu) findViewById(R.id.cart);
        bmMine = (BottomMenu) findViewById(R.id.mine);
        bmHome.setOnClickListener(this);
        bmCategory.setOnClickListener(this);
        bmSecret.setOnClickListener(this);
        bmCart.setOnClickListener(this);
        bmMine.setOnClickListener(this);
        // The badge is anchored to the cart menu and stays hidden until initInCartNum sees a
        // positive count.
        bv = new BadgeView(this, bmCart);
        bv.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
    }

    private Fragment homeFragment;
    private Fragment categoryFragment;
    private Fragment secretFragment;
    private Fragment cartFragment;
    private Fragment mineFragment;
    private void initData() {           //底部加入碎片
        // One instance per tab for the life of the activity; each BottomMenu carries its fragment,
        // so onClick can show and hide it.
        homeFragment = new HomeFragment();
        categoryFragment = new CategoryAndBrandFragment();
        secretFragment = new MsgFragment();
        cartFragment = new CartFragment();
        mineFragment = new MineFragment();
        bmHome.setFragment(homeFragment);
        bmCategory.setFragment(categoryFragment);
        bmSecret.setFragment(secretFragment);
        bmCart.setFragment(cartFragment);
        bmMine.setFragment(mineFragment);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // All five fragments are added to the same container and four are hidden, so later tab
        // switches only toggle visibility and each fragment keeps its state.
        transaction.add(R.id.fragment_container, homeFragment);
        transaction.add(R.id.fragment_container, categoryFragment);
        transaction.add(R.id.fragment_container, secretFragment);
        transaction.add(R.id.fragment_container, cartFragment);
        transaction.add(R.id.fragment_container, mineFragment);
        transaction.hide(categoryFragment);
        transaction.hide(secretFragment);
        transaction.hide(cartFragment);
        transaction.hide(mineFragment);
        transaction.commit();
        // Selecting home through onClick sets lastBm, so the first switch away knows which
        // fragment to hide.
        bmHome.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // default sits with the menu cases, so any view using this listener is cast to
            // BottomMenu; only the five menus register it here.
            default:
            case R.id.home:
            case R.id.classify:
            case R.id.message:
            case R.id.cart:
            case R.id.mine:
                BottomMenu bm = (BottomMenu) v;
                // Clicking the menu that is already selected does nothing.
                if (bm != lastBm) {
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.show(bm.getFragment());
                    // Home has its own selection look and a marker image; 500 ms later the marker
                    // bounces from 10% of the parent's height below its place into position, over
                    // one second.
                    if (bm == bmHome) {
                        bmHome.home_selectMenu();
                        iv_home_selected.setVisibility(View.VISIBLE);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                TranslateAnimation trans = new TranslateAnimation(
                                        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                                        Animation.RELATIVE_TO_PARENT, 0.1f, Animation.RELATIVE_TO_PARENT, 0.0f);
                                trans.setDuration(1000);
                                trans.setFillAfter(true);
                                trans.setInterpolator(new BounceInterpolator());
                                iv_home_selected.startAnimation(trans);
                            }
                        }, 500);
                    } else {
                        bm.selectMenu();
                        // Leaving home slides the marker down by the parent's full height over two
                        // seconds and hides it. Example: going from Home to Cart calls
                        // bmCart.selectMenu, then home_unSelectMenu, and below also unSelectMenu
                        // on home.
                        if (bmHome == lastBm) {
                            bmHome.home_unSelectMenu();
                            TranslateAnimation trans = new TranslateAnimation(
                                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
                            trans.setDuration(2000);
                            trans.setFillAfter(true);
                            trans.setInterpolator(new LinearInterpolator());
                            iv_home_selected.startAnimation(trans);
                            iv_home_selected.setVisibility(View.GONE);
                        }
                    }
                    // lastBm is null only on the first click, made from initData, when no previous
                    // fragment needs hiding.
                    if (lastBm != null) {
                        transaction.hide(lastBm.getFragment());
                        lastBm.unSelectMenu();
                    }
                    lastBm = bm;
                    // Show and hide are committed together, so the old and new tabs switch in one
                    // transaction.
                    transaction.commit();

                }
                break;
        }
    }

    /**
     * Device id built in onCreate and sent with each cart-count request.
     */
    DeviceUuidFactory uuid;
    /**
     * Last count received from the server; optInt gives 0 when the field is missing, even if the
     * status is not "200".
     */
    int goods_num = 0;
    private void initInCartNum() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", mSpUtil.getKey());
        params.put("uuid", uuid.getDeviceUuid());
        com.bradevik.shopmarket.utils.Log.d("TAG", "UUID的值为1：" + uuid.getDeviceUuid());
        // The request is asynchronous; an error is ignored and leaves the badge as it was.
        HTTPUtils.postVolley(this, "https://shop.example/mobile.php/index/ajaxCarNum.html?", params, new VolleyListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

            }

            @Override
            public void onResponse(String response) {
                Log.d("TAGG", "加入购物车的商品数量为：" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    goods_num = jsonObject.optInt("goods_num");
                    // The badge changes only for status "200". Example:
                    // {"status":"200","goods_num":3} shows a white "3" at size 8; a count of 0
                    // clears and hides the badge.
                    if (status.equals("200")) {

                        if (goods_num > 0) {
                            bv.setText(goods_num + "");
                            bv.setTextColor(Color.WHITE);
                            bv.setTextSize(8);
                            bv.show();
                        } else {
                            bv.setText("");
                            bv.hide();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Sends the user to the launcher with a HOME intent instead of finishing, so this activity
        // stays in its task.
        Intent intent1 = new Intent(Intent.ACTION_MAIN);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent1);
    }

    private IBtnCallListener btnCallListener;

    @Override
    public void onAttachFragment(Fragment fragment) {
        try {
            // The cast fails for fragments that do not implement the interface, and that exception
            // is swallowed; for fragments that do, each attachment replaces the previous
            // reference.
            btnCallListener = (IBtnCallListener) fragment;
        } catch (Exception e) {
        }
        super.onAttachFragment(fragment);
    }

    @Override
    public void transferMsg(int i) {
        // Codes the fragments use to switch tabs: 3 for home, 4 for cart and 1 for category; any
        // other value does nothing.
        switch (i) {
            case 3:
                bmHome.performClick();
                break;
            case 4:
                bmCart.performClick();
                break;
            case 1:
                bmCategory.performClick();
                break;
        }

    }

    public void jumpToHomeFragment(){
        // Goes through onClick, so nothing happens when home is already selected.
        bmHome.performClick();
    }

    private Dialog dialog;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press is consumed here and opens the exit prompt with type 2, so the system
        // does not handle that press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            ExitdialogShow(R.string.exit_final, 2);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    private void ExitdialogShow(int txt, final int type) {
        // The dialog is created once and reused; its content view is replaced on each call, so
        // each call sets up fresh views and listeners.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.mystyle);
        }

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_prompt, null);
        dialog.setContentView(dialogView);

        final TextView propt_msg = (TextView) dialogView.findViewById(R.id.propt_msg);
        final TextView yes = (TextView) dialogView.findViewById(R.id.yes);
        TextView no = (TextView) dialogView.findViewById(R.id.no);

        // Type 1 relabels the buttons, and both click handlers below then do nothing; any other
        // type keeps the layout's labels.
        if (type == 1) {

            yes.setText(getString(R.string.app_sure));
            no.setText(getString(R.string.app_exit));
        }

        propt_msg.setText(txt);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Confirming dismisses the dialog and then exits through MyApp.exit().
                if (type != 1) {

                    dialog.dismiss();
                    MyApp.exit();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (type != 1) {
                    dialog.dismiss();
                }

            }
        });

        Window dialogWindow = dialog.getWindow();
        // Touches outside the dialog do not dismiss it; the back key can still cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // A y offset of -100 pixels shifts the window up from its gravity position.
        lp.y = -100;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // The MobclickAgent onResume and onPause calls bracket this activity's time in front for
        // the analytics library.
        MobclickAgent.onResume(this);

        // Only the first set flag in this order is acted on and cleared; the others wait for a
        // later resume. Example: with isFromFavor and isToMine both set, this resume shows Home
        // and the next one shows Mine.
        if (isFromFavor) {
            bmHome.performClick();
            isFromFavor = false;
        } else if (isFromDetail) {
            bmHome.performClick();
            isFromDetail = false;
        } else if (isFromList) {
            bmCategory.performClick();
            isFromList = false;
        } else if (isFromDetailToCart) {
            bmCart.performClick();
            isFromDetailToCart = false;
        } else if (isToMine) {
            bmMine.performClick();
            isToMine = false;
        } else if (isFromCoupon) {
            bmHome.performClick();
            isFromCoupon = false;
        } else if (isFromComplete) {
            bmHome.performClick();
            isFromComplete = false;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here, so getMessage in a new instance reads its launch intent while no instance
        // is in front.
        isForeground = false;
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        // Matches the registration made through initError during onCreate.
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 用于接收消息
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // A message is stored only when its extras JSON has a nonzero _j_msgid; it is saved as
            // unread text stamped with the current time. A missing or non-numeric id throws
            // JSONException, and the message is dropped.
            if (MESSAGE_RECEIVED_ACTION.equals(action)) {
                List<ItemMsgModel > item = new ArrayList<ItemMsgModel >();
                ItemMsgModel msg = new ItemMsgModel();
                String messge = intent.getStringExtra("message");
                try {
                    JSONObject json = new JSONObject(intent.getStringExtra(KEY_EXTRAS));
                    if (json.getInt("_j_msgid") != 0) {
                        msg._j_msgid = json.getString("_j_msgid");
                        Log.d("TAG", "_j_msgid的值为：" + msg._j_msgid);
                        msg.content_type = "text";
                        msg.message = messge;
                        msg.date = TimeUtils.getCurrentTime();
                        msg.is_read = "0";
                        item.add(msg);
                        msgDb.add(item);
                    }

                } catch (JSONException e) {

                }
            }else if(action.equals("from_favor")){
                // Navigation actions only set flags; the tab switch happens in onResume when this
                // activity comes back to the front.
                isFromFavor = true;
            }else if(action.equals("refresh_incart")){
                // Refetches the cart count; login and logout below do the same, since the request
                // sends the stored key.
                initInCartNum();
            }else if(action.equals("from_detail")){
                isFromDetail = true;
            }else if(action.equals("list_to_classify")){
                isFromList = true;
            }else if(action.equals("from_detail_to_cart")){
                isFromDetailToCart = true;
            }else if(action.equals("to_mine")){
                isToMine = true;
            }else if(action.equals("coupon_to_home")){
                isFromCoupon = true;
            }else if(action.equals("complete_to_home")){
                isFromComplete = true;
            }else if(action.equals("login")){
                initInCartNum();
            }else if(action.equals("logout")){
                initInCartNum();
            }else if (action.equals("to_msg_detail")) {
                // Stores the message the way getMessage does, with the raw extras string as its
                // id, then opens the detail screen if a "msg" id came with it.
                message = intent.getStringExtra("message");
                Log.d("TAG", "message的值为1：" + message);
                _j_msgid = intent.getStringExtra(KEY_EXTRAS);
                Log.d("TAG", "_j_msgid的值为1：" + _j_msgid);
                if (message != null) {
                    List<ItemMsgModel> item = new ArrayList<ItemMsgModel>();
                    ItemMsgModel msg = new ItemMsgModel();
                    msg._j_msgid = _j_msgid;
                    msg.content_type = "text";
                    msg.message = message;
                    msg.date = TimeUtils.getCurrentTime();
                    msg.is_read = "0";
                    item.add(msg);
                    msgDb.add(item);
                }
                String id = intent.getStringExtra("msg");
                if (id != null) {
                    Intent i = new Intent(MainActivity.this, MsgDetailActivity.class);
                    i.putExtra("id", id);
                    startActivity(i);
                }
            }
        }
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority 1000 puts this receiver ahead of lower-priority receivers for ordered
        // broadcasts.
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        filter.addAction("from_favor");             //判断是否从收藏页跳转出来的
        filter.addAction("refresh_incart");         //刷新加入购物车的数量
        filter.addAction("from_detail");             //判断是否从详情页跳转出来的
        filter.addAction("list_to_classify");        //判断是否从列表页跳转到分类页
        filter.addAction("from_detail_to_cart");     //判断是否从详情页跳转到购物车
        filter.addAction("to_msg_detail");           //跳转到消息详情
        filter.addAction("to_mine");           //跳转到我的
        filter.addAction("coupon_to_home");
        filter.addAction("complete_to_home");               //跳首页
        filter.addAction("login");
        filter.addAction("logout");

        // Registration goes through Utils; onDestroy unregisters the same receiver.
        Utils.registerAppReceiver(this, mMessageReceiver, filter);
    }

    public void getMessage() {
        // Skipped while an instance is in the foreground. Otherwise a "message" extra is saved as
        // an unread text message with KEY_EXTRAS as its id, and a "msg" extra opens the detail
        // screen.
        if (!MainActivity.isForeground) {
            message = getIntent().getStringExtra(KEY_MESSAGE);
            Log.d("TAG", "message的值为：" + message);
            _j_msgid = getIntent().getStringExtra(KEY_EXTRAS);
            Log.d("TAG", "_j_msgid的值为：" + _j_msgid);
            if (message != null) {
                List<ItemMsgModel> item = new ArrayList<ItemMsgModel>();
                ItemMsgModel msg = new ItemMsgModel();
                msg._j_msgid = _j_msgid;
                msg.content_type = "text";
                msg.message = message;
                msg.date = TimeUtils.getCurrentTime();
                msg.is_read = "0";
                item.add(msg);
                msgDb.add(item);
            }
            String id = getIntent().getStringExtra("msg");
            if (id != null) {
                Intent i = new Intent(MainActivity.this, MsgDetailActivity.class);
                i.putExtra("id", id);
                startActivity(i);
            }
        }
    }
    /**
     * 判断是否为EMUI系统
     */
    public static boolean isEMUI()
    {
        // A null result (getprop failed or printed nothing) and an empty first line both count as
        // not EMUI.
        if (TextUtils.isEmpty(getSystemProperty("ro.build.hw_emui_api_level")))
        {
            return false;
        }

        return true;
    }

    /**
     * 读取系统属性(版本)
     */
    public static String getSystemProperty(final String propName)
    {
        String line;
        BufferedReader input = null;
        try
        {
            // Runs the getprop shell command and keeps only the first line of its output.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex)
        {
            // An IOException from starting the process or from reading gives null.
            return null;
        } finally
        {
            // finally also closes the reader, which covers a failure in readLine.
            if (input != null)
            {
                try
                {
                    input.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    private void dialogOffline(String txt) {
        // Shares the dialog field with the exit prompt, so whichever prompt was shown last owns
        // its content.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.mystyle);
        }
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_off_line, null);
        dialog.setContentView(dialogView);

        final TextView propt_msg = (TextView) dialogView.findViewById(R.id.propt_msg);
        final TextView yes = (TextView) dialogView.findViewById(R.id.yes);
        final TextView no = (TextView) dialogView.findViewById(R.id.no);
        propt_msg.setText(txt);
        yes.setText(getResources().getString(R.string.app_exit));
        no.setText(getResources().getString(R.string.reLogin));
        // Both buttons, whatever their labels, open the login screen with a slide-in transition
        // and dismiss the dialog.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(MainActivity.this,
                        YunTTLoginActivity.class);
                MainActivity.this.startActivity(intent);
                dialog.dismiss();
                MainActivity.this
                        .overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                dialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(MainActivity.this,
                        YunTTLoginActivity.class);
                MainActivity.this.startActivity(intent);
                dialog.dismiss();
                MainActivity.this
                        .overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                dialog.dismiss();
            }

        });

        Window dialogWindow = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = -100;
        dialogWindow.setAttributes(lp);
        dialog.show();
        // Set after show; from then on the back key cannot cancel the dialog either, so the two
        // buttons are the only way to close it.
        dialog.setCancelable(false);

    }
}
