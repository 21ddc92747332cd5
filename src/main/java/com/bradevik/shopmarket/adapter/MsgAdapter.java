/*
 * RecyclerView adapter for a message list. Each row shows a title, a quantity text and an image
 * loaded from a fixed host prefix plus the item's image path. Taps go to an optional listener with
 * the row's layout position at the moment of the tap.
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
import com.bradevik.shopmarket.bean.MsgInfo;
import com.bradevik.shopmarket.utils.UILUtils;

import java.util.List;

public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.MyViewHolder> {
	private LayoutInflater mInflater;
	/**
	 * Held by reference from the constructor without a null check, and getItemCount calls size on
	 * it directly.
	 */
	private List<MsgInfo> mDatas;


	public MsgAdapter(Context context, List<MsgInfo> datas) {
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	public static interface OnItemClickLitener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		MyViewHolder holder = new MyViewHolder(mInflater.inflate(
				R.layout.infos_list, arg0,false));
		return holder;
	}



	@Override
	public void onBindViewHolder(final MyViewHolder viewHolder, int i) {
		viewHolder.msgtitle.setText(mDatas.get(i).getTitle());
		viewHolder.news_quantity.setText(mDatas.get(i).getQuantity());
		// Takes the Context from the inflater, because the adapter keeps no Context field of its
		// own.
		UILUtils.displayImage(mInflater.getContext(),"http://wx.shop.example"+mDatas.get(i).getImages(), viewHolder.news_pic);

		// 如果设置了回调，则设置点击事件
		if (mOnItemClickLitener != null) {
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read at tap time, so a row that has moved since binding
					// still reports its current place.
					int pos = viewHolder.getLayoutPosition();
					mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
				}
			});

		}
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	/**
	 * Finds the three row views once per inflated row.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {
		TextView msgtitle;
		TextView news_quantity;
		ImageView news_pic;

		public MyViewHolder(View view) {
			super(view);
			msgtitle = (TextView) view
					.findViewById(R.id.news_title);
			news_quantity = (TextView) view
					.findViewById(R.id.news_quantity);
			news_pic = (ImageView) view
					.findViewById(R.id.news_pic);

		}
	}
}
