/*
 * RecyclerView adapter for the Xinpinlist items of the home data, built the same way as
 * GalleryAdapterHuob and using the same row layout. The list is passed to the constructor, which
 * rejects null. Each row shows an image loaded from a fixed host prefix plus the item's image
 * path, the price formatted by NumberUtils.formatPrice and the title. Taps go to an optional
 * listener set before binding.
 */
package com.bradevik.shopmarket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.bean.Status;
import com.bradevik.shopmarket.utils.NumberUtils;
import com.bradevik.shopmarket.utils.UILUtils;

import java.util.List;

public class GalleryAdapterXinp

        extends


        RecyclerView.Adapter<GalleryAdapterXinp.ViewHolder> {
    Context context;
    private LayoutInflater mInflater;
    /**
     * Held by reference from the constructor and never null afterwards.
     */
    private List<Status.HomeDatas.Xinpin.Xinpinlist> xplist=null;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView mTxt;
        TextView mDesc;

        /**
         * The holder fields are filled in onCreateViewHolder, not in this constructor.
         */
        public ViewHolder(View arg0) {
            super(arg0);
        }
    }
    public interface OnXpItemClickLitener {
        void onItemClick(View view, int position);
    }
    private OnXpItemClickLitener xpOnItemClickLitener;
    public void setOnItemClickLitener(OnXpItemClickLitener xpOnItemClickLitener) {
        this.xpOnItemClickLitener = xpOnItemClickLitener;
    }

    public GalleryAdapterXinp(Context context,List<Status.HomeDatas.Xinpin.Xinpinlist> datats) {
        this.context=context;
        mInflater = LayoutInflater.from(context);
        // Fails at construction on null, so getItemCount can call size directly.
        if (datats==null)
        {throw new IllegalArgumentException("Xinpinlist must not be null");}
        this.xplist=datats;

    }

    @Override
    public int getItemCount() {
        return xplist.size();
    }

    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView.Adapter, which returns NO_ID unless stable ids are in use.
        return super.getItemId(position);
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup arg0,  int viewType) {
        View view = mInflater.inflate(
                R.layout.activity_index_gallery_item, arg0, false);
        ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.mImg = (ImageView) view
                .findViewById(R.id.id_index_gallery_item_image);
        viewHolder.mDesc=(TextView) view
                .findViewById(R.id.index_gallery_item_desc);

        viewHolder.mTxt=(TextView) view
                .findViewById(R.id.index_gallery_item_text);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder,final int position) {




        // The image path is appended directly to a fixed host prefix, with no separator added.
        UILUtils.displayImage(context,"http://wx.shop.example"+xplist.get(position).getImages(), viewHolder.mImg);
        viewHolder.mTxt.setText(NumberUtils.formatPrice(xplist.get(position).getPrice()));
        viewHolder.mDesc.setText(xplist.get(position).getTitle());

        // The handler is attached only if a listener exists at bind time.
        if (xpOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound.
                    xpOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
    }
}
