/*
 * RecyclerView adapter that lists feedback entries. Each row shows the user's message, a label
 * chosen from its type code and a formatted time. The admin reply block appears only when a reply
 * exists. Data arrives through setData, which only swaps the list reference, so refreshing the
 * view is left to the caller.
 */
package com.bradevik.shopmarket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.bean.FeedBackInfo;
import com.bradevik.shopmarket.utils.TimeUtils;

import java.util.List;

public class FeedBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Null until setData; getItemCount returns 0 while it is null.
     */
    private List<FeedBackInfo.DatasBean> list=null;

    public FeedBackAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new ViewHolder(mLayoutInflater.inflate(R.layout.item_feedback_list, parent, false));
        return holder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int postion) {
        if (holder instanceof ViewHolder) {
            // Type codes "1" to "5" each map to one fixed label; any other code sets no text, and
            // the label keeps its earlier content.
            if (list.get(postion).getType().equals("1")) {
                ((ViewHolder)holder).tv_my.setText("我的留言");
            }else if (list.get(postion).getType().equals("2")) {
                ((ViewHolder)holder).tv_my.setText("我的咨询");
            }else if (list.get(postion).getType().equals("3")) {
                ((ViewHolder)holder).tv_my.setText("我的投诉");
            }else if (list.get(postion).getType().equals("4")) {
                ((ViewHolder)holder).tv_my.setText("我的售后");
            }else if (list.get(postion).getType().equals("5")) {
                ((ViewHolder)holder).tv_my.setText("我的求购");
            }
            ((ViewHolder)holder).me_content.setText(list.get(postion).getUser_msgC());
            ((ViewHolder)holder).time_m.setText(TimeUtils.timesOne(list.get(postion).getUser_time()));
          // A null admin message hides the whole reply block. The other branch sets it VISIBLE
          // explicitly because a recycled row may have been hidden before. Both timestamps are
          // turned into display text through TimeUtils.timesOne.
          if (list.get(postion).getAdmin_msg()==null){
              ((ViewHolder)holder).sys_item.setVisibility(View.GONE);
          }else {
              ((ViewHolder)holder).sys_item.setVisibility(View.VISIBLE);
              ((ViewHolder)holder).sys_content.setText(list.get(postion).getAdmin_msg());
              ((ViewHolder)holder).time_a.setText(TimeUtils.timesOne(list.get(postion).getAdmin_time()));
          }

        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }
    /**
     * Stores the given list by reference without copying it or calling any notify method.
     */
    public void setData(List<FeedBackInfo.DatasBean>listbean){
        this.list=listbean;
    }
    /**
     * Finds the six row views once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_my;
        TextView me_content;
        TextView time_m;
        TextView sys_content;
        TextView time_a;
        LinearLayout sys_item;
        public ViewHolder(View itemView) {
            super(itemView);
            sys_item=(LinearLayout)itemView.findViewById(R.id.sys_item);
            tv_my=(TextView) itemView.findViewById(R.id.tv_my);
            me_content = (TextView) itemView.findViewById(R.id.me_content);
            time_m = (TextView) itemView.findViewById(R.id.time_m);
            sys_content=(TextView) itemView.findViewById(R.id.sys_content);
            time_a = (TextView) itemView.findViewById(R.id.time_a);
        }
    }

}
