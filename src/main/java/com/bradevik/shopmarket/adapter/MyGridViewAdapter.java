/*
 * Shows each path in the list as a square, centre-cropped picture in one grid cell, loaded through
 * UILUtils from the shop host's address followed by the path. The list is held by reference, so
 * changes to it show up after notifyDataSetChanged.
 */
package com.bradevik.shopmarket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bradevik.shopmarket.utils.UILUtils;

import java.util.List;

/**
 * The pictures of an order's goods in one row, from their paths on the shop's host.
 */
public class MyGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public MyGridViewAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // 60 dp turned into pixels: at a density of 2.0 each cell is 120 by 120 pixels.
            int size = (int) (60 * context.getResources().getDisplayMetrics().density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The path is joined straight after the host, so it must start with its own slash. A
        // recycled cell is handed the new picture in place of the old one.
        UILUtils.displayImage(context, "http://shop.example" + list.get(position), imageView);
        return imageView;
    }
}
