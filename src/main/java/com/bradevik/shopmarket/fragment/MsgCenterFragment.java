/*
 * Shows a paged news list: each request posts category "1" with the current page number, and the
 * parsed items are appended to msglist. The adapter holds that same list, so it shows the new
 * items after notifyDataSetChanged. Pulling down resets to page 1 and clears the list before
 * loading again. Pulling up loads the next page and appends it. Tapping a row opens the detail
 * screen with that row's fields. The inflated root view is kept across onCreateView calls and
 * detached from its old parent each time, so the list and page survive view recreation.
 */
package com.bradevik.shopmarket.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.activity.MsgcenterDetailActivity;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.Msg;
import com.bradevik.shopmarket.bean.MsgInfo;
import com.bradevik.shopmarket.pulltorefresh.PullToRefreshBase;
import com.bradevik.shopmarket.pulltorefresh.PullToRefreshScrollView;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.LogUtil;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.TimeUtils;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.view.ListViewForScrollView;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;
import com.bradevik.shopmarket.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
资讯中心界面
 */
public class MsgCenterFragment extends Fragment {


    private ListViewForScrollView lv_msg;
    private MsgListAdapter mListAdapter;
    private PullToRefreshScrollView mPullToRefreshScrollView;
    /**
     * Backing data shared with mListAdapter: clear() and addAll() here change what the adapter
     * shows once it is notified.
     */
    private ArrayList<MsgInfo> msglist;
    private String msgtitle;
    private SharePreferenceUtil sp;

    View root;
    /**
     * 1-based page number sent as the "page" request parameter.
     */
    private int page;
    private CustomProgressDialog progressDialog = null;
    int positions;

    /**
     * The list and page are set once per fragment instance, not per view, so data survives when
     * the cached root is reused.
     */
    public MsgCenterFragment(){
        msglist=new ArrayList<>();
        page=1;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initData because the response callback calls mListAdapter,
        // which initView creates.
        if(root==null){
            root=inflater.inflate(R.layout.fragment_msg,container,false);
            sp= MyApp.getInstance().getSharePreferenceUtil();//实例化公共类
            initView();
            initData();
        }else {
            // A View can have only one parent, so the cached root is detached before it is
            // returned for re-attachment; otherwise adding it again would throw
            // IllegalStateException.
            ViewGroup parant = (ViewGroup) root.getParent();
            if(parant!=null){
                parant.removeView(root);
            }
        }
        return root;
    }

