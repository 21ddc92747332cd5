/*
 * Stores a country's name, dialling number and sort key, and derives a copy of the number with
 * separators removed.
 */
package com.bradevik.shopmarket.choosecountry;

import android.graphics.drawable.Drawable;

public class CountryModel {

    //国家名称
    public String countryName;

    //国家号码
    public String countryNumber;
    //拼音简拼
    public String countrySortKey;
    //国家号码过滤
    public String simpleCountryNumber;

    public CountryModel(String countryName, String countryNumber, String countrySortKey) {
        super();
        this.countryName = countryName;
        this.countryNumber = countryNumber;
        this.countrySortKey = countrySortKey;
        if (null != countryNumber) {
            // Removes hyphens and whitespace, so "+1 23-4" becomes "+1234"; a null number leaves
            // this field null.
            this.simpleCountryNumber = countryNumber.replaceAll("\\-|\\s", "");
        }
    }

    public Drawable contactPhoto;
}
