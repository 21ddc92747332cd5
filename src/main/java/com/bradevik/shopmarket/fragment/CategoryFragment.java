/*
 * Loads the category tree from the server and shows it in two panes: a left list of top-level
 * category names and a right grid of the subcategories under the selected one. The reply is
 * flattened into catenames plus three maps keyed by top-level name, which hold parallel lists of
 * subcategory id, name and image path at matching indexes. selectedPosition ties the panes
 * together. A left click changes it and refreshes both adapters, and the grid looks up its lists
 * under catenames at that index. Tapping a grid cell opens GoodsListActivity with that
 * subcategory's id and name. Both adapters are created only after the reply arrives, since they
 * read catenames.
 */
package com.bradevik.shopmarket.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.activity.GoodsListActivity;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.CategoryMenuData;
import com.bradevik.shopmarket.bean.CategotyMenuData1;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.LogUtil;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.UILUtils;
import com.bradevik.shopmarket.view.ListViewForScrollView;
import com.bradevik.shopmarket.view.MyGridView;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;
import com.bradevik.shopmarket.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分类
 */
public class CategoryFragment extends Fragment {
    /**
     * Inflated once and reused across onCreateView calls, so the request in initData runs only on
     * the first creation.
     */
    private View root;
    private SharePreferenceUtil mSpUtil;

    private ScrollView mScrollView;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    // 左侧列表选中的位置
    private int selectedPosition;
    private CategoryGridAdapter mGridAdapter;
    private CategoryListAdapter mListAdapter;
    private CategoryMenuData categoryMenuData = new CategoryMenuData();
    private CategoryMenuData.Datas datas = new CategoryMenuData.Datas();
    private CustomProgressDialog progressDialog = null;
    /**
     * Null until the first reply; it holds every top-level name, including names with no
     * subcategories.
     */
    private List<String> catenames;