    /*
   * 初始化界面
   * */
    private void initView() {
        lv_msg=(ListViewForScrollView) root.findViewById(R.id.lv_msg);
        mPullToRefreshScrollView= (PullToRefreshScrollView) root.findViewById(R.id.mPullToRefreshScrollView);
        // BOTH enables pull-down (reload from the first page) and pull-up (load the next page).
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);//设置上下都刷新
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The list is emptied and the adapter notified at once, so old rows disappear
                // before the first page arrives again.
                page=1;
                 msglist.clear();
                 mListAdapter.notifyDataSetChanged();
                 initData();
                 // The refresh header is closed right after the request is queued, not when the
                 // response arrives; the progress dialog covers the wait.
                 mPullToRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // For example, after the first load page is 1, so a pull-up requests page 2 and
                // its items are appended after page 1's.
                page++;
                initData();
                mPullToRefreshScrollView.onRefreshComplete();
            }
        });
        // The adapter receives the msglist reference itself, not a copy.
        mListAdapter=new MsgListAdapter(msglist);
        lv_msg.setAdapter(mListAdapter);
        /*
        资讯条目点击跳转到详情
         */
        lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes msglist directly because this list has no header views added in
                // the shown code.
                Intent intent = new Intent(getActivity(), MsgcenterDetailActivity.class);
                intent.putExtra("title", "资讯中心");
                intent.putExtra("catid", msglist.get(position).getCatid());
                intent.putExtra("id", msglist.get(position).getId());
                intent.putExtra("title_share",msglist.get(position).getTitle());
                intent.putExtra("img",msglist.get(position).getImages());
                getActivity().startActivity(intent);
                // Sets the slide transition for the activity just started.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }
    /*获取资讯数据*/
    private void initData() {
        // Shown before the request; every branch of both callbacks ends by dismissing it.
        startProgressDialog();
        Map<String,String> params=new HashMap<>();
        params.put("ajax","1");
        params.put("catid","1");
        params.put("page",String.valueOf(page));
        HTTPUtils.postVolley(getActivity(), "http://shop.example/mobile.php/index/newsList.html", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                LogUtil.d("TAG", "咨询中心数据为：" + response.toString());
                try {
                    JSONObject obj=new JSONObject(response);
                    // Three outcomes: a missing or null "datas" only closes the dialog; the string
                    // "none" shows the no-data toast, e.g. after pulling past the last page;
                    // anything else is parsed into Msg and appended.
                    if (!obj.isNull("datas")){
                        if (obj.getString("datas").equals("none")){
                            stopProgressDialog();
                            ToastUtils.showToast(getActivity(),getString(R.string.app_no_datas));
                        }else {
                            Msg msg= JSONUtils.parseJSON(response, Msg.class);
                            msglist.addAll(msg.getDatas().getList());
                            mListAdapter.notifyDataSetChanged();
                            stopProgressDialog();
                        }
                    }else {
                        stopProgressDialog();
                    }
                } catch (Exception e) {
                    stopProgressDialog();
                    ToastUtils.showToast(getActivity(),getString(R.string.app_check_network));
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog; no toast is shown and the list keeps its
                // rows.
                stopProgressDialog();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Detaches the cached root from its container so the next onCreateView can attach it
        // again.
        super.onDestroyView();
        ViewGroup parent= (ViewGroup) root.getParent();
        parent.removeView(root);
    }

    /*
  资讯列表适配器
  */
    class MsgListAdapter extends BaseAdapter {
        private List<MsgInfo> list;
        private final int TYPE_ONE=0;
        private final int TYPE_TWO=1;
        /**
         * Reported by getViewTypeCount so the ListView recycles views per type, which makes the
         * tag cast by type in getView match the holder stored.
         */
        private final int TYPE_COUNT=2;

        public MsgListAdapter(ArrayList<MsgInfo> list) {
            this.list=list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return list!=null?list.size():0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null and id 0 for every row; the click handler reads msglist by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder1 holder1=null;
            ViewHolder2 holder2=null;
            positions=position;
            int type=getItemViewType(position);
            // Without a recycled view, the layout for the row's type is inflated and its child
            // views are stored in a holder on the view's tag.
            if (convertView==null) {
                switch (type) {
                    case TYPE_ONE:
                        holder1=new ViewHolder1();
                        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_msg_item1, null);
                        holder1.img_msg= (ImageView) view.findViewById(R.id.img_msg);
                        holder1.tv_msg_title= (TextView) view.findViewById(R.id.tv_msg_title);
                        view.setTag(holder1);
                        break;
                    case TYPE_TWO:
                        holder2= new ViewHolder2();
                        view=getActivity().getLayoutInflater().inflate(R.layout.fragment_msg_item2,null);
                        holder2.img_msg= (ImageView) view.findViewById(R.id.img_msg);
                        holder2.iv_rh= (ImageView) view.findViewById(R.id.iv_rh);
                        holder2.tv_msg_title= (TextView) view.findViewById(R.id.tv_msg_title);
                        holder2.tv_msg_date= (TextView) view.findViewById(R.id.tv_msg_date);
                        holder2.tv_hot_point= (TextView) view.findViewById(R.id.tv_hot_point);
                        holder2.relativeLayout2=(RelativeLayout)view.findViewById(R.id.relativeLayout2);
                        view.setTag(holder2);
                        break;
                }
            }else{
                // A recycled convertView always comes from the same type bucket, so its tag holds
                // the matching holder class.
                view=convertView;
                switch (type){
                    case  TYPE_ONE:
                        holder1= (ViewHolder1) convertView.getTag();
                        break;
                    case TYPE_TWO:
                        holder2= (ViewHolder2) convertView.getTag();
                        break;
                }
            }
            // Rows are bound from msglist, the same object as list; the position%5 tests repeat
            // getItemViewType's rule, so they always pass for the matching type.
            switch (type){
                case TYPE_ONE:
                    // Image paths from the server are relative and are prefixed with the site host
                    // before loading.
                    if (position%5==0) {
                        holder1.tv_msg_title.setText(msglist.get(position).getTitle());
                        Glide.with(getActivity())
                                .load("http://shop.example" + msglist.get(position).getImages())
                                .into(holder1.img_msg);
                    }
                    break;
                case  TYPE_TWO:
                    if (position%5!=0){
                        holder2.tv_msg_title.setText(msglist.get(position).getTitle());
                        holder2.tv_hot_point.setText(msglist.get(position).getQuantity());
                        holder2.tv_msg_date.setText(TimeUtils.timesOne(msglist.get(position).getAdd_time()));
                        Glide.with(getActivity())
                                .load("http://shop.example" + msglist.get(position).getImages())
                                .into(holder2.img_msg);
                    }
                    break;
            }
            return view;
        }
        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            // For example, positions 0, 5 and 10 give TYPE_ONE, while 1–4 and 6–9 give TYPE_TWO.
            int po=position%5;
            if (po==0){
                return TYPE_ONE;
            }
            return TYPE_TWO;
        }
    }
    /**
     * Child views of the large-image row, cached so binding skips findViewById; static so it holds
     * no reference to the fragment.
     */
    static class ViewHolder1{
        ImageView img_msg;
        TextView  tv_msg_title;
    }
    /**
     * Child views of the compact row layout, stored in its view tag.
     */
    static class ViewHolder2{
        ImageView img_msg;
        ImageView iv_rh;
        TextView  tv_msg_title;
        TextView  tv_msg_date;
        TextView  tv_hot_point;
        RelativeLayout relativeLayout2;
    }

    private void startProgressDialog() {
        // Created lazily and reused while it exists, so overlapping loads share one dialog and the
        // first stop dismisses it for all of them.
        if (progressDialog == null){
            progressDialog = CustomProgressDialog.createDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
        }

        progressDialog.show();
    }
    private void stopProgressDialog() {
        // Clears the reference after dismissing, so the next start builds a fresh dialog and a
        // second stop does nothing.
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
