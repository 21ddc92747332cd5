/*
 * Shows one page of withdrawal records of a single status and reloads it from the server each time
 * the fragment resumes. onCreateView inflates the layout once, wires the adapter and caches the
 * view in root. onResume then posts the stored key, type and page; the reply replaces the list the
 * adapter reads, and the adapter is refreshed. CashAdapter.getCount also toggles the empty-state
 * layout, so that layout follows every refresh. A progress dialog is shown for each request and
 * dismissed on both success and error.
 */
package com.bradevik.shopmarket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.activity.WithdrawActivity;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.bean.CashDrawalInfo;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.TimeUtils;
import com.bradevik.shopmarket.view.ListViewForScrollView;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;
import com.bradevik.shopmarket.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CashWithdrawalThirdFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated once and reused across onCreateView calls, so the adapter and loaded rows survive
     * view recreation.
     */
    private View root;

    //本控件中的ListView
    private ListViewForScrollView listView_drawal;

    /**
     * Set in onCreateView and read by initData for the key parameter; onResume runs after
     * onCreateView, so it is set in time.
     */
    private SharePreferenceUtil mSpUtil;

    //第一页
    private int page = 1;
    //    1：审核中 2：已审核 3已取消 4审核未通过 不退款
    private String type = "2";
    private CustomProgressDialog progressDialog = null;
    /**
     * CashAdapter reads this field directly. initData swaps in the reply's list rather than adding
     * to it, so after each reply the adapter shows only the latest page.
     */
    private List<CashDrawalInfo.DatasBean.CashBean> list = new ArrayList<>();
    private CashAdapter drawalAdapter;
    private RelativeLayout layout_null;

    public CashWithdrawalThirdFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root may still be attached to the container of an earlier view; it is detached
        // first, because adding a view that already has a parent throws IllegalStateException.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_cash_withdrawable_view, container, false);
            mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
            initView();
            initListView();
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        return root;
    }

    private void initListView() {
        listView_drawal = (ListViewForScrollView) root.findViewById(R.id.listView_drawal);
        drawalAdapter = new CashAdapter();

        // The adapter starts on the empty list, so the first layout pass already shows layout_null
        // until data arrives.
        listView_drawal.setAdapter(drawalAdapter);

    }

    /**
     * Each call starts a new request and shows the dialog; the callbacks below close it on success
     * or error.
     */
    private void initData() {
        startProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("key", mSpUtil.getKey());
        params.put("type", type);
        params.put("page", String.valueOf(page));
        HTTPUtils.postVolley(getActivity(), "https://shop.example/mobile.php/index/withdrawals.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
            }

            @Override
            public void onResponse(String json) {
                try {
                    CashDrawalInfo cashDrawalInfo = JSONUtils.fromJson(json, CashDrawalInfo.class);
                    list = cashDrawalInfo.getDatas().getList();
                } catch (Exception e) {
                    // An error reply (no datas) or a body that is no JSON: the list stays as it was.
                    e.printStackTrace();
                }
                // Runs after a failed parse as well, so getCount is called again and the empty
                // layout matches whatever list is current.
                drawalAdapter.notifyDataSetChanged();
                stopProgressDialog();
            }
        });
    }

    private void initView() {
        // Opens WithdrawActivity; returning from it runs onResume, which reloads the list.
        root.findViewById(R.id.layout_set_withdrawal).setOnClickListener(this);
        layout_null = (RelativeLayout) root.findViewById(R.id.layout_null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_set_withdrawal:
                startActivity(new Intent(getActivity(), WithdrawActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in onCreateView refreshes the records every time the page
        // becomes visible again.
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root so the next onCreateView can add it to a new container.
        ViewGroup parent = (ViewGroup) root.getParent();
        parent.removeView(root);
    }

    private void startProgressDialog() {
        // The dialog is built lazily; stopProgressDialog nulls it, so each request gets a new one.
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

    /**
     * Caches the row's child views in the row's tag so recycled rows skip findViewById.
     */
    class ListViewHolder {
        TextView tv_money;
        TextView textview_state;
        TextView text_time;
        Button btn_cash_cancel;
    }

    class CashAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // getCount has the side effect of switching the empty-state layout: zero rows shows
            // it, any row hides it.
            if (list.size() == 0) {
                layout_null.setVisibility(View.VISIBLE);
            } else {
                layout_null.setVisibility(View.GONE);
            }
            return list.size();
        }

        /**
         * Items are read straight from list in getView, so this and getItemId return placeholders.
         */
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
            ListViewHolder holder;
            // A null convertView means no row is available for reuse: inflate one and fill the
            // holder; otherwise reuse the holder from the tag.
            if (convertView == null) {
                holder = new ListViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_drawal_list, null);
                holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                holder.textview_state = (TextView) convertView.findViewById(R.id.textview_state);
                holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
                holder.btn_cash_cancel = (Button) convertView.findViewById(R.id.btn_cash_cancel);
                convertView.setTag(holder);
            } else {
                holder = (ListViewHolder) convertView.getTag();
            }
            CashDrawalInfo.DatasBean.CashBean cashBean = list.get(position);
            holder.tv_money.setText("￥" + cashBean.getMoney());
            // The raw status code is set first, so a code outside 1–4 stays as text; for example
            // "5" is shown as "5". Codes 1–4 are replaced by their strings below.
            holder.textview_state.setText(cashBean.getStatus());
            if (cashBean.getStatus().equals("1")) {
                holder.textview_state.setText(getString(R.string.cash_withdrawal_fragment_audit));
            } else if (cashBean.getStatus().equals("2")) {
                holder.textview_state.setText(getString(R.string.cash_withdrawal_fragment_approved));
                // Statuses 2, 3 and 4 hide the cancel button; status 1 leaves its visibility as it
                // is.
                holder.btn_cash_cancel.setVisibility(View.GONE);
            } else if (cashBean.getStatus().equals("3")) {
                holder.textview_state.setText(getString(R.string.order_wait_for_cancel));
                holder.btn_cash_cancel.setVisibility(View.GONE);
            } else if (cashBean.getStatus().equals("4")) {
                holder.textview_state.setText(getString(R.string.cash_withdrawal_fragment_no_through_no_refund));
                holder.btn_cash_cancel.setVisibility(View.GONE);
            }
            // The record's time value is formatted for display by TimeUtils.timesOne.
            holder.text_time.setText(TimeUtils.timesOne(cashBean.getTime()));
            return convertView;
        }
    }
}
