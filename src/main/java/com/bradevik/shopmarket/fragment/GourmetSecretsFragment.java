/*
 * Shows a paged list of news items for category 2, fetched with POST requests and appended to
 * `msglist`, and opens a detail screen when a row is tapped. `onCreateView` inflates the root view
 * once, builds the list in `initView` and loads page 1 through `initData`. Pulling down resets to
 * page 1 and clears the list; pulling up asks for the next page. The adapter wraps the same
 * `msglist` object that the response callback fills, so `notifyDataSetChanged` is all it takes to
 * show new rows. A progress dialog is opened before each request and closed on every response and
 * error path.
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
 * 美食秘籍
 */
public class GourmetSecretsFragment extends Fragment {
    private MsgListAdapter mListAdapter;
    private ListViewForScrollView lv_msg;
    /**
     * Shared by reference with `mListAdapter`, so it must be changed in place (clear, addAll), not
     * replaced by a new list, or the adapter would keep showing the old one.
     */
    private ArrayList<MsgInfo> msglist = new ArrayList<MsgInfo>();
    private String msgtitle;       //消息标题
    /**
     * Holds the position passed to the most recent `getView` call.
     */
    int positions;
    private PullToRefreshScrollView mPullToRefreshScrollView;
    private SharePreferenceUtil sp;
    /**
     * One-based page number sent with each request; pull-down resets it to 1 and pull-up adds one
     * before loading.
     */
    private int page = 1;
    // 进度条
    private CustomProgressDialog progressDialog = null;
    /**
     * Kept across view re-creation so the list and the loaded data survive when the fragment's
     * view is rebuilt.
     */
    View root;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // `initView` and `initData` run only on the first inflate; later calls reuse the cached
        // root and do not reload.
        if(root==null){
            root = inflater.inflate(R.layout.fragment_msg,container,false);
            sp = MyApp.getInstance().getSharePreferenceUtil();
            initView();
            initData();
        }else{
            // A view can have only one parent, so the cached root is detached from its old
            // container before it is returned again.
            ViewGroup viewGroup = (ViewGroup)root.getParent();
            if(viewGroup!=null) {
                viewGroup.removeView(root);
            }
        }
        return root;
    }

    private void initView() {
            lv_msg = (ListViewForScrollView) root.findViewById(R.id.lv_msg);
            mPullToRefreshScrollView = (PullToRefreshScrollView) root.findViewById(R.id.mPullToRefreshScrollView);
            // BOTH turns on pull-down (refresh from page 1) and pull-up (load more) on the same
            // scroll view.
            mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
            mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                    page = 1;
                    // Clearing first makes the reloaded page 1 replace the old rows instead of
                    // being appended after them.
                    msglist.clear();
                    mListAdapter.notifyDataSetChanged();
                    initData();
                    mPullToRefreshScrollView.onRefreshComplete();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                    page++;
                    initData();
                    mPullToRefreshScrollView.onRefreshComplete();
                }
            });
            // Must be created before any response arrives, since both the pull handlers and
            // `onResponse` call `notifyDataSetChanged` on it.
            mListAdapter = new MsgListAdapter(msglist);
            lv_msg.setAdapter(mListAdapter);

            // 设置监听事件
            lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Sends the tapped item's catid, id, title and image path along with a fixed
                    // screen title; the slide animation runs after `startActivity`.
                    Intent intent = new Intent(getActivity(), MsgcenterDetailActivity.class);
                    intent.putExtra("title", "美食秘籍");
                    intent.putExtra("catid", msglist.get(position).getCatid());
                    intent.putExtra("id", msglist.get(position).getId());
                    intent.putExtra("title_share", msglist.get(position).getTitle());
                    intent.putExtra("img", msglist.get(position).getImages());
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
    }

    /**
     * Each call issues one POST for the current `page`; a successful response appends its items to
     * `msglist`, so the caller decides between refresh and paging by clearing the list first or
     * not.
     */
    private void initData() {
        startProgressDialog();
        Map<String,String> params = new HashMap<String, String>();
        params.put("ajax","1");
        params.put("catid","2");
        params.put("page",page+"");
        HTTPUtils.postVolley(getActivity(), "http://market.example/yttmobile@20160910.php/index/newsList.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.d("TAG","咨询中心数据为："+ response.toString());
                try {
                    JSONObject obj=new JSONObject(response);
                    // Three outcomes: a missing or null "datas" only closes the dialog, the string
                    // "none" also shows a no-data toast, and anything else is parsed into `Msg`
                    // and its list appended.
                    if(!obj.isNull("datas")){
                        if (obj.getString("datas").equals("none")) {
                            stopProgressDialog();
                            ToastUtils.showToast(getActivity(),getString(R.string.app_no_datas));
                        } else {
                            Msg msg= JSONUtils.parseJSON(response, Msg.class);
                            msglist.addAll(msg.getDatas().getList());
                            mListAdapter.notifyDataSetChanged();
                            stopProgressDialog();
                        }
                    } else {
                        stopProgressDialog();
                    }
                } catch (Exception e) {
                    // Any parse failure, including a "datas" shape that `Msg` cannot map, ends
                    // here with the check-network toast.
                    stopProgressDialog();
                    ToastUtils.showToast(getActivity(), getString(R.string.app_check_network));
                }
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
        super.onDestroyView();
        // Detaching here lets the cached root be attached to a new container the next time
        // `onCreateView` returns it.
        ViewGroup viewGroup = (ViewGroup)root.getParent();
        viewGroup.removeView(root);
    }

    // 适配器进行填充数据
    class MsgListAdapter extends BaseAdapter {
        private List<MsgInfo> list;

        /**
         * Keeps a reference to the list passed in, not a copy, which is why changes to `msglist`
         * reach the list view.
         */
        public MsgListAdapter(ArrayList<MsgInfo> msglist2) {
            this.list = msglist2;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        private final int TYPE_ONE = 0;//将两种布局编号设定好
        private final int TYPE_TWO = 1;
        private final int TYPE_COUNT = 2;

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT; //设定List中布局的种类总数
        }

        @Override
        public int getItemViewType(int position) {
            // Every fifth row, starting at position 0, uses the large layout; for example,
            // positions 0, 5 and 10 get TYPE_ONE and positions 1 to 4 get TYPE_TWO.
            int po = position%5;
            if (po == 0) {
                return TYPE_ONE;//返回列表第一种布局
            } else {
                return TYPE_TWO;//返回列表第二种布局
            }
        }



        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            positions = position;
            int type = getItemViewType(position);//来判定一下当前getView要显示的类型是哪一种，将position值传进去进行判断
            MsgCenterFragment.ViewHolder1 holder1 = null;
            MsgCenterFragment.ViewHolder2 holder2 = null;
            View v = null;
            // Because `getViewTypeCount` returns 2, the list view recycles only rows of the same
            // type, so the tag of a reused `convertView` matches the holder class chosen for
            // `type`.
            if (convertView == null) {
                switch (type) {
                    case TYPE_ONE:
                        holder1 = new MsgCenterFragment.ViewHolder1();
                        v = getActivity().getLayoutInflater().inflate(R.layout.fragment_msg_item1, null);
                        holder1.img_msg = (ImageView) v.findViewById(R.id.img_msg);
                        holder1.tv_msg_title = (TextView) v.findViewById(R.id.tv_msg_title);
                        v.setTag(holder1);
                        break;
                    case TYPE_TWO:
                        holder2 = new MsgCenterFragment.ViewHolder2();
                        v = getActivity().getLayoutInflater().inflate(R.layout.fragment_msg_item2, null);
                        holder2.img_msg = (ImageView) v.findViewById(R.id.img_msg);
                        holder2.iv_rh = (ImageView) v.findViewById(R.id.iv_rh);
                        holder2.tv_msg_title = (TextView) v.findViewById(R.id.tv_msg_title);
                        holder2.tv_msg_date = (TextView) v.findViewById(R.id.tv_msg_date);
                        holder2.tv_hot_point = (TextView) v.findViewById(R.id.tv_hot_point);
                        holder2.relativeLayout2 = (RelativeLayout) v.findViewById(R.id.relativeLayout2);
                        v.setTag(holder2);
                        break;
                }
            } else
                switch (type) {
                    case TYPE_ONE:
                        v = convertView;
                        holder1 = (MsgCenterFragment.ViewHolder1) convertView.getTag();
                        break;
                    case TYPE_TWO:
                        v = convertView;
                        holder2 = (MsgCenterFragment.ViewHolder2) convertView.getTag();
                        break;
                }
            // 为view设置数据
            switch (type) {
                // 由于两种view的布局样式都不一样，因此这里的数据初始化也要分开处理
                case TYPE_ONE:
                    // This check repeats the rule in `getItemViewType`, so it is always true
                    // inside this case; it only sets the title and image.
                    if (position%5==0) {
                        holder1.tv_msg_title.setText(msglist.get(position).getTitle());
                        // Item image paths are relative and are prefixed with the server base
                        // before Glide loads them.
                        Glide.with(getActivity()).load("http://market.example" + msglist.get(position).getImages()).into(holder1.img_msg);
                    }
                    break;
                case TYPE_TWO:
                    if (position%5!=0) {
                        holder2.tv_msg_title.setText(msglist.get(position).getTitle());
                        holder2.tv_hot_point.setText(msglist.get(position).getQuantity());
                        // The raw add time is formatted by `TimeUtils.timesOne` before display;
                        // the quantity is shown as the hot count.
                        holder2.tv_msg_date.setText(TimeUtils.timesOne(msglist.get(position).getAdd_time()));
                        Glide.with(getActivity()).load("http://market.example" + msglist.get(position).getImages()).into(holder2.img_msg);

                    }
                    break;
            }

            return v;
        }

    }

    static class ViewHolder1{
        ImageView img_msg;
        TextView tv_msg_title;
    }
    static class ViewHolder2{
        ImageView img_msg;
        ImageView iv_rh;
        TextView tv_msg_title;
        TextView tv_msg_date;
        TextView tv_hot_point;
        RelativeLayout relativeLayout2;
    }


    /**
     * 开始显示加载进度条
     */
    private void startProgressDialog() {
        // The dialog is created lazily and reused until it is stopped.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
        }
        progressDialog.show();
    }

    /**
     * 停止显示加载进度条
     */
    private void stopProgressDialog() {
        // Setting the field to null after dismiss means the next `startProgressDialog` builds a
        // new dialog, and repeated stop calls are harmless.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
