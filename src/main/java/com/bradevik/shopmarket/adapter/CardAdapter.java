/*
 * RecyclerView adapter that shows a list of bank cards. addList swaps in a whole new list and
 * refreshes all rows. onBindViewHolder picks a bank logo from the card's code, alternates green
 * and red backgrounds by position, and shows the card name and a masked number. Taps and long
 * presses go to an optional OnItemClickListener, which takes effect only for rows bound after it
 * is set.
 */
package com.bradevik.shopmarket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.shopmarket.R;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * Held by reference, not copied; null until addList, and getItemCount reports 0 while it is
	 * null.
	 */
	private List<BankCardList> items;

	public CardAdapter(Context context) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the whole list and redraws every row instead of sending per-item change events.
	 */
	public void addList(List<BankCardList> bankCardModels) {
		this.items = bankCardModels;
		notifyDataSetChanged();
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = new ViewHolder(mLayoutInflater.inflate(R.layout.item_bank_list, parent, false));
		return holder;

	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// onCreateViewHolder only builds ViewHolder, and the casts below rely on this check.
		if (holder instanceof ViewHolder) {
			// Listeners are attached only if one is set at bind time; rows bound earlier keep
			// whatever handlers they already had.
			if (onItemClickListener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the layout position at tap time rather than the bound position, so
						// a row that has moved reports where it is now.
						int position = holder.getLayoutPosition();
						onItemClickListener.onItemClick(holder.itemView, position);

					}
				});
				holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						int position = holder.getLayoutPosition();
						onItemClickListener.onItemLongClick(holder.itemView, position);
						// Returning false reports the long press as not consumed by this listener.
						return false;
					}
				});
			}
			// Picks the logo by exact, case-sensitive match on the bank code; a code not listed
			// sets no image, and the ImageView keeps whatever it showed before.
			if (items.get(position).getBankcode().equals("ABC")) {
				((ViewHolder) holder).iv_bank.setImageResource(R.drawable.abc);
			} else if (items.get(position).getBankcode().equals("BC")) {
				((ViewHolder) holder).iv_bank.setImageResource(R.drawable.bc);
			} else if (items.get(position).getBankcode().equals("BCCB")) {
				((ViewHolder) holder).iv_bank.setImageResource(R.drawable.bccb);
			} else if (items.get(position).getBankcode().equals("BCM")) {
				((ViewHolder) holder).iv_bank.setImageResource(R.drawable.bcm);
			} else if (items.get(position).getBankcode().equals("CCB")) {
				((ViewHolder) holder).iv_bank.setImageResource(R.drawable.ccb);
			} else if (items.get(position).getBankcode().equals("CEB")) {
				((ViewHolder) holder).iv_bank.setImageResource(R.drawable.ceb);
			} else if (items.get(position).getBankcode().equals("CIB")) {
				((ViewHolder) holder).iv_bank.setImageResource(R.drawable.cib);
			} else if (items.get(position).getBankcode().equals("CMBC")) {
				((ViewHolder) holder).iv_bank.setImageResource(R.drawable.cmbc);
			} else if (items.get(position).getBankcode().equals("CMBCHINA")) {
				((ViewHolder) holder).iv_bank.setImageResource(R.drawable.cmbchina);
			} else if (items.get(position).getBankcode().equals("ECITIC")) {
				((ViewHolder) holder).iv_bank.setImageResource(R.drawable.ecitic);
			} else if (items.get(position).getBankcode().equals("GDB")) {
				((ViewHolder) holder).iv_bank.setImageResource(R.drawable.gdb);
			} else if (items.get(position).getBankcode().equals("HXB")) {
				((ViewHolder) holder).iv_bank.setImageResource(R.drawable.hxb);
			} else if (items.get(position).getBankcode().equals("ICBC")) {
				((ViewHolder) holder).iv_bank.setImageResource(R.drawable.icbc);
			} else if (items.get(position).getBankcode().equals("PINGAN")) {
				((ViewHolder) holder).iv_bank.setImageResource(R.drawable.pingan);
			} else if (items.get(position).getBankcode().equals("POST")) {
				((ViewHolder) holder).iv_bank.setImageResource(R.drawable.post);
			} else if (items.get(position).getBankcode().equals("SHB")) {
				((ViewHolder) holder).iv_bank.setImageResource(R.drawable.shb);
			} else if (items.get(position).getBankcode().equals("SPDB")) {
				((ViewHolder) holder).iv_bank.setImageResource(R.drawable.spdb);
			}
			// Even positions get the green background and odd ones the red; for example, rows 0, 2
			// and 4 are green and rows 1 and 3 are red.
			if (position % 2 == 0) {
				((ViewHolder) holder).lin_bg.setBackground(mContext.getResources().getDrawable(R.drawable.background_bank_green));
			} else {
				((ViewHolder) holder).lin_bg.setBackground(mContext.getResources().getDrawable(R.drawable.background_bank_red));
			}
			((ViewHolder) holder).tv_bank.setText(items.get(position).getCard_name());
			((ViewHolder) holder).card_number.setText(items.get(position).getCard_top()+"**** ****"+items.get(position).getCard_last());
		}
	}

	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * Looks up the four views once per inflated row, so binding does not search for them again.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public ImageView iv_bank;
		public TextView tv_bank;
		public TextView card_number;
		public LinearLayout lin_bg;
		public ViewHolder(View itemView) {
			super(itemView);
			iv_bank = (ImageView) itemView.findViewById(R.id.iv_bank);
			tv_bank = (TextView) itemView.findViewById(R.id.tv_bank);
			card_number = (TextView) itemView.findViewById(R.id.card_number);
			lin_bg = (LinearLayout) itemView.findViewById(R.id.lin_bg);


		}
	}
	private OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Row callbacks; CardAdapter passes the layout position at the moment of the tap or long
	 * press.
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
		void onItemLongClick(View view, int position);
	}
}
