/*
 * RecyclerView adapter for the Huobaolist items of the home data. The list is passed to the
 * constructor, which rejects null. Each row loads its image from a fixed host prefix plus the
 * item's image path, and shows the price formatted by NumberUtils.formatPrice and the title. An
 * optional listener, if set before binding, receives the row view and its position on tap.
 */
package com.bradevik.shopmarket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.bean.Status;
import com.bradevik.shopmarket.utils.AnimateFirstListener;
import com.bradevik.shopmarket.utils.NumberUtils;
import com.bradevik.shopmarket.utils.UILUtils;

import java.util.List;

public class GalleryAdapterHuob

        extends


        RecyclerView.Adapter<GalleryAdapterHuob.ViewHolder> {
    private DisplayImageOptions options;
    Context context;
    private LayoutInflater mInflater;
    /**
     * Kept by reference from the constructor and never null after construction, so getItemCount
     * calls size directly.
     */
    private List<Status.HomeDatas.Huobao.Huobaolist> hblist=null;
    private ImageLoadingListener animateFirstListener = new AnimateFirstListener();


    /**
     * The holder fields are filled in onCreateViewHolder, not in this constructor.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView mTxt;
        TextView mDesc;

        public ViewHolder(View arg0) {
            super(arg0);
        }
    }
    private HbOnItemClickLitener hbOnItemClickLitener;


    public void setOnItemClickLitener(HbOnItemClickLitener hbOnItemClickLitener) {
        this.hbOnItemClickLitener = hbOnItemClickLitener;
    }
    public GalleryAdapterHuob(Context context, List<Status.HomeDatas.Huobao.Huobaolist> listdatas) {
        this.context=context;
        mInflater = LayoutInflater.from(context);
        // Fails at construction on null, so getItemCount and binding need no null checks.
        if (listdatas==null){
            throw new IllegalArgumentException("Huobaolist must not be null");
        }
        this.hblist=listdatas;

    }

    @Override
    public int getItemCount() {
        return hblist.size();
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




        // The item's image path is appended directly to a fixed host prefix, with no separator
        // added.
        UILUtils.displayImage(context,"http://wx.shop.example"+hblist.get(position).getImages(), viewHolder.mImg);
        viewHolder.mTxt.setText(NumberUtils.formatPrice(hblist.get(position).getPrice()));
        viewHolder.mDesc.setText(hblist.get(position).getTitle());
        // 如果设置了回调，则设置点击事件
        if (hbOnItemClickLitener != null) {
            // The listener is read at bind time; rows bound before setOnItemClickLitener get no
            // click handler.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time, not the row's current layout
                    // position.
                    hbOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
    }
    public interface HbOnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
