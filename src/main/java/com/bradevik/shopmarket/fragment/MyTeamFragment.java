/*
 * Shows the team members for the rank passed in the fragment arguments. It posts the stored key,
 * the rank and the page number to the team endpoint. Each response is appended to teamLists, then
 * initListView builds a new adapter over a copy of that list. Afterwards the total and the
 * empty-state layout are updated from the result. The image options and the preference helper are
 * set up in onCreateView before the first request, because the request and the row binding use
 * them. The root view is cached and detached from its old parent like the other fragments.
 */
package com.bradevik.shopmarket.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.adapter.CommonAdapter;
import com.bradevik.shopmarket.adapter.ViewHolder;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.TeamInfo;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.TimeUtils;
import com.bradevik.shopmarket.view.ListViewForScrollView;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
我的团队页
 */

public class MyTeamFragment extends Fragment {

    /**
     * Placeholder value; onCreate replaces it from the arguments before any request is made.
     */
    private String rank = " ";
    private int page = 1;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    private ListViewForScrollView lv_team;
    /**
     * Collects every response's members; list holds the copy the current adapter shows.
     */
    private List<TeamInfo.DatasBean.TeamList> teamLists = new ArrayList<TeamInfo.DatasBean.TeamList>();
    private List<TeamInfo.DatasBean.TeamList> list;
    private CommonAdapter<TeamInfo.DatasBean.TeamList> adapter;
    private SharePreferenceUtil mSpUtil;
    private TextView tv_total;
    private RelativeLayout layout_null;
    private View root;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle: a missing bundle throws
        // NullPointerException here, and a missing "rank" key leaves rank null.
        rank = getArguments().getString("rank");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_myteam, container, false);
            // Avatars are cached in memory and on disk, use the same drawable while loading, for
            // an empty URI or on failure, and are drawn with rounded corners of radius 150 pixels.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .showImageOnLoading(R.drawable.app_home_shortcuts_button_selector)
                    .showImageForEmptyUri(R.drawable.app_home_shortcuts_button_selector)
                    .showImageOnFail(R.drawable.app_home_shortcuts_button_selector)
                    .displayer(new RoundedBitmapDisplayer(150))
                    .cacheOnDisc(true).build();
            // Must be set before initData, which reads the key from it.
            mSpUtil = MyApp.getInstance().getSharePreferenceUtil();//实例化公共类
            initView();
            initData();
        }else {
            ViewGroup parant = (ViewGroup) root.getParent();
            if (parant!=null){
                parant.removeView(root);
            }
        }

        return root;
    }

    private void initView() {
        tv_total = (TextView) root.findViewById(R.id.tv_total);
        layout_null = (RelativeLayout) root.findViewById(R.id.layout_null);
        lv_team = (ListViewForScrollView) root.findViewById(R.id.listView_team);

    }

    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", mSpUtil.getKey());
        params.put("rank", rank);
        // page stays 1 in the shown code, so each call requests the first page.
        params.put("page", String.valueOf(page));
        HTTPUtils.postVolley(getContext(), "https://shop.example/mobile.php/index/team.html", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                // Parse errors are not caught here and propagate out of the callback.
                TeamInfo teamInfo = JSONUtils.fromJson(response, TeamInfo.class);
                teamLists.addAll(teamInfo.getDatas().getList());
                // The adapter is rebuilt on every response so that it picks up a fresh copy of
                // teamLists.
                initListView();
                // With no members the total shows 0 and the empty layout appears; otherwise the
                // total is the server's num field, not the size of the list.
                if (teamLists.size() == 0) {
                    tv_total.setText("会员人数：" + 0);
                    layout_null.setVisibility(View.VISIBLE);
                } else {
                    tv_total.setText("会员人数：" + teamInfo.getDatas().getNum());
                    layout_null.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }

            // Errors are ignored: the list, total and empty layout keep their current state.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Copies teamLists into a new list, so later additions to teamLists only appear after this
     * method runs again.
     */
    public void initListView() {
        list = new ArrayList<>();
        list.addAll(teamLists);
        adapter = new CommonAdapter<TeamInfo.DatasBean.TeamList>(getContext(), list, R.layout.item_myteam_list) {
            @Override
            public void convert(ViewHolder helper, int position, TeamInfo.DatasBean.TeamList item) {
                // These three views are looked up directly because their text, color, background
                // or image depends on the item; the plain text fields go through helper.setText.
                TextView tv_state = (TextView) helper.getConvertView().findViewById(R.id.tv_state);
                TextView tv_join_time = (TextView) helper.getConvertView().findViewById(R.id.tv_join_time);
                ImageView iv_head = (ImageView) helper.getConvertView().findViewById(R.id.iv_head);
                helper.setText(R.id.tv_level, item.getRank() + "级");
                helper.setText(R.id.tv_nick_name, item.getWx_nickname());
                //是否关注
                if (item.getAttention().equals("1")) {
                    tv_state.setText("已关注");
                    tv_state.setTextColor(Color.parseColor("#68B543"));
                    tv_state.setBackgroundResource(R.drawable.gz_bg);
                } else {
                    tv_state.setText("未关注");
                    tv_state.setTextColor(Color.parseColor("#606060"));
                    tv_state.setBackgroundResource(R.drawable.gz_not_bg);
                }
                //时间不为空，显示加入时间。空则显示空
                if (item.getReg_time() != null && !"".equals(item.getReg_time())) {
                    tv_join_time.setText(TimeUtils.timesOne(item.getReg_time()));
                } else {
                    tv_join_time.setText("");
                }
                //头像不为空，显示头像，空则显示默认头像
                if (item.getWx_img() != null && !"".equals(item.getWx_img())) {
                    imageLoader.displayImage(item.getWx_img(), iv_head, options);
                } else {
                    iv_head.setImageResource(R.drawable.head);
                }


            }
        };
        lv_team.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
