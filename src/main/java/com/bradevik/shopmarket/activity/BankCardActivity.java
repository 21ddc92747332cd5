/*
 * Lists the member's bound cards in a RecyclerView and opens the unbind screen for a tapped card.
 * onResume calls initData every time the screen shows. initData posts the stored key, replaces
 * list with the reply's datas or an empty list, toggles the empty-state view and hands the list to
 * CardAdapter. The click listener reads the bindid from that same list field by the clicked
 * position, so list must hold the rows the adapter shows.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.adapter.BankCardList;
import com.bradevik.shopmarket.adapter.BankCardModel;
import com.bradevik.shopmarket.adapter.CardAdapter;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.utils.JSONUtils;
import com.bradevik.shopmarket.utils.SharePreferenceUtil;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.volley.HTTPUtils;
import com.bradevik.shopmarket.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的银行卡: the member's quick-pay cards. A card opens CancelBankBind with its row position and
 * bindid; the list is read again on return, so an unbound card is gone.
 */
public class BankCardActivity extends AppCompatActivity implements View.OnClickListener {

    private SharePreferenceUtil mSpUtil;
    private CardAdapter adapter;
    /**
     * Replaced as a whole by each reply rather than cleared; the item click indexes into it by row
     * position.
     */
    private List<BankCardList> list = new ArrayList<>();
    /**
     * Empty-state view, shown only when the latest reply has no cards.
     */
    private View layout_null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        Utils.setTranslucentStatus(this);
        mSpUtil = MyApp.getInstance().getSharePreferenceUtil();
        layout_null = findViewById(R.id.layout_null);
        findViewById(R.id.img_back).setOnClickListener(this);
        RecyclerView rv_bank_card = (RecyclerView) findViewById(R.id.rv_bank_card);
        rv_bank_card.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CardAdapter(this);
        // Set before any row is bound: CardAdapter wires clicks only while binding.
        adapter.setOnItemClickListener(new CardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(BankCardActivity.this, CancelBankBind.class);
                intent.putExtra("pos", position);
                // The position indexes list; CancelBankBind gets both the pos and the bindid of
                // that card.
                intent.putExtra("bindid", list.get(position).getBindid());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        rv_bank_card.setAdapter(adapter);
    }

    /**
     * Runs from onResume only, so the first load also happens there and onCreate loads nothing.
     */
    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", mSpUtil.getKey());
        HTTPUtils.postVolley(this, "https://wx.shop.example/mobile@20160910.php/InterFace/bankCardList.html", params, new VolleyListener() {
            // A failed request leaves the previous list and the empty-state view as they were.
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(String response) {
                BankCardModel model = JSONUtils.fromJson(response, BankCardModel.class);
                // A null datas becomes an empty list. For example, a member with no cards gets
                // size 0, so the empty view shows and the adapter receives an empty list.
                list = model.getDatas() == null ? new ArrayList<BankCardList>() : model.getDatas();
                layout_null.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                adapter.addList(list);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }
}
