/*
 * Search screen with a fixed row of hot keyword tags, a text box with a clear button, and a search
 * history list. The history is one comma-joined string in SharedPreferences, and SEARCH_HISTORY
 * serves as both the file name and the key. Searching from the box, a tag or a history row opens
 * GoodsListActivity with type 3 and the keyword as both keyword and catename; only the box search
 * writes to history. initSearchHistory parses the stored string into mOriginalValues, and
 * initListView rebuilds list and the adapter from it. For that reason each write to history is
 * followed by one of these reads.
 */
package com.bradevik.shopmarket.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.adapter.CommonAdapter;
import com.bradevik.shopmarket.adapter.ViewHolder;
import com.bradevik.shopmarket.bean.SearchAutoData;
import com.bradevik.shopmarket.utils.KeyBoardUtils;
import com.bradevik.shopmarket.utils.ToastUtils;
import com.bradevik.shopmarket.utils.Utils;
import com.bradevik.shopmarket.view.FlowLayout;
import com.bradevik.shopmarket.view.SimpleDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索主Activity
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_search_clear;// 清除输入框内容
    private FlowLayout fl_search;//搜索热门标签
    public ListView lv_search_history;//搜索历史ListView
    private LinearLayout line_search_history;//搜索历史总布局
    private TextView tv_history_clear;//清空历史
    private EditText mAutoEdit;//搜索输入框
    private LayoutInflater mInflater;//搜索热门标签
    private TextView tv_search;
    /**
     * Recreated by each initListView call that finds stored history.
     */
    public CommonAdapter<SearchAutoData> adapter;//搜索历史适配器
    /**
     * Backing list of the history adapter. When history exists, initListView makes it the same
     * object as mOriginalValues at that moment, not a copy.
     */
    public List<SearchAutoData> list;//搜索历史列表
    /**
     * Parsed stored history, newest first; null when nothing is stored.
     */
    private ArrayList<SearchAutoData> mOriginalValues;//搜索历史集合
    public static final String SEARCH_HISTORY = "search_history";//搜索历史记录存入本地
    /**
     * Hot keywords, shown as tags in this order; their indices decide each tag's style in
     * initData.
     */
    private String[] strs = {"野樱莓", "不老莓", "芦荟胶", "果胶软醣", "刀豆蛋白", "代餐奶昔", "益生菌", "护腰腰封", "UTH优姿", "酸碱平衡素","黑咖啡","腰果"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search1);
        Utils.setTranslucentStatus(this);
        init();
        initData();
    }

    private void init() {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        iv_search_clear= (ImageView) findViewById(R.id.iv_search_clear);
        mInflater = LayoutInflater.from(this);
        fl_search= (FlowLayout) findViewById(R.id.fl_search);
        lv_search_history= (ListView) findViewById(R.id.lv_search_history);
        line_search_history= (LinearLayout) findViewById(R.id.line_search_history);
        findViewById(R.id.tv_history_clear).setOnClickListener(this);
        mAutoEdit = (EditText) findViewById(R.id.et_search);
        mAutoEdit.addTextChangedListener(new TextWatcher() {
            // Holds the latest text from onTextChanged, which runs before afterTextChanged on each
            // edit, so temp is already set when its length is checked.
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the box holds at least one character.
                if (temp.length() == 0) {
                    iv_search_clear.setVisibility(View.GONE);
                } else {
                    iv_search_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAutoEdit.setText("");
            }
        });
    }
    //初始化热门标签数据
    private void initData() {
        for (int i = 0; i < strs.length; i++) {
            final int position = i;
            final TextView tv = (TextView) mInflater.inflate(
                    R.layout.search_label_tv, fl_search, false);
            tv.setText(strs[position]);
            // Indices 0, 3, 6 and 8 get the second background and an explicit text colour. Every
            // other tag gets the first background and keeps the layout's text colour.
            if (position == 0 || position == 3 || position == 6 || position == 8) {
                tv.setBackgroundResource(R.drawable.search_label_bg2);
                tv.setTextColor(Color.parseColor("#68b543"));
            } else {
                tv.setBackgroundResource(R.drawable.search_label_bg1);
            }
            // Captured per tag, so each click listener searches for its own keyword.
            final String tabel=strs[position];
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(SearchActivity.this, GoodsListActivity.class);
                    intent.putExtra("type",3);
                    intent.putExtra("keyword",tabel);
                    intent.putExtra("catename",tabel);
                    startActivity(intent);
                }
            });
            fl_search.addView(tv);
        }
        initListView();
    }

    public void initListView() {
        list = new ArrayList<SearchAutoData>();
        initSearchHistory();
        // With no stored history, the section is hidden and no new adapter is made, so whatever
        // adapter was set before stays attached.
        if (mOriginalValues == null || mOriginalValues.size() == 0) {
            line_search_history.setVisibility(View.GONE);
        } else {
            if (mOriginalValues.size() > 0) {
                // The two lists are shared, so removing from list also removes from
                // mOriginalValues until initSearchHistory replaces that field with a new list.
                list = mOriginalValues;
                line_search_history.setVisibility(View.VISIBLE);
            }else {
                line_search_history.setVisibility(View.GONE);
            }
            adapter = new CommonAdapter<SearchAutoData>(this, list,
                    R.layout.search_history_item) {
                @Override
                public void convert(ViewHolder helper, final int position,
                                    final SearchAutoData item) {
                    helper.setText(R.id.tv_history_item, item.getContent());
                    TextView tv=(TextView)helper.getConvertView().findViewById(R.id.tv_history_item);
                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(SearchActivity.this, GoodsListActivity.class);
                            intent.putExtra("type",3);
                            intent.putExtra("keyword",item.getContent());
                            intent.putExtra("catename",item.getContent());
                            startActivity(intent);
                        }
                    });
                    LinearLayout del=(LinearLayout)helper.getConvertView().findViewById(R.id.line_history_delete);
                    del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // deleteItem first rewrites the stored string. initSearchHistory then
                            // parses it into a new mOriginalValues, which leaves list as the older
                            // object. list.remove(item) then drops this row's item from what is
                            // shown, and the section is hidden once nothing remains.
                            deleteItem(item.getContent());
                            initSearchHistory();
                            list.remove(item);
                            if(list.size()>0){
                                line_search_history.setVisibility(View.VISIBLE);
                            }else {
                                line_search_history.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            };
            lv_search_history.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the keyboard and finishes with the slide-out animation, then still
        // passes the event on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            KeyBoardUtils.closeKeybord(mAutoEdit, SearchActivity.this);
            finish();
            overridePendingTransition(0, R.anim.slide_out_right);

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                KeyBoardUtils.closeKeybord(mAutoEdit, this);
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.tv_search:
                // Text that is empty after trimming only shows a toast; nothing is saved and no
                // list is opened.
                if(mAutoEdit.getText().toString().trim()==null||mAutoEdit.getText().toString().trim().equals("")){
                    ToastUtils.showToast(this,"您要搜什么呢？");
                }else{
                    // Saved before GoodsListActivity starts, so the new keyword is already at the
                    // top of history when the user returns.
                    saveSearchHistory();
                    Intent intent=new Intent(this,GoodsListActivity.class);
                    intent.putExtra("type",3);
                    intent.putExtra("keyword",mAutoEdit.getText().toString().trim());
                    intent.putExtra("catename",mAutoEdit.getText().toString().trim());
                    startActivity(intent);
                }
                break;
            //清空搜索历史记录
            case R.id.tv_history_clear:
                final SimpleDialog dialog=new SimpleDialog(SearchActivity.this,Color.parseColor("#f3000000"),Color.parseColor("#606060"),Color.parseColor("#48b543"));
                dialog.setTitle("确定清空全部历史纪录吗？");
                dialog.setNoOnclickListener("取消", new SimpleDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        dialog.dismiss();
                    }
                });
                dialog.setYesOnclickListener("确定", new SimpleDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        // clearSearchHistory already calls initListView, which finds no history
                        // and hides the section.
                        clearSearchHistory();
                        initSearchHistory();
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Moves the typed text to the front of the stored history, removing its earlier copy, then
     * writes the string back and rebuilds the list. For example, stored "a,b," with text "b"
     * splits into [a, b], becomes [b, a] and is stored as "b,a,". With nothing stored,
     * "".split(",") yields [""], so the text lands before that blank entry and is stored as "x,,".
     * A later split reads that back as just [x], because split drops trailing empty strings.
     */
    private void saveSearchHistory() {
        String text = mAutoEdit.getText().toString().trim();
        if (text.length() < 1) {
            return;
        }
        SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
        String longhistory = sp.getString(SEARCH_HISTORY, "");
        String[] tmpHistory = longhistory.split(",");
        ArrayList<String> history = new ArrayList<String>(
                Arrays.asList(tmpHistory));
        if (history.size() > 0) {
            int i = 0;
            for (; i < history.size(); i++) {
                if (text.equals(history.get(i))) {
                    history.remove(i);
                    break;
                }
            }
            history.add(0, text);
        }

        if (history.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < history.size(); i++) {
                sb.append(history.get(i) + ",");
            }
            sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
        }
        initListView();
    }
    /**
     * Removes the first stored entry equal to str and writes the rest back in the same
     * comma-terminated form. For example, "a," with str "a" splits into [a] and leaves [], so an
     * empty string is stored, which initSearchHistory reads as no history. Unlike
     * saveSearchHistory, it does not refresh the screen; the row's delete listener does that.
     */
    private void deleteItem(String str) {
        if (str.length() < 1) {
            return;
        }
        SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
        String longhistory = sp.getString(SEARCH_HISTORY, "");
        String[] tmpHistory = longhistory.split(",");
        ArrayList<String> history = new ArrayList<String>(
                Arrays.asList(tmpHistory));
        if (history.size() > 0) {
            int i = 0;
            for (; i < history.size(); i++) {
                if (str.equals(history.get(i))) {
                    history.remove(i);
                    break;
                }
            }
        }

        if (history.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < history.size(); i++) {
                sb.append(history.get(i) + ",");
            }
            sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
        }else {
            sp.edit().putString(SEARCH_HISTORY, "").commit();
        }
    }

    /**
     * Empties the stored string and rebuilds through initListView, which then finds no history and
     * hides the section.
     */
    private void clearSearchHistory() {
        SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(SEARCH_HISTORY, "");
        edit.commit();
        initListView();
    }

    /**
     * Splits the stored string into mOriginalValues in stored order, newest first. For example,
     * "b,a," gives [b, a], with no extra entry for the trailing comma. An empty stored string sets
     * mOriginalValues to null rather than to an empty list.
     */
    public void initSearchHistory() {
        SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
        String longhistory = sp.getString(SEARCH_HISTORY, "");
        if (longhistory == null || longhistory.equals("")) {
            mOriginalValues = null;
            return;
        }
        String[] hisArrays = longhistory.split(",");
        mOriginalValues = new ArrayList<SearchAutoData>();
        if (hisArrays.length == 1) {
            mOriginalValues.add(new SearchAutoData()
                    .setContent(hisArrays[0]));
        } else {
            for (int i = 0; i < hisArrays.length; i++) {
                mOriginalValues.add(new SearchAutoData().setContent(hisArrays[i]));
            }
        }
    }
    /**
     * Umeng session tracking, paired with the onPause call below.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
