package com.bradevik.shopmarket.choosecountry;

/**
 * A country with the letter it is listed under in the country picker.
 */
public class CountrySortModel extends CountryModel {

    //排序字母，A-Z 或 #
    public String sortLetters;

    public CountrySortModel(String countryName, String countryNumber, String countrySortKey) {
        super(countryName, countryNumber, countrySortKey);
    }
}
