/*
 * Builds a country picker from a string array resource: each entry is split into name and dialing
 * code, given a pinyin sort key and a sort letter, and the whole list is sorted once before the
 * ListView gets its adapter. onCreate calls initCountryList before initView because the letter
 * headers and the click handler both index mAllCountryList by position and count on its final
 * sorted order. The list is filled once and not changed afterwards, so row positions stay aligned
 * with it.
 */
package com.bradevik.shopmarket.choosecountry;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.shopmarket.R;
import com.bradevik.shopmarket.adapter.CommonAdapter;
import com.bradevik.shopmarket.adapter.ViewHolder;
import com.bradevik.shopmarket.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择国家和地区: lists the countries by sort letter; a tap returns RESULT_OK with the extras
 * "countryName" and "countryNumber" (with a leading "+", e.g. "+86").
 */
public class CountryActivity extends AppCompatActivity {

    private GetCountryNameSort countryChangeUtil = new GetCountryNameSort();
    private CharacterParserUtil characterParserUtil = new CharacterParserUtil();
    private List<CountrySortModel> mAllCountryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        Utils.setTranslucentStatus(this);
        initCountryList();
        initView();
    }

    /**
     * 加载国家信息, sorted by letter; "#" comes after Z.
     */
    private void initCountryList() {
        String[] countryCodeArray = getResources().getStringArray(R.array.country_code_list_ch);
        for (String arr : countryCodeArray) {
            // 拆分国家名称和电话头
            String[] country = arr.split("\\*");
            String name = country[0];
            // Each entry must hold a "*" between name and code; an entry without one makes
            // country[1] throw ArrayIndexOutOfBoundsException.
            String code = country[1];
            String countryProperty = characterParserUtil.getSelling(name);
            CountrySortModel sortModel = new CountrySortModel(name, code, countryProperty);
            // A key such as "zhongguo" yields "Z", a key not starting with A-Z yields "#", and a
            // blank key yields null, which sends the lookup to the raw name next.
            String sortLetters = countryChangeUtil.getSortLetterBySortKey(countryProperty);
            if (sortLetters == null) {
                sortLetters = countryChangeUtil.getSortLetterBySortKey(name);
            }
            sortModel.sortLetters = sortLetters;
            mAllCountryList.add(sortModel);
        }
        Collections.sort(mAllCountryList, new Comparator<CountrySortModel>() {
            @Override
            public int compare(CountrySortModel a, CountrySortModel b) {
                // Without this check "#" (character 0x23) would sort before "A"; with it,
                // comparing a "#" row to an "A" row returns 1, so the # group ends the list.
                boolean aOther = "#".equals(a.sortLetters);
                boolean bOther = "#".equals(b.sortLetters);
                if (aOther != bOther) {
                    return aOther ? 1 : -1;
                }
                // Rows under the same letter fall back to their full sort key, so under "B" a key
                // "ba" precedes "bo".
                int byLetter = a.sortLetters.compareTo(b.sortLetters);
                return byLetter != 0 ? byLetter : a.countrySortKey.compareTo(b.countrySortKey);
            }
        });
    }

    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no
                // extras.
                finish();
            }
        });

        ListView country_lv = (ListView) findViewById(R.id.country_lv);
        // One row per country; the first row of each letter shows the letter above it.
        country_lv.setAdapter(new CommonAdapter<CountrySortModel>(this, mAllCountryList, R.layout.item_country) {
            @Override
            public void convert(ViewHolder helper, int position, CountrySortModel country) {
                TextView country_catalog = (TextView) helper.getConvertView().findViewById(R.id.country_catalog);
                // Relies on the sort keeping each letter's rows together: for letters A, A, B the
                // header shows at positions 0 and 2 only.
                if (position == 0 || !country.sortLetters.equals(mAllCountryList.get(position - 1).sortLetters)) {
                    country_catalog.setVisibility(View.VISIBLE);
                    country_catalog.setText(country.sortLetters);
                } else {
                    // Hidden explicitly so a row view reused from another position does not keep
                    // its old header.
                    country_catalog.setVisibility(View.GONE);
                }
                helper.setText(R.id.country_name, country.countryName);
                helper.setText(R.id.country_number, "+" + country.countryNumber);
            }
        });
        country_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CountrySortModel country = mAllCountryList.get(position);
                Intent intent = new Intent();
                intent.putExtra("countryName", country.countryName);
                intent.putExtra("countryNumber", "+" + country.countryNumber);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
