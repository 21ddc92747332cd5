/*
 * Shows brand images in a grid and opens a goods list for the tapped brand. Every onCreateView,
 * first or reused, fetches the category list over GET, takes its brand entries and builds a fresh
 * CommonAdapter for the grid, so the grid reloads each time the view is shown. Item clicks read
 * the brand list kept from the latest response. onDestroyView detaches the cached root so it can
 * be handed back by the next onCreateView.
 */
package com.bradevik.shopmarket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.activity.GoodsListActivity;
import com.bradevik.shopmarket.adapter.CommonAdapter;
import com.bradevik.shopmarket.adapter.ViewHolder;
import com.bradevik.shopmarket.bean.CategoryMenuData;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.List;

/**
 *  品牌
 */
public class BrandFragment extends Fragment {
    private View root;
    private GridView gv_brand;
    private List<CategoryMenuData.Datas.Brand> list;
    private CommonAdapter<CategoryMenuData.Datas.Brand> adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and the click listener are set up only on the first inflation; later calls just
        // detach and refetch.
        if(root==null){
            root = inflater.inflate(R.layout.fragment_brand, container,false);
            initViews();
            initData();
            initEvent();
        }else{
            ViewGroup parent = (ViewGroup) root.getParent();
            if(parent!=null){
                parent.removeView(root);
            }
            initData();
        }
        return root;
    }
    private void initViews() {
        gv_brand = (GridView) root.findViewById(R.id.gv_brand);
    }

    private void initData() {
        String wholeUrl="http://shop.example/yttmobile@20160910.php/index/catList.html";//全部地址
        HTTPUtils.getVolley(getActivity(), wholeUrl, new VolleyListener() {

            @Override
            public void onResponse(String response) {
                CategoryMenuData categoryMenuData = JSONUtils.parseJSON(response, CategoryMenuData.class);
                list =categoryMenuData.getDatas().getBrand();
                // A new adapter is made for each response instead of updating the old one; list is
                // assigned first, so clicks index the same data the grid shows.
                adapter = new CommonAdapter<CategoryMenuData.Datas.Brand>(
                        getActivity(), list, R.layout.brand_item)
                {
                    @Override
                    public void convert(ViewHolder helper, int position, CategoryMenuData.Datas.Brand item)
                    {
                        helper.setImageByUrl(R.id.iv_brand, "http://shop.example"+item.getImage());
                    }

                };
                gv_brand.setAdapter(adapter);
            }

            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        });
    }

    private void initEvent() {
        gv_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position i indexes list, which holds the brands from the last response.
                gotoDetail(list.get(i).getId(),list.get(i).getName());
            }
        });
    }

    private void gotoDetail(String id,String name){
        Intent intent = new Intent(getActivity(),GoodsListActivity.class);
        // GoodsListActivity receives type "2", the brand id and the brand name under catename.
        intent.putExtra("type","2");
        intent.putExtra("brand_id",id);
        intent.putExtra("catename",name);
        startActivity(intent);
        // Called right after startActivity so the slide animation applies to that transition.
        getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here means the cached root no longer has a parent when the next onCreateView
        // returns it.
        ViewGroup parent = (ViewGroup) root.getParent();
        parent.removeView(root);
    }

}
