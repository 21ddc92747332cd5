/*
 * Holds a name with its short and full spellings, each starting as an empty string.
 */
package com.bradevik.shopmarket.choosecountry;

public class CountrySortToken{
    /** 简拼*/
    public String simpleSpell = "";
    /** 全拼*/
    public String wholeSpell = "";
    /** 中文*/
    public String chName = "";
}
