/*
 * BaseAdapter for a grid of goods that uses the view-holder pattern. A cell is inflated only when
 * no recycled view is passed in, and its holder is stored in the view's tag for reuse. Each cell
 * shows the title, current price, struck-through market price and sales count, each formatted by
 * NumberUtils. The image is loaded through the shared Universal Image Loader instance.
 */
package com.bradevik.shopmarket.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.bean.GoodsInfo;
import com.bradevik.shopmarket.utils.NumberUtils;

import java.util.ArrayList;

public class Goods_GridAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount is 0 until items are added to it.
     */
    private ArrayList<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();
    Context context;

    private ImageLoader imageLoader= null;

  {
       // Runs for every instance before the constructor body. ImageLoader.getInstance returns the
       // library's shared singleton, which must be initialised with a configuration before
       // displayImage can load anything.
       imageLoader = ImageLoader.getInstance();
  }


    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false takes layout params from the grid without
            // adding the view to it, as AdapterView expects.
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_goods_list_grid, parent, false);
            holder = new ViewHolder();
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tvOrogionalPrice = (TextView) convertView.findViewById(R.id.tv_origional_price);
            holder.tvInSales = (TextView) convertView.findViewById(R.id.tv_in_sales);
            // The strike-through flag is set once when the cell is created, and every cell gets
            // it, so recycled cells need no reset.
            holder.tvOrogionalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            convertView.setTag(holder);
        } else {
            // Reuses the holder kept in the tag and skips the view lookups.
            holder = (ViewHolder) convertView.getTag();
        }

        GoodsInfo goodsInfo=goodsList.get(position);
        holder.tvTitle.setText(goodsInfo.getTitle());
        holder.tvPrice.setText(NumberUtils.formatNowPrice(goodsInfo.getPrice()));
        holder.tvOrogionalPrice.setText(NumberUtils.formatOrogionalPrice(goodsInfo.getMarket_price()));
        holder.tvInSales.setText(NumberUtils.formatNum(goodsInfo.getSales()));

        // The image value is used as the full address as it is, with no host prefix added.
        imageLoader.displayImage(goodsInfo.getImages(),holder.imgIcon);


        return convertView;
    }

    class ViewHolder {
        ImageView imgIcon;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvOrogionalPrice;
        TextView tvInSales;
    }
}