    public CategoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_category, container, false);
            mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
            // The request is asynchronous, so mScrollView is assigned before the reply can arrive;
            // it is used only by the left-list click handler, which is set up in that reply.
            initData();

            mScrollView = (ScrollView) root.findViewById(R.id.scrollView_category);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        return root;
    }

    private void initData() {
        startProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("key", mSpUtil.getKey());
        HTTPUtils.postVolley(getActivity(), "https://shop.example/mobile.php/index/catListNew.html", params, new VolleyListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
                ToastUtils.showToast(getActivity(), getString(R.string.app_check_network));
            }

            @Override
            public void onResponse(String json) {
                LogUtil.d("TAGG", "分类的数据为：" + json);

                // New maps and name list are built for each reply, so nothing from an earlier load
                // remains.
                map1 = new HashMap<String, List<String>>();
                map2 = new HashMap<String, List<String>>();
                map3 = new HashMap<String, List<String>>();
                catenames = new ArrayList<String>();//里面有的分类名
                CategotyMenuData1 categotyMenuData1 = JSONUtils.parseJSON(json,CategotyMenuData1.class);
                List<CategotyMenuData1.DatasBean.CategoryBean> category = categotyMenuData1.getDatas().getCategory();
                for (int i=0;i<category.size();i++){
                    CategotyMenuData1.DatasBean.CategoryBean categoryBean = category.get(i);
                    catenames.add(categoryBean.getCatname());
                    LogUtil.d("TAGG","分类数组的数据为："+catenames.toString());
                    List<String> list_id = new ArrayList<String>();
                    List<String> list_name = new ArrayList<String>();
                    List<String> list_image = new ArrayList<String>();

                    // A category with no subcategories is added to catenames but not to the maps;
                    // CategoryGridAdapter.getCount returns 0 for it. If two top-level categories
                    // share a name, the later one's lists replace the earlier one's in the maps,
                    // while catenames keeps both names.
                    if (categoryBean.getSon() != null && categoryBean.getSon().size() != 0) {
                        for (int j=0;j<categoryBean.getSon().size();j++){
                            CategotyMenuData1.DatasBean.CategoryBean.SonBean sonBean = categoryBean.getSon().get(j);
                            list_id.add(sonBean.getCatid());//存储小类的id
                            LogUtil.d("TAG", "List的数据为1："+list_id.toString());
                            list_name.add(sonBean.getCatname());
                            LogUtil.d("TAG", "List的数据为2："+list_name.toString());
                            list_image.add(sonBean.getImage());
                            LogUtil.d("TAG", "List的数据为3："+list_image.toString());
                        }
                        map1.put(categoryBean.getCatname(), list_id);//存储储存名字和键 存储小类的id的对应关系
                        LogUtil.d("TAG", "MAP的数据为1："+map1.toString());
                        map2.put(categoryBean.getCatname(), list_name);//存储储存名字和键 存储小类的名字的对应关系
                        LogUtil.d("TAG", "MAP的数据为2："+map2.toString());
                        map3.put(categoryBean.getCatname(), list_image);//存储储存名字和键 存储小类的图片的对应关系
                        LogUtil.d("TAG", "MAP的数据为3："+map3.toString());
                    }
                }
                // The adapters are created here, after catenames and the maps exist, because both
                // read them in getCount.
                initLeftList();
                initGridView();
                mListAdapter.notifyDataSetChanged();
                mGridAdapter.notifyDataSetChanged();
                stopProgressDialog();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root so the next onCreateView can add it to a new container.
        ViewGroup parent = (ViewGroup) root.getParent();
        parent.removeView(root);
    }

    public void initLeftList() {
        ListViewForScrollView listView = (ListViewForScrollView) root.findViewById(R.id.listView_category);
        mListAdapter = new CategoryListAdapter();
        listView.setAdapter(mListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already selected does nothing. Otherwise the scroll view
                // moves to row height times position; with 120px rows, position 3 scrolls to y =
                // 360. Both adapters are then redrawn for the new selection.
                if (selectedPosition != position) {
                    mScrollView.smoothScrollTo(0, view.getHeight() * position);
                    selectedPosition = position;
                    mListAdapter.notifyDataSetChanged();
                    mGridAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initGridView() {
        MyGridView gridView = (MyGridView) root.findViewById(R.id.gridView1);
        mGridAdapter = new CategoryGridAdapter();
        gridView.setAdapter(mGridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                intent.putExtra("type", "1");
                // The loop matches only index selectedPosition. The grid position indexes that
                // category's parallel lists, so the id and name sent belong to the same
                // subcategory. Type "1" is sent with them.
                for (int i = 0; i < catenames.size(); i++) {
                    if (selectedPosition == i) {
                        String s = catenames.get(i);
                        intent.putExtra("catid", map1.get(s).get(position));
                        intent.putExtra("catename", map2.get(s).get(position));
                    }
                }
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    /**
     * 二维listview左边的Adapter
     *
     */
    class CategoryListAdapter extends BaseAdapter {
        /**
         * Shares GridViewHolder with the grid adapter and uses only its list fields.
         */
        @SuppressLint("ViewHolder")
        @SuppressWarnings("static-access")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder listViewTag;
            if(convertView == null){
                listViewTag = new GridViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_category_list, null);
                listViewTag.imCategoryList = (ImageView) convertView.findViewById(R.id.im_category_list);
                listViewTag.tvCategoryList = (TextView) convertView.findViewById(R.id.tv_category_list);
                convertView.setTag(listViewTag);
            }else{
                listViewTag = (GridViewHolder) convertView.getTag();
            }
            listViewTag.tvCategoryList.setText(catenames.get(position));

            // The selected row gets a white background, green text and a visible indicator image;
            // the other rows get a grey background, title-coloured text and a hidden image. Both
            // branches set every property, so recycled rows never keep the wrong style.
            if (selectedPosition == position) {
                convertView.setBackgroundColor(Color
                        .parseColor("#FFFFFF"));
                listViewTag.tvCategoryList.setTextColor(getResources().getColor(
                        R.color.text_green));
                listViewTag.imCategoryList.setVisibility(View.VISIBLE);
            } else {
                convertView.setBackgroundColor(Color
                        .parseColor("#F4F4F4"));
                listViewTag.tvCategoryList.setTextColor(getResources().getColor(
                        R.color.small_text_title));
                listViewTag.imCategoryList.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // One row per top-level category from the last reply.
            return catenames.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * 二维listview右边GridView的Adapter
     *
     */
    class CategoryGridAdapter extends BaseAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder gridViewTag;
            if(convertView == null){
                gridViewTag = new GridViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_category_grid, null);
                gridViewTag.imgCategoryGrid = (ImageView) convertView.findViewById(R.id.img_category_grid);
                gridViewTag.tvCategoryGrid = (TextView) convertView.findViewById(R.id.tv_category_grid);
                convertView.setTag(gridViewTag);
            }else{
                gridViewTag = (GridViewHolder) convertView.getTag();
            }
            // Finds the selected category's name, then reads the subcategory name and image path
            // at this cell's index from map2 and map3.
            for(int i=0;i<catenames.size();i++){
                if(selectedPosition==i){
                    String s = catenames.get(i);
                    List<String> keyList = map2.get(s);
                    gridViewTag.tvCategoryGrid.setText(keyList.get(position));
                    List<String> keyList1 = map3.get(s);
                    // The stored image path is appended to the site address to form the full image
                    // URL.
                    UILUtils.displayImage(getActivity(),"http://shop.example" +keyList1.get(position),gridViewTag.imgCategoryGrid);
                }
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // Counts the subcategories of the selected category, or 0 when selectedPosition is
            // outside catenames.
            for(int i=0;i<catenames.size();i++){
                if(selectedPosition==i){
                    String s = catenames.get(i);
                    List<String> keyList = map2.get(s);
                    // 没有小类的分类不在map中
                    return keyList == null ? 0 : keyList.size();
                }
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Used by both adapters: the list rows fill tvCategoryList and imCategoryList, and the grid
     * cells fill imgCategoryGrid and tvCategoryGrid.
     */
    class GridViewHolder{
        TextView tvCategoryList;
        ImageView imCategoryList;
        ImageView imgCategoryGrid;
        TextView tvCategoryGrid;
    }

    /**
     * Keyed by top-level category name. map1 holds subcategory ids, map2 their names and map3
     * their image paths, all at the same index for the same subcategory.
     */
    HashMap<String, List<String>> map1;
    HashMap<String, List<String>> map2;
    HashMap<String, List<String>> map3;

    private void startProgressDialog() {
        // The dialog is built lazily; stopProgressDialog nulls it, so each load gets a new one.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog
                    .createDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
        }

        // Showing a dialog on a finishing activity would fail to attach a window, so it is skipped
        // then.
        if (!getActivity().isFinishing() && null != progressDialog)
            progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes a repeated stop call do nothing.
            progressDialog = null;
        }
    }
}
