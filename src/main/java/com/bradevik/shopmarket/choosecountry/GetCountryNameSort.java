package com.bradevik.shopmarket.choosecountry;

import java.util.Locale;

/**
 * Works out the letter a country is listed under from its sort key (the pinyin of its name).
 */
public class GetCountryNameSort {

    /**
     * The upper-case first letter of the sort key, "#" when it does not start with a letter A-Z,
     * or null when the key is empty.
     */
    public String getSortLetterBySortKey(String sortKey) {
        if (sortKey == null || sortKey.trim().length() == 0) {
            return null;
        }
        String letter = sortKey.trim().substring(0, 1).toUpperCase(Locale.ENGLISH);
        if (letter.matches("[A-Z]")) {
            return letter;
        }
        return "#";
    }
}
