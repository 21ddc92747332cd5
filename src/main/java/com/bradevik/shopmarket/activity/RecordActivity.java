/*
 * Shows the user's commission records. It posts the user key and a page number to the commission
 * endpoint, shows the returned total in tv_money, and appends each page's records to list1, which
 * RecordAdapter draws inside a pull-to-refresh scroll view. onCreate calls initData before
 * initview and initList, so the response handler relies on views and an adapter that are only
 * assigned after the first request has been sent. Each pull schedules the next page two seconds
 * later through the shared Handler. A failed request steps page back so that the same page is
 * asked for again.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.RecordInfo;
import com.bradevik.shopmarket.pulltorefresh.PullToRefreshBase;
import com.bradevik.shopmarket.pulltorefresh.PullToRefreshScrollView;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.TimeUtils;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.view.ListViewForScrollView;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 佣金明细Activity
 */

public class RecordActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_money;//金额
    private LinearLayout lin_record_money;//佣金明细布局
    private RelativeLayout layout_null;//无记录
    private ListViewForScrollView listView_record;//列表
    private RecordAdapter reAdapter;//列表适配器
    private PullToRefreshScrollView ptrScrollView_list;//商品列表PullToRefreshScrollView
    /**
     * Created during construction on the main thread, so runnables that GetDataTask posts from its
     * background thread run on the main thread, where initData and the views are used.
     */
    private Handler handler = new Handler();
    private SharePreferenceUtil mSpUtil;
    /**
     * Records from every page loaded so far, in arrival order. The code only appends to this list
     * and never clears it, and it backs RecordAdapter.
     */
    private List<RecordInfo.DatasBean.RecordBean> list1 = new ArrayList<>();
    /**
     * Next page to request. It starts at 1 and is raised by one before each reload, and lowered
     * again when that page fails, so that the next pull asks for it again.
     */
    private int page = 1;
    /**
     * Sent as the mark query value of the explanation page that the question button opens.
     */
    private String mark= "salemoney";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        Utils.setTranslucentStatus(this);
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        // The request goes out before the views are looked up; its callbacks use tv_money and
        // reAdapter, which initview and initList assign straight after.
        initData();
        initview();
        initList();
    }

    private void initview() {
        tv_money = (TextView) findViewById(R.id.tv_money);
        lin_record_money = (LinearLayout) findViewById(R.id.lin_record_money);
        layout_null = (RelativeLayout) findViewById(R.id.layout_null);
        findViewById(R.id.question).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    private void initData() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The key from preferences identifies the user. page is read when the request is built, so
        // a caller must set page before calling initData.
        params.put("key", mSpUtil.getKey());
        params.put("page", String.valueOf(page));
        String url = "https://shop.example/mobile.php/index/commission.html";
        HTTPUtils.postVolley(this, url, params, new VolleyListener() {
            @Override
            public void onResponse(String arg0) {
                RecordInfo recordInfo = JSONUtils.fromJson(arg0, RecordInfo.class);
                // Each page's total replaces the shown amount, while the records below accumulate
                // across pages.
                tv_money.setText(recordInfo.getDatas().getTotal());
                List<RecordInfo.DatasBean.RecordBean> list=recordInfo.getDatas().getList();
                // Appending means a refresh never drops earlier rows. The empty layout shows only
                // when no page so far has returned a record: for example, a first page with 0
                // records leaves list1.size() at 0, so layout_null is shown.
                list1.addAll(list);
                if(list1.size()==0){
                    lin_record_money.setVisibility(View.GONE);
                    layout_null.setVisibility(View.VISIBLE);
                } else {
                    lin_record_money.setVisibility(View.VISIBLE);
                    layout_null.setVisibility(View.GONE);
                    reAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtils.showToast(RecordActivity.this, getString(R.string.app_check_network));
                // Undoes the increment made before the reload, so the failed page is requested
                // again on the next pull. If the first load fails, page drops from 1 to 0, and the
                // next pull raises it back to 1.
                --page;
            }
        });
    }

    private void initList() {
        listView_record = (ListViewForScrollView) findViewById(R.id.listView_record);
        reAdapter = new RecordAdapter();
        listView_record.setAdapter(reAdapter);
        ptrScrollView_list = (PullToRefreshScrollView) findViewById(R.id.ptrScrollView_goods_list);
        // BOTH lets pull-down and pull-up each trigger the listener, and both run the same task,
        // so either direction requests the next page.
        ptrScrollView_list.setMode(PullToRefreshBase.Mode.BOTH);
        ptrScrollView_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new GetDataTask().execute();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            //佣金明细说明
            case R.id.question:
                // The explanation page gets its title through the Tag extra and its address
                // through url.
                Intent it = new Intent(this,YunTTWebViewByUrlActivity.class);
                it.putExtra("Tag",getResources().getString(R.string.record_info));
                it.putExtra("url", "http://shop.example/mobile.php/Page/services.html?ajax=1&mark="+mark);
                startActivity(it);
                // The activity finishes after starting the explanation page, so backing out of
                // that page does not return here.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Cached in each row's tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView tv_date;
        TextView tv_order_num;
        TextView tv_pv;
        TextView tv_type;
        TextView tv_commission_status;
    }

    //列表适配器
    class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list1.size();
        }

        @Override
        public Object getItem(int arg0) {
            // getItem and getItemId return fixed values; getView reads list1 directly by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflated without a parent; the holder is created once per new row and reused
                // whenever convertView is recycled.
                view = getLayoutInflater().inflate(R.layout.item_record_list, null);
                holder = new ViewHolder();
                holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
                holder.tv_order_num = (TextView) view.findViewById(R.id.tv_order_num);
                holder.tv_pv = (TextView) view.findViewById(R.id.tv_pv);
                holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
                holder.tv_commission_status= (TextView) view.findViewById(R.id.tv_commission_status);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            RecordInfo.DatasBean.RecordBean recordBean=list1.get(position);
            holder.tv_date.setText(TimeUtils.timesOne(recordBean.getTime()));
            holder.tv_order_num.setText(recordBean.getOrder_sn());
            holder.tv_pv.setText(recordBean.getMoney());
            // Type "1" and type "2" each get their own label and any other value gets the third
            // label. Only type "2" sets a text colour here.
            if(recordBean.getType().equals("1")){
                holder.tv_type.setText("分销");
            }else if(recordBean.getType().equals("2")){
                holder.tv_type.setText("分红");
                holder.tv_type.setTextColor(Color.RED);
            }else {
                holder.tv_type.setText("消费");
            }
            // Status "1" gets the first label in blue, and every other status gets the second
            // label in red.
            if(recordBean.getStatus().equals("1")){
                holder.tv_commission_status.setText("冻结");
                holder.tv_commission_status.setTextColor(Color.BLUE);
            }else{
                holder.tv_commission_status.setText("可用");
                holder.tv_commission_status.setTextColor(Color.RED);
            }
            return view;
        }
    }
    //异步刷新数据
    private class GetDataTask extends
            AsyncTask<Void, Void, String[]> {

        /**
         * Does no loading itself. It posts to the main-thread Handler a runnable that, two seconds
         * later, raises page and calls initData. Because it returns at once, onPostExecute ends
         * the refresh indicator before that request is even sent.
         */
        @Override
        protected String[] doInBackground(Void... params) {
            try {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ++page;
                        initData();
                    }
                }, 2000);

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Call onRefreshComplete when the list has been refreshed.
            ptrScrollView_list.onRefreshComplete();
        }
    }
}
