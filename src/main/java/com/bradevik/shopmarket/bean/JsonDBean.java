package com.bradevik.shopmarket.bean;

/**
 * A month of the sign-in calendar: the days signed ("3,5,9") and the points each day gives.
 */
public class JsonDBean {
    private String item_ok;
    private String[] item_price;

    public String getItem_ok() {
        return item_ok;
    }

    public String[] getItem_price() {
        return item_price;
    }
}
