/*
 * Shows the user's message history. On first creation it inflates a layout, sets up a vertical
 * RecyclerView with a FeedBackAdapter, and posts the stored key to the message box endpoint. The
 * JSON reply is read once for its code and parsed again into FeedBackInfo. Its list is pushed into
 * the adapter, and an empty-state layout replaces the list when nothing comes back. A swipe-down
 * repeats the same request, and the inflated view is cached in a field so later onCreateView calls
 * reuse it without reloading.
 */
package com.bradevik.shopmarket.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.adapter.FeedBackAdapter;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.FeedBackInfo;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:留言记录界面
 */
public class BackHistoryFragment extends Fragment
{
    /**
     * Inflated once and kept across view recreations; a non-null value is what makes onCreateView
     * skip setup.
     */
    private View root;
    private List<FeedBackInfo.DatasBean> list;
    private RecyclerView fRecyclerView;
    private FeedBackAdapter reAdapter;
    private SwipeRefreshLayout srl_back_history;
    private RelativeLayout layout_null;
    private SharePreferenceUtil mSpUtil;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        // initView must run before initData, because the response callback writes to the views and
        // adapter that initView creates.
        if(root == null){
            root =inflater.inflate(R.layout.fragment_backhistory,container,false);
            mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
            initView(root);
            initData();
        }else {
            // A cached view may still be attached to its old container, and a view can have only
            // one parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) root.getParent();
            if(parent!=null){
                parent.removeView(root);
            }
        }
        return root;
    }

    private void initView(View root)
    {
        layout_null= (RelativeLayout) root.findViewById(R.id.layout_null);
        srl_back_history = (SwipeRefreshLayout) root.findViewById(R.id.srl_back_history);
        fRecyclerView = (RecyclerView) root.findViewById(R.id.fRecyclerView);
        fRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
        reAdapter = new FeedBackAdapter(getContext());
        fRecyclerView.setAdapter(reAdapter);
        srl_back_history.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
                // The spinner is cleared at once, so it does not wait for the request started
                // above to finish.
                srl_back_history.setRefreshing(false);
            }
        });
    }

    private void initData()
    {
        String url="https://shop.example/yttmobile@20160910.php/index/msgbox.html";//获取留言的地址
        HashMap<String,String> params = new HashMap<>();
        params.put("key",mSpUtil.getKey());
        HTTPUtils.postVolley(getContext(), url, params, new VolleyListener()
        {
            @Override
            public void onResponse(String arg0)
            {
                try
                    {
                        JSONObject json = new JSONObject(arg0);
                        // Any other code leaves the list and views as they were; the body is
                        // parsed into FeedBackInfo only after this check passes.
                        if(json.getInt("code")==200){
                            FeedBackInfo info = JSONUtils.fromJson(arg0, FeedBackInfo.class);
                            list = info.getDatas();
                            // A null or zero-size list hides the swipe layout and shows
                            // layout_null, but the adapter is still handed the same list, null
                            // included.
                            if(list==null||list.size()==0){
                                srl_back_history.setVisibility(View.GONE);
                                layout_null.setVisibility(View.VISIBLE);
                            }else
                                {
                                    layout_null.setVisibility(View.GONE);
                                    srl_back_history.setVisibility(View.VISIBLE);
                                }
                            reAdapter.setData(list);
                            reAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

            }

            // Network failures are ignored, and whatever content is already on screen stays.
            @Override
            public void onErrorResponse(VolleyError arg0)
            {

            }
        });

    }



}
